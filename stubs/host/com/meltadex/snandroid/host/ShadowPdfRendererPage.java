/*
 * Stand-in for the host: PdfRenderer.Page under Robolectric, backed by the PDFBox document of
 * ShadowPdfRenderer. Sizes are in points, as PdfRenderer reports them; render draws the page over
 * the whole bitmap on top of its content (the app passes a null clip and a null transform).
 */
package com.meltadex.snandroid.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer pdf;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
    }

    void open(ShadowPdfRenderer pdf, int index) {
        this.pdf = pdf;
        this.index = index;
    }

    /** Width in points of the visible page, turned as the page's rotation says. */
    @Implementation
    protected int getWidth() {
        PDPage page = pdf.document.getPage(index);
        return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    @Implementation
    protected int getHeight() {
        PDPage page = pdf.document.getPage(index);
        return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        int width = destination.getWidth();
        int height = destination.getHeight();
        BufferedImage rendered;
        try {
            rendered = pdf.renderer.renderImage(index, (float) width / getWidth(), ImageType.ARGB);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int[] pixels = new int[width * height];
        destination.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D graphics = image.createGraphics();
        graphics.drawImage(rendered, 0, 0, width, height, null);
        graphics.dispose();
        image.getRGB(0, 0, width, height, pixels, 0, width);
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {
    }
}
