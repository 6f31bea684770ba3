/*
 * Collects an email and password, creates an account through the REST client, then asks the server
 * to send a verification email. A tap on the signup button runs signup, which validates the form,
 * disables the button, shows a non-cancelable progress dialog, locks orientation and enqueues the
 * create call. PostUserAPICallBack enqueues the verification call on a 2xx reply, and
 * PostEmailVerifyAPICallBack shows the success dialog on its own 2xx reply. Every failure path
 * dismisses the progress dialog, unlocks orientation and re-enables the button so the form can be
 * retried. The callbacks hold the activity weakly and skip all UI work once it has been collected.
 */
package com.meltadex.snandroid.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.model.UserRequest;
import com.meltadex.snandroid.model.VerifyEmailRequest;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.UserInterface;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen for creating a new account.
 */
public class SignupActivity extends AppCompatActivity {
    private static final String TAG = SignupActivity.class.getSimpleName();
    /**
     * Package-visible rather than private because the generated binder assigns these fields
     * directly during ButterKnife.bind.
     */
    @Bind(R.id.input_email)
    EditText mEmailText;
    @Bind(R.id.input_password)
    EditText mPasswordText;
    @Bind(R.id.btn_signup)
    Button mSignupButton;
    @Bind(R.id.link_login)
    TextView mLoginLink;
    /**
     * A new dialog is created on each attempt that passes validation; it is still null when
     * validation fails on the first attempt, which is why the dismiss paths check for null.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once in onCreate and reused by both signup and PostUserAPICallBack to create the user
     * service.
     */
    private Retrofit apiClientBasic;
    /**
     * Set from the form only when a request is sent; onSignupSuccess shows it in the verification
     * message.
     */
    private String email;
    private String password;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        // The host falls back to null when no key_api_host preference has been saved, and that
        // null is passed to ApiClient unchanged.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlowManager.getContext());
        String host = sharedPref.getString("key_api_host", null);
        apiClientBasic = ApiClient.getClientBasic(host);

        mSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });

        // Finishing without setResult returns RESULT_CANCELED to a caller that started this screen
        // for a result.
        mLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish the registration screen
                finish();
            }
        });
    }

    /**
     * Restores the form after a failed sign up
     */
    public void onSignupFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Undoes the SCREEN_ORIENTATION_LOCKED set in signup so the screen may rotate again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Toast.makeText(getBaseContext(), "Account Creation failed", Toast.LENGTH_LONG).show();
        mSignupButton.setEnabled(true);
    }

    /**
     * Shows the email verification dialog after a successful sign up
     */
    public void onSignupSuccess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Email Verification")
                .setMessage("An email has been sent to " + email + ". Please tap on the link in the email to verify your email address.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button sets RESULT_OK and finishes, so the caller learns of
                        // success once the user acknowledges the message.
                        dialog.dismiss();
                        mSignupButton.setEnabled(true);
                        setResult(RESULT_OK, null);
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Sends the entered password and email to the server to make a new account
     */
    public void signup() {
        if (!validate()) {
            // A form error goes through the same failure path, so the user sees the failure toast
            // beside the field errors and the button stays enabled.
            onSignupFailed();
        } else {
            // Disabling the button and using a non-cancelable dialog keep a second request from
            // starting while this one is pending.
            mSignupButton.setEnabled(false);
            progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Creating Account...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Locking the current orientation keeps a rotation from recreating the activity
            // mid-request, which would leave the callback's weak reference pointing at the old
            // instance.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            email = mEmailText.getText().toString();
            password = mPasswordText.getText().toString();
            UserInterface userService =
                    apiClientBasic.create(UserInterface.class);
            // Without a connection the UI is restored here directly, with its own toast instead of
            // the failure toast.
            if (Utils.isNetworkAvailable(getApplicationContext()) && Utils.isOnline()) {
                Call<ResponseBody> call = userService.createUser(new UserRequest(email, password));
                // The callback gets its own copy of the email so the verification request names
                // the address sent in the create call.
                call.enqueue(new PostUserAPICallBack(SignupActivity.this, email));
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                mSignupButton.setEnabled(true);
            }
        }
    }

    /**
     * Checks if the email and password entered by user are in right format or not
     *
     * @return boolean value which states if the email and password are in right format or not
     */
    public boolean validate() {
        boolean valid = true;
        String email = mEmailText.getText().toString();
        String password = mPasswordText.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailText.setError("enter a valid email address");
            valid = false;
        } else {
            mEmailText.setError(null);
        }

        if (password.isEmpty()) {
            mPasswordText.setError("password cannot be empty");
            valid = false;
        } else {
            mPasswordText.setError(null);
        }
        return valid;
    }

    /**
     * Static with a weak reference so the pending call does not keep a finished activity alive;
     * Retrofit on Android delivers these callbacks on the main thread, which lets them touch
     * views.
     */
    private static class PostUserAPICallBack implements Callback<ResponseBody> {

        private WeakReference<SignupActivity> activity;
        private String email;

        public PostUserAPICallBack(SignupActivity activity, String email) {
            this.activity = new WeakReference<SignupActivity>(activity);
            this.email = email;
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            SignupActivity signupActivity = activity.get();
            if (signupActivity != null) {
                signupActivity.onSignupFailed();
            }
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            final SignupActivity activity = this.activity.get();
            if (activity != null) {
                // isSuccessful is true only for 2xx codes; any other status, such as 409, goes to
                // onSignupFailed without the body being read.
                if (response.isSuccessful()) {
                    UserInterface userService =
                            activity.apiClientBasic.create(UserInterface.class);
                    // The progress dialog stays up across this second call and is dismissed by
                    // onSignupSuccess or onSignupFailed when the verification reply arrives.
                    if (Utils.isNetworkAvailable(activity) && Utils.isOnline()) {
                        Call<ResponseBody> verifyEmailCall = userService.sendVerifyEmail(new VerifyEmailRequest(email));
                        verifyEmailCall.enqueue(new PostEmailVerifyAPICallBack(activity));
                    } else {
                        // Here the account call succeeded but no verification email was requested;
                        // the UI is restored without the failure toast and without setting a
                        // result.
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        activity.mSignupButton.setEnabled(true);
                    }

                } else {
                    activity.onSignupFailed();
                }
            }
        }
    }

    /**
     * Final step of the chain: maps the verification reply onto onSignupSuccess or onSignupFailed,
     * again ignoring it if the activity is gone.
     */
    private static class PostEmailVerifyAPICallBack implements Callback<ResponseBody> {
        WeakReference<SignupActivity> activity;

        public PostEmailVerifyAPICallBack(SignupActivity activity) {
            this.activity = new WeakReference<SignupActivity>(activity);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            SignupActivity signupActivity = activity.get();
            if (signupActivity != null) {
                signupActivity.onSignupFailed();
            }
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            final SignupActivity activity = this.activity.get();
            if (activity != null) {
                if (response.isSuccessful()) {
                    activity.onSignupSuccess();
                } else {
                    // A non-2xx reply here shows the failure toast even though the create call
                    // already returned 2xx.
                    activity.onSignupFailed();
                }
            }
        }
    }


}
