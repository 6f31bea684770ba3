/*
 * Lets the user type text that must fit a box whose width and height arrive as intent extras, and
 * returns it with the page number and id it came with. onCreate derives a line count from the
 * height and a scale from the width, enlarges the field and font by that scale, then attaches the
 * watcher that reads mWidth, mTotalLines and textSize. The watcher locks the length when all lines
 * are full, wraps the last word when the current line is full, and deletes a character that
 * overflows the line count. The computed geometry is saved so a recreated screen keeps it.
 */
package com.meltadex.snandroid.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;

public class TextActivity extends AppCompatActivity {


    private static final String LOG_TAG = TextActivity.class.getSimpleName();
    private static final String TEXT_DATA = "text_data_added";
    private static final String TEXT_SIZE = "text_data_size";
    private static final String DOCUMENT_PAGE = "page_number";
    private static final String EDIT_TEXT = "edit_text";
    private static final String TEXT_ID = "text_id";

    /**
     * Scale starts at MAX_SCALE and falls by SCALE_STEP until the scaled box fits the screen
     * width.
     */
    private static final float SCALE_STEP = 0.5f;
    private static final int MAX_SCALE = 6;


    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.input_text)
    EditText editText;
    @Bind(R.id.title_header)
    TextView titleHeader;
    /**
     * mWidth starts as the box width from the intent and is replaced by the scaled width; the
     * watcher measures against the scaled value.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Lines the box can hold; stays 0 when no height extra was given.
     */
    private int mTotalLines;
    private int documentPage;
    private float scale;
    private String textData;
    private String textId;
    private float textSize;

    private void attachEditTextListeners() {

        // A throwaway TextView at the field's text size measures the width of one W, used as the
        // smallest space worth keeping on a line.
        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText("W");
        textView.setTypeface(Typeface.DEFAULT);
        float firstCharWidth = textView.getPaint().measureText(textView.getText().toString());
        float charWidth = textView.getPaint().measureText(textView.getText().toString());
        // Both measurements read the same one-letter text, so minCharWidth is the width of that
        // single W.
        final float minCharWidth = charWidth > firstCharWidth ? charWidth : firstCharWidth;

        editText.addTextChangedListener(new TextWatcher() {
            boolean limitReached = false;
            String lockedText;
            int wrapCount = 1;
            String pendingWrapText;
            boolean needsWrap = false;
            int changeEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // End of the inserted range; afterTextChanged deletes the character just before
                // it.
                changeEnd = start + count;
                // Total room is one line width times the line count, for example 1000 px × 3 lines
                // = 3000 px; with a 40 px W, text wider than 2960 px sets limitReached.
                float containerWidth = mWidth * mTotalLines;
                float lineWidth = mWidth;

                final Paint textPaint = editText.getPaint();
                float neededWidth = textPaint.measureText(editText.getText().toString());
                if (containerWidth - neededWidth < minCharWidth) {
                    limitReached = true;
                    lockedText = s.toString();
                } else {
                    limitReached = false;
                    needsWrap = false;
                    float spaceRemaining;
                    final String text = editText.getText().toString();
                    int lastNewLineIndex = text.lastIndexOf("\n");
                    if (lastNewLineIndex != -1) {
                        spaceRemaining = lineWidth - textPaint.measureText(text.substring(lastNewLineIndex + 1));
                    } else {
                        spaceRemaining = lineWidth - textPaint.measureText(text);
                    }

                    if (spaceRemaining < minCharWidth) {
                        needsWrap = true;
                        pendingWrapText = s.toString();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Drops the character just typed when the layout exceeds the allowed line count.
                if (editText.getLayout() != null && editText.getLayout().getLineCount() > mTotalLines) {
                    // Deletes the last inserted character; this edit re-enters the watcher, which
                    // measures the text again.
                    editText.getText().delete(changeEnd - 1, changeEnd);
                }

                if (limitReached) {

                    InputFilter[] FilterArray = new InputFilter[1];
                    // Caps the length at what was typed when the limit was hit, so further
                    // insertions are refused while deletions still work.
                    FilterArray[0] = new InputFilter.LengthFilter(lockedText.length());
                    editText.setFilters(FilterArray);

                } else {
                    editText.setFilters(new InputFilter[0]);

                    // Wrapping only happens while a free line remains; on the last line the
                    // overflow deletion above handles excess text.
                    if (needsWrap && editText != null && (editText.getLayout() != null && editText.getLayout().getLineCount() < mTotalLines)) {

                        // The listener is removed during the edit so the replacement does not
                        // re-enter this method, and it is added back afterwards.
                        editText.removeTextChangedListener(this);

                        String text = editText.getText().toString();
                        // Moves the last word onto a new line. With no space in the last line, a
                        // newline is appended at the end.
                        int lastSpaceIndex = text.lastIndexOf(" ");
                        // For "hello wor" the space at index 5 lies after the last newline (index
                        // -1), so it is replaced and the text becomes "hello", a newline and
                        // "wor"; with neither a space nor a newline both indices are -1 and a
                        // newline is appended.
                        if (lastSpaceIndex > text.lastIndexOf("\n")) {
                            String words = editText.getText().toString().substring(lastSpaceIndex + 1);
                            editText.getText().replace(lastSpaceIndex, editText.getText().length(), "\n" + words);
                        } else {
                            editText.append("\n");
                        }


                        editText.addTextChangedListener(this);
                        needsWrap = false;
                        wrapCount++;
                    }
                    s.toString();
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        Intent intent = getIntent();
        if (intent != null) {
            // Page number is passed back unchanged in the result; it is -1 when the extra is
            // absent.
            documentPage = intent.getIntExtra(DOCUMENT_PAGE, -1);

            textData = intent.getStringExtra(EDIT_TEXT);
            // An EDIT_TEXT extra marks an edit of existing text. It is set before the watcher is
            // attached, so the prefilled text is not measured or wrapped.
            if (textData != null) {
                titleHeader.setText("Edit Text");
                editText.setText(textData);
            }
            textId = intent.getStringExtra(TEXT_ID);

            mWidth = intent.getIntExtra("width", -1);
            mHeight = intent.getIntExtra("height", -1);

            // After recreation the saved scaled width, line count and text size are reused instead
            // of recomputed, overwriting the raw intent width and height read above.
            if (savedInstanceState != null) {

                mWidth = savedInstanceState.getInt("mWidth");
                mHeight = savedInstanceState.getInt("mHeight");
                mTotalLines = savedInstanceState.getInt("mTotalLines");
                textSize = savedInstanceState.getFloat("textSize");
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                editText.setWidth(mWidth);

            } else {


                if (mHeight != -1) {
                    // For example a 90 px box with a 30 px font dimension gives 3 lines; a 20 px
                    // box gives 0, which is raised to 1.
                    int lineCount = mHeight / getResources().getDimensionPixelSize(R.dimen.text_field_input_font);
                    if (1 <= lineCount) {
                        mTotalLines = lineCount;
                    } else {
                        mTotalLines = 1;
                    }
                }


                int screenWidth = Utils.getScreenDimensions(TextActivity.this).x;
                scale = MAX_SCALE;
                float drawWidth = mWidth * scale;
                // For a 200 px box on a 1080 px screen: 6 gives 1200 and 5.5 gives 1100, both too
                // wide, so the loop stops at 5 with a width of 1000 px.
                while (drawWidth > screenWidth) {
                    scale = scale - SCALE_STEP;
                    drawWidth = mWidth * scale;
                }


                mWidth = Math.round(drawWidth);


                // Font is the base dimension times the same scale, 30 px × 5 = 150 px in that
                // example, so text and box grow together.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_field_input_font) * scale);
                editText.setWidth(mWidth);


                textSize = editText.getTextSize();


            }
            // Attached last because the W measurement uses textSize and the box size as set above.
            attachEditTextListeners();


        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_text, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_text_done) {
            String text = editText.getText().toString();
            Intent intent = new Intent();
            intent.putExtra(DOCUMENT_PAGE, documentPage);
            intent.putExtra(TEXT_DATA, text);
            // TEXT_SIZE carries the unscaled font dimension, not the scaled size used on screen.
            intent.putExtra(TEXT_SIZE, getResources().getDimensionPixelSize(R.dimen.text_field_input_font));
            intent.putExtra(TEXT_ID, textId);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        textId = savedInstanceState.getString(TEXT_ID, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(TEXT_ID, textId);
        outState.putInt("mWidth", mWidth);
        outState.putInt("mHeight", mHeight);
        outState.putInt("mTotalLines", mTotalLines);
        outState.putFloat("textSize", textSize);
        super.onSaveInstanceState(outState);
    }
}
