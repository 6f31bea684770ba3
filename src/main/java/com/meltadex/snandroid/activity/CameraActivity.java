/*
 * Takes a photo with the system camera, shows a scaled preview and returns a reduced JPEG copy
 * under a user-chosen name to the activity that started it. onCreate starts the capture into a
 * temporary file, and onActivityResult decodes it through setPic, which rotates it and passes it
 * to resizeBitmapAndSave to write the copy and set resizedUri. The done menu item opens a naming
 * dialog whose confirm button returns resizedUri and the name as extras. Cancelling, a failed
 * capture or an error creating the file finishes with no result. imagePath, imageFileName and
 * whether a copy exists are saved across recreation so the preview can be rebuilt.
 */
package com.meltadex.snandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.helper.BitmapScaler;
import com.meltadex.snandroid.helper.DeviceDimensionsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class CameraActivity extends AppCompatActivity {
    private final String TAG = getClass().getCanonicalName();
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    private EditText editText;
    private Button negative;
    private Button positive;
    private TextInputLayout textInputLayput;
    /**
     * Holds the decoded, possibly rotated photo that resizeBitmapAndSave scales; only setPic
     * assigns it.
     */
    private Bitmap bitmap;
    /**
     * Absolute path of the full-size capture; setPic decodes from it, so it must survive
     * recreation.
     */
    String imagePath;
    private ImageView imgPreview;
    private String hintText;
    private String defaultFileName;
    /**
     * Prefix of the capture's name, reused to name the reduced copy.
     */
    private String imageFileName;
    /**
     * Content URI of the reduced copy; it is the image returned to the caller, and non-null marks
     * a taken photo in the saved state.
     */
    private Uri resizedUri;
    private Toolbar mToolbar;
    private TextView titleHeader;

    // create a file to save the image
    private File createImageFile() throws IOException {
        // create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile puts generated characters between this prefix and the suffix, so
        // imageFileName holds only the prefix, not the full name of the capture.
        imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file lands in this app's external pictures folder and is created empty; the camera
        // app fills it.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // save a file: path for use with ACTION_VIEW intents
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * When no app can handle the capture intent, nothing is launched and the activity stays open
     * with an empty preview.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // create the file where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // error occurred while creating the file: the caller gets RESULT_CANCELED
                finish();
            }
            // continue only if the file has been successfully created
            if (photoFile != null) {
                // The camera app gets a content URI from FileProvider rather than a file path; the
                // authority must match a provider declared for this package, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplication().getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // return URI to CameraActivity
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only mounts and every other state give false.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Called from setPic once bitmap is decoded; the image is scaled to the display width, e.g.
     * 1080 px, so the preview and the returned copy have the same size.
     */
    private void resizeBitmapAndSave() {
        int width = DeviceDimensionsHelper.getDisplayWidth(this);
        Bitmap resizeBitmap = BitmapScaler.scaleToFitWidth(bitmap, width);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 40 out of 100 trades detail for a smaller file.
        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!directory.exists() && !directory.mkdirs()) {
        }
        // The copy is named from the capture's prefix, e.g. JPEG_<timestamp>_resized.jpg, so it
        // sits beside the original and is overwritten if written again for the same capture.
        File photoFile = new File(directory + File.separator + imageFileName + "resized.jpg");
        if (photoFile != null) {
            // resizedUri is assigned before the bytes are written; the stream is closed in finally
            // so the file descriptor is released even when the write throws.
            resizedUri = FileProvider.getUriForFile(this,
                    getApplication().getPackageName() + ".provider", photoFile);
            try {
                photoFile.createNewFile();
                FileOutputStream fo = new FileOutputStream(photoFile);
                try {
                    fo.write(stream.toByteArray());
                } finally {
                    fo.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            }
        }
        // The preview shows the scaled bitmap held in memory, not the file read back from disk.
        imgPreview.setImageBitmap(resizeBitmap);
    }

    /**
     * Reads only the image bounds first so the sample size can be chosen before any pixels are
     * decoded.
     */
    private void setPic() {
        // get dimensions of imageview
        int targetW = imgPreview.getWidth();
        int targetH = imgPreview.getHeight();

        // get dimensions of bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int photoW = options.outWidth;
        int photoH = options.outHeight;

        // decode the image file into bitmap, at a fraction that keeps the shorter side at least the
        // display width the saved copy is scaled to: 4000x3000 on a 720 px display gives 4
        options.inSampleSize = Math.min(photoW, photoH) / DeviceDimensionsHelper.getDisplayWidth(this);
        // A sample size of 0 or 1, as when the shorter side is below the display width, decodes at
        // full size.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        // rotate the bitmap by the sensor orientation of the first camera
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Uses the sensor orientation of the first camera in the id list; any failure,
            // including an absent value, leaves the bitmap unrotated.
            CameraCharacteristics characteristics = manager
                    .getCameraCharacteristics(manager.getCameraIdList()[0]);
            int sensorOrientation =
                    characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (sensorOrientation != 0) {
                // A 90 degree orientation turns a 4000x3000 decode into 3000x4000 before scaling.
                bitmap = rotate(sensorOrientation, bitmap);
            }
        } catch (Exception e) {
            // Do nothing
        }
        resizeBitmapAndSave();
    }

    // returns the content URI for the given file name in the pictures directory
    public Uri getPhotoFileUri(String fileName) {
        // Returns null when external storage is not mounted; otherwise builds the URI without
        // creating the file itself.
        Uri photoUri = null;
        if (isExternalStorageAvailable()) {
            File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!directory.exists() && !directory.mkdirs()) {
            }
            File photo = new File(directory + File.separator + fileName);
            photoUri = FileProvider.getUriForFile(this,
                    getApplication().getPackageName() + ".provider", photo);
        }
        return photoUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data intent is not read, since the camera wrote to the EXTRA_OUTPUT file at
        // imagePath.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            setPic();
            resizeBitmapAndSave();
        } else {
            // A cancelled or failed capture ends the activity without setResult, so the caller
            // sees RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        imgPreview = (ImageView) findViewById(R.id.image_preview);
        mToolbar = (Toolbar) findViewById(R.id.camera_activity_toolbar);
        titleHeader = (TextView) findViewById(R.id.camera_title_header);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);
        titleHeader.setText("Image Preview");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Getting Intents
        Intent intent = this.getIntent();
        if (intent != null) { // Should aways be true, but just incase valid null checking
            // hint labels the naming field and default_filename prefills it; either may be absent,
            // and showDialog falls back for each.
            hintText = intent.getStringExtra("hint");
            defaultFileName = intent.getStringExtra("default_filename");
        }

        // A recreated activity keeps the capture it started: the camera's result comes to it.
        if (savedInstanceState == null) {
            dispatchTakePictureIntent();
        } else {
            // Restores the capture state written by onSaveInstanceState: setPic needs imagePath,
            // and the copy's name needs imageFileName.
            imagePath = savedInstanceState.getString("image_path");
            imageFileName = savedInstanceState.getString("image_file_name");
            // A photo already taken gets its preview and saved copy again.
            if (savedInstanceState.getBoolean("photo_taken")) {
                setPic();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
        outState.putString("image_file_name", imageFileName);
        // Whether resizedUri is set decides, on restore, if setPic runs again to rebuild the
        // bitmap and preview.
        outState.putBoolean("photo_taken", resizedUri != null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done item only opens the naming dialog; the result is returned from that dialog's
        // confirm button.
        if (id == R.id.action_camera_done) {
            showDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rotates about the bitmap centre; createBitmap with the matrix sizes the result to the
     * rotated bounds, filters the pixels and returns a new bitmap.
     */
    public Bitmap rotate(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree,
                ((float) bitmap.getWidth() / 2),
                ((float) bitmap.getHeight() / 2));
        bitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public void showDialog() {
        // Builds the naming dialog anew each time it is shown, replacing editText and the button
        // fields with the new views.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.camera_edittext_dialog, null);
        dialogBuilder.setView(dialogView);

        editText = (EditText) dialogView.findViewById(R.id.camera_document_name);
        negative = (Button) dialogView.findViewById(R.id.camera_dialog_negative_button);
        positive = (Button) dialogView.findViewById(R.id.camera_dialog_positive_button);
        textInputLayput = (TextInputLayout) dialogView.findViewById(R.id.camera_dailog_textinputlayout);

        editText.setCursorVisible(true);
        editText.getBackground().mutate().setColorFilter(
                ContextCompat.getColor(FlowManager.getContext(), R.color.primary),
                PorterDuff.Mode.SRC_ATOP);

        // The field is cleared before appending so the cursor ends after the default name, e.g.
        // "Attachment" from the attachment dialog, or "image" when none was passed.
        editText.setText("");

        if (defaultFileName == null) {
            editText.append("image");
        } else {
            editText.append(defaultFileName);
        }

        // Returning "" drops the whole typed or pasted chunk, while null accepts it as is.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                try {
                    // Every character of the chunk is checked, e.g. a pasted "a/b" is refused.
                    for (int i = start; i < end; i++) {
                        Character c = source.charAt(i);
                        if (!(Character.isLetter(c) || Character.isDigit(c) ||
                                c == ' ' || c == '_' || c == '-')) {
                            return "";
                        }
                    }
                } catch (Exception e) {
                }

                return null;
            }
        };

        // Filters run in array order, so the 120 character cap applies before the character check.
        InputFilter lengthFilter = new InputFilter.LengthFilter(120);
        editText.setFilters(new InputFilter[]{lengthFilter, filter});

        // Java reflection to set cursor color
        try {
            // Reaches a private TextView field by reflection; if it is missing on a platform, the
            // exception is ignored and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, R.drawable.color_cursor);
        } catch (Exception ex) {
        }

        if (hintText != null) {
            textInputLayput.setHint(hintText);
        }

        final AlertDialog dialog = dialogBuilder.create();

        // The listeners are set after show; the buttons belong to the custom view, so they take
        // effect as soon as they are attached.
        dialog.show();

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult reports RESULT_CANCELED, which makes the attachment
                // dialog dismiss itself.
                dialog.dismiss();
                finish();
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so one made only of spaces counts as empty and keeps the
                // dialog open.
                String name = editText.getText().toString().trim();
                if (name == null || name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Name cannot be empty", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent();
                    // These extra keys are the ones AttachmentDialogFragment reads; resizedUri
                    // points at the reduced copy, not the original capture.
                    intent.putExtra("image_uri", resizedUri);
                    intent.putExtra("document_name", name);
                    setResult(RESULT_OK, intent);
                    dialog.dismiss();
                    finish();
                }
            }
        });
    }
}
