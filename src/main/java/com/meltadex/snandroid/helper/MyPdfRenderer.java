package com.meltadex.snandroid.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The type My pdf renderer.
 */
public class MyPdfRenderer {

    private PdfRenderer.Page mCurrentPage;
    private PdfRenderer mPdfRenderer;
    private ParcelFileDescriptor mFileDescriptor;
    private int mWidth;
    private int mHeight;
    private int mPageWidth;
    private int mPageHeight;
    private Context context;
    private String mFilepath;

    private ImageView mImageView;

    /**
     * Gets instance.
     *
     * @param filepath the filepath
     * @return the instance
     */
    public static MyPdfRenderer getInstance(String filepath){
        // The file is opened at once. A missing or unreadable file still returns an instance, so
        // check isGoodPdf before other calls.
        MyPdfRenderer myPdfRenderer = new MyPdfRenderer();
        myPdfRenderer.mFilepath = filepath;
        myPdfRenderer.openRenderer();
        return  myPdfRenderer;
    }

    /**
     * Gets screen height.
     *
     * @return the screen height
     */
    public static int getScreenHeight() {
        // System resources give display metrics without needing a Context.
        final Resources res = Resources.getSystem();
        return res.getDisplayMetrics().heightPixels;
    }

    /**
     * Gets screen width.
     *
     * @return the screen width
     */
    public static int getScreenWidth() {
        final Resources res = Resources.getSystem();

        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * Close renderer.
     *
     * @throws IOException the io exception
     */
    public void closeRenderer() throws IOException {
        // The open page must be closed before the renderer, which refuses to close while a page is
        // still open.
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        // Requires a successful openRenderer; both fields are null otherwise.
        mPdfRenderer.close();
        mFileDescriptor.close();
    }

    /**
     * Gets page.
     *
     * @param index the index
     * @param width the width
     * @return the page
     */
    public Bitmap getPage(int index, int width){
        Bitmap bitmap = null;
        // Returns null when index is at or beyond the page count.
        if (mPdfRenderer.getPageCount() > index) {

            // PdfRenderer allows only one open page, so the previous page closes before openPage.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }


            float heightRatio;
            float widthRatio;
            mCurrentPage = mPdfRenderer.openPage(index);
            int screenHeight = getScreenHeight();
            int screenWidth = getScreenWidth();
            heightRatio = (float)screenHeight / mCurrentPage.getHeight();
            widthRatio = (float)screenWidth / mCurrentPage.getWidth();
            // Fit factor times 1.5. With a 612x792 page on a 1080x1920 screen: min(1.7647, 2.4242)
            // is 1.7647, times 1.5 is 2.647, giving 1620x2096.
            float ratio = Math.min(widthRatio, heightRatio);

            mWidth = Math.round(ratio * 1.5F * mCurrentPage.getWidth());
            mHeight = Math.round(ratio * 1.5F * mCurrentPage.getHeight());

            // Unscaled page size in points, kept so bitmap coordinates can be mapped back.
            mPageWidth  = mCurrentPage.getWidth();
            mPageHeight = mCurrentPage.getHeight();

            // Create a new bitmap and render the current page into it
            bitmap = Bitmap.createBitmap(
                    mWidth,
                    mHeight,
                    Bitmap.Config.ARGB_8888);
            // A null clip and null transform scale the whole page to fill the bitmap.
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        return  bitmap;
    }

    /**
     * Gets page count.
     *
     * @return the page count
     */
    public int getPageCount(){
       // Requires a successful openRenderer.
       return mPdfRenderer.getPageCount();
    }

    /**
     * Gets m height.
     *
     * @return the m height
     */
    public int getmHeight() {
        return mHeight;
    }

    /**
     * Gets m page height.
     *
     * @return the m page height
     */
    public int getmPageHeight() {
        return mPageHeight;
    }

    /**
     * Gets m page width.
     *
     * @return the m page width
     */
    public int getmPageWidth() {
        return mPageWidth;
    }

    /**
     * Gets m width.
     *
     * @return the m width
     */
    public int getmWidth() {
        return mWidth;
    }

    /**
     * Is good pdf boolean.
     *
     * @return the boolean
     */
    public boolean isGoodPdf() {
        boolean res;
        // True only if the PdfRenderer was constructed.
        if (mPdfRenderer != null) {
            res = true;
        }else {
            res = false;
        }
        return res;
    }

    /**
     * Open renderer.
     */
    public void openRenderer() {

        File file = new File(mFilepath);
        mFileDescriptor = null;
        try {
            // A missing file is swallowed here and mFileDescriptor stays null.
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {

        }

        mPdfRenderer = null;
        // A missing file leaves the renderer null, which isGoodPdf reports
        if (mFileDescriptor != null) {
            try {
                // An IOException leaves mPdfRenderer null and closes the file.
                mPdfRenderer = new PdfRenderer(mFileDescriptor);
            } catch (IOException e) {
                try {
                    mFileDescriptor.close();
                } catch (IOException closeError) {
                }
                mFileDescriptor = null;
            }
        }
    }

    /**
     * Sets m page height.
     *
     * @param mPageHeight the m page height
     */
    public void setmPageHeight(int mPageHeight) {
        // getPage overwrites this on its next successful call.
        this.mPageHeight = mPageHeight;
    }

    /**
     * Sets m page width.
     *
     * @param mPageWidth the m page width
     */
    public void setmPageWidth(int mPageWidth) {
        this.mPageWidth = mPageWidth;
    }


}
