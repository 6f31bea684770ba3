package com.meltadex.snandroid.runnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one file to another when run, usually on a thread of its own. An IOException closes
 * whichever streams were opened and is otherwise dropped, so the caller never learns of it.
 */
public class FileCopyRunnable implements Runnable {
    private final File source;
    private final File destination;

    public FileCopyRunnable(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    @Override
    public void run() {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fis.close();
            fos.close();
        } catch (IOException e) {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e1) {
                // Do Nothing
            }
        }
    }
}
