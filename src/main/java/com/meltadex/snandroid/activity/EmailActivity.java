/*
 * Lets the user email a document. onCreate sets up the toolbar and a recipient field that turns
 * typed addresses into chips, and it fills the subject from the document name passed in the
 * intent. The done action runs validate, builds an EmailRequest from the recipients, subject,
 * message and a timestamp in seconds, and posts it for the stored document id through a
 * bearer-token client. EmailPostCallBack reports the result through the shared progress dialog,
 * unlocks orientation, and closes the screen only on success.
 */
package com.meltadex.snandroid.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.model.EmailRequest;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.EmailInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailActivity extends AppCompatActivity {
    static final String className = EmailActivity.class.getName();
    @Bind(R.id.input_email_recipient)
    RecipientEditTextView emailInput;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.input_subject)
    EditText subject;
    @Bind(R.id.input_message)
    EditText message;
    @Bind(R.id.title_header)
    TextView titleHeader;

    /**
     * Both values come from the opening intent; a missing extra leaves the field null, and
     * mDocumentId is what picks the document in the request.
     */
    private String mDocumentId;
    private String mDocumentName;
    /**
     * A new dialog is created on each send, and EmailPostCallBack reads it to change its message
     * or dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailActivity.this.onBackPressed();
            }
        });
        // Rfc822Tokenizer splits typed text into addresses and the email-type adapter suggests
        // contacts; picking a suggestion makes a chip and closes the drop-down.
        emailInput.setTokenizer(new Rfc822Tokenizer());
        BaseRecipientAdapter adapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_EMAIL, this);
        emailInput.setAdapter(adapter);
        emailInput.dismissDropDownOnItemSelected(true);
        Intent opener;
        if ((opener = this.getIntent()) != null) {

            this.mDocumentName = opener.getStringExtra("document_name");

            this.mDocumentId = opener.getStringExtra("document_id");
            // Without a document name the subject starts blank, and validate will then require the
            // user to type one.
            if (this.mDocumentName != null) {
                this.subject.setText(this.mDocumentName);
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_email, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned in both branches, so the item counts as handled even when validation
        // fails; other items fall through to the default handling.
        if (item.getItemId() == R.id.action_email_done) {
            if (!validate()) {
                Toast.makeText(getApplicationContext(), "Cannot send email", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // The user cannot dismiss the dialog while the request runs, and the orientation
                // lock stops the screen from rotating until a callback sets it back to
                // unspecified.
                progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Sending ....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                EmailRequest emailRequest = new EmailRequest();
                String subjectText = subject.getText().toString();
                String messageText = message.getText().toString();
                // The committed chips are collected here. With no chip, the typed address that
                // validate accepted is sent instead.
                DrawableRecipientChip[] chips = emailInput.getSortedRecipients();
                List<String> emails = new ArrayList<>();
                for (DrawableRecipientChip chip : chips) {
                    String email = chip.getEntry().getDestination();
                    emails.add(email);
                }
                if (chips.length == 0) {
                    emails.add(emailInput.getText().toString());
                }
                emailRequest.setEmails(emails);
                emailRequest.setMessage(messageText);
                emailRequest.setSubject(subjectText);
                // Milliseconds divided by 1000 give whole seconds; for example, 12,345 ms becomes
                // 12.
                emailRequest.setTimestamp(Calendar.getInstance().getTimeInMillis() / 1000);
                // The token comes from the named preference file (private mode) and the host
                // from the default preferences. Both fall back to null when unset.
                SharedPreferences meltaDexPrefs = getApplicationContext().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlowManager.getContext());
                String apiHost = sharedPref.getString("key_api_host", null);
                String accessToken = meltaDexPrefs.getString("access_token", null);
                EmailInterface apiInterface = ApiClient.getClientBearer(accessToken, apiHost).create(EmailInterface.class);
                // The call runs asynchronously, and the callback reaches this activity only
                // through a weak reference.
                Call<ResponseBody> call =  apiInterface.emailDocument(this.mDocumentId, emailRequest);
                call.enqueue(new EmailPostCallBack(this));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets or clears inline errors on the recipient and subject fields and returns false if any
     * check fails, so every problem is shown at once. For example, with no chips and the typed
     * text bob, the address pattern fails; an empty subject adds its own error. The message body
     * is not checked.
     */
    public boolean validate() {
        boolean valid = true;
        String subjectText = subject.getText().toString();
        DrawableRecipientChip[] chips = emailInput.getSortedRecipients();
        if ((chips.length == 0) && (emailInput.getText().toString().isEmpty())) {
            emailInput.setError("To: cannot be empty");
            valid = false;
        } else {
            emailInput.setError(null);
        }
        // Applies only when there are no chips: the raw typed text must match the platform email
        // pattern as one address.
        if ((chips.length == 0) && !(emailInput.getText().toString().isEmpty())) {
            String typedAddress = emailInput.getText().toString();
            if ((typedAddress.isEmpty()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(typedAddress).matches()) {
                emailInput.setError("enter a valid email address");
                valid = false;

            } else {
                emailInput.setError(null);
            }
        }


        // Stops at the first chip whose destination fails the pattern, so its error stays; each
        // valid chip before it clears the error.
        for (DrawableRecipientChip chip : chips) {
            String email = chip.getEntry().getDestination();
            if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailInput.setError("enter a valid email address");
                valid = false;
                break;
            } else {
                emailInput.setError(null);
            }
        }

        if (subjectText.isEmpty()) {
            subject.setError("Subject: cannot be empty");
            valid = false;
        } else {
            subject.setError(null);
        }

        return valid;
    }
    /**
     * Holds the activity weakly, so a pending call does not keep a closed screen in memory; if the
     * activity is gone when a result arrives, nothing happens.
     */
    private static class EmailPostCallBack implements Callback<ResponseBody> {
        WeakReference<EmailActivity> activityRef;

        public EmailPostCallBack(EmailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            EmailActivity activity = activityRef.get();
            // Retrofit calls this for any HTTP status, not only success codes. On an error status
            // the screen stays open, so the user can send again.
            if (activity != null && !response.isSuccessful()) {
                activity.progressDialog.dismiss();
                Toast.makeText(activity, "Email not sent - error occurred", Toast.LENGTH_SHORT).show();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (activity != null) {
                // On success the dialog closes, orientation is unlocked and the screen finishes,
                // which returns the user to the previous screen.
                activity.progressDialog.setMessage("Done !!!");
                activity.progressDialog.dismiss();
                Toast.makeText(activity, "Email Sent !!!", Toast.LENGTH_SHORT).show();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                activity.finish();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // The dialog is left showing with this message until the user cancels it, and the
            // activity stays open.
            EmailActivity activity = activityRef.get();
            if (activity != null) {
                activity.progressDialog.setMessage("No Internet Connection : email send failed");
                activity.progressDialog.setCancelable(true);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }
}
