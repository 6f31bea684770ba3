/*
 * Drives sign-in and the first load of a user's folder list before handing over to MainActivity.
 * When no access token is stored, onCreate shows the form; login validates the input and posts the
 * credentials through the basic Retrofit client. On success it stores the token, builds a bearer
 * client and starts the folder load. Folders come from the local database when it has rows for the
 * stored user id, otherwise from the API, whose response is written to preferences and the
 * database before the user's signature is fetched. The Retrofit callbacks are static classes
 * holding the activity weakly, and login-flow failures end in onLoginFailed or logout, which
 * empties the session preferences file.
 */
package com.meltadex.snandroid.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.Folder;
import com.meltadex.snandroid.database.Folder_Table;
import com.meltadex.snandroid.database.MeltaDexDatabase;
import com.meltadex.snandroid.database.UserSignature;
import com.meltadex.snandroid.error.APIError;
import com.meltadex.snandroid.error.ErrorUtils;
import com.meltadex.snandroid.model.AccessToken;
import com.meltadex.snandroid.model.ForgotPasswordRequest;
import com.meltadex.snandroid.model.InnerFolderInfo;
import com.meltadex.snandroid.model.SignatureResponse;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.FolderInterface;
import com.meltadex.snandroid.rest.OAuth2Interface;
import com.meltadex.snandroid.rest.SignatureInterface;
import com.meltadex.snandroid.rest.UserInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Login screen activity that is presented
 * to the user on application launch.
 */

public class LoginActivity extends AppCompatActivity {
    /**
     * Interface for an asynchronous request
     * @param <T>   The result of the request.
     */

    public interface RequestListener<T> {
        void onSuccess(T result);
        void onFailure(Throwable e);
    }

    /* String tag to store instance of AccessTokenRequestListener */

    private static final String ACCESS_TOKEN_REQUEST_LISTENER = "access_token_listener";

    /**
     * Access token request listener
     */

    public class AccessTokenRequestListener implements RequestListener<Response<AccessToken>> {
        /**
         * A successful response hands the token body to onLoginSuccess; otherwise the progress
         * dialog is dismissed before the error body is parsed and the failure is reported.
         */
        @Override
        public void onSuccess(Response<AccessToken> response) {
            if (response.isSuccessful()) {
                onLoginSuccess(response.body());
            }
            else {
                loginProgressDialog.dismiss();
                ErrorUtils.parseError(response);
                onLoginFailed();
            }
        }

        /**
         * The throwable is ignored; onLoginFailed picks its toast text from a fresh connectivity
         * check, not from this error.
         */
        @Override
        public void onFailure(Throwable e) {
            onLoginFailed();
        }
    }

    private static final String LOG_TAG = "LoginActivity";
    /**
     * Request code passed to startActivityForResult for SignupActivity; onActivityResult does
     * nothing with the result.
     */
    private static final int REQUEST_SIGNUP = 0;

    /**
     * Filled by ButterKnife.bind only in the not-logged-in branch of onCreate; they stay null when
     * a stored token skips setContentView, which later code detects through mLoginButton.
     */
    @Bind(R.id.input_email) EditText mEmailText;
    @Bind(R.id.input_password) EditText mPasswordText;
    @Bind(R.id.btn_login) Button mLoginButton;
    @Bind(R.id.link_signup) TextView mSignupLink;
    @Bind(R.id.link_forgotpassword) TextView mForgotPasswordLink;
    @Bind(R.id.hostname_text_view) TextView mHostnameTextView;
    /**
     * Null until login() creates it, so every dismissal checks it first; on the stored-token path
     * it is never created.
     */
    ProgressDialog loginProgressDialog = null;

    /**
     * Created only when a reset email is actually sent; PostForgotPasswordAPICallBack dismisses it
     * on every outcome.
     */
    private ProgressDialog progressDialogForgotPassword;

