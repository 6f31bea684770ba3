/*
 * Lets the user draw a signature or initials with one of three pen colours and returns the drawing
 * as PNG bytes to the screen that started it. Field geometry, the page number and a view tag
 * arrive as intent extras, and each one that was supplied is echoed back in the result so the
 * caller can place the image. On a fresh start, a background database query may pre-fill the pad
 * from field data passed in or from the user's stored signature. The drawing, pen colour and
 * save-button state survive recreation through the instance-state bundle.
 */
package com.meltadex.snandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.UserSignature;
import com.meltadex.snandroid.database.UserSignature_Table;
import com.meltadex.snandroid.helper.SignaturePad;
import com.meltadex.snandroid.model.DocumentMode;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

public class SignatureActivity extends AppCompatActivity {

    /**
     * Key names for the extras read in onCreate, echoed in the result, and written to saved state.
     */
    private final String SIGNATURE_FIELD_X = "signature_field_x";
    private final String SIGNATURE_FIELD_Y = "signature_field_y";
    private final String SIGNATURE_FIELD_WIDTH = "signature_field_width";
    private final String SIGNATURE_FIELD_HEIGHT = "signature_field_height";
    private final String SIGNATURE_FIELD_VIEW_WIDTH = "signature_field_view_width";
    private final String SIGNATURE_FIELD_VIEW_HEIGHT = "signature_field_view_height";
    private final String SIGNATURE_FIELD_VIEW_TAG = "signature_field_view_tag";
    private final String SIGNATURE_FROM_API = "signature_from_api";
    private final String SIGNATURE_FIELD_DATA = "signature_field_data";
    private final String IN_PERSON_SIGNING = "in_person_signing";
    private final String IS_INITIAL = "initial";
    private final String DOCUMENT_MODE = "document_mode";
    private static final String ENABLE_SAVE_BUTTON = "enable_save_button";
    /**
     * Base64 signature loaded from the database, or null when none applies to this user and mode.
     */
    String signatureData;
    SignaturePad signaturePad;
    int pageNumber;
    String signatureFieldViewTag;
    /**
     * The size and position fields hold -1 when the caller did not send them, and -1 keeps them
     * out of both the result and the saved state.
     */
    int signatureFieldViewWidth;
    int signatureFieldViewHeight;
    int signatureFieldWidth;
    int signatureFieldHeight;
    float signatureFieldX, signatureFieldY;
    String signatureFieldData;
    boolean inPersonSigning;
    /**
     * Stays null when no mode extra was sent; the database callback then takes its non-EMAIL_LINK
     * branch.
     */
    DocumentMode documentMode;
    @Bind(R.id.mysignature)
    LinearLayout mContent;
    @Bind(R.id.clear) Button clear;
    @Bind(R.id.save) Button save;
    @Bind(R.id.cancel) Button cancel;
    @Bind(R.id.black_button) ImageButton black;
    @Bind(R.id.blue_button) ImageButton blue;
    @Bind(R.id.silver_button) ImageButton silver;
    boolean saveEnabled = false;
    /**
     * restoredFromState is set when onCreate rebuilds from saved state and is checked before the
     * database callback draws anything. signatureFromApi allows the stored user signature as a
     * pre-fill and defaults to true.
     */
    Boolean restoredFromState = false;
    Boolean signatureFromApi = true;
    Boolean initialSignature = false;

    /**
     * Runs the stored-signature query asynchronously while holding the activity only through a
     * weak reference. Once the activity has been collected, the callback does nothing.
     */
    public static class GetUserSignatureClass {
        private WeakReference<SignatureActivity> activityWeakReference;
        private String linkUserId;

        public GetUserSignatureClass(SignatureActivity signatureActivity) {
            activityWeakReference = new WeakReference<>(signatureActivity);
        }

