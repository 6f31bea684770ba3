/*
 * Shows a local PDF one page per fragment in a ViewPager and lets the user place signatures,
 * initials, text, today's date and checkmarks, collecting them in a DocumentDelta kept as JSON in
 * the local database. It opens either from app extras with a stored token, or from a VIEW link
 * whose token and host come from the URI. Link mode first fetches the user, the document record
 * and the file through chained Retrofit callbacks. Done saves locally, uploads attachments, waits
 * on a CountDownLatch for every upload callback, then sends the document PUT. In-person signing
 * posts invites and re-reads the document before that push.
 */
package com.meltadex.snandroid.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.database.DocumentDelta_Table;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Table;
import com.meltadex.snandroid.error.ErrorUtils;
import com.meltadex.snandroid.helper.MyPdfRenderer;
import com.meltadex.snandroid.helper.SmartFragmentStatePagerAdapter;
import com.meltadex.snandroid.helper.UriInOut;
import com.meltadex.snandroid.model.APIDocumentPut;
import com.meltadex.snandroid.model.Attachment;
import com.meltadex.snandroid.model.Check;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentDelta;
import com.meltadex.snandroid.model.DocumentMode;
import com.meltadex.snandroid.model.Invite;
import com.meltadex.snandroid.model.InviteRequest;
import com.meltadex.snandroid.model.Role;
import com.meltadex.snandroid.model.Signature;
import com.meltadex.snandroid.model.Text;
import com.meltadex.snandroid.model.User;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.AttachmentInterface;
import com.meltadex.snandroid.rest.DocumentInterface;
import com.meltadex.snandroid.rest.DownloadDocumentInterface;
import com.meltadex.snandroid.rest.UserInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Owns the delta for the open document and shares it with each page fragment; fragments report
 * edits back through handleDocumentDeltaUpdate and tap positions through handleBottomSheet. The
 * delta counts as unsaved whenever its updated timestamp is greater than its stored timestamp, and
 * that one test decides saving on stop, the discard prompt on back, and whether Done pushes
 * anything.
 */
public class DocumentActivity extends AppCompatActivity implements DocumentFragment.OnDocumentFragmentInteractionListener {

    // Request codes for result activities
    private static final int SIGNATURE_ADDED = 20;
    /**
     * Request codes route results in onActivityResult: SIGNATURE_ADDED and INITIAL_ADDED results
     * become Signature elements built the same way, TEXT_ADDED becomes a Text element, and
     * EDIT_TEXT results are accepted without further action.
     */
    private static final int TEXT_ADDED = 30;
    private static final int CHECK_ADDED = 40;
    private static final int EDIT_TEXT = 301;
    private static final int INITIAL_ADDED = 50;
    // Default sizes for added elements
    private static final int DEFAULT_CHECKMARK_WIDTH = 25; // dp
    /**
     * Size of the today's-date text, converted to pixels in processTodaysDateAdd before it is
     * stored on the element.
     */
    private static final float DEFAULT_TEXT_SIZE_SP = 12; // sp
    // For state
    private static final String STORE_DOCUMENT_DELTA = "save_document_delta";
    /**
     * Bundle keys for the link user's identity and folder, read back in onCreate, since the
     * restore path skips the network lookups in handleInviteLinks.
     */
    private static final String FOLDER_ID_LINK = "folder_id_link";
    /**
     * Keys recording whether a confirmation dialog was open; onSaveInstanceState dismisses the
     * dialog itself and setUpListenersAndDocumentState shows a new one from these flags.
     */
    private static final String SHOW_GENERIC_DIALOG = "show_generic_dialog";
    private static final String SHOW_GENERIC_DIALOG_SAVE = "show_generic_dailog_save";
    private static final String LOG_TAG = "DocumentActivity";
    private static final String TEXT_SIZE = "text_data_size";
    private static final String USER_EMAIL_LINK = "user_email_link";
    private static final String USER_ID_LINK = "user_id_link";
    private static final String PROCESS_ACTIVITY_RESULT = "process_activity_result";
    /**
     * URI schemes accepted by onCreate; any other scheme on a VIEW intent ends the activity with
     * an invalid-link toast. Each scheme carries the document id and access token in a different
     * part of the URI.
     */
    private static final String SCHEME_MELTADEX_HTTPS = "https";
    private static final String SCHEME_MELTADEX_FREEFORM = "meltadex";
    private static final String SCHEME_MELTADEX_FIELDS = "meltadex-fields";