    /**
     * Created in onCreate and kept as a field so PostTokenAPICall, which holds the activity only
     * weakly, reaches it through activity.accessTokenListener.
     */
    AccessTokenRequestListener accessTokenListener;

    /**
     * The basic client is built for the configured host in onCreate on both paths and serves the
     * token and password-reset calls. The bearer client carries the access token and must be set
     * before getFoldersFromAPI or getUserSignatureAsync run.
     */
    private Retrofit apiClientBasic;
    private Retrofit apiClientBearer;

    public LoginActivity() { }

    /**
     * moveTaskToBack sends the whole task to the background instead of finishing this activity, so
     * the login screen is still on top when the app returns.
     */
    @Override
    public void onBackPressed(){
        // disable going back to the MainActivity
        moveTaskToBack(true);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accessTokenListener = new AccessTokenRequestListener();

        // Request persistent http client for accessing the configured API host

        Context context = FlowManager.getContext();
        // The API host comes from the default shared preferences, while session data lives in a
        // separate private preferences file; a null host is passed to ApiClient as is.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String apiHost = prefs.getString("key_api_host",null);
        apiClientBasic = ApiClient.getClientBasic(apiHost);

        // Do not login again if already logged in.

        if (!isUserLoggedIn()) {
            setContentView(R.layout.activity_login);

            // Must follow setContentView, since the generated binder looks up each field's view in
            // the inflated layout and fails when one is missing.
            ButterKnife.bind(this);

            // Display current hostname

            if (apiHost != null && !apiHost.trim().isEmpty() &&
                    !apiHost.equalsIgnoreCase("api.meltadex.com")) {
                mHostnameTextView.setText(apiHost);
            }
            else {
                // Hide hostname display
                mHostnameTextView.setVisibility(View.GONE);
            }

            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });

            mSignupLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start the Signup activity
                    Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                    startActivityForResult(intent, REQUEST_SIGNUP);
                }
            });

            mForgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
        }
        else { // User logged in
            // No layout is set on this path. The stored token builds the bearer client first
            // because the folder load may fall through to getFoldersFromAPI, which needs it.
            apiClientBearer = ApiClient.getClientBearer(getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21",
                    Context.MODE_PRIVATE).getString("access_token", null), apiHost);
            initializeUserFoldersAsync();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds one UserSignature from the response and saves it asynchronously. The user id comes
     * from preferences, which processFoldersResponse fills from the Documents folder; when only
     * the default "123" is read, the id carried in the signature response is used instead.
     */
    private void storeUserSignatureInDB(SignatureResponse signatureResponse) {
        // Save all users signatures in DB

        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        String userId = meltaDexPrefs.getString("user_id", "123");
        if (userId.equalsIgnoreCase("123")) {
            userId = signatureResponse.getUserId();
        }

        DatabaseDefinition database = FlowManager.getDatabase(MeltaDexDatabase.class);

        UserSignature userSignature = new UserSignature(signatureResponse.getId(), userId,
                signatureResponse.getCreated(), signatureResponse.getWidth(),
                signatureResponse.getHeight(), signatureResponse.getData());

        // The save is queued and this method returns at once, so the caller may start MainActivity
        // before the row is written.
        database.beginTransactionAsync(FastStoreModelTransaction
                .saveBuilder(FlowManager.getModelAdapter(UserSignature.class))
                .add(userSignature).build()).build().execute(); // add to DB in background
    }


    /**
     * Replaces the Folder table with the server list. The delete runs immediately on the calling
     * thread and removes every stored folder for any user; only then is the batch save queued.
     */
    private void updateFolderDb(List<InnerFolderInfo> responseFolders) {

        // Delete all Folders from Database

        SQLite.delete(Folder.class).execute();

        List<Folder> folders = new ArrayList<>();

        for (InnerFolderInfo folderInfo : responseFolders) {
            // Every server folder is stored, including Documents, Templates and Archive, each with
            // the same constant second argument.
            Folder folder = new Folder(folderInfo,"SYSTEM");
            folders.add(folder);
        }

        // Add folders to database
        DatabaseDefinition database = FlowManager.getDatabase(MeltaDexDatabase.class);

        database
                .beginTransactionAsync(FastStoreModelTransaction
                        .saveBuilder(FlowManager.getModelAdapter(Folder.class))
                        .addAll(folders).build()).build().execute();
    }


    /**
     * Maps the server folder list to numbered preference slots, then refreshes the database and
     * fetches the signature. Documents, Templates and Archive take the fixed slots 0, 1 and 2;
     * every other folder takes the next slot from 3, and a Team Templates folder is labelled with
     * its team name. For example Documents, Archive, Team Templates of team X and Projects give
     * folder_0, folder_2, folder_3 named "Templates: X", folder_4 and folder_count 5.
     */
    private void processFoldersResponse(com.meltadex.snandroid.model.Folder folder) {
        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = meltaDexPrefs.edit();

        // Starting at 3 keeps slots 0 to 2 reserved even when a fixed folder is absent, so
        // folder_count is at least 3, even for an empty list.
        int i = 3;
        List<InnerFolderInfo> folders = folder.getFolders();
        for (InnerFolderInfo innerFolder : folders) {
            // Documents matches case-sensitively while the other names ignore case. This folder
            // also supplies the user id that getFoldersFromDB and storeUserSignatureInDB read
            // later.
            if (innerFolder.getName().equals("Documents")) { // Documents folder
                editor.putString("folder_0", innerFolder.getId());
                editor.putString("folder_0" + "_name", innerFolder.getName());

                // Also store user_id

                editor.putString("user_id", innerFolder.getUserId());

            } else if (innerFolder.getName().equalsIgnoreCase("Templates")) { // Templates folder
                editor.putString("folder_1", innerFolder.getId());
                editor.putString("folder_1" + "_name", innerFolder.getName());
            } else if (innerFolder.getName().equalsIgnoreCase("Archive")) { // Archive folder
                editor.putString("folder_2", innerFolder.getId());
                editor.putString("folder_2" + "_name", innerFolder.getName());
            } else if (innerFolder.getName().equalsIgnoreCase("Team Templates")) {
                editor.putString("folder_" + i, innerFolder.getId());
                editor.putString("folder_" + i + "_name", "Templates: " + innerFolder.getTeamName());
                i++;
            } else {
                editor.putString("folder_" + i, innerFolder.getId());
                editor.putString("folder_" + i + "_name", innerFolder.getName());

                i++;
            }
        }
        int folderCount = i;
        editor.putInt("folder_count", folderCount);
        // commit writes synchronously, so the user id and slots are stored before the signature
        // request starts.
        editor.commit();

        // Update folder DB with new data from server

        updateFolderDb(folders);

        // Get user signature
        getUserSignatureAsync();
    }

    /**
     * Static with a weak reference so a pending request does not keep a destroyed activity alive;
     * once the activity is gone, the result is not passed on to it.
     */
    private static class GetFoldersCallBack implements  Callback<com.meltadex.snandroid.model.Folder> {
        private WeakReference<LoginActivity> activityWeakReference;

        public GetFoldersCallBack(LoginActivity activity) {
            activityWeakReference = new WeakReference<LoginActivity>(activity);
        }
        @Override
        public void onResponse(Call<com.meltadex.snandroid.model.Folder> call, Response<com.meltadex.snandroid.model.Folder> response) {
            LoginActivity activity = activityWeakReference.get();

            // Any non-successful response, such as a rejected token, ends the session through
            // logout, which empties the stored preferences.
            if (response.isSuccessful() && activity != null) {
                activity.processFoldersResponse(response.body());
            } else {
                // handle request errors here

                ErrorUtils.parseError(response);
                if(activity != null)
                    activity.logout();
            }
        }

        @Override
        public void onFailure(Call<com.meltadex.snandroid.model.Folder> call, Throwable t) {
            LoginActivity activity = activityWeakReference.get();
            if (activity != null)
                activity.logout();
        }
    }

    /**
     * Requires apiClientBearer, which is assigned in onLoginSuccess, or in onCreate when already
     * logged in.
     */
    private void getFoldersFromAPI() {
        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);

        String access_token = meltaDexPrefs.getString("access_token",null);

        FolderInterface service =
                apiClientBearer.create(FolderInterface.class);

        Call<com.meltadex.snandroid.model.Folder> call = service.getFolders(null,
                null, null, null, null, null, "true");

        // The response continues in processFoldersResponse; errors and network failures lead to
        // logout.
        call.enqueue(new GetFoldersCallBack(this));
    }

    /**
     * Chooses between the cached folders and the network. An empty result triggers an API load
     * only when both connectivity checks pass; otherwise the outcome depends on whether the login
     * form exists. Cached rows fill the same preference slots as processFoldersResponse, and
     * MainActivity then starts directly without fetching the signature.
     */
    private void processDBFolderResults(List<Folder> folders) {
        if (folders.isEmpty()) {
            // Get folders asynchronously
            if(Utils.isNetworkAvailable(getApplicationContext()) && Utils.isOnline()){
                getFoldersFromAPI();
            }else if (mLoginButton == null) {
                // Logged in at start, where no layout is set: back to the login screen, as a
                // failed folder request does.
                logout();
            }else {
                onLoginFailed();
            }
        } else {
            SharedPreferences meltaDexPrefs =
                    getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = meltaDexPrefs.edit();

            // Same numbering as processFoldersResponse, but user_id is not written here; it is
            // already the value that selected these rows.
            int i = 3;

            for (Folder folder : folders) {
                if (folder.getName().equals("Documents")) { // Documents folder
                    editor.putString("folder_0", folder.getId());
                    editor.putString("folder_0" + "_name", folder.getName());
                } else if (folder.getName().equalsIgnoreCase("Templates")) { // Templates folder
                    editor.putString("folder_1", folder.getId());
                    editor.putString("folder_1" + "_name", folder.getName());
                } else if (folder.getName().equalsIgnoreCase("Archive")) { // Archive folder
                    editor.putString("folder_2", folder.getId());
                    editor.putString("folder_2" + "_name", folder.getName());
                } else if (folder.getName().equalsIgnoreCase("Team Templates")) {
                    editor.putString("folder_" + i, folder.getId());
                    editor.putString("folder_" + i + "_name", "Templates: " + folder.getTeamName());
                    i++;
                } else {
                    editor.putString("folder_" + i, folder.getId());
                    editor.putString("folder_" + i + "_name", folder.getName());
                    i++;
                }
            }
            int folderCount = i;
            editor.putInt("folder_count", folderCount);
            editor.commit();

            // The dialog is null on the stored-token path, where login() never ran.
            if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                loginProgressDialog.dismiss();
            }

            // Enable screen rotation again

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // finish removes the login screen from the back stack, so leaving MainActivity does
            // not return here.
            finish();
        }
    }

    /**
     * Selects folders whose userId equals the stored user id, matching the default "123" when none
     * is stored. The query runs as a DBFlow async transaction, and the rows are handed to
     * processDBFolderResults.
     */
    private void getFoldersFromDB() {
        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);

        String userId = meltaDexPrefs.getString("user_id", "123");

        QueryTransaction transaction =
                new QueryTransaction.Builder<>(
                        SQLite.select()
                                .from(Folder.class)
                                .where(Folder_Table.userId.is(userId)))
                        .queryResult(new QueryTransaction.QueryResultCallback<Folder>() {
                            @Override
                            public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<Folder> tResult) {
                                // toListClose reads all rows into a list and closes the cursor.
                                List<Folder> folders = tResult.toListClose();
                                processDBFolderResults(folders);
                            }
                        }).build();

        FlowManager.getDatabaseForTable(Folder.class)
                .beginTransactionAsync(transaction).build().execute();
    }

    /**
     * Final step of the API path: a successful response stores the signature and opens
     * MainActivity, and any failure logs out. Nothing happens once the activity has been
     * collected.
     */
    private static class GetUserSignatureCallBack implements Callback<SignatureResponse> {
        WeakReference<LoginActivity> activityReference;

        public GetUserSignatureCallBack(LoginActivity activity) {
            activityReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void onFailure(Call<SignatureResponse> call, Throwable t) {
            LoginActivity activity = activityReference.get();

            if (activity != null)
                activity.logout();
        }

        @Override
        public void onResponse(Call<SignatureResponse> call, Response<SignatureResponse> response) {
            LoginActivity activity = activityReference.get();

            if (activity != null) {
                if (response.isSuccessful()) {
                    activity.storeUserSignatureInDB(response.body());
                    // Releases the orientation lock that login() set before the activity finishes.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else {
                    // handle error
                    ErrorUtils.parseError(response);
                    activity.logout();
                }
            }
        }
    }

    /**
     * Requires apiClientBearer, which is assigned in onLoginSuccess, or in onCreate when already
     * logged in.
     */
    private void getUserSignatureAsync() {
        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);

        String access_token = meltaDexPrefs.getString("access_token",null);

        SignatureInterface service = apiClientBearer.create(
                SignatureInterface.class);

        Call<SignatureResponse> call = service.getSignature();

        call.enqueue(new GetUserSignatureCallBack(this));
    }

    /**
     * Single entry point for both login paths; folders are always looked up in the database first.
     */
    private void initializeUserFoldersAsync() {
        getFoldersFromDB();
    }

    /**
     * Convenience method to return login status of user.
     *
     * @return isLoggedIn     True if user is already logged in, False otherwise.
     */

    private boolean isUserLoggedIn() {

        // Get preferences file

        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);

        // Check if key is present for user
        String access_token = meltaDexPrefs.getString("access_token",null);
        // Any stored token counts, even an expired one; the stored expires_in value is not
        // consulted.
        return access_token != null;
    }

    /**
     * Ends the session after a failed folder or signature load. With a token stored, it empties
     * the session preferences, calls ApiClient.clearClients and starts a fresh LoginActivity,
     * whose onCreate shows the form because no token remains; without a token it only clears. It
     * always returns true.
     */
    private boolean logout() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        String access_token = meltaDexPrefs.getString("access_token",null);
        int folderCount = meltaDexPrefs.getInt("folder_count", 0);
        if (access_token != null) {
            SharedPreferences.Editor editor = meltaDexPrefs.edit();
            editor.remove("access_token");
            editor.remove("user_id");
            editor.remove("email");
            // folder_count from the last numbering gives the slots to remove, e.g. 5 removes
            // folder_0 to folder_4. The clear() on the same editor empties the whole file at
            // commit, so no key remains afterwards.
            for (int i = 0; i < folderCount; i++) {
                editor.remove("folder_" + i);
                editor.remove("folder_" + i + "_name");
            }
            editor.clear();
            editor.commit();

            ApiClient.clearClients();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Remove all stored preferences
            SharedPreferences.Editor editor = meltaDexPrefs.edit();
            ApiClient.clearClients();
            editor.clear();
            editor.commit();
        }
        return true;
    }

    /**
     * Validates the input, then locks the form. The button is disabled, a non-cancelable dialog is
     * shown and rotation is locked, so the activity is not recreated while the token request is
     * pending. The response arrives through PostTokenAPICall and accessTokenListener, and later
     * steps release the lock again.
     */
    public void login() {
        if (!validate()) {
            onLoginFailed();
            return;
        }

        mLoginButton.setEnabled(false);

        loginProgressDialog = new ProgressDialog(LoginActivity.this,
                R.style.AppTheme_Dark_Dialog);
        loginProgressDialog.setIndeterminate(true);
        loginProgressDialog.setMessage("Authenticating...");
        loginProgressDialog.setCancelable(false);
        loginProgressDialog.show();

        // Disable screen rotation

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        String email = mEmailText.getText().toString();
        String password = mPasswordText.getText().toString();

        OAuth2Interface service =
                apiClientBasic.create(OAuth2Interface.class);

        Call<AccessToken> access_token_call =
                service.postToken(email, password, "*", "password");
        access_token_call.enqueue(new PostTokenAPICall(accessTokenListener, this));
    }

    /**
     * Bridges Retrofit to accessTokenListener. Calls go through the weakly held activity's field,
     * so nothing happens once the activity is collected. For an error response, the first message
     * in the parsed APIError becomes the failure throwable.
     */
    private static class PostTokenAPICall implements Callback<AccessToken> {
        WeakReference<RequestListener<Response<AccessToken>>> listenerReference;
        WeakReference<LoginActivity> activityReference;

        public PostTokenAPICall(RequestListener<Response<AccessToken>> listener, LoginActivity activity) {
            listenerReference = new WeakReference<RequestListener<Response<AccessToken>>>(listener);
            activityReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
            LoginActivity activity = activityReference.get();

            if (activity != null) {
                if (response.isSuccessful()) {
                    activity.accessTokenListener.onSuccess(response);
                } else {
                    // request error
                    APIError error = ErrorUtils.parseError(response);
                    if (activity != null)
                        activity.accessTokenListener.onFailure(new Throwable(error.getErrors().get(0).getMessage()));
                }
            }
        }

        @Override
        public void onFailure(Call<AccessToken> call, Throwable e) {
            LoginActivity activity = activityReference.get();

            if (activity != null)
                activity.accessTokenListener.onFailure(e);
        }
    }

    /**
     * Saves the token, its expires_in value and the trimmed email with a synchronous commit, so
     * isUserLoggedIn sees them. It then builds the bearer client from the same host preference
     * that onCreate reads and starts the folder load. The progress dialog stays up until the
     * folder path finishes or the activity is destroyed.
     */
    public void onLoginSuccess(AccessToken accessToken) {
        // Add access token to storage
        SharedPreferences meltaDexPrefs =
                getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = meltaDexPrefs.edit();
        editor.putString("access_token", accessToken.getAccessToken());
        editor.putLong("expires_in", accessToken.getExpiresIn());

        String email = String.valueOf(mEmailText.getText()).trim();
        editor.putString("email", email);
        editor.commit();

        mLoginButton.setEnabled(true);

        // Create new Retrofit with the new access token

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlowManager.getContext());
        String apiHost = prefs.getString("key_api_host",null);

        apiClientBearer =
                ApiClient.getClientBearer(accessToken.getAccessToken(), apiHost);

        initializeUserFoldersAsync();
    }

    /**
     * Resets the form after a failed step: it dismisses the dialog if shown, releases the rotation
     * lock and shows a toast whose text depends on the connectivity checks at this moment.
     */
    public void onLoginFailed() {

        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }

        // Re-enable screen rotation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if(Utils.isNetworkAvailable(getApplicationContext()) && Utils.isOnline()){
            Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(getBaseContext(), "Login failed : No Internet", Toast.LENGTH_LONG).show();
        }

        // mLoginButton is null when no layout was set, which happens on the stored-token path.
        if (mLoginButton != null) {
            mLoginButton.setEnabled(true);
        }
    }

    /**
     * Dismisses a dialog that is still showing before the window goes away, as happens when the
     * folder path calls finish with the dialog up.
     */
    @Override
    protected void onDestroy() {
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks both fields independently, so both errors can appear in one pass. An email must be
     * non-empty and match Patterns.EMAIL_ADDRESS; a password only has to be non-empty. Errors are
     * cleared on fields that pass.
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
     * Views of the forgot-password dialog, reassigned on every showDialog call; the click
     * listeners read editText through this field.
     */
    private EditText editText;
    private Button positive;
    private Button negative;

    /**
     * Shows the forgot-password dialog, whose layout supplies its own two buttons instead of
     * builder buttons. A valid email closes it and, when both connectivity checks pass, sends the
     * reset request through the basic client. A progress dialog and a rotation lock stay active
     * until PostForgotPasswordAPICallBack releases them.
     */
    public void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.forgotpassword_edittext_dialog, null);
        builder.setView(dialogView);
        editText = (EditText) dialogView.findViewById(R.id.forgotpassword_email_edittext);
        negative = (Button) dialogView.findViewById(R.id.forgotpassword_dialog_negative_button);
        positive = (Button) dialogView.findViewById(R.id.forgotpassword_dialog_positive_button);

        // Change cursor color

        editText.setCursorVisible(true);
        // mutate gives this field its own drawable state, so the tint does not spread to other
        // views that share the background.
        editText.getBackground().mutate().setColorFilter(ContextCompat.getColor(FlowManager.getContext(), R.color.primary), PorterDuff.Mode.SRC_ATOP);
        // Sets TextView's private cursor drawable field by reflection. Any failure, such as the
        // field not existing on some platforms, is ignored and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.color_cursor);
        } catch (Exception ignored) {
        }

        editText.setText("");

        final AlertDialog alertDialog = builder.create();

        alertDialog.show(); // Showing the alert built using Builder class

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss(); // if the user choose to Cancel
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = editText.getText().toString();
                // Same email rule as validate(); an invalid address keeps the dialog open with the
                // error shown.
                if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    editText.setError("enter a valid email address");
                } else {
                    editText.setError(null);
                    alertDialog.dismiss();

                    UserInterface service =
                            apiClientBasic.create(UserInterface.class);

                    if(Utils.isNetworkAvailable(getApplicationContext()) && Utils.isOnline()){
                        progressDialogForgotPassword = new ProgressDialog(LoginActivity.this,
                                R.style.AppTheme_Dark_Dialog);
                        progressDialogForgotPassword.setIndeterminate(true);
                        progressDialogForgotPassword.setMessage("Sending Email...");
                        progressDialogForgotPassword.setCancelable(false);
                        progressDialogForgotPassword.show();

                        // Disable screen rotation

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                        // Send password reset email

                        Call<ResponseBody> emailCall = service.forgotPassword(new ForgotPasswordRequest(email));
                        emailCall.enqueue(new PostForgotPasswordAPICallBack(LoginActivity.this));
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Ends the reset request on every outcome. It dismisses the progress dialog if shown, releases
     * the rotation lock and shows a toast; the failure toast includes the throwable's localized
     * message.
     */
    private static class PostForgotPasswordAPICallBack implements Callback<ResponseBody> {
        WeakReference<LoginActivity> activityReference;

        public PostForgotPasswordAPICallBack(LoginActivity activity) {
            activityReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable e) {
            LoginActivity activity = activityReference.get();

            if (activity != null) {
                if (activity.progressDialogForgotPassword != null && activity.progressDialogForgotPassword.isShowing()) {
                    activity.progressDialogForgotPassword.dismiss();
                }

                // Re-enable screen rotation

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                Toast.makeText(activity, "Email not sent : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            LoginActivity activity = activityReference.get();

            // Success depends only on the HTTP status; the response body is not read.
            if (response.isSuccessful()) {
                if (activity != null) {
                    if (activity.progressDialogForgotPassword != null && activity.progressDialogForgotPassword.isShowing()) {
                        activity.progressDialogForgotPassword.setMessage("Email Sent !!!");
                        activity.progressDialogForgotPassword.dismiss();
                    }

                    // Re-enable screen rotation

                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    Toast.makeText(activity, "Email sent successfully", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (activity != null) {
                    if (activity.progressDialogForgotPassword != null && activity.progressDialogForgotPassword.isShowing()) {
                        activity.progressDialogForgotPassword.dismiss();
                    }

                    // Re-enable screen rotation

                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    Toast.makeText(activity, "Email not sent - error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