        /**
         * Queries the signature row for the stored user id and pre-fills the pad from the result.
         * In EMAIL_LINK mode, the stored signature counts only when that user id equals
         * "user_id_link"; otherwise it is treated as absent.
         */
        public void getUserSignatureFromDB() {
            SharedPreferences sharedPreferences = activityWeakReference.get().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
            final String userId = sharedPreferences.getString("user_id", "123");
            linkUserId = sharedPreferences.getString("user_id_link", null);
            FlowManager.getDatabaseForTable(UserSignature.class).beginTransactionAsync(new QueryTransaction.Builder<>(
                    SQLite.select()
                            .from(UserSignature.class)
                            .where(UserSignature_Table.userId.is(userId))
            )
                    .querySingleResult(new QueryTransaction.QueryResultSingleCallback<UserSignature>() {
                        @Override
                        public void onSingleQueryResult(QueryTransaction transaction, @Nullable UserSignature result) {
                            SignatureActivity signatureActivity = activityWeakReference.get();
                            if (signatureActivity != null) {
                                if (result != null) {
                                    if (signatureActivity.documentMode == DocumentMode.EMAIL_LINK) {
                                        if (userId.equals(linkUserId))
                                            signatureActivity.signatureData = result.getData();
                                        else
                                            signatureActivity.signatureData = null;
                                    } else {
                                        signatureActivity.signatureData = result.getData();
                                    }
                                } else {
                                    signatureActivity.signatureData = null;
                                }
                                // Field data sent by the caller takes precedence and is drawn as
                                // decoded. The stored signature is used only when no field data
                                // came, the caller allowed it, and a row was found. Before
                                // drawing, it is resized to the row's width and height, converted
                                // from dp to pixels.
                                if (!signatureActivity.restoredFromState && signatureActivity.signatureFieldData != null) {
                                    byte[] signatureBytes = Base64.decode(signatureActivity.signatureFieldData, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
                                    signatureActivity.signaturePad.setSignatureBitmapUnscaled(bitmap);
                                } else if (!signatureActivity.restoredFromState && signatureActivity.signatureFromApi && signatureActivity.signatureData != null) {
                                    byte[] signatureBytes = Base64.decode(signatureActivity.signatureData, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
                                    // Passing false as the filter flag resizes without bilinear
                                    // filtering.
                                    bitmap = Bitmap.createScaledBitmap(bitmap,
                                            Utils.convertDpToPixel(result.getWidth(), signatureActivity.getBaseContext()),
                                            Utils.convertDpToPixel(result.getHeight(), signatureActivity.getBaseContext()), false);
                                    signatureActivity.signaturePad.setSignatureBitmapUnscaled(bitmap);
                                }
                            }
                        }
                    }).build())
                    .build()
                    .execute();

        }
    }

    /**
     * One listener serves all six buttons and tells them apart by comparing identity with the
     * bound fields.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == clear) {
                signaturePad.clear();
            } else if (view == save) {

                // A null bitmap is reported as a blank signature; a toast is shown and the
                // activity stays open.
                Bitmap signature = signaturePad.getTransparentSignatureBitmap(true);
                if (signature == null) {
                    Toast.makeText(getApplicationContext(), "Signature is blank", Toast.LENGTH_SHORT).show();
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 50 is ignored and transparency is
                    // kept.
                    signature.compress(Bitmap.CompressFormat.PNG, 50, baos);
                    Intent response = new Intent();
                    // The drawing travels under "byteArray". The page number and the in-person
                    // flag are always included, even when the page number is the -1 default.
                    response.putExtra("byteArray", baos.toByteArray());
                    response.putExtra("page_number", pageNumber);
                    // Optional values are echoed only when they were received. Example: an intent
                    // without signature_field_width leaves signatureFieldWidth at -1, so the
                    // result carries no such extra.
                    if (signatureFieldViewTag != null)
                        response.putExtra(SIGNATURE_FIELD_VIEW_TAG, signatureFieldViewTag);
                    if (signatureFieldWidth != -1)
                        response.putExtra(SIGNATURE_FIELD_WIDTH, signatureFieldWidth);
                    if (signatureFieldHeight != -1)
                        response.putExtra(SIGNATURE_FIELD_HEIGHT, signatureFieldHeight);
                    if (signatureFieldViewWidth != -1)
                        response.putExtra(SIGNATURE_FIELD_VIEW_WIDTH, signatureFieldViewWidth);
                    if (signatureFieldViewHeight != -1)
                        response.putExtra(SIGNATURE_FIELD_VIEW_HEIGHT, signatureFieldViewHeight);
                    if (signatureFieldX != -1)
                        response.putExtra(SIGNATURE_FIELD_X, signatureFieldX);
                    if (signatureFieldY != -1)
                        response.putExtra(SIGNATURE_FIELD_Y, signatureFieldY);
                    response.putExtra(IN_PERSON_SIGNING, inPersonSigning);
                    setResult(Activity.RESULT_OK, response);
                    finish();
                }
            } else if (view == cancel) {
                // Cancel finishes without calling setResult, so the caller receives
                // RESULT_CANCELED with no data.
                finish();
            } else if (view == black) {
                signaturePad.setPenColor(Color.BLACK);
                highlightPen(Color.BLACK);
            } else if (view == blue) {
                signaturePad.setPenColor(Color.BLUE);
                highlightPen(Color.BLUE);
            } else if (view == silver) {
                signaturePad.setPenColor(Color.parseColor("#C0C0C0"));
                highlightPen(Color.parseColor("#C0C0C0"));
            }
        }
    };

    /**
     * Marks the active pen by giving its button the selected border and the other two the plain
     * border. Any colour other than black or blue, including silver restored from saved state,
     * selects the silver button.
     */
    private void highlightPen(int color) {
        switch (color) {
            case Color.BLACK:
                blue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborder));
                silver.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborder));
                black.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborderselected));
                break;
            case Color.BLUE:
                silver.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborder));
                black.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborder));
                blue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborderselected));
                break;
            default:
                black.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborder));
                blue.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborder));
                silver.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.customborderselected));
                break;
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // The database query starts only on a fresh start; after recreation, the drawing comes
        // from the saved bundle instead.
        if (savedInstanceState == null) {
            GetUserSignatureClass getUserSignatureClass = new GetUserSignatureClass(this);
            getUserSignatureClass.getUserSignatureFromDB();
        }
        // All bound fields, including mContent and the buttons, stay null until bind runs, so it
        // must come before any use of them.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Missing numeric extras default to -1, signatureFromApi to true and inPersonSigning
            // to false.
            pageNumber = getIntent().getIntExtra("page_number", -1);
            Intent intent = getIntent();
            signatureFieldViewTag = intent.getStringExtra(SIGNATURE_FIELD_VIEW_TAG);
            signatureFieldViewWidth = intent.getIntExtra(SIGNATURE_FIELD_VIEW_WIDTH, -1);
            signatureFieldViewHeight = intent.getIntExtra(SIGNATURE_FIELD_VIEW_HEIGHT, -1);
            signatureFieldWidth = intent.getIntExtra(SIGNATURE_FIELD_WIDTH, -1);
            signatureFieldHeight = intent.getIntExtra(SIGNATURE_FIELD_HEIGHT, -1);
            signatureFieldX = intent.getFloatExtra(SIGNATURE_FIELD_X, -1);
            signatureFieldY = intent.getFloatExtra(SIGNATURE_FIELD_Y, -1);
            signatureFromApi = getIntent().getBooleanExtra(SIGNATURE_FROM_API, true);
            signatureFieldData = getIntent().getStringExtra(SIGNATURE_FIELD_DATA);
            inPersonSigning = intent.getBooleanExtra(IN_PERSON_SIGNING, false);
            documentMode = (DocumentMode) intent.getSerializableExtra(DOCUMENT_MODE);
        }
        // The pad is created in code and added to the mysignature container, with black as the
        // initially highlighted pen.
        signaturePad = new SignaturePad(this, null);
        highlightPen(Color.BLACK);
        // A view id together with setSaveEnabled lets the framework save and restore the pad's own
        // view state.
        signaturePad.setId(View.generateViewId());
        signaturePad.setSaveEnabled(true);
        mContent.addView(signaturePad);
        if (savedInstanceState != null) {
            restoredFromState = true;
            // Only the page number, pen colour, view tag, in-person flag and save state are read
            // back here. The geometry fields keep the values just read from the intent, which is
            // unchanged on recreation.
            pageNumber = savedInstanceState.getInt("page_number");
            int color = savedInstanceState.getInt("color");
            signatureFieldViewTag = savedInstanceState.getString("signature_field_view_tag", null);
            inPersonSigning = savedInstanceState.getBoolean(IN_PERSON_SIGNING);
            saveEnabled = savedInstanceState.getBoolean(ENABLE_SAVE_BUTTON);
            signaturePad.setPenColor(color);
            highlightPen(color);

            byte[] signatureByteArray = savedInstanceState.getByteArray("signature");
            // The saved drawing is redrawn only when saving was enabled, so a pad that was cleared
            // stays empty.
            if (saveEnabled && signatureByteArray != null) {
                Bitmap signatureBitmap = BitmapFactory.decodeByteArray(signatureByteArray, 0, signatureByteArray.length);
                signaturePad.setSignatureBitmap(signatureBitmap);
                saveEnabled = true;
            }
        }
        // Save stays disabled until the user draws. The listener below enables it when a stroke
        // starts or ends and disables it on clear, keeping saveEnabled in step for
        // onSaveInstanceState.
        if (!saveEnabled)
            save.setEnabled(false);
        save.setOnClickListener(buttonClickListener);
        clear.setOnClickListener(buttonClickListener);
        cancel.setOnClickListener(buttonClickListener);
        black.setOnClickListener(buttonClickListener);
        blue.setOnClickListener(buttonClickListener);
        silver.setOnClickListener(buttonClickListener);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                save.setEnabled(true);
                saveEnabled = true;
            }

            @Override
            public void onSigned() {
                saveEnabled = true;
                save.setEnabled(true);
            }

            @Override
            public void onClear() {
                save.setEnabled(false);
                saveEnabled = false;
            }
        });
    }

    /**
     * Adds nothing to the default behaviour; all restoring happens in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate reads back, and the -1 sentinels keep absent geometry out
        // of the bundle.
        outState.putInt("color", signaturePad.getPenColor());
        outState.putInt("page_number", pageNumber);
        if (signatureFieldViewTag != null)
            outState.putString(SIGNATURE_FIELD_VIEW_TAG, signatureFieldViewTag);
        if (signatureFieldWidth != -1)
            outState.putInt(SIGNATURE_FIELD_WIDTH, signatureFieldWidth);
        if (signatureFieldHeight != -1)
            outState.putInt(SIGNATURE_FIELD_HEIGHT, signatureFieldHeight);
        if (signatureFieldViewWidth != -1)
            outState.putInt(SIGNATURE_FIELD_VIEW_WIDTH, signatureFieldViewWidth);
        if (signatureFieldViewHeight != -1)
            outState.putInt(SIGNATURE_FIELD_VIEW_HEIGHT, signatureFieldViewHeight);
        if (signatureFieldX != -1)
            outState.putFloat(SIGNATURE_FIELD_X, signatureFieldX);
        if (signatureFieldY != -1)
            outState.putFloat(SIGNATURE_FIELD_Y, signatureFieldY);
        outState.putBoolean(ENABLE_SAVE_BUTTON, saveEnabled);
        outState.putBoolean(IN_PERSON_SIGNING, inPersonSigning);
        // The current drawing is stored as PNG bytes under "signature"; onCreate redraws it only
        // when the stored save flag is true.
        Bitmap signature = signaturePad.getTransparentSignatureBitmap(false);
        if (signature != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            signature.compress(Bitmap.CompressFormat.PNG, 50, baos);
            outState.putByteArray("signature", baos.toByteArray());
        }
        super.onSaveInstanceState(outState);
    }
}