    /**
     * Views bound by ButterKnife.bind in onCreate, which runs after setContentView so the ids
     * resolve against the inflated layout.
     */
    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    @Bind(R.id.main_document_view)
    LinearLayout mMainDocumentLinearLayout;
    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.document_done_button)
    ImageButton mDocumentDoneButton;
    // View for document fragment
    @Bind(R.id.vpPager)
    ViewPager mPager;
    @Bind(R.id.document_toolbar)
    Toolbar mToolbar;
    // Bottom Sheet Dialog
    private BottomSheetMenuDialog mBottomSheetDialog;
    // Adapter for view-pager
    private MySmartPagerAdapter mAdapterViewPager;
    /**
     * Tap point and page view size last reported by a fragment through handleBottomSheet; every
     * element created afterwards copies them as its clicked position and view size, and they are
     * kept across recreation through the bundle.
     */
    private int xPosition;
    private int yPosition;
    private int viewHeight;
    private int viewWidth;
    /**
     * True while the discard or incomplete-save dialog is open, cleared by either of its buttons;
     * saved to the bundle so the dialog reappears after recreation.
     */
    private boolean isGenericDialogShowing;
    private boolean isGenericDialogSaveShowing;
    // Activity extra variable passed from adapter
    private DocumentMode mDocumentMode;
    /**
     * Edits made in this session and earlier ones for this document; the same object is given to
     * the pager adapter and to fragments when new elements are added.
     */
    private DocumentDelta mDocumentDelta;
    private String mFolderId;
    /**
     * Document record read from the local folder table or from the link response; signing status,
     * roles, required field counts and pending emails come from here.
     */
    private Document mDocumentData;
    private int mDocumentPosition;
    /**
     * Folder passed by the caller; when set, finishTheActivity opens the main activity after
     * saving instead of only returning a result.
     */
    private String mFoldlerToOpen;
    private String mDocumentName;
    private String mDocumentId;
    private String mToken;
    /**
     * Progress shown while Done or in-person saving runs, with orientation locked; dismissed in
     * onStop or by an error callback.
     */
    private ProgressDialog mDoneProgressBar;
    /**
     * Which bottom sheet is open, saved in the bundle so onRestoreInstanceState can reopen it.
     */
    private boolean mShowingGridDialog;
    private boolean mShowingHeaderDialog;
    private final String SIGNATURE_FROM_API = "signature_from_api";
    /**
     * Set by the discard dialog's Yes button so the next onBackPressed skips the unsaved-changes
     * check and exits; onBackPressed clears it again.
     */
    private boolean calledBackPressByCode;
    // Call back for put document
    private Call<Document> callDocumentPut;
    private Call<Attachment>[] callAttachmentsPost;
    private Fragment mFragment;
    private ProgressDialog progressDialog = null;
    private boolean saveDocumentDelta = true;
    /**
     * Counts down once per attachment upload callback while the PUT thread waits on it; null when
     * the push has no attachments.
     */
    private CountDownLatch countDownLatch = null;
    /**
     * Request body built from the delta with coordinates converted to API units; upload callbacks
     * write the returned attachment ids into it before the PUT is sent.
     */
    private APIDocumentPut apiDocumentPut;
    private GenericDialogFragment genericDialogFragment;
    private GenericDialogFragment genericDialogFragmentSave;
    /**
     * Start of this signing session in seconds; the discard dialog passes it to the delta to
     * remove this session's elements, and it is kept in the bundle so recreation does not move the
     * boundary.
     */
    private long signingSessionStart;
    /**
     * Retrofit client carrying either the stored bearer token and host or the link's token and
     * host; every request in this class is created from it.
     */
    private Retrofit apiClient;
    private String action;
    private String type;
    private String scheme;
    private String accessToken;
    /**
     * Email used to match signature requests, required fields and invites: the link user's email
     * in link mode, otherwise the email stored at login.
     */
    private String userEmail;
    private Call<User> callUserGET;
    /**
     * First email of the user fetched for a link; compared with the stored email on exit to decide
     * whether to log out.
     */
    private String userEmailLink;
    private String mUriHostname;
    private String userIdLink;
    /**
     * Bundle keys for the tap point and view size fields above.
     */
    private static final String VIEW_WIDTH = "view_width";
    private static final String VIEW_HEIGHT = "view_height";
    private static final String X_POSITION = "x_position";
    private static final String Y_POSITION = "y_position";

    // For session tracking
    private static final String SESSION_START_TIME = "session_start_time";

    // For DocumentDelta
    private static final String DOCUMENT_PAGE = "page_number";
    private static final String DOCUMENT_DELTA = "document_delta";
    private static final String TEXT_DATA = "text_data_added";

    // To build the activity again after killed in background
    public static final String STATE_GRID = "state_grid";
    /**
     * Bundle keys for the two bottom-sheet flags, read in onRestoreInstanceState to reopen the
     * sheet.
     */
    public static final String STATE_HEADER = "state_header";

    /**
     * Chooses between link mode and app mode. A VIEW intent with data is parsed for document id,
     * token and host, then either starts the user, document and file download chain or, on
     * recreation, reloads from the database using the ids saved in the bundle. Any other intent
     * reads extras and the stored token, loads the document from the database and sets up the
     * pager. A null intent just finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent meltaDexIntent = getIntent();
        if (meltaDexIntent != null) {
            setContentView(R.layout.activity_document);
            ButterKnife.bind(this);
            action = meltaDexIntent.getAction();
            type = meltaDexIntent.getType();
            Uri data = meltaDexIntent.getData();
            scheme = meltaDexIntent.getScheme();
            // Only VIEW intents that carry a URI are treated as links; anything else, even with
            // data, takes the app-mode branch.
            if (data != null && Intent.ACTION_VIEW.equals(action)) {
                // Web link form: document_id and access_token are query parameters and the URI
                // authority becomes the API host.
                if ((scheme != null && !scheme.isEmpty()) && scheme.equalsIgnoreCase(SCHEME_MELTADEX_HTTPS)) {
                    mDocumentId = data.getQueryParameter("document_id");
                    accessToken = data.getQueryParameter("access_token");
                    mUriHostname = data.getAuthority();
                } else if ((scheme != null && !scheme.isEmpty()) && scheme.equalsIgnoreCase(SCHEME_MELTADEX_FREEFORM)) {
                    int index = data.toString().indexOf("://");
                    int questionIndex = data.toString().indexOf("?");
                    index = index + 2;
                    String hostString;
                    if (questionIndex != -1)
                        hostString = data.toString().substring(index, questionIndex);
                    else
                        hostString = data.toString().substring(index);
                    String[] splitString = hostString.split("/");
                    // At least four parts are needed for the id and token; with fewer they stay
                    // null, and the host needs a fifth part.
                    if (splitString.length >= 4) {
                        mDocumentId = splitString[1];
                        accessToken = splitString[3];
                    }
                    if (splitString.length >= 5) {
                        mUriHostname = splitString[4];
                    }

                } else if ((scheme != null && !scheme.isEmpty()) && scheme.equalsIgnoreCase(SCHEME_MELTADEX_FIELDS)) {
                    String path = data.getPath();
                    String[] pathSplit = path.split("/");
                    if (pathSplit.length >= 3) {
                        mDocumentId = pathSplit[1];
                        accessToken = pathSplit[2];
                    }

                    if (pathSplit.length >= 4) {
                        mUriHostname = pathSplit[3];
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Sorry could not open document - invalid link", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // All three link forms share this mode and a client built from whatever token and
                // host the link supplied.
                mDocumentMode = DocumentMode.EMAIL_LINK;
                apiClient = ApiClient.getClientBearerForLink(accessToken, mUriHostname);
                // A fresh start fetches everything over the network; on recreation the ids saved
                // in onSaveInstanceState are used and the document must already be in the database
                // from the first run.
                if (savedInstanceState == null)
                    handleInviteLinks(savedInstanceState);
                else {
                    mFolderId = savedInstanceState.getString(FOLDER_ID_LINK);
                    userEmailLink = savedInstanceState.getString(USER_EMAIL_LINK);
                    userIdLink = savedInstanceState.getString(USER_ID_LINK);
                    getDocumentDataFromDB();
                    // Name and folder are taken from the stored record, replacing the folder id
                    // read from the bundle.
                    mDocumentName = mDocumentData.getDocumentName();
                    mFolderId = mDocumentData.getParentId();
                    // This dialog stays up until updateUI builds the pager or checkFileDownloaded
                    // finds no file.
                    progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Initializing...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    setUpListenersAndDocumentState(savedInstanceState);

                }

            } else {

                // App mode authenticates with the token stored at login and the host from the
                // default preferences.
                mToken = getApplicationContext().getSharedPreferences(
                        "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE).getString("access_token", null);
                String host = PreferenceManager.getDefaultSharedPreferences(FlowManager.getContext()).getString("key_api_host", null);
                apiClient = ApiClient.getClientBearer(mToken, host);
                mDocumentId = meltaDexIntent.getStringExtra("document_id");
                mDocumentName = meltaDexIntent.getStringExtra("document_name");
                mFolderId = meltaDexIntent.getStringExtra("folder_id");
                mDocumentPosition = meltaDexIntent.getIntExtra("document_position", -1);
                mFoldlerToOpen = meltaDexIntent.getStringExtra("folder_to_open_on_finish");
                mDocumentMode = (DocumentMode) meltaDexIntent.getSerializableExtra("mode");
                // Runs before setup because the Done listener and the pager adapter both read
                // mDocumentData.
                getDocumentDataFromDB();
                progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Initializing...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                setUpListenersAndDocumentState(savedInstanceState);
            }
        } else {
            finish();
        }
    }

    /**
     * Dismisses dialogs so they do not outlive the window and cancels network calls not yet
     * executed; calls already running still deliver to their callbacks, which check their weak
     * reference first.
     */
    @Override
    protected void onDestroy() {
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (callDocumentPut != null && (!callDocumentPut.isExecuted())) {
            callDocumentPut.cancel();
        }
        callDocumentPut = null;
        if (callAttachmentsPost != null && callAttachmentsPost.length > 0) {
            for (int i = 0; i < callAttachmentsPost.length; i++) {
                if (callAttachmentsPost[i] != null && (!callAttachmentsPost[i].isExecuted())) {
                    callAttachmentsPost[i].cancel();
                }
            }
        }
        callAttachmentsPost = null;
        super.onDestroy();
    }

    /**
     * Reopens whichever bottom sheet was open and restores the tap point and view size; the other
     * saved values are read earlier, in onCreate and setup.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean(STATE_GRID)) {
            onShowDialogGridClick();
        }
        if (savedInstanceState.getBoolean(STATE_HEADER)) {
            onShowDialogHeadersClick();
        }
        xPosition = savedInstanceState.getInt(X_POSITION);
        yPosition = savedInstanceState.getInt(Y_POSITION);
        viewWidth = savedInstanceState.getInt(VIEW_WIDTH);
        viewHeight = savedInstanceState.getInt(VIEW_HEIGHT);
    }

    /**
     * Dismisses the confirmation dialogs before saving, but writes their flags so setup shows new
     * ones. The delta is stored as a Parceler parcel together with the session start, so the
     * restored activity keeps its edits and its discard boundary.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isGenericDialogShowing)
            genericDialogFragment.dismiss();
        if (isGenericDialogSaveShowing)
            genericDialogFragmentSave.dismiss();
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_GRID, mShowingGridDialog);
        outState.putBoolean(STATE_HEADER, mShowingHeaderDialog);
        outState.putInt(X_POSITION, xPosition);
        outState.putInt(Y_POSITION, yPosition);
        outState.putInt(VIEW_WIDTH, viewWidth);
        outState.putInt(VIEW_HEIGHT, viewHeight);
        outState.putLong(SESSION_START_TIME, signingSessionStart);
        outState.putParcelable(DOCUMENT_DELTA, Parcels.wrap(mDocumentDelta));
        outState.putBoolean(SHOW_GENERIC_DIALOG, isGenericDialogShowing);
        outState.putBoolean(SHOW_GENERIC_DIALOG_SAVE, isGenericDialogSaveShowing);
        outState.putString(USER_EMAIL_LINK, userEmailLink);
        outState.putString(FOLDER_ID_LINK, mFolderId);
        outState.putString(USER_ID_LINK, userIdLink);
    }

    /**
     * Three paths share one exit step. With unsaved changes the discard dialog is shown instead of
     * leaving. Without unsaved changes, or when the dialog itself made this call, a link session
     * compares the stored email with the link user's email and logs out when it is missing or
     * different; otherwise the activity leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (!calledBackPressByCode) {
            // Unsaved means a non-empty delta whose updated time is later than its saved time.
            if (mDocumentDelta != null && !mDocumentDelta.isEmpty())
                if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp())
                    showGenericDialog();
                else if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                    String userEmailSharedPreferences = getUserEmail();
                    if (userEmailSharedPreferences == null || (!userEmailSharedPreferences.equals(userEmailLink))) {
                        logout();
                    } else {
                        super.onBackPressed();
                        finish();
                    }
                } else
                    super.onBackPressed();
            else if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                String userEmailSharedPreferences = getUserEmail();
                if (userEmailSharedPreferences == null || (!userEmailSharedPreferences.equals(userEmailLink))) {
                    logout();
                } else {
                    super.onBackPressed();
                    finish();
                }
            } else
                super.onBackPressed();
        } else {
            // Reset so the next back press checks for unsaved changes again.
            calledBackPressByCode = false;
            if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                String userEmailSharedPreferences = getUserEmail();
                if (userEmailSharedPreferences == null || (!userEmailSharedPreferences.equals(userEmailLink))) {
                    logout();
                } else {
                    super.onBackPressed();
                    finish();
                }
            } else
                super.onBackPressed();
        }

    }

    /**
     * Email saved at login in the app's private preferences, or null when nobody is logged in.
     */
    private String getUserEmail() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        return sharedPreferences.getString("email", null);
    }

    /**
     * Builds the toolbar, page listener and Done button once the document is loaded. A fresh start
     * loads the saved delta from the database and opens a new signing session at the current time;
     * recreation restores both from the bundle along with the dialog flags. It ends by checking
     * the file and re-showing at most one dialog, the discard prompt taking precedence.
     */
    private void setUpListenersAndDocumentState(Bundle savedInstanceState) {
        if (mDocumentMode == DocumentMode.EMAIL_LINK)
            userEmail = userEmailLink;
        else
            userEmail = getUserEmail();
        if (savedInstanceState == null) {
            getDocumentDeltaFromDB();
            // Seconds, the same unit as the delta's timestamps.
            signingSessionStart = Calendar.getInstance().getTimeInMillis() / 1000;
        } else {
            mDocumentDelta = Parcels.unwrap(savedInstanceState.getParcelable(DOCUMENT_DELTA));
            signingSessionStart = savedInstanceState.getLong(SESSION_START_TIME);
            isGenericDialogShowing = savedInstanceState.getBoolean(SHOW_GENERIC_DIALOG);
            isGenericDialogSaveShowing = savedInstanceState.getBoolean(SHOW_GENERIC_DIALOG_SAVE);
        }
        setSupportActionBar(mToolbar);
        // Title starts as the document name; page changes append the '(n/N)' title from the
        // adapter.
        getSupportActionBar().setTitle(mDocumentName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow prompts before discarding unsaved changes and otherwise behaves
                // like back.
                if (mDocumentDelta != null && (!mDocumentDelta.isEmpty()))
                    if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
                        showGenericDialog();
                    } else
                        onBackPressed();
                else
                    onBackPressed();
            }
        });

        // Called after setSupportActionBar so the toolbar's own title view is the one ellipsized.
        setToolbarTextEllipsizeInMiddle(mToolbar);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                getSupportActionBar().setTitle(mDocumentName + " " + mPager.getAdapter().getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Done decides what to push from the document's signing state for this user. A 'Waiting
        // for me' free-form invite, a 'Waiting for me' field invite, an in-person signing and
        // every other case each have their own completeness test. When the delta has no unsaved
        // changes nothing is sent and the activity exits, through the link exit in link mode.
        mDocumentDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String signingStatus = mDocumentData.getSigningStatus(userEmail);
                // Free-form invite: complete once the delta fulfils this user's signature request;
                // complete pushes as fulfilled, incomplete still pushes but marks the document as
                // waiting.
                if (mDocumentData.isFreeFormInvite() && (signingStatus != null && !signingStatus.isEmpty()) && signingStatus.equalsIgnoreCase("Waiting for me")) {
                    String signatureReqId = mDocumentData.getSignatureRequestId(userEmail);
                    if (mDocumentDelta.isFreeFormInviteFulfilled(signatureReqId)) {
                        if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
                            pushDocumentChangesToAPI(true);
                        } else {
                            if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                                handleFinishActivityViaLink();
                            } else {
                                finish();
                            }
                        }
                    } else {
                        if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
                            pushDocumentChangesToAPI(false);
                        } else {
                            if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                                handleFinishActivityViaLink();
                            } else {
                                finish();
                            }
                        }
                    }
                } else if (mDocumentData.isFieldInvite() && (signingStatus != null && !signingStatus.isEmpty()) && signingStatus.equalsIgnoreCase("Waiting for me")) {
                    // Field invite: complete when this user's required fields equal those filled
                    // in this delta plus those already filled on the server, e.g. 3 required with
                    // 1 filled before and 2 now gives 3 and pushes as fulfilled. An incomplete but
                    // changed delta asks before saving.
                    if (mDocumentData.getRequiredFieldCount(userEmail) == (mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(userEmail))) {
                        if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
                            pushDocumentChangesToAPI(true);
                        } else {
                            if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                                handleFinishActivityViaLink();
                            } else {
                                finish();
                            }
                        }
                    } else {
                        if (!mDocumentDelta.isEmpty() && mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
                            showDialogForDocumentSave();
                        } else {
                            if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                                handleFinishActivityViaLink();
                            } else {
                                finish();
                            }
                        }

                    }

                } else if (mDocumentData.isInPersonSigning(userEmail)) {
                    // In-person signing counts every required field in the document, not only this
                    // user's, and completes through handleInPersonSigning; when incomplete, any
                    // non-empty delta triggers the save question, even with nothing changed since
                    // the last save.
                    int requiredFields = mDocumentData.getTotalRequiredFields();
                    int requiredFieldsFulfilled = mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulfilledRequiredFieldsCountInPerson();
                    if (requiredFields == requiredFieldsFulfilled) {
                        if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
                            handleInPersonSigning(true);
                        } else {
                            // Go back to main activity
                            finish();
                        }
                    } else if (!mDocumentDelta.isEmpty()) {
                        showDialogForDocumentSave();
                    } else {
                        // Go back to main activity
                        finish();
                    }

                } else {
                    // Any other case pushes with a null flag, which pushDocumentChangesToAPI
                    // treats as leaving the signing status unchanged.
                    if (mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp())
                        pushDocumentChangesToAPI(null);
                    else {
                        if (mDocumentMode == DocumentMode.EMAIL_LINK) {
                            handleFinishActivityViaLink();
                        } else {
                            finish();
                        }
                    }

                }
            }
        });
        checkFileDownloaded();
        if (isGenericDialogShowing)
            showGenericDialog();
        else if (isGenericDialogSaveShowing) {
            showDialogForDocumentSave();
        }

    }

    /**
     * Asks whether to drop this session's work. Yes removes the elements the delta ties to the
     * current session start, then exits through onBackPressed with the flag that skips this
     * prompt; No only closes the dialog. Elements from earlier sessions are kept.
     */
    private void showGenericDialog() {
        isGenericDialogShowing = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        genericDialogFragment = GenericDialogFragment
                .newInstance("Close Confirmation", "Are you sure you want to cancel and remove all signatures and text added in this signing session ?",
                        "Yes", "No");
        genericDialogFragment.setOnClickListenerPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocumentDelta.removeElementsAddedOrModifiedInCurrentSession(signingSessionStart);
                genericDialogFragment.dismiss();
                isGenericDialogShowing = false;
                // Makes onBackPressed skip its unsaved-changes check and go straight to the exit
                // step.
                calledBackPressByCode = true;
                onBackPressed();
            }
        });
        genericDialogFragment.setOnClickListenerNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genericDialogFragment.dismiss();
                isGenericDialogShowing = false;
            }
        });
        genericDialogFragment.show(fragmentManager, "fragment_generic");
    }

    /**
     * Asks whether to save a document whose required fields are incomplete; Yes saves it as not
     * fulfilled, through the in-person path when this user is signing in person and through the
     * normal push otherwise.
     */
    private void showDialogForDocumentSave() {
        isGenericDialogSaveShowing = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            genericDialogFragmentSave = GenericDialogFragment
                    .newInstance("Incomplete Document", "You have not completed all the fields. Do you want to save the document anyway?",
                            "Yes", "No");
            genericDialogFragmentSave.setOnClickListenerPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genericDialogFragmentSave.dismiss();
                    isGenericDialogSaveShowing = false;
                    if (mDocumentData.isInPersonSigning(userEmail))
                        handleInPersonSigning(false);
                    else
                        pushDocumentChangesToAPI(false);
                }
            });
            genericDialogFragmentSave.setOnClickListenerNegative(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genericDialogFragmentSave.dismiss();
                    isGenericDialogSaveShowing = false;
                }
            });
            genericDialogFragmentSave.show(fragmentManager, "fragment_generic_save");
        }
    }

    private void checkFileDownloaded() {
        // Get the documents root dir
        File documentRoot = null;
        if (mDocumentMode == DocumentMode.EMAIL_LINK)
            documentRoot = Utils.getDocumentsDirForLinkUser(getApplicationContext());
        else
            documentRoot = Utils.getDocumentsDir(getApplicationContext());
        String filePath = documentRoot.getAbsolutePath() + "/" + mDocumentId + ".pdf";
        File documentFile = new File(filePath);
        if (!documentFile.exists()) {
            Toast.makeText(this, "File does not exists.\nPlease try pull to refresh", Toast.LENGTH_LONG).show();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } else {
            updateUI();
        }
    }

    /**
     * Creates the adapter, which opens the file to validate it and count pages; a bad PDF finishes
     * the activity with a toast. On success it sets the pager, a 10 dp page gap and the title for
     * the current page, then closes the initial progress dialog and releases the orientation lock
     * set during link loading.
     */
    private void updateUI() {
        File documentRoot;
        if (mDocumentMode == DocumentMode.EMAIL_LINK)
            documentRoot = Utils.getDocumentsDirForLinkUser(getApplicationContext());
        else
            documentRoot = Utils.getDocumentsDir(getApplicationContext());
        String filePath = documentRoot.getAbsolutePath() + "/" + mDocumentId + ".pdf";
        // The adapter receives the same delta object the activity holds, so the fragments it
        // creates start from the activity's edits.
        mAdapterViewPager = new MySmartPagerAdapter(getSupportFragmentManager(), filePath, mDocumentId, mDocumentName, mDocumentData, mDocumentDelta, mDocumentMode, userEmailLink);
        if (mAdapterViewPager.isGoodPdf) {
            mPager.setAdapter(mAdapterViewPager);
            mPager.setPageMargin(Utils.convertDpToPixel(10, getApplicationContext()));
            int position = mPager.getCurrentItem();
            getSupportActionBar().setTitle(mDocumentName + " " + mPager.getAdapter().getPageTitle(position));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            Toast.makeText(getApplicationContext(), "PDF Document is corrupted", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Persists unsaved delta changes whenever the activity leaves the screen, so edits survive the
     * process being killed in the background; it also closes the Done progress dialog and unlocks
     * orientation.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (saveDocumentDelta)
            saveDocumentDeltaToDB();
        if (mDoneProgressBar != null && mDoneProgressBar.isShowing()) {
            mDoneProgressBar.dismiss();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mDoneProgressBar = null;
    }

    /**
     * Setting a non-empty title makes the Toolbar create its title TextView, so the loop can find
     * it and set middle ellipsizing; the title is then cleared until setup sets the real one. Any
     * exception is ignored and only loses the ellipsizing.
     */
    private void setToolbarTextEllipsizeInMiddle(Toolbar toolbar) {

        try {
            toolbar.setTitle("'");
            for (int i = 0; i < toolbar.getChildCount(); ++i) {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    TextView toolbarTv = (TextView) view;
                    toolbarTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
            }
            toolbar.setTitle("");
        } catch (Exception e) {
        }
    }

    /**
     * Loads the saved delta row for this document and folder and parses its JSON with a Uri
     * adapter. Sync state, id and folder come from the row's columns, and the updated time is
     * reset to zero so the delta only counts as changed once an edit sets a later time. With no
     * row, a new empty delta is used.
     */
    private void getDocumentDeltaFromDB() {
        com.meltadex.snandroid.database.DocumentDelta documentDeltaFromDB = SQLite.select()
                .from(com.meltadex.snandroid.database.DocumentDelta.class)
                .where(DocumentDelta_Table.id.eq(mDocumentId))
                .and(DocumentDelta_Table.folderId.eq(mFolderId))
                .querySingle();
        if (documentDeltaFromDB != null) {
            Gson documentDataGson = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriInOut())
                    .create();
            mDocumentDelta = documentDataGson.fromJson(documentDeltaFromDB.getJsonData(), DocumentDelta.class);
            mDocumentDelta.setSyncToServer(documentDeltaFromDB.isSynced());
            mDocumentDelta.setUpdatedTimestamp(0L);
            mDocumentDelta.setId(documentDeltaFromDB.getId());
            mDocumentDelta.setFolderId(documentDeltaFromDB.getFolderId());
        } else {
            mDocumentDelta = new DocumentDelta();
        }
    }

    /**
     * Reads the document record for this id and folder; with no row only a debug line is logged
     * and mDocumentData keeps its previous value, which is null on a first run.
     */
    private void getDocumentDataFromDB() {
        FolderContent fileForFolder = SQLite.select()
                .from(FolderContent.class)
                .where(FolderContent_Table.id.eq(mDocumentId))
                .and(FolderContent_Table.folderId.eq(mFolderId))
                .querySingle();
        Gson documentDataGson = new Gson();
        if (fileForFolder != null) {
            mDocumentData = documentDataGson.fromJson(fileForFolder.getJsonData(), Document.class);
        } else {
            Log.d(LOG_TAG, " no document data into db");
        }
    }

    /**
     * Writes the delta only when it has unsaved changes, serialising it with the same Uri adapter
     * used for loading. The row's timestamp is the current time in seconds, and the in-memory sync
     * flag goes into its own column; the in-memory timestamps are not touched here.
     */
    private void saveDocumentDeltaToDB() {
        if (mDocumentDelta != null && mDocumentDelta.getUpdatedTimestamp() > mDocumentDelta.getTimestamp()) {
            Gson documentDataGson = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriInOut())
                    .create();
            String jsonDocumentDelta = documentDataGson.toJson(mDocumentDelta);
            long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
            new com.meltadex.snandroid.database.DocumentDelta(mDocumentId, jsonDocumentDelta, timeStamp, mDocumentDelta.getSyncToServer(), mFolderId).save();
        }
    }

    /**
     * Fragment callback for a tap on a page: stores the tap point and view size for the element
     * about to be created, then opens the element grid.
     */
    @Override
    public void handleBottomSheet(int x, int y, int width, int height) {
        xPosition = x;
        yPosition = y;
        viewWidth = width;
        viewHeight = height;
        onShowDialogGridClick();
    }

    /**
     * Fragments hand back the delta after editing elements, so the activity saves and pushes the
     * same object the pages show.
     */
    @Override
    public void handleDocumentDeltaUpdate(DocumentDelta mDocumentDelta) {
        this.mDocumentDelta = mDocumentDelta;
    }

    /**
     * Saves an in-person signing: flags every element as saved by the user, records the current
     * page's scale factors on the delta, writes the delta and the document status locally, then
     * posts one invite per role, each addressed to and sent from this user. Offline it exits at
     * once with everything kept locally; online the invite callback re-fetches the document and
     * continues the push.
     */
    public void handleInPersonSigning(Boolean isCompletelyFulfilled) {

        mDoneProgressBar = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        mDoneProgressBar.setIndeterminate(true);
        mDoneProgressBar.setMessage("Saving PDF...");
        mDoneProgressBar.setCancelable(false);
        mDoneProgressBar.show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        mDocumentDelta.setUserSaveFlagForAllElements();
        int currentPage = mPager.getCurrentItem();
        DocumentFragment currentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
        // Defaults of 1.0 apply when the current page fragment is not registered with the adapter.
        float[] scalefactors = {1.0f, 1.0f};
        if (currentFragment != null)
            scalefactors = currentFragment.getScaleFactors();
        mDocumentDelta.setxOffsetToAPI(scalefactors[0]);
        mDocumentDelta.setyOffsetToAPI(scalefactors[1]);
        // Saved before any network step so the work is kept if the request fails or the device is
        // offline.
        saveDocumentDeltaToDB();
        long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
        // Status is 'Signed' when every required field is filled, otherwise 'Waiting for me'.
        if (isCompletelyFulfilled)
            mDocumentData.setSigningStatus("Signed");
        else
            mDocumentData.setSigningStatus("Waiting for me");
        mDocumentData.setUpdated(timeStamp);
        updateDocumentDataInDB();
        mToken = getApplicationContext().getSharedPreferences(
                "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE).getString("access_token", null);
        DocumentInterface documentInterface = apiClient.create(DocumentInterface.class);
        InviteRequest inviteRequest = new InviteRequest();
        List<Invite> inviteList = new ArrayList<Invite>();
        List<Role> roles = mDocumentData.getRoles();
        for (Role role : roles) {
            Invite newInvite = new Invite();
            newInvite.setRoleId(role.getId());
            newInvite.setEmail(userEmail);
            inviteList.add(newInvite);
        }
        inviteRequest.setTo(inviteList);
        inviteRequest.setFrom(userEmail);

        // Both a network connection and the online check must pass before any request is made.
        if (!Utils.isNetworkAvailable(getApplicationContext()) || (!Utils.isOnline())) {
            finishTheActivity();
        } else {
            Call<ResponseBody> callInvite = documentInterface.postDocumentInviteEmailDisable(mDocumentData.getId(), inviteRequest);
            callInvite.enqueue(new PostInviteCallBack(this, mDocumentData.getId(), isCompletelyFulfilled));
        }
    }

    /**
     * Turns results from the signature and text screens into new delta elements. Each element gets
     * a random UUID, the creation time in seconds, the page from the result's page extra, the tap
     * point and view size stored by handleBottomSheet, x and y of -1 and a resize scale of 1. The
     * page's fragment, if the adapter still holds it, receives the delta and creates the view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Calendar currentCalendar = null;
        int currentPage = -1;
        byte[] byteArray = null;
        long timeStamp;
        int size;
        int textSize;
        String textData;
        Signature signature = null;
        Bitmap bitmap = null;
        String signatureForApi = "";
        Text text = null;
        if (resultCode == Activity.RESULT_OK && requestCode == SIGNATURE_ADDED) {
            currentCalendar = Calendar.getInstance();
            currentPage = data.getIntExtra(DOCUMENT_PAGE, -1);
            byteArray = data.getByteArrayExtra("byteArray");
            // A missing image ends processing without adding anything.
            if (byteArray == null) {
                return;
            }
            signature = new Signature();
            // The image bytes are both decoded, to read the natural width and height, and Base64
            // encoded, to become the element's data sent to the API.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            signatureForApi = Base64.encodeToString(byteArray, Base64.DEFAULT);
            signature.setData(signatureForApi);
            timeStamp = currentCalendar.getTimeInMillis() / 1000;
            signature.setCreated(timeStamp);
            signature.setHeight(bitmap.getHeight());
            signature.setWidth(bitmap.getWidth());
            signature.setPageNumber(currentPage);
            signature.setClickedPositionX(xPosition);
            signature.setClickedPositionY(yPosition);
            signature.setX(-1);
            signature.setY(-1);
            signature.setScaledHeight(-1);
            signature.setScaledWidth(-1);
            signature.setResizeScale(1.0f);
            signature.setWidthBeforeResize(0);
            signature.setHeightBeforeResize(0);
            signature.setViewWidth(viewWidth);
            signature.setViewHeight(viewHeight);
            signature.setOriginalViewWidth(viewWidth);
            signature.setOriginalViewHeight(viewHeight);
            size = mDocumentDelta.getSignatures().size();
            signature.setId(UUID.randomUUID().toString());

            // For a free-form invite the signature is tagged with this user's signature request id
            // when one exists.
            if (mDocumentData.isFreeFormInvite()) {
                String signatureRequestId = mDocumentData.getSignatureRequestId(userEmail);
                if (signatureRequestId != null) {
                    signature.setSignatureRequestId(signatureRequestId);
                }
            }
            mDocumentDelta.addSignature(signature);
            if (mAdapterViewPager != null) {
                DocumentFragment documentFragment = ((DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage));
                if (documentFragment != null) {
                    documentFragment.setmDocumentDelta(mDocumentDelta);
                    documentFragment.createNewlyAddedSignatureElement(null);
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == TEXT_ADDED) {
            currentPage = data.getIntExtra(DOCUMENT_PAGE, -1);
            textData = data.getStringExtra(TEXT_DATA);
            // Font size comes from a dimension resource in whole pixels; the line height is 1.2
            // times it, e.g. 30 px gives 36.
            textSize = getResources().getDimensionPixelSize(R.dimen.text_field_input_font);
            textSize = Math.round(textSize);
            timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
            text = new Text();
            text.setCreated(timeStamp);
            text.setX(-1);
            text.setY(-1);
            text.setClickedPositionX(xPosition);
            text.setClickedPositionY(yPosition);
            text.setResizeScale(1.0f);
            text.setViewWidth(viewWidth);
            text.setViewHeight(viewHeight);
            text.setOriginalViewWidth(viewWidth);
            text.setOriginalViewHeight(viewHeight);
            text.setPageNumber(currentPage);
            text.setSize(textSize);
            text.setScaledSize(-1);
            text.setSizeBeforeResize(0);
            text.setData(textData);
            text.setFont("roboto");
            text.setLine_height(text.getSize() * 1.2f);
            text.setId(UUID.randomUUID().toString());
            mDocumentDelta.addText(text);
            if (mAdapterViewPager != null) {
                DocumentFragment documentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
                if (documentFragment != null) {
                    documentFragment.setmDocumentDelta(mDocumentDelta);
                    documentFragment.createNewlyAddedTextElement(null);
                }
            }
        }
        // This chain is separate from the one above, so signature and text results also reach the
        // final else and are passed to the superclass, while EDIT_TEXT results stop here.
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_TEXT) {
            // Edited text needs no further handling here
        } else if (resultCode == Activity.RESULT_OK && requestCode == INITIAL_ADDED) {
            // Initials are built exactly like signatures but never carry a signature request id.
            currentCalendar = Calendar.getInstance();
            currentPage = data.getIntExtra(DOCUMENT_PAGE, -1);
            byteArray = data.getByteArrayExtra("byteArray");
            if (byteArray == null) {
                return;
            }
            signature = new Signature();
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            signatureForApi = Base64.encodeToString(byteArray, Base64.DEFAULT);
            signature.setData(signatureForApi);
            timeStamp = currentCalendar.getTimeInMillis() / 1000;
            signature.setCreated(timeStamp);
            signature.setHeight(bitmap.getHeight());
            signature.setWidth(bitmap.getWidth());
            signature.setPageNumber(currentPage);
            signature.setClickedPositionX(xPosition);
            signature.setClickedPositionY(yPosition);
            signature.setX(-1);
            signature.setY(-1);
            signature.setScaledHeight(-1);
            signature.setScaledWidth(-1);
            signature.setResizeScale(1.0f);
            signature.setWidthBeforeResize(0);
            signature.setHeightBeforeResize(0);
            signature.setViewWidth(viewWidth);
            signature.setViewHeight(viewHeight);
            signature.setOriginalViewWidth(viewWidth);
            signature.setOriginalViewHeight(viewHeight);
            size = mDocumentDelta.getSignatures().size();
            signature.setId(UUID.randomUUID().toString());
            mDocumentDelta.addSignature(signature);
            if (mAdapterViewPager != null) {
                DocumentFragment documentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
                if (documentFragment != null) {
                    documentFragment.setmDocumentDelta(mDocumentDelta);
                    documentFragment.createNewlyAddedSignatureElement(null);
                }
            }

        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds today's date as a text element on the page currently shown in the pager, at the last
     * tap point. The pattern gives the full month name, the day without padding, a comma and the
     * four-digit year with no space after the comma. The size is 12 sp converted by
     * Utils.convertSpToPixels and rounded; a converted size of 24 px gives a line height of 28.8.
     */
    private void processTodaysDateAdd() {
        int currentPage = mPager.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        long timeStamp = calendar.getTimeInMillis() / 1000;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d,yyyy");
        String todaysDate = dateFormat.format(calendar.getTime());
        int textSize = Math.round(Utils.convertSpToPixels(getApplicationContext(), DEFAULT_TEXT_SIZE_SP));
        Text text = new Text();
        text.setCreated(timeStamp);
        text.setX(-1);
        text.setY(-1);
        text.setClickedPositionX(xPosition);
        text.setClickedPositionY(yPosition);
        text.setResizeScale(1.0f);
        text.setViewWidth(viewWidth);
        text.setViewHeight(viewHeight);
        text.setOriginalViewWidth(viewWidth);
        text.setOriginalViewHeight(viewHeight);
        text.setPageNumber(currentPage);
        text.setSize(textSize);
        text.setScaledSize(-1);
        text.setSizeBeforeResize(0);
        text.setData(todaysDate);
        text.setFont("roboto");
        text.setLine_height(text.getSize() * 1.2f);
        text.setId(UUID.randomUUID().toString());
        mDocumentDelta.addText(text);
        // Unlike activity results, the current pager page is used, and the fragment for it is
        // expected to be registered.
        DocumentFragment documentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
        documentFragment.setmDocumentDelta(mDocumentDelta);
        documentFragment.createNewlyAddedTextElement(null);
    }

    /**
     * Adds a square checkmark of 25 dp per side, converted by Utils.convertDpToPixel, on the
     * current page at the last tap point; a conversion to 50 px gives a 50 by 50 element.
     * Placement fields start as for signatures, with x, y and scaled sizes at -1.
     */
    private void processCheckAdd() {
        int currentPage = mPager.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        Check checkDetail = new Check();
        long timeStamp = calendar.getTimeInMillis() / 1000;
        checkDetail.setCreated(timeStamp);
        int checkMarkWidth = DEFAULT_CHECKMARK_WIDTH;
        checkMarkWidth = Utils.convertDpToPixel(checkMarkWidth, getApplicationContext());
        checkDetail.setHeight(checkMarkWidth);
        checkDetail.setWidth(checkMarkWidth);
        checkDetail.setPageNumber(currentPage);
        checkDetail.setClickedPositionX(xPosition);
        checkDetail.setClickedPositionY(yPosition);
        checkDetail.setX(-1);
        checkDetail.setY(-1);
        checkDetail.setScaledHeight(-1);
        checkDetail.setScaledWidth(-1);
        checkDetail.setResizeScale(1.0f);
        checkDetail.setWidthBeforeResize(0);
        checkDetail.setHeightBeforeResize(0);
        checkDetail.setViewWidth(viewWidth);
        checkDetail.setViewHeight(viewHeight);
        checkDetail.setOriginalViewWidth(viewWidth);
        checkDetail.setOriginalViewHeight(viewHeight);
        int size = mDocumentDelta.getChecks().size();
        checkDetail.setId(UUID.randomUUID().toString());
        mDocumentDelta.addCheck(checkDetail);
        DocumentFragment documentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
        documentFragment.setmDocumentDelta(mDocumentDelta);
        documentFragment.createNewlyAddedCheckElement(null);
    }

    /**
     * Replaces any open sheet with the grid of element types and marks it open for state saving.
     * Signature and initials open SignatureActivity for a result, text opens TextActivity with the
     * space left beside and below the tap, and date and checkmark are added at once. Choosing an
     * item or cancelling clears the flag.
     */
    public void onShowDialogGridClick() {
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
        mShowingGridDialog = true;
        mBottomSheetDialog = new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_GRID)
                .setAppBarLayout(appBarLayout)
                .setMenu(R.menu.menu_bottom_grid_sheet)
                .expandOnStart(true)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        mShowingGridDialog = false;
                        Intent activityForResult = null;
                        int width = 0;
                        int height = 0;
                        switch (item.getItemId()) {
                            case R.id.basic_signature:
                                activityForResult = new Intent(getApplicationContext(), SignatureActivity.class);
                                activityForResult.putExtra(DOCUMENT_PAGE, mPager.getCurrentItem());
                                activityForResult.putExtra("document_mode", mDocumentMode);
                                startActivityForResult(activityForResult, SIGNATURE_ADDED);
                                break;
                            case R.id.basic_text:
                                // Space from the tap to the view edges less a 10 px margin, e.g. a
                                // 1000 px wide view tapped at x 300 leaves 690.
                                width = viewWidth - xPosition - 10;
                                height = viewHeight - yPosition - 10;
                                activityForResult = new Intent(getApplicationContext(), TextActivity.class);
                                activityForResult.putExtra(DOCUMENT_PAGE, mPager.getCurrentItem());
                                activityForResult.putExtra("width", width);
                                activityForResult.putExtra("height", height);
                                startActivityForResult(activityForResult, TEXT_ADDED);
                                break;

                            case R.id.basic_initials:
                                activityForResult = new Intent(getApplicationContext(), SignatureActivity.class);
                                activityForResult.putExtra(DOCUMENT_PAGE, mPager.getCurrentItem());
                                activityForResult.putExtra("initial", true);
                                activityForResult.putExtra("document_mode", mDocumentMode);
                                activityForResult.putExtra(SIGNATURE_FROM_API, false);
                                startActivityForResult(activityForResult, INITIAL_ADDED);
                                break;

                            case R.id.basic_todays_date:
                                processTodaysDateAdd();
                                break;

                            case R.id.basic_checkmark:
                                processCheckAdd();
                                break;
                        }
                    }
                }).createDialog();
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mShowingGridDialog = false;
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Shows the header list sheet; choosing any item or cancelling only clears its open flag.
     */
    public void onShowDialogHeadersClick() {
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
        mShowingHeaderDialog = true;
        mBottomSheetDialog = new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setAppBarLayout(appBarLayout)
                .setMenu(R.menu.menu_bottom_header_sheet)
                .expandOnStart(true)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        mShowingHeaderDialog = false;
                    }
                }).createDialog();
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mShowingHeaderDialog = false;
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Saves and sends the delta. A null flag keeps the signing status; true sets 'Signed' unless a
     * pending email other than this user's remains, then 'Waiting for others'; false sets 'Waiting
     * for me'. The delta and document are written locally first, so an offline device exits with
     * the work kept. Online, each attachment is uploaded and a background thread waits on the
     * latch before enqueuing the PUT, so the PUT carries the ids the uploads returned.
     */
    public void pushDocumentChangesToAPI(Boolean isCompletelyFulfilled) {

        mDoneProgressBar = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        mDoneProgressBar.setIndeterminate(true);
        mDoneProgressBar.setMessage("Saving PDF...");
        mDoneProgressBar.setCancelable(false);
        mDoneProgressBar.show();
        // Orientation is locked while saving; onStop and the error callbacks that handle it
        // release the lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        mDocumentDelta.setUserSaveFlagForAllElements();
        apiDocumentPut = new APIDocumentPut(mDocumentDelta);
        // Get scale factor from fragment and convert coordinates to API needs
        int currentPage = mPager.getCurrentItem();
        DocumentFragment currentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
        float[] scalefactors = {1.0f, 1.0f};
        if (currentFragment != null)
            scalefactors = currentFragment.getScaleFactors();
        // The visible page's scale factors convert the request's coordinates and are also stored
        // on the delta.
        apiDocumentPut.convertToAPICoordinates(scalefactors);
        mDocumentDelta.setxOffsetToAPI(scalefactors[0]);
        mDocumentDelta.setyOffsetToAPI(scalefactors[1]);
        saveDocumentDeltaToDB();
        Boolean isInPersonSigning = mDocumentData.isInPersonSigning(userEmail);
        long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
        if (isCompletelyFulfilled != null && isCompletelyFulfilled) {
            Boolean allSignedFlag = true;
            // The comparison ignores case; e.g. pending emails of this user and one other give
            // 'Waiting for others', while only this user, or an empty list, gives 'Signed'.
            for (String email : mDocumentData.getPendingEmails()) {
                if (!email.equalsIgnoreCase(userEmail)) {
                    allSignedFlag = false;
                    break;
                }
            }
            if (allSignedFlag)
                mDocumentData.setSigningStatus("Signed");
            else
                mDocumentData.setSigningStatus("Waiting for others");
        } else if (isCompletelyFulfilled != null && !isCompletelyFulfilled) {
            mDocumentData.setSigningStatus("Waiting for me");
        }
        mDocumentData.setUpdated(timeStamp);
        updateDocumentDataInDB();
        mToken = getApplicationContext().getSharedPreferences(
                "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE).getString("access_token", null);
        // Offline, finishTheActivity exits with only the local save, and the delta is not marked
        // synced.
        if (!Utils.isNetworkAvailable(getApplicationContext()) || (!Utils.isOnline())) {
            finishTheActivity();
        } else {
            int size = 0;
            countDownLatch = null;
            // The latch and call array are sized to the attachment count before any call starts,
            // so every upload callback has a latch to count down.
            size = apiDocumentPut.getAttachments().size();
            if (size > 0) {
                countDownLatch = new CountDownLatch(size);
                callAttachmentsPost = new Call[size];
            }
            if (size > 0) {
                // Create attachment calls
                int k = 0;
                AttachmentInterface attachmentInterface;
                RequestBody reqLineHeight;
                RequestBody reqPageNumber;
                RequestBody reqTypeFace;
                RequestBody reqFontSize;
                RequestBody requestRoleId;
                RequestBody reqDocumentId;
                RequestBody reqFieldId;
                RequestBody reqX;
                RequestBody reqY;
                RequestBody reqWidth;
                RequestBody reqHeight;
                for (Attachment attachment : apiDocumentPut.getAttachments()) {
                    attachmentInterface = apiClient.create(AttachmentInterface.class);
                    File attachmentsDir = null;
                    if (mDocumentMode == DocumentMode.EMAIL_LINK)
                        attachmentsDir = Utils.getAttachmentsDirForLinkUser(getApplicationContext());
                    else
                        attachmentsDir = Utils.getAttachmentsDir(getApplicationContext());
                    // The local file is named by the field id, a dot and the MIME type string,
                    // while the upload carries the original attachment name.
                    StringBuffer attachmentFileName = new StringBuffer(attachment.getFieldId()).append(".").append(attachment.getMimeType());
                    File file = new File(attachmentsDir, attachmentFileName.toString());
                    RequestBody reqFile = RequestBody.create(MediaType.parse(attachment.getMimeType()), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", attachment.getOriginalAttachmentName(), reqFile);
                    reqLineHeight = RequestBody.create(MultipartBody.FORM, Double.toString(attachment.getLineHeight()));
                    reqPageNumber = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getPageNumber()));
                    // Typeface and font size are sent as the same fixed values for every
                    // attachment.
                    reqTypeFace = RequestBody.create(MultipartBody.FORM, "Roboto");
                    reqFontSize = RequestBody.create(MultipartBody.FORM, "12");
                    requestRoleId = RequestBody.create(MultipartBody.FORM, attachment.getRoleId());
                    reqDocumentId = RequestBody.create(MultipartBody.FORM, mDocumentId);
                    reqFieldId = RequestBody.create(MultipartBody.FORM, attachment.getFieldId());
                    reqX = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getX()));
                    reqY = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getY()));
                    reqWidth = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getWidth()));
                    reqHeight = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getHeight()));
                    // Each call is kept in the array that onDestroy walks when the activity goes
                    // away.
                    callAttachmentsPost[k++] = attachmentInterface.upload(mDocumentId, body, reqLineHeight, reqPageNumber, reqTypeFace
                            , reqFontSize, requestRoleId, reqX, reqY, reqWidth, reqHeight, reqDocumentId, reqFieldId);
                    callAttachmentsPost[k - 1].enqueue(new PostAttachmentCallBack(DocumentActivity.this, attachment.getFieldId()));
                }
                // The wait runs on its own thread so the main thread, where Retrofit delivers the
                // upload callbacks on Android, stays free to count the latch down.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        //  block until all clients have completed posting attachments
                        try {
                            DocumentActivity.this.countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The PUT is created on this background thread; enqueue hands the network
                        // work to Retrofit, and its callback returns on the main thread.
                        DocumentInterface documentInterface = apiClient.create(DocumentInterface.class);
                        callDocumentPut = documentInterface.putDocument(mDocumentId, apiDocumentPut);
                        callDocumentPut.enqueue(new PutDocumentCallBack(DocumentActivity.this));
                    }
                };
                new Thread(runnable).start();
            } else {
                // Without attachments the PUT is sent at once.
                DocumentInterface documentInterface = apiClient.create(DocumentInterface.class);
                callDocumentPut = documentInterface.putDocument(mDocumentId, apiDocumentPut);
                callDocumentPut.enqueue(new PutDocumentCallBack(this));
            }
        }
    }

    /**
     * Second half of in-person signing, called once the document has been re-read after the
     * invite. It builds the request with the current page's scale factors and runs the same
     * upload, latch and PUT sequence as pushDocumentChangesToAPI, but changes no status and saves
     * nothing locally, since GetDocumentCallBack has done that.
     */
    public void pushDocumentChangesToAPIAfterInvite(boolean isCompletelyFulfilled) {
        apiDocumentPut = new APIDocumentPut(mDocumentDelta);
        // Get scale factor from fragment and convert coordinates to API needs
        int currentPage = mPager.getCurrentItem();
        DocumentFragment currentFragment = (DocumentFragment) mAdapterViewPager.getRegisteredFragment(currentPage);
        float[] scalefactors = {1.0f, 1.0f};
        if (currentFragment != null)
            scalefactors = currentFragment.getScaleFactors();
        apiDocumentPut.convertToAPICoordinates(scalefactors);
        mToken = getApplicationContext().getSharedPreferences(
                "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE).getString("access_token", null);
        int size = 0;
        countDownLatch = null;
        size = apiDocumentPut.getAttachments().size();
        // Here the latch and array are created before the network check, unlike the regular push.
        if (size > 0) {
            countDownLatch = new CountDownLatch(size);
            callAttachmentsPost = new Call[size];
        }
        if ((!Utils.isNetworkAvailable(getApplicationContext())) || (!Utils.isOnline())) {
            finishTheActivity();
        } else {
            if (size > 0) {
                // Create attachment calls
                int k = 0;
                AttachmentInterface attachmentInterface;
                RequestBody reqLineHeight;
                RequestBody reqPageNumber;
                RequestBody reqTypeFace;
                RequestBody reqFontSize;
                RequestBody requestRoleId;
                RequestBody reqDocumentId;
                RequestBody reqFieldId;
                RequestBody reqX;
                RequestBody reqY;
                RequestBody reqWidth;
                RequestBody reqHeight;
                for (Attachment attachment : apiDocumentPut.getAttachments()) {
                    attachmentInterface = apiClient.create(AttachmentInterface.class);
                    File attachmentsDir = null;
                    if (mDocumentMode == DocumentMode.EMAIL_LINK)
                        attachmentsDir = Utils.getAttachmentsDirForLinkUser(getApplicationContext());
                    else
                        attachmentsDir = Utils.getAttachmentsDir(getApplicationContext());
                    StringBuffer attachmentFileName = new StringBuffer(attachment.getFieldId()).append(".").append(attachment.getMimeType());
                    File file = new File(attachmentsDir, attachmentFileName.toString());
                    RequestBody reqFile = RequestBody.create(MediaType.parse(attachment.getMimeType()), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", attachment.getOriginalAttachmentName(), reqFile);
                    reqLineHeight = RequestBody.create(MultipartBody.FORM, Double.toString(attachment.getLineHeight()));
                    reqPageNumber = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getPageNumber()));
                    reqTypeFace = RequestBody.create(MultipartBody.FORM, "Roboto");
                    reqFontSize = RequestBody.create(MultipartBody.FORM, "12");
                    requestRoleId = RequestBody.create(MultipartBody.FORM, attachment.getRoleId());
                    reqDocumentId = RequestBody.create(MultipartBody.FORM, mDocumentId);
                    reqFieldId = RequestBody.create(MultipartBody.FORM, attachment.getFieldId());
                    reqX = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getX()));
                    reqY = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getY()));
                    reqWidth = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getWidth()));
                    reqHeight = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getHeight()));
                    callAttachmentsPost[k++] = attachmentInterface.upload(mDocumentId, body, reqLineHeight, reqPageNumber, reqTypeFace
                            , reqFontSize, requestRoleId, reqX, reqY, reqWidth, reqHeight, reqDocumentId, reqFieldId);
                    callAttachmentsPost[k - 1].enqueue(new DocumentActivity.PostAttachmentCallBack(DocumentActivity.this, attachment.getFieldId()));
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        //  block until all clients have completed posting attachments
                        try {
                            DocumentActivity.this.countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        DocumentInterface documentInterface = apiClient.create(DocumentInterface.class);
                        callDocumentPut = documentInterface.putDocument(mDocumentId, apiDocumentPut);
                        callDocumentPut.enqueue(new PutDocumentCallBack(DocumentActivity.this));
                    }
                };
                new Thread(runnable).start();
            } else {
                DocumentInterface documentInterface = apiClient.create(DocumentInterface.class);
                callDocumentPut = documentInterface.putDocument(mDocumentId, apiDocumentPut);
                callDocumentPut.enqueue(new PutDocumentCallBack(this));
            }
        }

    }

    /**
     * Leaves after a save. Without a folder to open it returns RESULT_OK with the document id to
     * the caller. A link session then shows a confirmation and takes the link exit; an app session
     * with a folder opens the main activity.
     */
    private void finishTheActivity() {
        if (mFoldlerToOpen == null || mFoldlerToOpen.isEmpty()) {
            Intent mainActivityIntent = new Intent();
            mainActivityIntent.putExtra("document_id", mDocumentId);
            setResult(Activity.RESULT_OK, mainActivityIntent);
            finish();
        }
        if (mDocumentMode == DocumentMode.EMAIL_LINK) {
            Toast.makeText(getApplicationContext(), "Document Signed", Toast.LENGTH_SHORT).show();
            handleFinishActivityViaLink();
        } else if (mFoldlerToOpen != null && !mFoldlerToOpen.isEmpty()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }

    /**
     * Writes the document's status, updated time and full JSON to its folder row, matched by id
     * and folder, and marks the row as updated offline.
     */
    private void updateDocumentDataInDB() {
        DatabaseWrapper databaseWrapper = FlowManager.getWritableDatabaseForTable(FolderContent.class);
        Gson gson = new Gson();
        String jsonDocumentData = gson.toJson(mDocumentData);
        SQLite.update(FolderContent.class).set(
                FolderContent_Table.status.eq(mDocumentData.getSigningStatus()),
                FolderContent_Table.updated.eq(mDocumentData.getUpdated()),
                FolderContent_Table.jsonData.eq(jsonDocumentData),
                FolderContent_Table.updatedOffline.eq(true)
        ).where(FolderContent_Table.id.eq(mDocumentId))
                .and(FolderContent_Table.folderId.eq(mFolderId))
                .execute(databaseWrapper);
    }

    /**
     * Ends a link session whose user is not the logged-in one. With a stored token it removes the
     * account and folder keys, clears the preferences and opens the login screen; without one it
     * only clears and finishes. clear() empties the whole preferences file on commit, and
     * ApiClient.clearClients() runs in both branches.
     */
    private void logout() {
        SharedPreferences sharedPref = getSharedPreferences(
                "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        String storedToken = sharedPref.getString("access_token", null);
        Intent intent = null;
        int folderCount = sharedPref.getInt("folder_count", 0);
        if (storedToken != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("access_token");
            editor.remove("user_id");
            editor.remove("email");
            int counter = 0;
            // Folder keys are indexed from zero, e.g. a folder count of 2 removes folder_0,
            // folder_0_name, folder_1 and folder_1_name.
            for (counter = 0; counter < folderCount; counter++) {
                editor.remove("folder_" + counter);
                editor.remove("folder_" + counter + "_name");
            }
            editor.clear();
            editor.commit();
            ApiClient.clearClients();
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            SharedPreferences.Editor editor = sharedPref.edit();
            ApiClient.clearClients();
            editor.clear();
            editor.commit();
            finish();
        }
    }

    /**
     * Starts the link loading chain: locks orientation behind a progress dialog and fetches the
     * user for the link token. GetUserForLinkCallBack then fetches the document,
     * GetDocumentLinkCallBack downloads the file, and DownloadFileAsyncTask writes it and runs
     * setup.
     */
    private void handleInviteLinks(Bundle inSavedInstanceState) {
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Preparing Document For Signing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // We don't have user data for the link user. Get the user first
        callUserGET = apiClient.create(UserInterface.class).getUser();
        callUserGET.enqueue(new GetUserForLinkCallBack(this, inSavedInstanceState));
    }

    /**
     * Stores the fetched document in the folder table under the link user's email and the folder
     * taken from the document, so the download result and later restores can find it by id and
     * folder.
     */
    private void saveDocumentDataFromAPIForLink(Document inDocument) {
        FolderContent folderContentFromAPIResponse = new FolderContent(inDocument, false, userEmailLink, mFolderId, false);
        folderContentFromAPIResponse.save();
    }

    /**
     * Link exit: logs out when the stored email is missing or differs from the link user's,
     * otherwise opens the main activity.
     */
    private void handleFinishActivityViaLink() {

        String userEmailSharedPreferences = getUserEmail();
        if (userEmailSharedPreferences == null || (!userEmailSharedPreferences.equals(userEmailLink))) {
            logout();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Handles the in-person invite post. Success re-fetches the document so the delta's fields can
     * be matched to it; an error response closes the progress dialog and shows the first server
     * error but keeps the activity open; a network failure exits, since the signing is already
     * saved locally.
     */
    public static class PostInviteCallBack implements retrofit2.Callback<ResponseBody> {

        private WeakReference<DocumentActivity> weakReferenceDocumentActivity;
        private String documentId;
        private boolean isFulfilled;

        public PostInviteCallBack(DocumentActivity inActivity, String inDocumentId, Boolean inIsFulfilled) {
            this.weakReferenceDocumentActivity = new WeakReference<DocumentActivity>(inActivity);
            this.documentId = inDocumentId;
            this.isFulfilled = inIsFulfilled;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                DocumentActivity documentActivity = weakReferenceDocumentActivity.get();
                if (documentActivity != null) {
                    DocumentInterface documentInterface = documentActivity.apiClient.create(DocumentInterface.class);
                    Call<Document> callDocumentGet = documentInterface.getDocumentFile(documentId);
                    callDocumentGet.enqueue(new GetDocumentCallBack(documentActivity, isFulfilled));
                }
            } else {
                DocumentActivity documentActivity = weakReferenceDocumentActivity.get();
                if (documentActivity != null) {
                    if (documentActivity.mDoneProgressBar != null && documentActivity.mDoneProgressBar.isShowing())
                        documentActivity.mDoneProgressBar.dismiss();
                    documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    // Only the first error message from the parsed body is shown.
                    Toast.makeText(documentActivity, "Sorry!!! Document could not be saved due to Error : " + ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            DocumentActivity documentActivity = weakReferenceDocumentActivity.get();
            if (documentActivity != null) {
                if (documentActivity.mDoneProgressBar != null && documentActivity.mDoneProgressBar.isShowing()) {
                    documentActivity.mDoneProgressBar.dismiss();
                }
                documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                documentActivity.finishTheActivity();
            }
        }
    }

    /**
     * With the re-fetched document, updates the delta's field request ids from the server's
     * fields, bumps its updated time so saveDocumentDeltaToDB writes it, stores a folder row with
     * the final status, then continues with pushDocumentChangesToAPIAfterInvite.
     */
    public static class GetDocumentCallBack implements retrofit2.Callback<Document> {
        private final WeakReference<DocumentActivity> weakReferenceActivity;
        private boolean isFulfilled;

        public GetDocumentCallBack(DocumentActivity inDocumentActivity, boolean isFulfilled) {
            this.weakReferenceActivity = new WeakReference<DocumentActivity>(inDocumentActivity);
            this.isFulfilled = isFulfilled;
        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            if (response.isSuccessful()) {
                DocumentActivity documentActivity = weakReferenceActivity.get();
                if (documentActivity != null) {
                    Document document = response.body();
                    documentActivity.mDocumentDelta.correctFieldRequestIds((ArrayList) document.getFields());
                    // The current time in seconds becomes the updated time so the unsaved-changes
                    // condition in saveDocumentDeltaToDB holds.
                    Long updated = Calendar.getInstance().getTimeInMillis() / 1000;
                    documentActivity.mDocumentDelta.setUpdatedTimestamp(updated);
                    documentActivity.saveDocumentDeltaToDB();
                    // The row is marked updated offline, and the status is set on both the row and
                    // the document object.
                    FolderContent folderContent = new FolderContent(document, false, documentActivity.userEmail, documentActivity.mFolderId, true);
                    folderContent.setUpdatedOffline(true);
                    if (isFulfilled) {
                        folderContent.setStatus("Signed");
                        document.setSigningStatus("Signed");
                    } else {
                        folderContent.setStatus("Waiting for me");
                        document.setSigningStatus("Waiting for me");
                    }
                    folderContent.save();
                    documentActivity.pushDocumentChangesToAPIAfterInvite(isFulfilled);

                }
            } else {
                DocumentActivity documentActivity = weakReferenceActivity.get();
                if (documentActivity != null) {
                    if (documentActivity.mDoneProgressBar != null && documentActivity.mDoneProgressBar.isShowing())
                        documentActivity.mDoneProgressBar.dismiss();
                    documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    Toast.makeText(documentActivity, "Sorry!!! Document could not be saved due to Error : " + ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            DocumentActivity documentActivity = weakReferenceActivity.get();
            if (documentActivity != null) {
                if (documentActivity.mDoneProgressBar != null && documentActivity.mDoneProgressBar.isShowing())
                    documentActivity.mDoneProgressBar.dismiss();
                documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                documentActivity.finishTheActivity();
            }
        }
    }

    /**
     * Tracks one attachment upload. Success records the server's id for the field in
     * apiDocumentPut. Success, error and failure each count the latch down once, so the waiting
     * thread sends the PUT after every upload has answered, whatever the outcome.
     */
    public static class PostAttachmentCallBack implements retrofit2.Callback<Attachment> {

        private final WeakReference<DocumentActivity> weakDocumentActivity;
        private String fieldId;

        public PostAttachmentCallBack(DocumentActivity inDocumentActivity, String inFieldId) {
            this.weakDocumentActivity = new WeakReference<DocumentActivity>(inDocumentActivity);
            this.fieldId = inFieldId;
        }

        @Override
        public void onResponse(Call<Attachment> call, Response<Attachment> response) {
            DocumentActivity documentActivity = weakDocumentActivity.get();

            if (response.isSuccessful()) {
                if (documentActivity != null) {
                    // The id is written before countDown, so it is in the request before the
                    // waiting thread can send it.
                    documentActivity.apiDocumentPut.updateAttachmentId(fieldId, response.body().getId());
                    // Trigger to tell that the associated attachment post has signaled response for its call
                    if (documentActivity.countDownLatch != null)
                        documentActivity.countDownLatch.countDown();
                }
            } else {
                if (documentActivity != null) {
                    if (documentActivity.countDownLatch != null)
                        documentActivity.countDownLatch.countDown();
                    Toast.makeText(documentActivity, "Attachment could not be posted : " + ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<Attachment> call, Throwable t) {
            DocumentActivity documentActivity = weakDocumentActivity.get();
            if (documentActivity != null) {
                if (documentActivity.countDownLatch != null)
                    documentActivity.countDownLatch.countDown();
                Toast.makeText(documentActivity, "Attachment could not be posted : " + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles the document PUT. Success marks the delta and its elements as synced, sets a new
     * updated time so the save condition passes, stores it and exits through finishTheActivity. An
     * error response shows the message and finishes without a result; a network failure exits as
     * after a save, keeping the unsynced delta locally.
     */
    public static class PutDocumentCallBack implements retrofit2.Callback<Document> {

        private final WeakReference<DocumentActivity> weakDocumentActivity;

        public PutDocumentCallBack(DocumentActivity inDocumentActivity) {
            this.weakDocumentActivity = new WeakReference<DocumentActivity>(inDocumentActivity);
        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {

            if (response.isSuccessful()) {
                DocumentActivity documentActivity = weakDocumentActivity.get();
                if (documentActivity != null) {
                    documentActivity.mDocumentDelta.setSyncToServer(true);
                    documentActivity.mDocumentDelta.setSyncToServerFlagForElements();
                    Long updated = Calendar.getInstance().getTimeInMillis() / 1000;
                    documentActivity.mDocumentDelta.setUpdatedTimestamp(updated);
                    documentActivity.saveDocumentDeltaToDB();
                    // Go back to the main Activity
                    documentActivity.finishTheActivity();
                }
            } else {
                DocumentActivity documentActivity = weakDocumentActivity.get();
                if (documentActivity != null) {
                    if (documentActivity.mDoneProgressBar != null && documentActivity.mDoneProgressBar.isShowing())
                        documentActivity.mDoneProgressBar.dismiss();
                    Toast.makeText(documentActivity, "Error occured while saving document : " + ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                    documentActivity.finish();
                }
            }
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            DocumentActivity documentActivity = weakDocumentActivity.get();
            if (documentActivity != null) {
                documentActivity.finishTheActivity();
            }
        }
    }

    /**
     * First link step: takes the user's first email as the link user, saves the user id to
     * preferences under the USER_ID_LINK key, and requests the document. An error or failure
     * closes the progress dialog, unlocks orientation, shows the message and finishes.
     */
    private static class GetUserForLinkCallBack implements retrofit2.Callback<User> {
        private WeakReference<DocumentActivity> weakReferenceActivity;
        private Bundle savedInstanceState;

        public GetUserForLinkCallBack(DocumentActivity inDocumentActivity, Bundle inSavedInstanceState) {
            this.weakReferenceActivity = new WeakReference<DocumentActivity>(inDocumentActivity);
            this.savedInstanceState = inSavedInstanceState;
        }

        @Override
        public void onResponse(Call<User> call, Response<User> response) {
            if (response.isSuccessful()) {
                DocumentActivity documentActivity = weakReferenceActivity.get();
                if (documentActivity != null) {
                    User user = response.body();
                    String[] emails = user.getEmails();
                    // The response must list at least one email.
                    documentActivity.userEmailLink = emails[0];
                    SharedPreferences sharedPref = documentActivity.getSharedPreferences(
                            "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    documentActivity.userIdLink = user.getId();
                    editor.putString(USER_ID_LINK, user.getId());
                    editor.commit();
                    DocumentInterface documentInterface = documentActivity.apiClient.create(DocumentInterface.class);
                    Call<Document> callDocumentGet = documentInterface.getDocumentFile(documentActivity.mDocumentId);
                    callDocumentGet.enqueue(new DocumentActivity.GetDocumentLinkCallBack(documentActivity, savedInstanceState));
                }
            } else {
                DocumentActivity documentActivity = weakReferenceActivity.get();
                if (documentActivity != null) {
                    if (documentActivity.progressDialog != null && documentActivity.progressDialog.isShowing())
                        documentActivity.progressDialog.dismiss();
                    documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    Toast.makeText(documentActivity, ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                    documentActivity.finish();
                }
            }
        }

        @Override
        public void onFailure(Call<User> call, Throwable t) {
            DocumentActivity documentActivity = weakReferenceActivity.get();
            if (documentActivity != null) {
                if (documentActivity.progressDialog != null && documentActivity.progressDialog.isShowing())
                    documentActivity.progressDialog.dismiss();
                documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Toast.makeText(documentActivity, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                documentActivity.finish();
            }
        }
    }


    /**
     * Second link step: adopts the document's name, parent folder and record, stores it in the
     * folder table, then requests the PDF bytes. Errors end the activity as in the previous step.
     */
    private static class GetDocumentLinkCallBack implements retrofit2.Callback<Document> {
        private WeakReference<DocumentActivity> weakReferenceActivity;
        private Bundle savedInstanceState;

        public GetDocumentLinkCallBack(DocumentActivity inDocumentActivity, Bundle inSavedInstanceState) {
            this.weakReferenceActivity = new WeakReference<DocumentActivity>(inDocumentActivity);
            this.savedInstanceState = inSavedInstanceState;
        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            if (response.isSuccessful()) {
                DocumentActivity documentActivity = weakReferenceActivity.get();
                if (documentActivity != null) {
                    Document document = response.body();
                    documentActivity.mDocumentName = document.getDocumentName();
                    // The folder id is set before saving, since the row and every later lookup are
                    // keyed by id and folder.
                    documentActivity.mFolderId = document.getParentId();
                    documentActivity.mDocumentData = document;
                    documentActivity.saveDocumentDataFromAPIForLink(document);
                    Call<ResponseBody> callDocumentDownload = documentActivity.apiClient.create(DownloadDocumentInterface.class).getDocumentFile(document.getId());
                    callDocumentDownload.enqueue(new DownloadDocumentLinkCallBack(documentActivity, savedInstanceState));
                }
            } else {
                DocumentActivity documentActivity = weakReferenceActivity.get();
                if (documentActivity != null) {
                    if (documentActivity.progressDialog != null && documentActivity.progressDialog.isShowing())
                        documentActivity.progressDialog.dismiss();
                    documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    Toast.makeText(documentActivity, ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                    documentActivity.finish();
                }
            }
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            DocumentActivity documentActivity = weakReferenceActivity.get();
            if (documentActivity != null) {
                if (documentActivity.progressDialog != null && documentActivity.progressDialog.isShowing())
                    documentActivity.progressDialog.dismiss();
                documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Toast.makeText(documentActivity, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                documentActivity.finish();
            }
        }
    }

    /**
     * Third link step: hands the response body's stream to DownloadFileAsyncTask so the file is
     * written off the main thread; errors end the activity as before.
     */
    private static class DownloadDocumentLinkCallBack implements retrofit2.Callback<ResponseBody> {

        private Bundle savedInstanceState;
        private WeakReference<DocumentActivity> weakDocumentActivity;

        public DownloadDocumentLinkCallBack(DocumentActivity inActivity, Bundle inSavedInstance
        ) {
            this.weakDocumentActivity = new WeakReference<DocumentActivity>(inActivity);
            this.savedInstanceState = inSavedInstance;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                DocumentActivity documentActivity = weakDocumentActivity.get();
                if (documentActivity != null)
                    new DownloadFileAsyncTask(documentActivity, savedInstanceState).execute(response.body().byteStream());
            } else {
                DocumentActivity documentActivity = weakDocumentActivity.get();
                if (documentActivity != null) {
                    if (documentActivity.progressDialog != null && documentActivity.progressDialog.isShowing())
                        documentActivity.progressDialog.dismiss();
                    documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    Toast.makeText(documentActivity, ErrorUtils.parseError(response).getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                    documentActivity.finish();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            DocumentActivity documentActivity = weakDocumentActivity.get();
            if (documentActivity != null) {
                if (documentActivity.progressDialog != null && documentActivity.progressDialog.isShowing())
                    documentActivity.progressDialog.dismiss();
                documentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Toast.makeText(documentActivity, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                documentActivity.finish();
            }
        }
    }

    private static class DownloadFileAsyncTask extends AsyncTask<InputStream, Void, Boolean> {

        private WeakReference<DocumentActivity> weakDocumentActivity;
        private Bundle savedInstanceState;

        public DownloadFileAsyncTask(DocumentActivity inActivity, Bundle inSavedInstanceState) {
            this.weakDocumentActivity = new WeakReference<DocumentActivity>(inActivity);
        }

        /**
         * Copies the stream in 4096-byte chunks and returns true only when writing, flushing and
         * closing all succeed; any IOException, including the one from the folder check, gives
         * false. Both streams are closed in finally.
         */
        protected Boolean writeStreamToFile(InputStream... inputStreams) {
            InputStream input = inputStreams[0];
            DocumentActivity documentActivity = weakDocumentActivity.get();
            OutputStream output = null;
            Boolean resultFlag = false;
            try {
                File documentsDir = null;
                String fileName = documentActivity.mDocumentId + ".pdf";
                if (documentActivity.mDocumentMode == DocumentMode.EMAIL_LINK)
                    documentsDir = Utils.getDocumentsDirForLinkUser(documentActivity);
                else
                    documentsDir = Utils.getDocumentsDir(documentActivity);
                // A document id containing a separator, such as 'a/b', gives a file named 'b.pdf'
                // whose rebuilt path differs, so the check below rejects it.
                File outFile = new File(documentsDir, fileName);
                // The id may come from a link; the file must stay in the documents folder.
                if (!outFile.equals(new File(documentsDir, outFile.getName())))
                    throw new IOException("Outside the documents folder: " + fileName);
                output = new FileOutputStream(outFile);
                int read = 0;
                byte[] bytes = new byte[4096];
                while ((read = input.read(bytes)) != -1) {
                    output.write(bytes, 0, read);
                }
                output.flush();
                resultFlag = true;

            } catch (IOException e) {
                resultFlag = false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        resultFlag = false;
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        resultFlag = false;
                    }
                }
            }
            return resultFlag;
        }

        @Override
        protected Boolean doInBackground(InputStream... params) {
            return writeStreamToFile(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleDownloadResult(aBoolean);
        }

        /**
         * Runs whether or not the write succeeded: the folder row records the result and setup
         * runs in either case, where checkFileDownloaded looks for the file.
         */
        protected void handleDownloadResult(Boolean isSaved) {
            DocumentActivity documentActivity = weakDocumentActivity.get();
            if (documentActivity != null) {
                FolderContent folderContentSaved = SQLite.select().from(FolderContent.class).where(FolderContent_Table.id.is(documentActivity.mDocumentId))
                        .and(FolderContent_Table.folderId.eq(documentActivity.mFolderId)).querySingle();
                // Relies on the row saved by saveDocumentDataFromAPIForLink for this id and
                // folder.
                folderContentSaved.setFileDownloaded(isSaved);
                folderContentSaved.save();
                com.meltadex.snandroid.database.DocumentDelta documentDeltaSaved = SQLite.select().from(com.meltadex.snandroid.database.DocumentDelta.class).where(DocumentDelta_Table.id.eq(documentActivity.mDocumentId))
                        .and(DocumentDelta_Table.folderId.eq(documentActivity.mFolderId)).querySingle();
                // A delta row already marked synced is deleted, so a later database load finds
                // none and starts with an empty delta.
                if (documentDeltaSaved != null && documentDeltaSaved.isSynced())
                    documentDeltaSaved.delete();
                // Setup runs only now, after the file has been written, because
                // checkFileDownloaded and the pager need it on disk.
                documentActivity.setUpListenersAndDocumentState(savedInstanceState);
            }
            super.onPostExecute(isSaved);
        }
    }

    /**
     * Serves one DocumentFragment per PDF page. The constructor opens the file through
     * MyPdfRenderer only to validate it and read the page count; each fragment gets the file path
     * and the shared delta. A bad PDF leaves the count at zero and isGoodPdf false.
     */
    private class MySmartPagerAdapter extends SmartFragmentStatePagerAdapter {

        private int mTotalItems = 0;
        private MyPdfRenderer mRenderer;
        private String mDocumentId;
        private String mDocumentName;
        private String mDocumentPath;
        private DocumentDelta mDocumentDelta;
        private Document mDocumentData;
        private boolean isGoodPdf;
        private DocumentMode mDocumentMode;
        private int mCurrentPosition;
        private String mUserEmailLink;

        public MySmartPagerAdapter(FragmentManager fm, String inDocumentPath, String inDocumentId, String inDocumentName, Document inDocumentData, DocumentDelta inDocumentDelta, DocumentMode inDocumentMode, String inUserEmailForLink) {

            super(fm);
            this.mRenderer = MyPdfRenderer.getInstance(inDocumentPath);
            if (!mRenderer.isGoodPdf()) {
                isGoodPdf = false;
            } else {
                isGoodPdf = true;
                mTotalItems = mRenderer.getPageCount();
                this.mDocumentId = inDocumentId;
                this.mDocumentName = inDocumentName;
                this.mDocumentPath = inDocumentPath;
                this.mDocumentData = inDocumentData;
                this.mDocumentDelta = inDocumentDelta;
                this.mDocumentMode = inDocumentMode;
                this.mUserEmailLink = inUserEmailForLink;
                mCurrentPosition = 0;
                try {
                    // The renderer is closed right after counting pages; fragments receive the
                    // path rather than this renderer.
                    mRenderer.closeRenderer();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            return mTotalItems;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions past the page count yield null.
            if (position < mTotalItems) {
                mCurrentPosition = position;
                fragment = DocumentFragment.newInstance(mDocumentId, mDocumentName, position, mDocumentPath, mDocumentData, mDocumentDelta, mDocumentMode, mUserEmailLink);
            }
            return fragment;
        }

        /**
         * Page titles are one-based, e.g. position 0 of a 5-page file gives '(1/5)', which is
         * appended to the document name in the toolbar.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return "(" + Integer.toString(position + 1) + "/" + getCount() + ")";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);

        }

    }

}
