/*
 * Shows a text-entry screen for one field of a document page and returns the typed text, with the
 * field's placement data, as the activity result. onCreate reads the field's size and settings
 * from the launching Intent. On first creation it widens the box and font by a scale factor that
 * fits the screen; on recreation it restores those values from the saved bundle. A TextWatcher
 * attached after the initial text is set caps the length, inserts line breaks and checks the
 * validator's regex as the user types. The done menu item checks the required flag and the regex
 * again before calling setResult and finish.
 */
package com.meltadex.snandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.model.FieldValidator;

import java.util.regex.Pattern;

import org.parceler.Parcels;

public class TextFieldFulfillActivity extends AppCompatActivity {

    private static final String LOG_TAG = "TextFieldFulfillActiv";
    private static final String DOCUMENT_PAGE = "page_number";
    private static final String TEXT_DATA = "text_data_added";
    private static final String TEXT_SIZE = "text_data_size";
    private static final String EDIT_TEXT = "edit_text";
    private static final String IN_PERSON_SIGNING = "in_person_signing";
    /**
     * Largest width multiplier tried; onCreate steps down from here by SCALE_STEP until the scaled
     * width fits the screen.
     */
    private static final int MAX_SCALE = 6;
    private static final float SCALE_STEP = 0.5f;
    private int mDocumentPage;
    /**
     * Holds the width from the Intent at first, then the scaled width that the editor and the
     * wrapping logic use.
     */
    private int mWidth;
    private int mHeight;
    private String mLabel;
    private String mPrefilledText;
    private FieldValidator mValidator;
    /**
     * When true, the done action refuses empty text.
     */
    private boolean isRequired;
    private String tag;
    private float xPosition;
    private float yPosition;
    private int mPageViewWidth;
    private int mPageViewHeight;
    private boolean isInPersonSigning;
    /**
     * Pixel text size actually applied to the editor, saved so recreation reuses it without
     * rescaling.
     */
    private float textSize;
    /**
     * Number of lines the field may hold, derived from mHeight; it bounds both the total width
     * budget and the line count in the watcher.
     */
    private int mTotalLines;
    /**
     * Multiplier chosen in onCreate, between MAX_SCALE and lower steps of SCALE_STEP.
     */
    private float scale;
    private String mRegEx;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.input_text_field)
    TextInputEditText editText;

    @Bind(R.id.title_header)
    TextView titleHeader;

    @Bind(R.id.textinput_layout)
    TextInputLayout textInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_field_fulfill);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {

            // -1 marks a missing extra for each numeric value read here.
            mDocumentPage = intent.getIntExtra(DOCUMENT_PAGE, -1);
            mWidth = intent.getIntExtra("width", -1);
            mHeight = intent.getIntExtra("height", -1);
            mLabel = intent.getStringExtra("label");
            mPrefilledText = intent.getStringExtra("prefilledText");
            mPageViewHeight = intent.getIntExtra("pageViewHeight", -1);
            mPageViewWidth = intent.getIntExtra("pageViewWidth", -1);
            mValidator = Parcels.unwrap(intent.getParcelableExtra("validator"));
            isRequired = intent.getBooleanExtra("isRequired", false);
            tag = intent.getStringExtra("tag");
            xPosition = intent.getFloatExtra("xPosition", -1f);
            yPosition = intent.getFloatExtra("yPosition", -1f);
            isInPersonSigning = intent.getBooleanExtra(IN_PERSON_SIGNING, false);
            // Text from a previous entry of this field; when present it opens the screen in
            // editing mode.
            String textData = getIntent().getStringExtra(EDIT_TEXT);

            // Sizing is computed only on first creation; on recreation the "m"-prefixed keys
            // written by onSaveInstanceState supply it.
            if (savedInstanceState == null) {
                if (mHeight != -1) {
                    // Rows are how many base font heights fit in the field height, e.g. 120 px
                    // over a 40 px font gives 3; a 30 px height gives 0, which is raised to 1.
                    int rows = mHeight / getResources().getDimensionPixelSize(R.dimen.text_field_input_font);
                    mTotalLines = rows < 1 ? 1 : rows;
                }
                int screenWidth = Utils.getScreenDimensions(this).x;
                scale = MAX_SCALE;
                float newWidth = mWidth * scale;
                // Example: width 200 on a 1080 px screen gives 1200 at scale 6, then 1100 at 5.5,
                // then 1000 at 5.0, which fits, so scale ends at 5.
                while (newWidth > screenWidth) {
                    scale = scale - SCALE_STEP;
                    newWidth = mWidth * scale;
                }
                mWidth = Math.round(newWidth);
                // The font is scaled by the same factor as the width, so the same characters fit
                // per line as in the original field.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.text_field_input_font) * scale);
                editText.setWidth(mWidth);
                // Reads back the size the editor applied; the measuring view and saved state use
                // this value.
                textSize = editText.getTextSize();
            } else {
                mWidth = savedInstanceState.getInt("mWidth");
                mHeight = savedInstanceState.getInt("mHeight");
                mTotalLines = savedInstanceState.getInt("mTotalLines");
                textSize = savedInstanceState.getFloat("textSize");
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                editText.setWidth(mWidth);
            }
            // The hint mentions the line limit only for multi-line fields.
            if (mTotalLines > 1) {
                textInputLayout.setHint(mLabel + "(Max " + mTotalLines + " lines)");
            } else {
                textInputLayout.setHint(mLabel);
            }

            if (mPrefilledText != null) {
                editText.setText(mPrefilledText);
            }
            // Text passed as EDIT_TEXT takes precedence over the prefilled value and switches the
            // header to editing.
            if (textData != null) {
                titleHeader.setText("Edit Text");
                editText.setText(textData);
            } else if (mPrefilledText != null) {
                editText.setText(mPrefilledText);
            }
            // Listeners are attached after the initial text is set, so that text is not trimmed or
            // wrapped by the watcher.
            attachEditTextListeners();
        }
    }

    /**
     * Measures "W" at the editor's text size as the room one more character needs, then installs a
     * watcher that limits and wraps input against mWidth and mTotalLines.
     */
    private void attachEditTextListeners() {
        TextView view = new TextView(getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setText("W");
        view.setTypeface(Typeface.DEFAULT);
        // Both measurements use the same "W", so maxCharWidth equals that width.
        float firstCharWidth = view.getPaint().measureText(view.getText().toString());
        float charWidth = view.getPaint().measureText(view.getText().toString());
        final float maxCharWidth = charWidth > firstCharWidth ? charWidth : firstCharWidth;

        editText.addTextChangedListener(new TextWatcher() {
            // onTextChanged sets these flags and texts; afterTextChanged acts on them for the same
            // edit.
            boolean lengthLimited = false;
            String lengthLimitText;
            boolean wrapNeeded = false;
            String wrapText;
            // Compiled once per watcher; it stays null when there is no validator, which turns off
            // live validation.
            Pattern pattern = (mValidator != null) ? Pattern.compile(mValidator.getRegexExpression()) : null;
            int lines = 1;
            // End index of the latest inserted run; afterTextChanged uses it to remove the
            // character just typed.
            int changeEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeEnd = start + count;
                // The width budget is every line laid end to end, e.g. 3 lines of 500 px give 1500
                // px.
                float availableWidth = mTotalLines * mWidth;
                float singleLineWidth = mWidth;
                Paint paint = editText.getPaint();
                float width = paint.measureText(editText.getText().toString());
                float availableWidthOfTextBox = availableWidth - width;
                // If less than one "W" of room is left, the current text becomes the length cap.
                // For example, 1450 px measured against 1500 leaves 50, under a 60 px "W".
                if (availableWidthOfTextBox < maxCharWidth) {
                    lengthLimited = true;
                    lengthLimitText = s.toString();
                } else {
                    lengthLimited = false;
                    wrapNeeded = false;
                    String text = editText.getText().toString();
                    int lastIndex = text.lastIndexOf("\n");
                    // Only the text after the last newline is measured, giving the width used on
                    // the current line.
                    width = lastIndex != -1 ? paint.measureText(text.substring(lastIndex + 1)) : paint.measureText(text);
                    float availableWidthForLin = singleLineWidth - width;
                    // The current line cannot take another wide character, so afterTextChanged
                    // should break it.
                    if (availableWidthForLin < maxCharWidth) {
                        wrapNeeded = true;
                        wrapText = s.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The layout is null before the first layout pass. Text that spills past
                // mTotalLines loses the character just typed.
                if (editText.getLayout() != null && editText.getLayout().getLineCount() > mTotalLines) {
                    // Deleting the span from changeEnd - 1 to changeEnd removes the last character
                    // of the insertion that pushed the layout past mTotalLines.
                    editText.getText().delete(changeEnd - 1, changeEnd);
                }
                if (lengthLimited) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    // A LengthFilter at the current length blocks more typing but still allows
                    // deletion.
                    FilterArray[0] = new InputFilter.LengthFilter(lengthLimitText.length());
                    editText.setFilters(FilterArray);
                } else {
                    // Clearing the filters lifts the cap once there is room again.
                    editText.setFilters(new InputFilter[0]);
                    if (wrapNeeded) {
                        // A break is inserted only while fewer than mTotalLines lines are laid
                        // out, so wrapping cannot add a line past the limit.
                        if (editText != null && editText.getLayout() != null && editText.getLayout().getLineCount() < mTotalLines) {
                            // The watcher is detached while it edits the text itself, so the
                            // replace or append does not re-enter these callbacks; it is re-added
                            // below.
                            editText.removeTextChangedListener(this);
                            // Moves the last word to a new line by replacing the space. For
                            // example, "hello wor" becomes "hello\nwor". With no space in the last
                            // line, a newline is appended.
                            int index = editText.getText().toString().lastIndexOf(" ");
                            // The space counts only if it lies after the last newline, that is, on
                            // the current line.
                            if (index > editText.getText().toString().lastIndexOf("\n")) {
                                String text = editText.getText().toString();
                                text = text.substring(index + 1);
                                editText.getText().replace(index, editText.getText().length(), "\n" + text);
                            } else
                                editText.append("\n");
                            editText.addTextChangedListener(this);
                            wrapNeeded = false;
                            lines++;
                        }
                    }
                    String text = s.toString();
                    // Validation runs live only while the text is not length-capped; it shows or
                    // clears the validator's error.
                    if (pattern != null) {
                        if (!pattern.matcher(text).matches()) {
                            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.error);
                            drawable.setBounds(0, 0, mHeight, mHeight);
                            textInputLayout.setError(mValidator.getErrorMessage());
                        } else {
                            textInputLayout.setError(null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done action keeps the screen open, with focus on the editor, when required text is
        // empty or the regex fails.
        if (id == R.id.action_text_done) {
            if (editText.getText().toString().isEmpty() && isRequired) {
                textInputLayout.setError("Field is required");
                editText.requestFocus();
            } else {
                if (mValidator != null) {
                    // matches() requires the whole text to fit the expression, not just a part of
                    // it.
                    Pattern pattern = Pattern.compile(mValidator.getRegexExpression());
                    if (!pattern.matcher(editText.getText().toString()).matches()) {
                        textInputLayout.setError(mValidator.getErrorMessage());
                        editText.requestFocus();
                        // Returning early leaves the activity open so the user can correct the
                        // text.
                        return true;
                    } else {
                        textInputLayout.setError(null);
                    }
                }
                String textData = editText.getText().toString();

                Intent data = new Intent();
                data.putExtra(DOCUMENT_PAGE, mDocumentPage);
                data.putExtra(TEXT_DATA, textData);
                // The base font dimension is returned, not the scaled textSize, so the caller gets
                // the size before screen scaling.
                data.putExtra(TEXT_SIZE, getResources().getDimensionPixelSize(R.dimen.text_field_input_font));
                data.putExtra("tag", tag);
                data.putExtra("xPosition", xPosition);
                data.putExtra("yPosition", yPosition);
                // The page view size goes back under "viewWidth"/"viewHeight", names that differ
                // from the incoming extras.
                data.putExtra("viewWidth", mPageViewWidth);
                data.putExtra("viewHeight", mPageViewHeight);
                data.putExtra(IN_PERSON_SIGNING, isInPersonSigning);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLabel = savedInstanceState.getString("label");
        mPrefilledText = savedInstanceState.getString("prefilledText");
        mWidth = savedInstanceState.getInt("width", -1);
        mHeight = savedInstanceState.getInt("height", -1);
        mDocumentPage = savedInstanceState.getInt("documentPage", -1);
        // A missing key yields -1 here, unlike the "mTotalLines" key that onCreate reads.
        mTotalLines = savedInstanceState.getInt("totalLines", -1);
        mValidator = Parcels.unwrap(savedInstanceState.getParcelable("validator"));
        isRequired = savedInstanceState.getBoolean("isRequired", false);
        xPosition = savedInstanceState.getFloat("xPosition", -1f);
        yPosition = savedInstanceState.getFloat("yPosition", -1f);
        tag = savedInstanceState.getString("tag");
        isInPersonSigning = savedInstanceState.getBoolean("in_person_signing");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Width, height and line count are each saved twice: the unprefixed keys feed
        // onRestoreInstanceState and the "m"-prefixed ones feed onCreate.
        outState.putString("label", mLabel);
        outState.putString("prefilledText", mPrefilledText);
        outState.putInt("width", mWidth);
        outState.putInt("height", mHeight);
        outState.putInt("documentPage", mDocumentPage);
        outState.putInt("totalLines", mTotalLines);
        outState.putParcelable("validator", Parcels.wrap(mValidator));
        outState.putBoolean("isRequired", isRequired);
        outState.putFloat("xPosition", xPosition);
        outState.putFloat("yPosition", yPosition);
        outState.putString("tag", tag);
        outState.putBoolean("in_person_signing", isInPersonSigning);
        outState.putInt("mWidth", mWidth);
        // Saving textSize lets onCreate reapply the scaled font without recomputing the scale.
        outState.putFloat("textSize", textSize);
        outState.putInt("mTotalLines", mTotalLines);
        outState.putInt("mHeight", mHeight);
        super.onSaveInstanceState(outState);
    }
}
