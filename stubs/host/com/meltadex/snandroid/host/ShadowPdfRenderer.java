/*
 * Stand-in for the host: android.graphics.pdf.PdfRenderer has no working native side under
 * Robolectric, so this shadow hands the work to PDFBox. It covers what the app calls (see
 * helper/MyPdfRenderer): the constructor from a ParcelFileDescriptor, getPageCount, openPage and
 * close. Pages are shadowed by ShadowPdfRendererPage.
 */
package com.meltadex.snandroid.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;

    PDDocument document;
    PDFRenderer renderer;

    /**
     * Reads the whole file behind the descriptor from position 0. The stream is left open: closing
     * it would close the caller's descriptor, which stays the caller's to close.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        channel.position(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        while (channel.read(buffer) > 0) {
            bytes.write(buffer.array(), 0, buffer.position());
            buffer.clear();
        }
        document = PDDocument.load(bytes.toByteArray());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
        ((ShadowPdfRendererPage) Shadow.extract(page)).open(this, index);
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }
}
