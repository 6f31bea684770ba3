/*
 * Runs SignatureActivity against the test server for a user whose stored signature is the blue bar
 * png() draws. The pad should show that signature once it has loaded. Clear must empty the pad and
 * disable save. A new blue drawing, once saved, must finish the activity with RESULT_OK. Its
 * result intent must hold the page_number the activity was started with and the drawing as PNG
 * bytes in byteArray.
 */
package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.ViewGroup;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.ServerTestBase;
import com.meltadex.snandroid.helper.SignaturePad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Native graphics makes Robolectric bitmaps hold the pixels drawn into them and really encode and
 * decode PNG, and the colour checks below depend on that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest extends ServerTestBase {

    /** A stored signature: a blue bar on a transparent 100x40 PNG, Base64. */
    static String png() {
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The bar spans x 10 to 90 and y 15 to 25, so it covers the centre (50, 20) of the 100x40
        // bitmap; that is why the test reads the pad's centre pixel.
        new Canvas(bitmap).drawRect(10, 15, 90, 25, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static SignaturePad signaturePad(SignatureActivity activity) {
        return (SignaturePad) ((ViewGroup) activity.findViewById(R.id.mysignature)).getChildAt(0);
    }

    @Test
    public void offersTheStoredSignatureAndReturnsTheDrawing() {
        server.setSignature(EMAIL, png(), 100, 40);
        logIn();
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class,
                new Intent(app, SignatureActivity.class).putExtra("page_number", 1)).setup().get();
        // Save turns enabled once the stored signature is on the pad, so it serves as the sign
        // that loading is done.
        waitFor("the stored signature", () -> activity.findViewById(R.id.save).isEnabled());
        Bitmap stored = signaturePad(activity).getTransparentSignatureBitmap(true);
        assertEquals(Color.BLUE, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2));

        activity.findViewById(R.id.clear).performClick();
        assertFalse(activity.findViewById(R.id.save).isEnabled());
        assertNull(signaturePad(activity).getTransparentSignatureBitmap(true));
        // Blue is picked before drawing, so the saved PNG can be checked for Color.BLUE pixels.
        activity.findViewById(R.id.blue_button).performClick();
        draw(activity);
        activity.findViewById(R.id.save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("page_number", -1));
        byte[] png = result.getByteArrayExtra("byteArray");
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The size limits rule out the 100x40 stored image: the saved drawing must be wider than
        // 200 pixels.
        assertTrue(drawn.getWidth() > 200 && drawn.getHeight() > 30);
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.BLUE));
    }
}
