/*
 * URL preference whose OK button only commits the typed host once an HTTPS connection to it
 * succeeds. showDialog swaps in its own OK listener; a press trims the text and accepts it at once
 * if empty, otherwise starts a background task. The task stores the outcome in isValid and calls
 * validateHostname, which either commits and closes the dialog or shows an error on the text
 * field. The hostname and isValid fields are shared between the dialog code and the task.
 */
package com.meltadex.snandroid.helper;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ValidateUrlEditTextPreference extends EditTextPreference {
    private String hostname;
    private boolean isValid;


    public ValidateUrlEditTextPreference(Context context) {
        super(context);
    }

    public ValidateUrlEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidateUrlEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ValidateUrlEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void onPositiveButtonClicked(View view){
        hostname = getEditText().getText().toString().trim();
        if(hostname == null || hostname.isEmpty()){
            isValid = true;
            validateHostname();
            return;
        }
        // The task holds this preference only weakly, and its result comes back on the main thread
        // through onPostExecute.
        new MyServerReachableAsycTask(this).execute();
    }

    /**
     * The value argument is not consulted; null means valid, and the answer depends only on
     * isValid from the last check.
     */
    public String onValidate(String value){
        return (isValid)? null : "Host not reachable";
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        // super.showDialog has already shown the AlertDialog, so its OK button exists; replacing
        // the button's listener stops the dialog from closing by itself, keeping it open until the
        // host passes.
        Button positiveButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Clears any error left from an earlier showing of the dialog.
        getEditText().setError(null);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveButtonClicked(v);
            }
        });
    }

    public void validateHostname(){
        String validationError = onValidate(getEditText().getText().toString());
        if(validationError == null){
            getEditText().setError(null);
            // The custom listener bypassed DialogPreference's own click handling, so this records
            // the positive press; the dismiss that follows then closes the dialog as accepted and
            // the text is saved.
            onClick(getDialog(), AlertDialog.BUTTON_POSITIVE);
            getDialog().dismiss();
        }else {
            getEditText().setError(validationError);
        }
    }


    /**
     * Inner class, so it reads hostname and writes isValid on the enclosing preference directly.
     */
    private class MyServerReachableAsycTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<ValidateUrlEditTextPreference> reachabilityCallback;

        public MyServerReachableAsycTask(ValidateUrlEditTextPreference reachabilityCallback) {
            this.reachabilityCallback = new WeakReference<>(reachabilityCallback);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The 3000 ms limit applies to opening the connection only.
            return isConnectedToServer(hostname, 3000);
        }

        @Override
        protected void onPostExecute(Boolean isReachable) {
            // The weak reference is empty if the preference has been collected in the meantime.
            final ValidateUrlEditTextPreference callback = reachabilityCallback.get();

            // The dialog may be gone by now: cancelled, or closed by an earlier press of OK.
            if (callback != null && callback.getDialog() != null) {
                handleReachability(isReachable);
            }
        }

        protected void handleReachability(Boolean isReachable) {
            // The Boolean result is unboxed into the shared flag that onValidate reads.
            isValid = isReachable;
            validateHostname();

        }

        public boolean isConnectedToServer(String hostname, int timeout) {
            try{
                // The host is always prefixed with https, so the user is expected to type only a
                // host name.
                URL url = new URL("https://" + hostname);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(timeout);
                urlConnection.connect();
                ((HttpURLConnection) urlConnection).disconnect();
                // Reaching here means the connection opened; any exception, whether a malformed
                // URL, a timeout or a TLS failure, returns false instead.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

}
