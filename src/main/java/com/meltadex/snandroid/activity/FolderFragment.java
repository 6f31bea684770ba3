/*
 * Shows one folder's documents and subfolders as a list or grid, backed by a local DBFlow table of
 * FolderContent rows and refreshed through a Retrofit API. A normal load reads the local rows
 * first and asks the server only when none are stored. A pull-to-refresh first uploads documents
 * created offline, then pushes unsynced DocumentDelta rows, then fetches the folder and merges it
 * into the table on a worker thread. Per-item context menus, chosen by the folder's Type, start
 * open, email, archive, delete and template actions; each sends an asynchronous call whose
 * callback class holds the fragment through a WeakReference and reads its progress dialogs,
 * adapter and the newDocumentId field. CountDownLatch fields make each sync step wait until every
 * upload or PUT callback has answered before the next step starts.
 */
package com.meltadex.snandroid.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener;
import com.hlab.fabrevealmenu.view.FABRevealMenu;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.adapter.DocumentsAdapter;
import com.meltadex.snandroid.database.DocumentDelta;
import com.meltadex.snandroid.database.DocumentDelta_Table;
import com.meltadex.snandroid.database.FolderContent;
import com.meltadex.snandroid.database.FolderContent_Table;
import com.meltadex.snandroid.database.Folder_Table;
import com.meltadex.snandroid.database.MeltaDexDatabase;
import com.meltadex.snandroid.error.APIError;
import com.meltadex.snandroid.error.ErrorUtils;
import com.meltadex.snandroid.helper.DocumentsRecyclerView;
import com.meltadex.snandroid.helper.UriInOut;
import com.meltadex.snandroid.model.APIDocumentPut;
import com.meltadex.snandroid.model.Attachment;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentMode;
import com.meltadex.snandroid.model.DummyDocument;
import com.meltadex.snandroid.model.Folder;
import com.meltadex.snandroid.model.InnerFolderInfo;
import com.meltadex.snandroid.model.Invite;
import com.meltadex.snandroid.model.InviteRequest;
import com.meltadex.snandroid.model.MoveRequest;
import com.meltadex.snandroid.model.MoveResponse;
import com.meltadex.snandroid.model.Role;
import com.meltadex.snandroid.model.TemplateCopyRequest;
import com.meltadex.snandroid.model.TemplateCopyResponse;
import com.meltadex.snandroid.model.TemplateRequest;
import com.meltadex.snandroid.receiver.MyDownloadFileResultReceiver;
import com.meltadex.snandroid.rest.ApiClient;
import com.meltadex.snandroid.rest.AttachmentInterface;
import com.meltadex.snandroid.rest.DocumentInterface;
import com.meltadex.snandroid.rest.DownloadDocumentInterface;
import com.meltadex.snandroid.rest.FolderInterface;
import com.meltadex.snandroid.rest.TemplateInterface;
import com.meltadex.snandroid.runnable.FileCopyRunnable;
import com.meltadex.snandroid.services.FilesDownloadService;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.parceler.guava.base.Function;
import org.parceler.guava.collect.Lists;
import org.parceler.guava.collect.Maps;
import org.parceler.guava.collect.Sets;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens to three sources. The FAB reveal menu calls onMenuItemSelected, the template-name dialog
 * calls onFinishDialogInteraction, and the template-sign dialog calls
 * onFinishTemplateCopyDialogInteraction. The hosting context must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
public class FolderFragment extends Fragment
        implements OnFABMenuSelectedListener,
        EditTextDialogFragment.EditTextDialogInteractionListener,
        TemplateSignDialogFragment.TemplateCopyDialogInteractionListener {
    private static final String LOG_TAG = FolderFragment.class.getSimpleName();

    /**
     * Spinner that belongs to the activity's toolbar and is looked up in onCreateView. It is shown
     * only for a folder named Documents, where it filters the list by signing status;
     * pull-to-refresh reads a filter from it only while it is visible.
     */
    private Spinner mSpinner;

    // the fragment initialization parameters
    private static final String ARG_FOLDER_ID = "folderId";
    /**
     * Both argument keys also serve as intent extras when a subfolder is opened in FolderActivity,
     * so the new fragment there reads them under the same names.
     */
    private static final String ARG_FOLDER_NAME = "folderName";
    /**
     * Extra key under which FilesDownloadService receives the id of the folder whose files it
     * should handle.
     */
    private static final String FOLDER_ID_KEY = "folder_id";
    /**
     * Saved-state key for folderType, so a recreated fragment skips the database checks in
     * onCreate.
     */
    private static final String FOLDER_TYPE = "folder_type";
    /**
     * Saved-state key for the RecyclerView layout manager's state, applied again by
     * restoreLayoutManagerPosition once the views and rows exist.
     */
    private static final String SAVED_LAYOUT_MANAGER = "saved layout manager key";
    private static final String FOLDER_DB = "folder_db";
    /**
     * Saved-state key for mContextMenuDocumentPosition, so menu actions after a rotation still
     * point at the chosen item.
     */
    private static final String CONTEXTMENU_DOCUMENT_POS = "context_menu_document_position";
    private static final String ARCHIVE_FOLDER = "Archive";
    private static final String DOCUMENTS_FOLDER = "Documents";
    private static final String TEMPLATES_FOLDER = "Templates:";
    /**
     * Saved-state key for mGridLayout, where 0 means a single-column list and 1 a two-column grid.
     */
    private static final String GRIDVIEW = "gridview";
    private static final String SEARCH_TEXT = "search_text";
    private static final String SPINNER_POSITION = "spinner_position";
    /**
     * Saved-state key for the result receiver. The same receiver object is parcelled so a service
     * started before recreation still reports to a receiver this fragment can attach to.
     */
    private static final String DOWNLOAD_RECEIVER = "download_receiver";
    private static final String DOCUMENTS_FOLDER_NAME = "Documents";

    private static final String DOCUMENTS = "documents";
    /**
     * Item layouts for the adapter. The adapter is created with the default layout; switching to
     * grid changes only the layout manager.
     */
    private static final int DOCUMENT_ITEM_GRID_LAYOUT = R.layout.item_document_grid;
    private static final int DOCUMENT_ITEM_DEFAULT_LAYOUT = R.layout.item_document;
    /**
     * Request codes that onActivityResult tells apart: 1000 for the camera, 10 for an opened
     * document, 20 for the file picker. 300 is the target request code given to the template sign
     * dialog.
     */
    private static final int CAMERA_REQUEST_CODE = 1000;
    /**
     * Public because DownloadFileAsyncTask also starts DocumentActivity under this code, so the
     * returning result goes through the same reload branch.
     */
    public static final int DOCUMENT_OPEN = 10;
    private static final int TEMPLATE_SIGN_DIALOG_REQUEST = 300;
    private static final int DOCUMENT_FILE_UPLOADER = 20;
    /**
     * Maps a stored row to the model the adapter shows. A row flagged as a folder becomes a
     * DummyDocument and anything else a plain Document. processDBFolderResults applies it to every
     * row through Lists.transform.
     */
    Function<FolderContent, Document> contentToDocumentFunction = new Function<FolderContent, Document>() {
        @Override
        public Document apply(FolderContent from) {
            if (from.getFolder()) {
                return new DummyDocument(from);
            } else {
                return new Document(from);
            }

        }
    };
    /**
     * Latch for the delta push. pushDocumentChangesToAPI sizes it to the number of deltas, and
     * every PutDocumentCallBack, including those started after attachment uploads, counts it down
     * once, so the folder fetch waits for all PUTs.
     */
    private CountDownLatch countDownLatch;
    /**
     * Latch for uploads of documents created offline, sized to the number of such rows.
     * PostDocumentOfflineCallBack counts it down, and the worker thread in
     * postDocumentsCreatedOffline waits on it before pushing deltas.
     */
    private CountDownLatch countDownLatchDocPost;

    /**
     * Tells GetDocumentCallBack, DownloadDocumentCallBack and DownloadFileAsyncTask which flow
     * started a fetch. The value decides the folder a new row is saved in and what happens once
     * its file is written.
     */
    public enum Caller {
        COPY, INVITE, CREATE_TEMPLATE, REGULAR
    }

    /**
     * Set in onCreate from the stored Folder row and saved across recreation. It selects the
     * context menu and its click handler. It stays null for a folder that matches no rule;
     * initMenuFragment then treats it like DOCUMENT.
     */
    public enum Type {
        DOCUMENT, ARCHIVE, TEMPLATE, TEAM_TEMPLATE, SUB_ARCHIVE
    }

    /**
     * Actions the menu builders store in menuMap against each item's position; the handlers switch
     * on the value read back for the tapped position.
     */
    public enum MenuType {
        EMAIL, OPEN, SIGN, DELETE, ARCHIVE, TEMPLATE, INVITES, UNARCHIVE, VIEW, CLOSE
    }

    /**
     * The host must implement this; onAttach casts the context to it and onButtonPressed forwards
     * to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Id of the shown folder, taken from the arguments. Every FolderContent query, insert and
     * delete in this class filters on it.
     */
    private String mFolderId;
    private String mFolderName;
    /**
     * Stored Folder row for this id, loaded once in onCreate. It is null when the id is not in the
     * Folder table, which sends onCreate to the sub-archive check instead.
     */
    private com.meltadex.snandroid.database.Folder mFolderDB;
    /**
     * Kind of folder shown. It decides which context menu is built, whether the FAB is shown and
     * how a tapped item opens.
     */
    private Type folderType;

    /**
     * 0 shows a single-column list, 1 a two-column grid. The grid option toggles it, and
     * onCreateOptionsMenu picks the matching icon.
     */
    private int mGridLayout = 0;
    /**
     * Initial value for the refresh mode; the load methods take the mode as an argument instead.
     */
    private boolean mPullToRefresh = false;
    /**
     * Adapter position of the item whose menu or thumbnail was last used, -1 before any. The menu
     * handlers and openDocumentHelperThumbnailClick index mDocuments with it when they run, not
     * when the menu opened.
     */
    private int mContextMenuDocumentPosition = -1;
    private int mLayout = DOCUMENT_ITEM_DEFAULT_LAYOUT;
    /**
     * Search query restored from saved state. onCreateOptionsMenu expands the search view with it,
     * and the first load filters by it.
     */
    private String mSearchText = null;
    /**
     * Spinner position restored from saved state. It selects both the filter text used by the
     * first reload and the spinner's initial selection.
     */
    private int mSpinnerPosition = 0;
    /**
     * Replaced on every load by the same list object that is handed to the adapter's
     * setmDocuments, so positions the adapter reports index into it.
     */
    private ArrayList<Document> mDocuments = new ArrayList<>();
    /**
     * Subfolders from the last server response. Each one is added to the list after the documents
     * as a DummyDocument carrying only its name and id.
     */
    private List<InnerFolderInfo> mInnerFolders = new ArrayList<>();
    /**
     * Created with the field initializers, before the fragment has a context. onAttach and both
     * load paths hand it the context and token later. onDestroy sets the field to null.
     */
    private DocumentsAdapter mDocumentsAdapter = new DocumentsAdapter(getActivity(), mDocuments, mLayout, this);
    private TextView mTitleTextView;

    /* Filters for Spinner */
    private String[] mDocumentFilters;

    /**
     * ButterKnife fills this and the other bound views in onCreateView. onDestroy sets them to
     * null, and callbacks that may run late check for that.
     */
    @Bind(R.id.document_list)
    DocumentsRecyclerView documentList;
    @Bind(R.id.empty_view)
    ScrollView emptyView;
    @Bind(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    /**
     * Search view from the options menu. The refresh listener reads its current query so a refresh
     * keeps the visible filter.
     */
    private SearchView mSearchView;
    /**
     * Fragment manager used to show the context menu dialog and to find it again by tag after
     * recreation.
     */
    private FragmentManager mFragmentManager;
    /**
     * Context menu dialog. initMenuFragment creates it or keeps the existing one, and after a
     * rotation onCreateView finds it again by the library's tag.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    /**
     * Saved scroll state of the layout manager. It is applied after each load that asks for a
     * restore, so rotation keeps the scroll position.
     */
    private Parcelable mLayoutManagerSavedState;
    private OnFragmentInteractionListener mListener;
    @Bind(R.id.fabMenu)
    FABRevealMenu fabRevealMenu;
    @Bind(R.id.fab)
    FloatingActionButton floatingActionButton;
    /**
     * Reveal menu set from outside through setFabMenu.
     */
    private FABRevealMenu fabMenu;
    /**
     * Index of each visible menu item mapped to its action. Whichever builder ran last replaces
     * the map, so the handlers always read the map that matches the menu just built.
     */
    private HashMap<Integer, MenuType> menuMap;
    /**
     * Receiver handed to FilesDownloadService. The callback set in onCreateView reloads the list
     * from the table when the service reports RESULT_OK.
     */
    private MyDownloadFileResultReceiver myDownloadFileResultReceiver;
    /**
     * One progress dialog per operation. The callback classes read these fields through the
     * fragment to update and dismiss the dialog that belongs to their operation.
     */
    private ProgressDialog progressDialogFolder;
    private ProgressDialog progressDialogDocumentUpload;
    private ProgressDialog progressDialogArchiveDocument;
    private ProgressDialog progressDialogDeleteDocument;
    private ProgressDialog copyTemplateProgressbar;
    private ProgressDialog progressDialogTemplateCreate;
    private ProgressDialog progressDialogUnArchiveDocument;
    /**
     * Server id of the document whose file is being fetched. GetDocumentCallBack sets it, and
     * DownloadFileAsyncTask reads it both to name the file and to find the row to mark as
     * downloaded.
     */
    private String newDocumentId;

    /**
     * Access token read from the private preferences. It builds the bearer client in onCreate and
     * is handed to the adapter after each load.
     */
    private String mToken;
    /**
     * Retrofit client built in onCreate from the token and the configured API host. Every request
     * in this class, including those from the callbacks, is created from it.
     */
    private Retrofit apiClientBearer;
    /**
     * Calls kept in fields so onDestroy can cancel them. The many other requests are enqueued
     * without being kept.
     */
    private Call<Folder> callFolder;
    private Call<Document> callDocumentPost;
    private Call<Document> callDocumentGet;
    private Call<ResponseBody> downloadCall;
    /**
     * Flags copied from the last successful folder response.
     */
    private Boolean mIsShared;
    private Boolean mIsSystemFolder;
    /**
     * Number of entries in the current list, including subfolder entries after a server load.
     */
    private int mTotalDocuments;
    /**
     * Number of deltas in the current push, and how many of them have had an answer.
     * pushDocumentChangesToAPI resets both.
     */
    private int mDocumentDeltaCount;
    private int mDocumentDeltaUpdateCount;
    /**
     * Task that writes the current download to disk, kept on the fragment and cleared in
     * onDestroy.
     */
    private DownloadFileAsyncTask downloadFileAsyncTask;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment;
     * newInstance sets the arguments.
     */
    public FolderFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param folderId Id of the folder to show.
     * @param folderName Name of the folder to show.
     * @return A new instance of fragment FolderFragment.
     */
    public static FolderFragment newInstance(String folderId, String folderName) {
        // The arguments bundle survives recreation. It holds the folder id and the folder
        // name.
        FolderFragment fragment = new FolderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER_ID, folderId);
        args.putString(ARG_FOLDER_NAME, folderName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the source of a load. A normal load reads the local table and asks it to restore the
     * scroll position; that path falls back to the server when the table is empty. A
     * pull-to-refresh always goes to the server.
     */
    private void getFolderContents(Boolean pullToRefresh, String searchText, String filterText) {
        if (!pullToRefresh) {
            getFolderContentsFromDB(pullToRefresh, searchText, filterText, true);
        } else {
            getFolderContentsFromAPI(pullToRefresh,searchText,filterText);
        }
    }

    /**
     * Reads the stored row for target in this folder asynchronously, loading only the seven listed
     * columns, and copies its downloaded flag onto target before redrawing that one position.
     * Folder rows are left as they are. A stored row for target is expected to exist.
     */
    private void getFolderContentsByIdFromDBAndUpdateList(final int position, final Document target) {
        Transaction transaction = FlowManager
                .getDatabaseForTable(FolderContent.class)
                .beginTransactionAsync(new QueryTransaction.Builder<>(
                        SQLite.select(
                                FolderContent_Table.id,
                                FolderContent_Table.folderId,
                                FolderContent_Table.isFolder,
                                FolderContent_Table.name,
                                FolderContent_Table.status,
                                FolderContent_Table.signerEmails,
                                FolderContent_Table.updated
                        )
                                .from(FolderContent.class)
                                .where(FolderContent_Table.id.is(target.getId()))
                                .and(FolderContent_Table.folderId.eq(mFolderId)))
                        .queryResult(new QueryTransaction.QueryResultCallback<FolderContent>() {
                            @Override
                            public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<FolderContent> tResult) {
                                // toListClose reads every result row and closes the cursor in one
                                // step.
                                final List<FolderContent> folderContents = tResult.toListClose();
                                // Only the first row is used; the id and folder id together select
                                // one document.
                                if (!folderContents.get(0).getFolder()) {
                                    Document doc = new Document(folderContents.get(0));
                                    target.setFileDownloaded(doc.isFileDownloaded());
                                    mDocumentsAdapter.notifyItemChanged(position);
                                }

                            }
                        }).build()).build();
        transaction.execute();


    }

    /**
     * Fetches the folder only when both the network check and the online check pass; otherwise it
     * only shows a toast. For a normal load it locks orientation and shows a blocking dialog, so a
     * rotation does not recreate the fragment while the call runs. On a pull-to-refresh the swipe
     * spinner is the indicator, and the dialog is created but not shown.
     */
    private void getFolderContentsFromAPI(final Boolean pullToRefresh, final String searchText, final String filterText) {
        if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
            progressDialogFolder = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
            if (!pullToRefresh) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                progressDialogFolder.setIndeterminate(true);
                progressDialogFolder.setMessage("Initializing folder contents...");
                progressDialogFolder.setCancelable(false);
                progressDialogFolder.show();
            }
            // Refreshes mToken, which processFolderResponse later hands to the adapter.
            SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
            mToken = prefs.getString("access_token", null);

            // Only the folder id is set; the six other arguments of getFolder are passed as null.
            callFolder = apiClientBearer.create(FolderInterface.class)
                    .getFolder(mFolderId, null, null, null, null, null, null);
            // The callback gets the dialog, both filter texts and the refresh flag so it can
            // reapply the filter and decide whether there is a dialog to close.
            callFolder.enqueue(new GetFolderCallBack(progressDialogFolder, searchText, filterText, pullToRefresh, FolderFragment.this));
        }
        else {
            Toast.makeText(getContext(),"Sorry! No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads every row of this folder, newest updated first, in a DBFlow async transaction and
     * hands the list to processDBFolderResults in the result callback. With restorePosition false
     * the saved scroll state is not applied again, so a reload after a download keeps the place
     * the user scrolled to.
     */
    private void getFolderContentsFromDB(Boolean pullToRefresh, final String searchText, final String filterText, final boolean restorePosition) {
        Transaction transaction = FlowManager
                .getDatabaseForTable(FolderContent.class)
                .beginTransactionAsync(new QueryTransaction.Builder<>(
                        SQLite.select(
                                FolderContent_Table.id,
                                FolderContent_Table.folderId,
                                FolderContent_Table.isFolder,
                                FolderContent_Table.name,
                                FolderContent_Table.largeThumbnail,
                                FolderContent_Table.smallThumbnail,
                                FolderContent_Table.mediumThumbnail,
                                FolderContent_Table.status,
                                FolderContent_Table.signerEmails,
                                FolderContent_Table.updated,
                                FolderContent_Table.isFileDownloaded,
                                FolderContent_Table.hasFields,
                                FolderContent_Table.ownerEmail,
                                FolderContent_Table.isTemplate,
                                FolderContent_Table.jsonData
                        )
                                .from(FolderContent.class)
                                .where(FolderContent_Table.folderId.is(mFolderId))
                                .orderBy(FolderContent_Table.updated, false)
                )
                        .queryResult(new QueryTransaction.QueryResultCallback<FolderContent>() {
                            @Override
                            public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<FolderContent> tResult) {
                                // The cursor is read into a list and closed before the rows go on.
                                final List<FolderContent> folderContents = tResult.toListClose();
                                processDBFolderResults(folderContents, searchText, filterText, restorePosition);
                            }
                        }).build()).build();
        transaction.execute();
    }

    /**
     * Builds the document context menu and, in step with it, menuMap from item index to action.
     * The Sign or Open item, email and archive follow the close item; the template item is added
     * only when allowed, and delete comes last. Every item shares the same background and text
     * style.
     */
    private List<MenuObject> getMenuObjects(boolean menuOpenCanSign, boolean menuItemCreateTemplateShown) {
        menuMap = new HashMap<>();
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.drawable.close);
        close.setBgResource(R.color.primary);

        MenuObject menuOpen;

        // When the user can sign, the open item is labelled Sign. Both labels map to
        // MenuType.OPEN, so the handler runs the same open action for either.
        if(menuOpenCanSign) {
            menuOpen = new MenuObject("Sign");
            menuOpen.setResource(R.drawable.edit_doc);
            menuOpen.setBgResource(R.color.primary_light);
            menuOpen.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);
        }
        else {
            menuOpen = new MenuObject("Open");
            menuOpen.setResource(R.drawable.open_doc);
            menuOpen.setBgResource(R.color.primary_light);
            menuOpen.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);
        }



        MenuObject email = new MenuObject("Email");
        email.setResource(R.drawable.email);
        email.setBgResource(R.color.primary_light);
        email.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject archive = new MenuObject("Archive");
        archive.setBgResource(R.color.primary_light);
        archive.setResource(R.drawable.archive_document);
        archive.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject createTemplate = new MenuObject("Template");
        createTemplate.setBgResource(R.color.primary_light);
        createTemplate.setResource(R.drawable.add_templates);
        createTemplate.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject editFields = new MenuObject("Edit Fields");
        editFields.setBgResource(R.color.primary_light);
        editFields.setResource(R.drawable.edit_doc);
        editFields.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject invites = new MenuObject("Invites");
        invites.setBgResource(R.color.primary_light);
        invites.setResource(R.drawable.invites);
        invites.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject history = new MenuObject("History");
        history.setResource(R.drawable.history);
        history.setBgResource(R.color.primary_light);
        history.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject print = new MenuObject("Print");
        print.setBgResource(R.color.primary_light);
        print.setResource(R.drawable.printer);
        print.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject delete = new MenuObject("Delete");
        delete.setBgResource(R.color.primary_light);
        delete.setResource(R.drawable.delete);
        delete.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        // Each item is added to the list together with its index in menuMap, so a list position
        // and a map key always name the same item.
        menuObjects.add(close);
        menuMap.put(0,MenuType.CLOSE);
        menuObjects.add(menuOpen);
        menuMap.put(1,MenuType.OPEN);
        menuObjects.add(email);
        menuMap.put(2,MenuType.EMAIL);
        menuObjects.add(archive);
        menuMap.put(3,MenuType.ARCHIVE);
        // Indexes after the fixed four are counted, so delete follows whatever was added. With the
        // template item, template takes 4 and delete 5; without it, delete takes 4.
        int index = 4;
        if (menuItemCreateTemplateShown) {
            menuObjects.add(createTemplate);
            menuMap.put(index++, MenuType.TEMPLATE);
        }
        menuObjects.add(delete);
        menuMap.put(index++,MenuType.DELETE);

        return menuObjects;


    }

    /**
     * Builds the archive menu: close, view, email, un-archive and delete at indexes 0 to 4, with
     * menuMap filled in step.
     */
    private List<MenuObject> getMenuObjectsArchive() {
        List<MenuObject> menuObjects = new ArrayList<>();
        menuMap = new HashMap<>();
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.close);
        close.setBgResource(R.color.primary);

        MenuObject view = new MenuObject("View");
        view.setResource(R.drawable.open_doc);
        view.setBgResource(R.color.primary_light);
        view.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject email = new MenuObject("Email");
        email.setResource(R.drawable.email);
        email.setBgResource(R.color.primary_light);
        email.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject unarchive = new MenuObject("Un-Archive");
        unarchive.setResource(R.drawable.un_archive);
        unarchive.setBgResource(R.color.primary_light);
        unarchive.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject move = new MenuObject("Move");
        move.setResource(R.drawable.move);
        move.setBgResource(R.color.primary_light);
        move.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject download = new MenuObject("Download");
        download.setResource(R.drawable.download);
        download.setBgResource(R.color.primary_light);
        download.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject delete = new MenuObject("Delete");
        delete.setBgResource(R.color.primary_light);
        delete.setResource(R.drawable.delete);
        delete.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        // The order here must match the map keys; ArchiveMenuHandler reads only the map.
        menuObjects.add(close);
        menuMap.put(0,MenuType.CLOSE);
        menuObjects.add(view);
        menuMap.put(1, MenuType.VIEW);
        menuObjects.add(email);
        menuMap.put(2,MenuType.EMAIL);
        menuObjects.add(unarchive);
        menuMap.put(3,MenuType.UNARCHIVE);
        menuObjects.add(delete);
        menuMap.put(4,MenuType.DELETE);

        return menuObjects;
    }

    /**
     * Builds the template menu: close, sign, email and delete at indexes 0 to 3.
     */
    private List<MenuObject> getMenuObjectsTemplate() {
        List<MenuObject> menuObjects = new ArrayList<>();
        menuMap = new HashMap<>();
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.close);
        close.setBgResource(R.color.primary);

        MenuObject sign = new MenuObject("Sign");
        sign.setResource(R.drawable.open_doc);
        sign.setBgResource(R.color.primary_light);
        sign.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject email = new MenuObject("Email");
        email.setResource(R.drawable.email);
        email.setBgResource(R.color.primary_light);
        email.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject editFields = new MenuObject("Edit Fields");
        editFields.setBgResource(R.color.primary_light);
        editFields.setResource(R.drawable.edit_doc);
        editFields.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject invites = new MenuObject("Signing order");
        invites.setBgResource(R.color.primary_light);
        invites.setResource(R.drawable.invites);
        invites.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        MenuObject delete = new MenuObject("Delete");
        delete.setBgResource(R.color.primary_light);
        delete.setResource(R.drawable.delete);
        delete.setMenuTextAppearanceStyle(R.style.ContextMenuTextViewStyle);

        menuObjects.add(close);
        menuMap.put(0,MenuType.CLOSE);

        // The sign item maps to OPEN, which TemplateMenuHandler answers with the template sign
        // dialog.
        menuObjects.add(sign);
        menuMap.put(1,MenuType.OPEN);

        menuObjects.add(email);
        menuMap.put(2,MenuType.EMAIL);
        menuObjects.add(delete);
        menuMap.put(3,MenuType.DELETE);

        return menuObjects;
    }

    /**
     * Email stored in the private preferences, or null when none is stored. It decides ownership
     * and signing status in the menus and tags the rows saved from server data.
     */
    private String getUserEmail() {
        SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        return prefs.getString("email",null);
    }

    /**
     * Pull-to-refresh sync, run in a fixed order. First documents created offline in this folder
     * are uploaded. Then unsynced deltas are pushed. Then the folder is fetched from the server.
     * Orientation is locked here; it is unlocked when the folder save transaction succeeds or the
     * folder fetch fails.
     */
    private void handleDocumentsUpdatedOffline(final Boolean pullToRefresh, final String searchText, final String filterText) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Push offline changes to the server
        Transaction transaction = FlowManager
                .getDatabaseForTable(FolderContent.class)
                .beginTransactionAsync(new QueryTransaction.Builder<>(
                        SQLite.select()
                                .from(FolderContent.class)
                                .where(FolderContent_Table.createdOffline.is(true))
                                .and(FolderContent_Table.folderId.eq(mFolderId))
                                .orderBy(FolderContent_Table.updated, false)
                )
                        .queryResult(new QueryTransaction.QueryResultCallback<FolderContent>() {
                            @Override
                            public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<FolderContent> tResult) {
                                final List<FolderContent> folderContents = tResult.toListClose();
                                // When offline-created rows exist, postDocumentsCreatedOffline
                                // uploads them and then pushes the deltas itself. This else branch
                                // therefore pushes deltas directly only when there is nothing to
                                // upload.
                                if(folderContents != null && !folderContents.isEmpty()) {
                                    postDocumentsCreatedOffline(folderContents, searchText, filterText);
                                } else {
                                    // Push offline changes to the server
                                    Transaction deltaTransaction = FlowManager
                                            .getDatabaseForTable(DocumentDelta.class)
                                            .beginTransactionAsync(new QueryTransaction.Builder<>(
                                                    SQLite.select()
                                                            .from(DocumentDelta.class)
                                                            .where(DocumentDelta_Table.isSynced.is(false))
                                                            .and(DocumentDelta_Table.folderId.eq(mFolderId))
                                                            .orderBy(DocumentDelta_Table.timestamp, false)
                                            )
                                                    .queryResult(new QueryTransaction.QueryResultCallback<DocumentDelta>() {
                                                        @Override
                                                        public void onQueryResult(QueryTransaction deltaTransaction, @NonNull CursorResult<DocumentDelta> tResult) {
                                                            // This runs with an empty list too;
                                                            // pushDocumentChangesToAPI then goes straight to the
                                                            // folder fetch.
                                                            final List<DocumentDelta> updatedDocuments = tResult.toListClose();
                                                            pushDocumentChangesToAPI(updatedDocuments, pullToRefresh, searchText, filterText);
                                                        }
                                                    }).build()).build();
                                    deltaTransaction.execute();

                                }
                            }
                        }).build()).build();
        // Only the first query is started here; each later step starts from the previous step's
        // callback.
        transaction.execute();


    }

    /**
     * Entry point of the swipe gesture. When offline it stops the spinner at once and shows a
     * toast at the top of the screen; nothing is queued for later.
     */
    private void handlePullToRefresh(final Boolean pullToRefresh, final String searchText, final String filterText) {
        if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
            // Starts the upload, push and fetch chain.
            handleDocumentsUpdatedOffline(pullToRefresh, searchText, filterText);

        }
        else {
            swipeContainer.setRefreshing(false);
            Toast toast = Toast.makeText(getActivity(), "Oops!!! No Internet Connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }

    }

    /**
     * Switches to a two-column vertical grid. The adapter is detached before the layout manager
     * changes and reattached after it, so every item view is rebuilt for the new layout. The
     * adapter is attached directly, without the animation wrappers set up in onCreateView.
     */
    private void initGridDisplay() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        documentList.setAdapter(null);
        documentList.setLayoutManager(mLayoutManager);
        documentList.setAdapter(mDocumentsAdapter);
        mDocumentsAdapter.notifyDataSetChanged();
    }

    /**
     * Switches back to a single-column vertical list, detaching and reattaching the adapter in the
     * same way as the grid switch.
     */
    private void initListDisplay() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        documentList.setAdapter(null);
        documentList.setLayoutManager(mLayoutManager);
        documentList.setAdapter(mDocumentsAdapter);
        mDocumentsAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the menu list and click handler from folderType. A null type (a user folder) gets the
     * DOCUMENT menu and handler. menuMap is rebuilt on
     * every call, even when reuse keeps the existing dialog, and the handlers are attached on
     * every call.
     */
    private void initMenuFragment(boolean  menuOpenCanSign, boolean menuItemCreateTemplateShown, boolean reuse) {
        MenuParams menuParams = new MenuParams();
        // The menu is placed below the toolbar, whose height comes from the tool_bar_height
        // dimension.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        if (folderType == Type.DOCUMENT || folderType == null) {
            menuParams.setMenuObjects(getMenuObjects(menuOpenCanSign, menuItemCreateTemplateShown));
        } else if (folderType == Type.TEMPLATE || folderType == Type.TEAM_TEMPLATE) {
            menuParams.setMenuObjects(getMenuObjectsTemplate());
        } else if (folderType == Type.ARCHIVE || folderType == Type.SUB_ARCHIVE) {
            menuParams.setMenuObjects(getMenuObjectsArchive());
        }

        // Taps outside the menu do not close it.
        menuParams.setClosableOutside(false);

        // A reused dialog keeps the MenuParams it was created with, so only menuMap and the
        // listeners change. A new dialog is built from the params above.
        if (!reuse || mMenuDialogFragment == null) {
            mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        }
        if (folderType == Type.DOCUMENT || folderType == null) {
            DocumentMenuHandler handler = new DocumentMenuHandler();
            mMenuDialogFragment.setItemClickListener(handler);
            mMenuDialogFragment.setItemLongClickListener(handler);
        } else if (folderType == Type.TEMPLATE || folderType == Type.TEAM_TEMPLATE) {
            TemplateMenuHandler handler = new TemplateMenuHandler();
            mMenuDialogFragment.setItemClickListener(handler);
            mMenuDialogFragment.setItemLongClickListener(handler);
        } else if (folderType == Type.ARCHIVE || folderType == Type.SUB_ARCHIVE) {
            ArchiveMenuHandler handler = new ArchiveMenuHandler();
            mMenuDialogFragment.setItemClickListener(handler);
            mMenuDialogFragment.setItemLongClickListener(handler);
        }


    }

    /**
     * Decides two menu choices for the document at position. Sign is offered when the user owns a
     * non-template document that has fields and has no signing status on it, or when the user's
     * status reads "Waiting for me", compared ignoring case. Example: owner, not a template, has
     * fields, status null gives Sign; the same document with any other status gives Open. The
     * template item is offered only in a DOCUMENT folder and only when the user has no signing
     * status.
     */
    private void initializeMenuOptions(int position, boolean reuse) {
        Document doc = mDocumentsAdapter.getmDocuments().get(position);
        String userEmail = getUserEmail();
        String recipientStatus = doc.getSigningStatus(userEmail);
        boolean menuOpenCanSign = (doc.getOwnerEmail().equalsIgnoreCase(userEmail) && !doc.getTemplate() && doc.isHasFields() && recipientStatus == null)
                || (recipientStatus != null && recipientStatus.equalsIgnoreCase("Waiting for me"));

        boolean menuItemCreateTemplateShown = (this.folderType == Type.DOCUMENT && (doc.getSigningStatus(userEmail) == null));

        initMenuFragment(menuOpenCanSign, menuItemCreateTemplateShown, reuse);
    }

    /**
     * Starts FilesDownloadService for the folder and hands it the result receiver. The receiver's
     * callback in onCreateView reloads the list from the table when the service reports RESULT_OK.
     */
    private void launchFilesDownloadService(String folderId) {
        Intent intent = new Intent(getActivity(), FilesDownloadService.class);
        intent.putExtra(FOLDER_ID_KEY, folderId);
        intent.putExtra("receiver", myDownloadFileResultReceiver);
        getActivity().startService(intent);
    }

    /**
     * Turns stored rows into the list on screen. If the fragment is detached, only the upload
     * dialog is closed. An empty table starts a first fetch from the server with a blocking
     * dialog. Otherwise the rows become documents, the adapter gets the list and a clone as its
     * unfiltered source, and the saved filter is reapplied, the signing filter winning over search
     * when both are set.
     */
    private void processDBFolderResults(List<FolderContent> folderContents, String searchText, String filterText, boolean restorePosition) {
        if (getActivity() == null) {
            if (progressDialogDocumentUpload != null && progressDialogDocumentUpload.isShowing()) {
                progressDialogDocumentUpload.dismiss();
            }
        } else if (folderContents.isEmpty()) {
            getFolderContentsFromAPI(false, searchText, filterText);
        } else {
            // Lists.transform returns a lazy view that converts each row on every read. Copying it
            // into an ArrayList converts each row once and gives a list the adapter can change.
            List<Document> documents = Lists.transform(folderContents, contentToDocumentFunction);
            ArrayList<Document> documentsLatest = new ArrayList<>(documents);
            mTotalDocuments = documentsLatest.size();
            mDocuments = documentsLatest;
            mDocumentsAdapter.setmDocuments(documentsLatest);
            // The clone is a second list holding the same document objects, so removing an item
            // from the displayed list does not remove it from the clone; the delete and move
            // callbacks remove from both.
            ArrayList<Document> mDocumentsClone = new ArrayList<>(documentsLatest);
            mDocumentsAdapter.setmDocumentsClone(mDocumentsClone);
            if (restorePosition) {
                restoreLayoutManagerPosition();
            }
            // A filter or search re-filters and redraws itself, so the plain notify only runs when
            // neither is set.
            if (filterText != null && !filterText.isEmpty()) {
                mDocumentsAdapter.filter_by_signing_status(filterText);
            } else if (searchText != null && !searchText.isEmpty()) {
                mDocumentsAdapter.filter(searchText);
            } else {
                mDocumentsAdapter.notifyDataSetChanged();
            }
            SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
            mToken = prefs.getString("access_token", null);
            mDocumentsAdapter.setmToken(mToken);
            mDocumentsAdapter.setmContext(getActivity());
            // Stops the swipe spinner as well, because the local path also ends the
            // offline-created upload chain.
            swipeContainer.setRefreshing(false);
            if (progressDialogDocumentUpload != null && progressDialogDocumentUpload.isShowing()) {
                progressDialogDocumentUpload.dismiss();
            }
            // Rebuild the context menu for the current document if it is still on screen
            if (mMenuDialogFragment != null && mMenuDialogFragment.isVisible()) {
                // Reuse keeps the open dialog and only rebuilds menuMap and the listeners for the
                // reloaded item at the same position.
                initializeMenuOptions(mContextMenuDocumentPosition, true);
            }
        }
    }

    /**
     * Builds the list from a successful folder response: documents first, then one DummyDocument
     * per subfolder carrying only its name and id. The list and a clone go to the adapter, and
     * search is reapplied before the signing filter here, the reverse of the local path. The clone
     * then goes on to be merged into the table.
     */
    private void processFolderResponse(Response<Folder> response, String searchText, String filterText) {
        Folder folder = response.body();
        ArrayList<Document> documentsLatest = new ArrayList<>();
        mIsShared = folder.getShared();
        mIsSystemFolder = folder.getSystemFolder();
        mDocuments = (ArrayList<Document>) folder.getDocuments();
        mInnerFolders = folder.getFolders();

        // The server's total is overwritten below by the list size, which counts subfolders too.
        // Example: 8 documents and 2 subfolders give 10.
        mTotalDocuments = folder.getTotalDocuments();

        documentsLatest.addAll(mDocuments);

        if (mInnerFolders != null && !mInnerFolders.isEmpty()) {
            List<Document> foldersLatest = new ArrayList<>();
            for(InnerFolderInfo innerFolderInfo : mInnerFolders) {
                DummyDocument doc =  new DummyDocument();
                doc.setDocumentName(innerFolderInfo.getName());
                doc.setId(innerFolderInfo.getId());
                foldersLatest.add(doc);

            }
            documentsLatest.addAll(foldersLatest);

        }


        // The adapter gets the list before the scroll state is restored, so the layout manager
        // sees the new item count.
        mDocumentsAdapter.setmDocuments(documentsLatest);

        restoreLayoutManagerPosition();

        mDocuments = documentsLatest;
        mTotalDocuments = mDocuments.size();
        ArrayList<Document> mDocumentsClone = new ArrayList<>(documentsLatest);
        mDocumentsAdapter.setmDocumentsClone(mDocumentsClone);

        if (searchText != null && !searchText.isEmpty()) {
            mDocumentsAdapter.filter(searchText);

        } else if (filterText != null && !filterText.isEmpty()) {
            mDocumentsAdapter.filter_by_signing_status(filterText);

        }
        else {
            mDocumentsAdapter.notifyDataSetChanged();
        }

        mDocumentsAdapter.setmToken(mToken);
        mDocumentsAdapter.setmContext(getActivity());
        // The dialog stays open; it is dismissed only after the save transaction in
        // updatedDBwithFolderResponse succeeds.
        if (progressDialogFolder != null && progressDialogFolder.isShowing()) {
            progressDialogFolder.setMessage("Saving data on device ...");
        }
        // The clone is passed, so later changes to the displayed list do not alter what is merged.
        updatedDBwithFolderResponse(mDocumentsClone);
    }

    private void restoreLayoutManagerPosition() {
        if (mLayoutManagerSavedState != null) {
            documentList.getLayoutManager().onRestoreInstanceState(mLayoutManagerSavedState);
        }
    }

    /**
     * Merges the server list into the FolderContent table on a new thread, so the synchronous
     * query and delete stay off the main thread. Stored rows and server documents are indexed by
     * id, rows to save are collected, vanished rows are deleted, and the collected rows are saved
     * in one async transaction whose success callback ends the load and starts the file download
     * service.
     */
    private void updatedDBwithFolderResponse(final List<Document> documents) {
        Runnable task = new Runnable() {
            // Applies the same rule as the loop below: subfolder entries become folder rows, plain
            // documents become document rows.
            Function<Document, FolderContent> documentToContentFunction = new Function<Document, FolderContent>() {
                @Override
                public FolderContent apply(Document document) {
                    String userEmail = getUserEmail();
                    if (document instanceof DummyDocument) {
                        return new FolderContent(document, true, userEmail, mFolderId, true);
                    } else {
                        return new FolderContent(document, false, userEmail, mFolderId, false);
                    }
                }
            };

            @Override
            public void run() {
                String userEmail = getUserEmail();
                // Guava's uniqueIndex throws IllegalArgumentException when two entries share a
                // key, so the table must hold at most one row per id in this folder. The same
                // holds for the server list indexed next.
                Map<String, FolderContent> storedContentsById = Maps.uniqueIndex(
                        SQLite.select()
                                .from(FolderContent.class)
                                .where(FolderContent_Table.folderId.is(mFolderId))
                                .orderBy(FolderContent_Table.updated, false)
                                .queryList(),
                        new Function<FolderContent, String>() {
                            @Override
                            public String apply(FolderContent folderContent) {
                                return folderContent.getId();
                            }
                        });
                Map<String, Document> latestDocumentsById = Maps.uniqueIndex(documents, new Function<Document, String>() {
                    @Override
                    public String apply(Document document) {
                        return document.getId();
                    }
                });
                // The 200 is only an initial capacity; the list grows as needed.
                List<FolderContent> contentsToSave = new ArrayList<>(200);
                // Each server document goes through at most one of these rules, in this order. An
                // id not yet stored is inserted. A stored row created offline or updated offline
                // is rewritten without its flag. A row whose server updated value is strictly
                // newer is replaced. Everything else is left as stored. With stored updated 100, a
                // server value of 100 is skipped and 101 is saved.
                for (Document document : documents) {
                    // A null result means the server lists an id that this folder's table does not
                    // hold yet.
                    FolderContent storedContent = storedContentsById.get(document.getId());
                    if (storedContent == null) {
                        FolderContent newContent;
                        if (document instanceof DummyDocument) {
                            newContent = new FolderContent(document, true, userEmail, mFolderId, true);
                        } else {
                            newContent = new FolderContent(document, false, userEmail, mFolderId, false);
                            // Marks the document the adapter is showing as not downloaded, so the
                            // list reflects that its file has not arrived yet.
                            document.setFileDownloaded(false);
                        }
                        contentsToSave.add(newContent);
                        continue;
                    }
                    // A row created offline is on the server once it is listed: it is rewritten
                    // from the server's copy without the createdOffline flag, so the upload step in
                    // handleDocumentsUpdatedOffline does not post it again on the next refresh.
                    if (document.getUpdated() != null && storedContent.isCreatedOffline()) {
                        // The row is rebuilt from the server's copy with the same constructor used
                        // for new rows.
                        FolderContent newContent = new FolderContent(document, false, userEmail, mFolderId, false);
                        contentsToSave.add(newContent);
                        continue;
                    }
                    // A row updated offline has had its changes pushed, and is rewritten the same
                    // way.
                    if (document.getUpdated() != null && storedContent.isUpdatedOffline()) {
                        FolderContent newContent = new FolderContent(document, false, userEmail, mFolderId, false);
                        contentsToSave.add(newContent);
                        continue;
                    }
                    // The stored updated value is unboxed here, so it has to be present for rows
                    // that reach this test.
                    if (document.getUpdated() != null && document.getUpdated() > storedContent.getUpdated()) {
                        FolderContent newContent;
                        if (document instanceof DummyDocument) {
                            newContent = new FolderContent(document, true, userEmail, mFolderId, true);
                        } else {
                            newContent = new FolderContent(document, false, userEmail, mFolderId, false);
                            // A newer server copy means the stored file is out of date, so the
                            // shown document is marked as not downloaded as well.
                            document.setFileDownloaded(false);
                        }
                        contentsToSave.add(newContent);
                    }
                }
                // Remove stored entries that no longer exist on the server, but not those created
                // offline whose upload failed: they were never on it.
                Set<String> removedIds = Sets.difference(storedContentsById.keySet(), latestDocumentsById.keySet());
                if (!removedIds.isEmpty()) {
                    // The delete is limited to this folder, so a row with the same id in another
                    // folder is kept.
                    SQLite.delete(FolderContent.class)
                            .where(FolderContent_Table.id.in(removedIds))
                            .and(FolderContent_Table.folderId.eq(mFolderId))
                            .and(FolderContent_Table.createdOffline.is(false))
                            .execute();
                }
                DatabaseDefinition database = FlowManager.getDatabase(MeltaDexDatabase.class);
                // All collected rows are saved in one transaction rather than one write per row.
                FastStoreModelTransaction saveTransaction = FastStoreModelTransaction
                        .saveBuilder(FlowManager.getModelAdapter(FolderContent.class))
                        .addAll(contentsToSave)
                        .build();
                // Captured so the success callback redraws the list only when something was saved.
                final int savedCount = contentsToSave.size();
                database.beginTransactionAsync(saveTransaction)
                        .success(new Transaction.Success() {
                            @Override
                            public void onSuccess(Transaction transaction) {
                                // The user may have left the folder meanwhile: onDestroy has
                                // cleared the views and the adapter.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (progressDialogFolder != null && progressDialogFolder.isShowing()) {
                                    progressDialogFolder.setMessage("Almost there...");
                                }
                                // The swipe spinner stops for both load modes; for a normal load
                                // it is not spinning.
                                swipeContainer.setRefreshing(false);
                                if (savedCount > 0) {
                                    mDocumentsAdapter.notifyDataSetChanged();
                                }
                                if (progressDialogFolder != null && progressDialogFolder.isShowing()) {
                                    progressDialogFolder.dismiss();
                                }
                                // Releases the orientation lock taken by getFolderContentsFromAPI
                                // or handleDocumentsUpdatedOffline.
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                // The download service starts only after the rows are saved, so it
                                // works from the merged table.
                                launchFilesDownloadService(mFolderId);
                            }
                        }).build().execute();
            }
        };
        // A plain thread runs the merge; nothing joins it, and the UI is updated only from the
        // transaction's success callback.
        new Thread(task).start();
    }

    /**
     * Deletes the document at position through the API, online only. The document object is looked
     * up now and passed to DocumentDeleteCallBack, which removes that same object from the lists
     * even if positions shift while the call runs.
     */
    public void deleteDocument(int position) {
        if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
            final Document deletedDoc = mDocuments.get(position);
            String deleteId = deletedDoc.getId();
            progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
            progressDialogDeleteDocument.setMessage("Deleting Document ...");
            progressDialogDeleteDocument.setCancelable(false);
            progressDialogDeleteDocument.show();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            apiClientBearer.create(DocumentInterface.class)
                    .deleteDocument(deleteId)
                    .enqueue(new DocumentDeleteCallBack(this, deleteId, position, mFolderId, deletedDoc));
        }
        else {
            Toast.makeText(getActivity(), "You need to be online to use this feature", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Folder type as set in onCreate or restored from saved state; null for folders that match no
     * rule.
     */
    public Type getFolderType() {
        return folderType;
    }

    public String getmFolderId() {
        return mFolderId;
    }

    /**
     * Handles three request codes. A document opened and closed with RESULT_OK reloads the list
     * from the table. A camera capture or a picked file is uploaded when online. A picked file
     * while offline is copied into the documents dir and saved as a local row, to be uploaded on
     * the next pull-to-refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == DOCUMENT_OPEN) {
            String docId = data.getStringExtra("document_id");
            // Skipped while no item has been chosen yet, that is while the position is still -1.
            if (mContextMenuDocumentPosition != -1)
                getFolderContentsFromDB(false, null, null, true);
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // CameraActivity returns the image's uri and the name the user gave; the upload part
            // is named that name plus .jpg.
            final Uri uri = data.getParcelableExtra("image_uri");
            String filename = data.getStringExtra("document_name");
            File imgFile = com.nononsenseapps.filepicker.Utils.getFileForUri(uri);
            MediaType mediaType = MediaType.parse(Utils.getMimeType(imgFile.getAbsolutePath()));
            RequestBody requestBody = RequestBody.create(mediaType, imgFile);
            MultipartBody.Part file = MultipartBody.Part.createFormData("file",filename + ".jpg",requestBody);
            // Camera captures are uploaded only online; the FAB already refuses to open the camera
            // offline.
            if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                progressDialogDocumentUpload = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                progressDialogDocumentUpload.setMessage("Uploading ...");
                progressDialogDocumentUpload.setCancelable(false);
                progressDialogDocumentUpload.show();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                callDocumentPost = apiClientBearer.create(DocumentInterface.class)
                        .upload(file);
                // PostDocumentCallBack then fetches the new document and downloads its file.
                callDocumentPost.enqueue(new PostDocumentCallBack(this));
            }


        } else if (requestCode == DOCUMENT_FILE_UPLOADER && resultCode == Activity.RESULT_OK) {
            // The picked file's own name is used as the uploaded file name.
            File f = com.nononsenseapps.filepicker.Utils.getFileForUri(data.getData());
            MediaType mediaType = MediaType.parse(Utils.getMimeType(f.getAbsolutePath()));
            RequestBody requestBody = RequestBody.create(mediaType, f);
            MultipartBody.Part file = MultipartBody.Part.createFormData("file",f.getName(),requestBody);
            // A picked file is uploaded at once when online; otherwise it takes the offline path
            // below.
            if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                progressDialogDocumentUpload = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                progressDialogDocumentUpload.setMessage("Uploading ...");
                progressDialogDocumentUpload.setCancelable(false);
                progressDialogDocumentUpload.show();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                callDocumentPost = apiClientBearer.create(DocumentInterface.class)
                        .upload(file);
                callDocumentPost.enqueue(new PostDocumentCallBack(this));
            }
            else {
                // When the device is not online
                progressDialogDocumentUpload = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                progressDialogDocumentUpload.setMessage("Uploading ...");
                progressDialogDocumentUpload.setCancelable(false);
                progressDialogDocumentUpload.show();
                File outputFile = null;
                File outputDir = Utils.getDocumentsDir(getContext());
                // The random UUID serves as the document's id until the server assigns one in
                // PostDocumentOfflineCallBack. The local file is <UUID>.pdf, as its readers expect.
                UUID id = UUID.randomUUID();
                String fileName = id + ".pdf";
                outputFile = new File(outputDir, fileName);
                // Seconds, not milliseconds: the millisecond clock divided by 1000, so 5,250 ms
                // gives 5.
                Long tsLong = Calendar.getInstance().getTimeInMillis()/1000;
                // The copy runs on its own thread; the row below is saved without waiting for it.
                FileCopyRunnable fileCopyRunnable = new FileCopyRunnable(f, outputFile);
                new Thread(fileCopyRunnable).start();
                Document document = new Document();
                document.setId(id.toString());
                document.setDocumentName(FilenameUtils.removeExtension(f.getName()));
                document.setCreated(tsLong);
                document.setUpdated(tsLong);
                // The parent id ties the offline document to this folder for the later lookups by
                // folder id.
                document.setParentId(mFolderId);
                document.setOwnerEmail(getUserEmail());
                document.setTemplate(false);
                FolderContent folderContent = new FolderContent(document,false,true);
                // Saved synchronously before the reload, so the reload already sees the new row.
                folderContent.save();
                // The reload shows the new entry, and processDBFolderResults closes the upload
                // dialog opened above.
                getFolderContentsFromDB(false,null,null,true);


            }
        }
    }

    /**
     * Gives the adapter the context it was created without, and requires the host to implement
     * OnFragmentInteractionListener, throwing RuntimeException otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDocumentsAdapter.setmContext(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Forwards to the host listener only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Reads the arguments, loads this folder's stored row synchronously, and on first creation
     * sets folderType from it; after recreation the type comes from saved state. It then builds
     * the bearer client from the stored token and the API host preference.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFolderId = getArguments().getString(ARG_FOLDER_ID);
            mFolderName = getArguments().getString(ARG_FOLDER_NAME);
            mFolderDB = SQLite.select()
                    .from(com.meltadex.snandroid.database.Folder.class)
                    .where(Folder_Table.id.eq(mFolderId))
                    .querySingle();
        }
        mFragmentManager = getFragmentManager();
        if (savedInstanceState == null) {
            if (mFolderDB != null) {
                // Only SYSTEM folders get a type, with names compared ignoring case. Templates
                // needs no team id and Team Templates needs one. Any other stored folder leaves
                // folderType null.
                if (mFolderDB.getType().equalsIgnoreCase("SYSTEM") && mFolderDB.getName().equalsIgnoreCase("Documents")) {
                    this.folderType = Type.DOCUMENT;
                } else if (mFolderDB.getType().equalsIgnoreCase("SYSTEM") && mFolderDB.getName().equalsIgnoreCase("Templates") && mFolderDB.getTeamId() == null) {
                    this.folderType = Type.TEMPLATE;
                } else if (mFolderDB.getType().equalsIgnoreCase("SYSTEM") && mFolderDB.getName().equalsIgnoreCase("Team Templates") && mFolderDB.getTeamId() != null) {
                    this.folderType = Type.TEAM_TEMPLATE;
                } else if (mFolderDB.getType().equalsIgnoreCase("SYSTEM") && mFolderDB.getName().equalsIgnoreCase("Archive")) {
                    this.folderType = Type.ARCHIVE;
                }
            } else {
                // A folder missing from the table is a sub-archive only if the Archive folder's
                // subfolder JSON text contains this id; this is a substring test on the text, not
                // a parse.
                String archiveFolderId = Utils.getArchiveSystemFolderId();
                com.meltadex.snandroid.database.Folder archiveFolder = SQLite.select()
                        .from(com.meltadex.snandroid.database.Folder.class)
                        .where(Folder_Table.id.eq(archiveFolderId))
                        .querySingle();
                if (archiveFolder.getSubFolderJsonData() != null && archiveFolder.getSubFolderJsonData().contains(mFolderId)) {
                    this.folderType = Type.SUB_ARCHIVE;
                }
            }

        } else {
            this.folderType = (Type)savedInstanceState.getSerializable(FOLDER_TYPE);
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        mToken = prefs.getString("access_token", null);
        // The API host comes from the default preferences; null is passed when it is not set.
        SharedPreferences prefsDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String apiHost = prefsDefaultPrefs.getString("key_api_host",null);
        apiClientBearer = ApiClient.getClientBearer(mToken, apiHost);

    }

    /**
     * Wires search to the adapter's filter on each change and on submit, restores the saved query,
     * and shows the grid icon that matches mGridLayout.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        /*
          Create the search functionality.
         */
        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        int options = mSearchView.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI keeps the full-screen landscape editor from covering the list
        // while typing.
        mSearchView.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mSearchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Filtering runs on every keystroke, so the list narrows while the user
                        // types.
                        mDocumentsAdapter.filter(s);

                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        mDocumentsAdapter.filter(s);

                        return true;
                    }
                });


        // The saved query is put back without submitting it, and clearing focus keeps the keyboard
        // closed.
        if(mSearchView != null && mSearchText != null && !mSearchText.isEmpty()) {
            searchItem.expandActionView();
            mSearchView.setQuery(mSearchText, false);
            mSearchView.clearFocus();
        }

        // The icon shows the current mode: grid-on for the grid, grid-off for the list.
        if(mGridLayout == 1) {
            menu.findItem(R.id.action_grid_onoff).setIcon(R.drawable.ic_grid_on_white_24dp);
        }
        else {
            menu.findItem(R.id.action_grid_onoff).setIcon(R.drawable.ic_grid_off_white_24dp);
        }



    }



    /**
     * Binds the views, wraps the adapter in fade and slide-in animations, sets up the filter
     * spinner and the title in the activity's toolbar, and starts the first load. After recreation
     * it reloads the table with the saved search and filter; otherwise it runs getFolderContents.
     * It then picks the layout manager, wires pull-to-refresh, the FAB for DOCUMENT folders, and
     * the download result receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        ButterKnife.bind(this, view);
        // Add this line to specify that  this  fragment  has  options  menu
        setHasOptionsMenu(true);
        // animate recycler view items using this adapter
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mDocumentsAdapter);
        // Each item fades in over 1000 ms; the slide-in wrapper adds a slide from the bottom on
        // top of the fade.
        alphaAdapter.setDuration(1000);

        SlideInBottomAnimationAdapter slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(alphaAdapter);
        documentList.setAdapter(slideInBottomAnimationAdapter);
        documentList.setEmptyView(emptyView);

        // Set up filter for the document spinner
        mSpinner = (Spinner) getActivity().findViewById(R.id.action_spinner);
        mTitleTextView = (TextView) getActivity().findViewById(R.id.title_header);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.document_filters, R.layout.spinner_dropdown_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        mSpinner.setAdapter(adapter);
        // Both the spinner and this array come from the same resource, so a spinner position
        // indexes the matching filter text.
        mDocumentFilters = getResources().getStringArray(R.array.document_filters);
        if(savedInstanceState != null) {
            mGridLayout = savedInstanceState.getInt(GRIDVIEW);
            mLayoutManagerSavedState = savedInstanceState.getParcelable(SAVED_LAYOUT_MANAGER);
            mContextMenuDocumentPosition = savedInstanceState.getInt(CONTEXTMENU_DOCUMENT_POS);
            mMenuDialogFragment = (ContextMenuDialogFragment) mFragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG);
            if (mMenuDialogFragment == null) {
            }
            mSearchText = savedInstanceState.getString(SEARCH_TEXT);
            mSpinnerPosition = savedInstanceState.getInt(SPINNER_POSITION);

            // The spinner position saved in onSaveInstanceState picks the filter text for the
            // reload.
            String filterText = mDocumentFilters[mSpinnerPosition];
            // The async load's result arrives after the layout manager below is set.
            getFolderContentsFromDB(false,mSearchText,filterText,true);
            SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
            mToken = prefs.getString("access_token", null);
            mDocumentsAdapter.setmToken(mToken);
            mDocumentsAdapter.setmContext(getActivity());
            // Stops a refresh spinner left running when the fragment was recreated.
            swipeContainer.setRefreshing(false);
        } else {
            getFolderContents(false, null, null);

        }
        // Sets the layout manager that matches the saved mode; onOptionsItemSelected switches it
        // later.
        if(mGridLayout == 1) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            documentList.setLayoutManager(mLayoutManager);
        }
        else {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            documentList.setLayoutManager(mLayoutManager);
        }


        // Applies the saved scroll state to the new layout manager now; the async load applies it
        // again when its rows arrive.
        restoreLayoutManagerPosition();
        // Item changes do not change the RecyclerView's own size, which lets it skip a full layout
        // pass on updates.
        documentList.setHasFixedSize(true);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current search text, and takes a filter only when the
                // spinner is shown.
                String searchText = mSearchView.getQuery().toString();
                final Boolean pullToRefresh = true;
                String filterText = null;
                if(mSpinner.getVisibility() == View.VISIBLE)
                    filterText = mDocumentFilters[mSpinner.getSelectedItemPosition()];
                handlePullToRefresh(pullToRefresh, searchText, filterText);
            }
        });

        if (this.folderType == Type.DOCUMENT) {

            // The reveal menu is bound only when both views exist, and any exception while binding
            // is dropped.
            try {
                if (floatingActionButton != null && fabRevealMenu != null) {
                    fabRevealMenu.bindAncherView(floatingActionButton);
                    fabRevealMenu.setOnFABMenuSelectedListener(this);

                }
            } catch (Exception e) {}
        } else {
            // Only DOCUMENT folders can add files, so other folders hide the FAB.
            floatingActionButton.setVisibility(View.GONE);
        }

        /*
          Set the appropriate spinner view based on folder selected
         */

        if (mFolderName.equalsIgnoreCase(DOCUMENTS_FOLDER)) {
            // The spinner replaces the title only for a folder named Documents, matched ignoring
            // case; selecting a filter re-filters the adapter by signing status.
            mSpinner.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.GONE);
            mSpinner.setPopupBackgroundResource(R.color.primary);
            // Restores the saved filter position without the selection animation.
            mSpinner.setSelection(mSpinnerPosition, false);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    mDocumentsAdapter.filter_by_signing_status(mDocumentFilters[position]);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

        }
        else {
            mSpinner.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.VISIBLE);
            String title = mFolderName;
            // A name containing the prefix loses its first characters up to the prefix length:
            // "Templates: Sales" shows "Sales". The cut always counts from index 0, so the prefix
            // is expected at the start.
            if (mFolderName.contains("Templates: "))
                title = mFolderName.substring("Templates: ".length());
            mTitleTextView.setText(title);

        }

        if (savedInstanceState != null) {
            // Reusing the saved receiver lets a service started before recreation still report
            // back; setReceiver then attaches this fragment's callback to it.
            Parcelable parcelable = savedInstanceState.getParcelable(DOWNLOAD_RECEIVER);
            if (parcelable instanceof MyDownloadFileResultReceiver) {
                myDownloadFileResultReceiver = (MyDownloadFileResultReceiver) parcelable;
            } else {
                myDownloadFileResultReceiver = new MyDownloadFileResultReceiver(new Handler());
            }
        } else {
            myDownloadFileResultReceiver = new MyDownloadFileResultReceiver(new Handler());
        }
        myDownloadFileResultReceiver.setReceiver(new MyDownloadFileResultReceiver.Receiver() {
            @Override public synchronized void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    String documentId = resultData.getString("documentId");
                    mDocumentsAdapter.getDocumentById(documentId);
                    // The reload passes restorePosition false so a finished download does not move
                    // the list away from the user's scroll place.
                    getFolderContentsFromDB(false, null, null, false);

                }
            }});


        return view;
    }

    /**
     * Dismisses the two load dialogs, cancels the four stored calls and sets views, dialogs and
     * the adapter to null. The callbacks hold the fragment weakly, and the save callback and
     * GetFolderCallBack check for a detached fragment or cleared views before touching them.
     */
    @Override
    public void onDestroy() {
        if (progressDialogFolder != null && progressDialogFolder.isShowing()) {
            progressDialogFolder.dismiss();
        }
        if (progressDialogDocumentUpload != null && progressDialogDocumentUpload.isShowing()) {
            progressDialogDocumentUpload.dismiss();
        }
        if (callFolder != null) {
            callFolder.cancel();
        }
        if (callDocumentPost != null) {
            callDocumentPost.cancel();
        }
        if (callDocumentGet != null) {
            callDocumentGet.cancel();
        }
        if (downloadCall != null) {
            downloadCall.cancel();
        }

        downloadFileAsyncTask = null;
        documentList = null;
        emptyView = null;
        swipeContainer = null;
        mSpinner = null;
        mSearchView = null;
        mTitleTextView = null;
        mFragmentManager = null;
        mMenuDialogFragment = null;
        mLayoutManagerSavedState = null;
        mListener = null;
        fabRevealMenu = null;
        floatingActionButton = null;
        // The receiver's callback is removed so results arriving after this point no longer reach
        // this fragment.
        myDownloadFileResultReceiver.removeReceiver();
        progressDialogFolder = null;
        progressDialogDocumentUpload = null;
        progressDialogArchiveDocument = null;
        progressDialogDeleteDocument = null;
        progressDialogTemplateCreate = null;
        progressDialogUnArchiveDocument = null;
        newDocumentId = null;

        // The adapter is set to null last, after everything that reads it here.
        mDocumentsAdapter = null;
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called by the template-name dialog with the new title. It posts a template request stamped
     * with the current time, and PostTemplateCallBack then deletes the source document and
     * downloads the template. Position -1 tells the delete callback to leave the list as it is.
     */
    @Override
    public void onFinishDialogInteraction(String documentId, String newDocTitle) {
        if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
            progressDialogTemplateCreate = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
            progressDialogTemplateCreate.setMessage("Creating Template ...");
            progressDialogTemplateCreate.setCancelable(false);
            progressDialogTemplateCreate.show();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            final Document doc = mDocumentsAdapter.getDocumentById(documentId);
            Long timestamp = Utils.getTimestamp();
            TemplateRequest templateRequest = new TemplateRequest(timestamp, documentId, newDocTitle);
            apiClientBearer.create(TemplateInterface.class)
                    .makeTemplate(templateRequest)
                    .enqueue(new PostTemplateCallBack(this, documentId, mFolderId, -1));
        }
        else {
            Toast.makeText(getActivity(), "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the template sign dialog. It copies the template under the new title, and
     * PostTemplateCopy then fetches the copy's metadata into the Documents system folder, which
     * leads on to invites or a direct download and finally opens the copy.
     */
    @Override
    public void onFinishTemplateCopyDialogInteraction(String documentId, String newDocTitle) {
        if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {


            TemplateInterface ti = apiClientBearer
                    .create(TemplateInterface.class);
            // Seconds since the epoch: the millisecond clock divided by 1000.
            long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
            TemplateCopyRequest request = new TemplateCopyRequest(timestamp, newDocTitle, documentId);
            ti.templateCopy(documentId, request)
                    .enqueue(new PostTemplateCopy(this,  documentId));
            // The dialog is shown after the call is enqueued; Retrofit delivers callbacks on the
            // Android main thread, so the dialog is showing before any callback can run.
            copyTemplateProgressbar = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
            copyTemplateProgressbar.setMessage("Copying template...");
            copyTemplateProgressbar.setCancelable(false);
            copyTemplateProgressbar.show();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        else {
            Toast.makeText(getActivity(), "No Internet Connection !!!" , Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The clicked view's tag holds the menu item id. The camera needs a connection; the file
     * picker does not, and an offline pick goes to the offline save path in onActivityResult.
     */
    @Override
    public void onMenuItemSelected(View clickedView) {
        int id = (int) clickedView.getTag();
        if (id == R.id.menu_camera) {
            if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                Intent cameraIntent = new Intent(getContext(), CameraActivity.class);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
            else {
                Toast.makeText(getContext(),"You need to be online to capture image using Camera and convert to PDF", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.menu_other) {
            Intent intent = new Intent(getContext(),DocumentFilePickerActivity.class);
            // The picker allows one file, no new directories, and file mode, starting at external
            // storage.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            intent.putExtra("nononsense.intent.MODE", AbstractFilePickerActivity.MODE_FILE);
            intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
            // The result comes back to onActivityResult under DOCUMENT_FILE_UPLOADER.
            startActivityForResult(intent, DOCUMENT_FILE_UPLOADER );
        }
    }

    /**
     * The grid option toggles mGridLayout, swaps the icon and rebuilds the list with the matching
     * layout manager; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.action_grid_onoff:
                if(mGridLayout == 0) {
                    mGridLayout = 1;
                    item.setIcon(R.drawable.ic_grid_on_white_24dp);
                    initGridDisplay();
                }
                else {
                    mGridLayout = 0;
                    item.setIcon(R.drawable.ic_grid_off_white_24dp);
                    initListDisplay();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves grid mode, scroll state, the chosen item position, spinner position, folder type, the
     * result receiver and the search query. The views it reads are the ones onDestroy later sets
     * to null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(GRIDVIEW, mGridLayout);
        outState.putParcelable(SAVED_LAYOUT_MANAGER, documentList.getLayoutManager().onSaveInstanceState());
        outState.putInt(CONTEXTMENU_DOCUMENT_POS, mContextMenuDocumentPosition);
        outState.putInt(SPINNER_POSITION, mSpinner.getSelectedItemPosition());
        outState.putSerializable(FOLDER_TYPE, folderType);
        outState.putParcelable(DOWNLOAD_RECEIVER,myDownloadFileResultReceiver);
        // The query is saved only when the options menu has created the search view.
        if (mSearchView != null)
            outState.putString(SEARCH_TEXT, mSearchView.getQuery().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens the item at mContextMenuDocumentPosition, so that field must be set first through
     * setmContextMenuDocumentPosition. A subfolder opens in a new FolderActivity; archive types
     * open DocumentActivity in ARCHIVE_VIEW; template types need a connection and show the sign
     * dialog with explicit titles; anything else opens DocumentActivity with no mode, for a result
     * under DOCUMENT_OPEN.
     */
    public void openDocumentHelperThumbnailClick() {
        Document document = mDocuments.get(mContextMenuDocumentPosition);
        if (document instanceof DummyDocument) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());
            Intent intent = new Intent(getActivity(), FolderActivity.class);
            intent.putExtra(ARG_FOLDER_ID, document.getId());
            intent.putExtra(ARG_FOLDER_NAME, document.getDocumentName());
            // Opened with startActivity, so the subfolder's activity does not report back to
            // onActivityResult.
            startActivity(intent);
        } else if ((this.folderType == Type.ARCHIVE || this.folderType == Type.SUB_ARCHIVE)){
            final Document doc = mDocuments.get(mContextMenuDocumentPosition);
            Intent intent = new Intent(getActivity(), DocumentActivity.class);
            intent.putExtra("document_id", doc.getId());
            intent.putExtra("document_name", doc.getDocumentName());
            intent.putExtra("folder_id", this.mFolderId);
            intent.putExtra("document_position", mContextMenuDocumentPosition);
            intent.putExtra("mode", DocumentMode.ARCHIVE_VIEW);
            startActivityForResult(intent, DOCUMENT_OPEN);
        }else if(this.folderType== Type.TEMPLATE || this.folderType == Type.TEAM_TEMPLATE) {

            if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                Document doc = mDocuments.get(mContextMenuDocumentPosition);
                FragmentManager fragmentManager = getFragmentManager();
                TemplateSignDialogFragment alertDialog = TemplateSignDialogFragment.newInstance(
                        "Sign Template",
                        "Save Template As ..",
                        "Start Signing",
                        null,
                        doc.getId(),
                        doc.getDocumentName());
                // Setting the target fragment lets the dialog call
                // onFinishTemplateCopyDialogInteraction on this fragment.
                alertDialog.setTargetFragment(FolderFragment.this, TEMPLATE_SIGN_DIALOG_REQUEST);
                alertDialog.show(fragmentManager, "fragment_templatecopy");

            }
            else {
                Toast.makeText(getContext(),"You need to be online to use Sign Template", Toast.LENGTH_LONG).show();
            }

        } else {
            Intent intent = new Intent(getActivity(), DocumentActivity.class);
            Document doc = mDocuments.get(mContextMenuDocumentPosition);
            intent.putExtra("document_id", doc.getId());
            intent.putExtra("document_name", doc.getDocumentName());
            intent.putExtra("folder_id", this.mFolderId);
            intent.putExtra("document_position", mContextMenuDocumentPosition);
            startActivityForResult(intent, DOCUMENT_OPEN);

        }

    }

    /**
     * Uploads each offline-created document's local file, named after its temporary id, and then,
     * on a worker thread, waits until the upload callbacks have counted the latch down before
     * querying unsynced deltas and pushing them. The latch starts at the number of rows, so three
     * rows need three countdowns.
     */
    public void postDocumentsCreatedOffline(List<FolderContent> folderContents, final String searchText, final String filterText) {
        countDownLatchDocPost = new CountDownLatch(folderContents.size());
        // Upload documents created offline before pushing pending changes to the server
        if (folderContents != null && !folderContents.isEmpty()) {
            Call[] callDocumentUploadList = new Call[folderContents.size()];
            int index = 0;
            for (FolderContent folderContent : folderContents) {
                File inputDocFile;
                // Files live in the documents dir as <id>.pdf, the name the offline save path gave
                // them.
                File inputDir = Utils.getDocumentsDir(getContext());
                final String docId = folderContent.getId();
                String name = docId + ".pdf";
                inputDocFile = new File(inputDir, name);
                MediaType mediaType = MediaType.parse(Utils.getMimeType(inputDocFile.getAbsolutePath()));
                RequestBody requestBody = RequestBody.create(mediaType, inputDocFile);
                // The part is named with the row's display name plus .pdf, so the server receives
                // the name the user saw, not the temporary id.
                MultipartBody.Part file = MultipartBody.Part.createFormData("file",folderContent.getName() + ".pdf",requestBody);
                Call<Document> callDocumentUpload =  apiClientBearer.create(DocumentInterface.class)
                        .upload(file);
                callDocumentUploadList[index++] = callDocumentUpload;
                // PostDocumentOfflineCallBack replaces the temporary id with the server's id in
                // the table, the delta row and the file name.
                callDocumentUpload.enqueue(new PostDocumentOfflineCallBack(this, docId));


            }

        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // await blocks this worker thread, not the main thread; an interrupt only
                    // prints the trace and the push goes ahead.
                    countDownLatchDocPost.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Push offline changes to the server
                Transaction deltaTransaction = FlowManager
                        .getDatabaseForTable(DocumentDelta.class)
                        .beginTransactionAsync(new QueryTransaction.Builder<>(
                                SQLite.select()
                                        .from(DocumentDelta.class)
                                        .where(DocumentDelta_Table.isSynced.is(false))
                                        .and(DocumentDelta_Table.folderId.eq(mFolderId))
                                        .orderBy(DocumentDelta_Table.timestamp, false)
                        )
                                .queryResult(new QueryTransaction.QueryResultCallback<DocumentDelta>() {
                                    @Override
                                    public void onQueryResult(QueryTransaction deltaTransaction, @NonNull CursorResult<DocumentDelta> tResult) {
                                        final List<DocumentDelta> updatedDocuments = tResult.toListClose();
                                        // The push is always run as a pull-to-refresh, so the
                                        // fetch it ends with skips the blocking dialog.
                                        pushDocumentChangesToAPI(updatedDocuments, true, searchText, filterText);
                                    }
                                }).build()).build();
                deltaTransaction.execute();

            }
        };
        new Thread(task).start();

    }

    /**
     * Sends each unsynced delta as a document PUT and, once every PUT has answered, fetches the
     * folder. Each delta is parsed from its JSON with Gson and the Uri adapter, given the stored
     * row's sync flag, timestamp, id and folder, converted to API coordinates, and either sent
     * directly or sent after its attachments are uploaded. With no deltas it goes straight to
     * getFolderContents, which for a pull-to-refresh is the server fetch.
     */
    public void pushDocumentChangesToAPI(List<DocumentDelta> updatedDocuments, final Boolean pullToRefresh, final String searchText, final String filterText) {
        mDocumentDeltaUpdateCount = 0;
        mDocumentDeltaCount = updatedDocuments.size();
        // One count per delta; PutDocumentCallBack counts down once on any outcome, and an empty
        // list gives a latch of zero.
        countDownLatch = new CountDownLatch(updatedDocuments.size());
        //Push updated document contents to the server before getting contents from the server
        if (updatedDocuments != null && !updatedDocuments.isEmpty()) {

            for (DocumentDelta documentDelta : updatedDocuments) {
                final com.meltadex.snandroid.model.DocumentDelta docDelta = new GsonBuilder()
                        .registerTypeAdapter(Uri.class, new UriInOut())
                        .create()
                        .fromJson(documentDelta.getJsonData(), com.meltadex.snandroid.model.DocumentDelta.class);
                docDelta.setSyncToServer(documentDelta.isSynced());
                docDelta.setTimestamp(documentDelta.getTimestamp());
                docDelta.setId(documentDelta.getId());
                docDelta.setFolderId(documentDelta.getFolderId());
                APIDocumentPut documentPut = new APIDocumentPut(docDelta);
                // The delta's x and y offsets are handed to convertToAPICoordinates as a
                // two-element array.
                float[] delta = new float[2];
                delta[0] = docDelta.getxOffsetToAPI();
                delta[1] = docDelta.getyOffsetToAPI();
                documentPut.convertToAPICoordinates(delta);
                SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
                mToken = prefs.getString("access_token", null);
                // A delta with attachments is sent by handleDocumentWithAttachments once the
                // attachment uploads have answered; that PUT also counts down the shared latch.
                if (documentPut.getAttachments().size() > 0) {
                    handleDocumentWithAttachments(docDelta, documentPut);
                } else {
                    Call<Document> callDocumentPut = apiClientBearer.create(DocumentInterface.class)
                            .putDocument(docDelta.getId(), documentPut);
                    callDocumentPut.enqueue(new PutDocumentCallBack(this, docDelta, countDownLatch));
                }


            }

        }
        // With deltas, a worker thread waits for all PUTs before fetching, so the server copy
        // already contains the pushed changes.
        if(updatedDocuments.size() > 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // This runs off the main thread; GetFolderCallBack gets no dialog because the
                    // refresh spinner is the indicator.
                    SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
                    mToken = prefs.getString("access_token", null);
                    FolderInterface fi = apiClientBearer.create(FolderInterface.class);
                    callFolder = fi.getFolder(mFolderId, null, null, null, null, null, null);
                    callFolder.enqueue(new GetFolderCallBack(null, searchText, filterText, pullToRefresh, FolderFragment.this));

                }
            };
            new Thread(task).start();
        }
        else {
            // When there are no updated documents from offline changes in DocumentDelta table
            // then get the web copy of the document and replace in the DB

            getFolderContents(pullToRefresh, searchText, filterText);


        }

    }



    /**
     * Moves the document at position into the Archive system folder, online only.
     * DocumentMoveCallBack then moves its stored row and removes it from the list.
     */
    public void quickArchiveDocument(final int position) {

        if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
            final Document archivedDoc = mDocuments.get(position);
            String documentId = archivedDoc.getId();
            String archiveFolderId = Utils.getArchiveSystemFolderId();
            MoveRequest moveRequest = new MoveRequest(archiveFolderId);
            progressDialogArchiveDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
            progressDialogArchiveDocument.setMessage("Archiving Document ...");
            progressDialogArchiveDocument.setCancelable(false);
            progressDialogArchiveDocument.show();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            apiClientBearer.create(DocumentInterface.class)
                    .moveDocument(documentId, moveRequest)
                    .enqueue(new DocumentMoveCallBack(this, archiveFolderId, mFolderId, position, archivedDoc));
        }
        else {
            Toast.makeText(getActivity(), "Sorry. No Internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves the document back to the Documents system folder. It shares
     * progressDialogArchiveDocument with archiving, so the same callback closes it.
     */
    public void quickUnArchiveDocument(final int position) {
        if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
            final Document document = mDocuments.get(position);
            String documentId = document.getId();
            String moveToFolderId = Utils.getDocumentsSystemFolderId();
            MoveRequest moveRequest = new MoveRequest(moveToFolderId);
            progressDialogArchiveDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
            progressDialogArchiveDocument.setMessage("Un-Archiving Document ...");
            progressDialogArchiveDocument.setCancelable(false);
            progressDialogArchiveDocument.show();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            apiClientBearer.create(DocumentInterface.class)
                    .moveDocument(documentId, moveRequest)
                    .enqueue(new DocumentMoveCallBack(this, moveToFolderId, mFolderId, position, document));
        }
        else {
            Toast.makeText(getActivity(), "Sorry. No Internet connection", Toast.LENGTH_SHORT).show();
        }



    }


    /**
     * Redraws a single item, leaving the rest of the list as it is.
     */
    public void refreshTheDocumentList(int position) {
        mDocumentsAdapter.notifyItemChanged(position);

    }

    public void setFabMenu(FABRevealMenu fabMenu) {
        this.fabMenu = fabMenu;
    }

    public void setmContextMenuDocumentPosition(int mDocumentPosition) {
        this.mContextMenuDocumentPosition = mDocumentPosition;
    }

    /**
     * Builds the menu for position, records the position, and shows the dialog unless one with the
     * library's tag is already in the fragment manager, so a second long press does not stack
     * dialogs.
     */
    public void showContextMenu(View v, int position) {
        initializeMenuOptions(position, false);
        mContextMenuDocumentPosition = position;
        Fragment prev = mFragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG);
        if (prev == null) {
            mMenuDialogFragment.show(mFragmentManager, ContextMenuDialogFragment.TAG);
        }
    }

    /**
     * Marks the delta and its elements as synced, stamps it with the current time in seconds,
     * serialises it with the Uri adapter and saves it as a DocumentDelta row under the document id
     * and folder. The isSynced argument is replaced by true, so both PutDocumentCallBack outcomes
     * store the row as synced and the next push skips it.
     */
    public void updateDocumentDeltaToDB(com.meltadex.snandroid.model.DocumentDelta documentDelta, Boolean isSynced) {
        Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
        documentDelta.setSyncToServer(true);
        documentDelta.setSyncToServerFlagForElements();
        documentDelta.setUpdatedTimestamp(tsLong);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Uri.class, new UriInOut())
                .create();
        String jsonData = gson.toJson(documentDelta);
        isSynced = true;
        String docId = documentDelta.getId();

        DocumentDelta storedDelta = new DocumentDelta(docId, jsonData, tsLong, isSynced, documentDelta.getFolderId());

        storedDelta.save();

    }

    /**
     * Counts PUTs that got an HTTP answer, successful or not.
     */
    public void incrementDocumentDeltaUpdateCount() {
        mDocumentDeltaUpdateCount++;
    }

    /**
     * Uploads each attachment file from the attachments dir as a multipart request carrying its
     * page, position, size, line height and role, and then, on a worker thread, waits for every
     * attachment answer before sending the document PUT. Each successful upload writes the
     * server's attachment id into apiDocumentPut, so the PUT carries the new ids. The font family
     * and size are sent as fixed values.
     */
    public void handleDocumentWithAttachments(final com.meltadex.snandroid.model.DocumentDelta docDelta, final APIDocumentPut apiDocumentPut) {
        //Create countdown latch based on the number of attachments for the current document
        final CountDownLatch countDownLatchAttachments = new CountDownLatch(apiDocumentPut.getAttachments().size());
        Call<Attachment>[] postAttachment = new Call[apiDocumentPut.getAttachments().size()];
        int count = 0;
        for (Attachment attachment : apiDocumentPut.getAttachments()) {
            AttachmentInterface attachmentInterface = apiClientBearer.create(AttachmentInterface.class);
            File attachmentsDir = Utils.getAttachmentsDir(getContext());
            // The local file name is the field id, a dot and the attachment's MIME type string as
            // stored.
            StringBuffer fileName = new StringBuffer(attachment.getFieldId())
                    .append(".")
                    .append(attachment.getMimeType());
            File attachmentFile = new File(attachmentsDir, fileName.toString());
            RequestBody attachmentRequestBody = RequestBody.create(MediaType.parse(attachment.getMimeType()), attachmentFile);
            MultipartBody.Part file = MultipartBody.Part.createFormData("file", attachment.getOriginalAttachmentName(), attachmentRequestBody);
            // The line height is sent as a decimal string, while the position and size fields are
            // sent as whole numbers.
            RequestBody original_height = RequestBody.create(MultipartBody.FORM, Double.toString(attachment.getLineHeight()));
            RequestBody page_number = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getPageNumber()));
            RequestBody original_font_family = RequestBody.create(MultipartBody.FORM, "Roboto");
            RequestBody original_font_size = RequestBody.create(MultipartBody.FORM, "12");
            RequestBody role_id = RequestBody.create(MultipartBody.FORM, attachment.getRoleId());
            RequestBody document_id = RequestBody.create(MultipartBody.FORM, docDelta.getId());
            RequestBody attachment_field_id = RequestBody.create(MultipartBody.FORM, attachment.getFieldId());
            RequestBody x = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getX()));
            RequestBody y = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getY()));
            RequestBody original_field_width = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getWidth()));
            RequestBody original_field_height = RequestBody.create(MultipartBody.FORM, Integer.toString(attachment.getHeight()));
            postAttachment[count] = attachmentInterface.upload(
                    docDelta.getId(),
                    file,
                    original_height,
                    page_number,
                    original_font_family,
                    original_font_size,
                    role_id,
                    x,
                    y,
                    original_field_width,
                    original_field_height,
                    document_id,
                    attachment_field_id);
            postAttachment[count].enqueue(new PostAttachmentCallBack(apiDocumentPut, attachment.getFieldId(), countDownLatchAttachments));
            count = count + 1;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatchAttachments.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Call<Document> callDocumentPut = apiClientBearer.create(DocumentInterface.class)
                        .putDocument(docDelta.getId(), apiDocumentPut);
                // Uses the shared countDownLatch from pushDocumentChangesToAPI, so the folder
                // fetch also waits for this document's PUT.
                callDocumentPut.enqueue(new PutDocumentCallBack(FolderFragment.this, docDelta, countDownLatch));
            }
        };
        new Thread(task).start();



    }

    /**
     * Ends a folder fetch. Success hands the response to processFolderResponse, which keeps the
     * dialog open for the save step. A failure or error status closes the blocking dialog for
     * normal loads, stops the spinner and releases the orientation lock. The dialog and fragment
     * are held weakly so a pending call does not keep them alive.
     */
    public static class GetFolderCallBack implements Callback<Folder> {

        private final WeakReference<ProgressDialog> weakProgressDialog;
        private final String searchText;
        private final String filterText;
        /**
         * The flag is an autoboxed Boolean, and Java boxes true and false to the two shared
         * Boolean constants, so this weak reference stays set.
         */
        private final WeakReference<Boolean> weakPullToRefresh;
        private final WeakReference<FolderFragment> weakFolderFragment;

        public GetFolderCallBack(ProgressDialog progressDialogFolder, String searchText, String filterText, Boolean pullToRefresh, FolderFragment folderContentsFragment) {
            this.weakProgressDialog = new WeakReference<>(progressDialogFolder);
            this.searchText = searchText;
            this.filterText = filterText;
            this.weakPullToRefresh = new WeakReference<>(pullToRefresh);
            this.weakFolderFragment = new WeakReference<>(folderContentsFragment);
        }

        @Override
        public void onFailure(Call<Folder> call, Throwable t) {
            ProgressDialog progressDialog = weakProgressDialog.get();
            Boolean pullToRefresh = weakPullToRefresh.get();

            // During a refresh no dialog was shown, so there is none to close.
            if (!pullToRefresh){
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage("No Internet Connection");
                    progressDialog.dismiss();
                }

            }
            // A fetch cancelled in onDestroy finds the views already cleared.
            FolderFragment folderContentsFragment = weakFolderFragment.get();
            if (folderContentsFragment != null && folderContentsFragment.swipeContainer != null) {
                folderContentsFragment.swipeContainer.setRefreshing(false);
                folderContentsFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }



        }

        @Override
        public void onResponse(Call<Folder> call, Response<Folder> response) {
            ProgressDialog progressDialog = weakProgressDialog.get();
            Boolean pullToRefresh;
            pullToRefresh = weakPullToRefresh.get();
            FolderFragment folderContentsFragment = weakFolderFragment.get();

            if (response.isSuccessful()) {
                // The filter texts captured at request time are reapplied to the fresh list.
                folderContentsFragment.processFolderResponse(response, searchText, filterText);
            } else {
                if (!pullToRefresh){
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
                folderContentsFragment.swipeContainer.setRefreshing(false);
                folderContentsFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                // The toast shows the first message of the parsed error body.
                APIError error = ErrorUtils.parseError(response);
                Toast.makeText(folderContentsFragment.getContext(), error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }




    /**
     * On success it closes the delete dialog and, unless position is -1, removes the captured
     * object from both adapter lists. It then deletes the FolderContent row for this folder, every
     * DocumentDelta row with the id, and the local <id>.pdf. An error shows a toast; every path
     * releases the orientation lock.
     */
    private static class DocumentDeleteCallBack implements Callback<ResponseBody> {

        private WeakReference<FolderFragment> folderFragmentWeakReference;
        private String documentId;
        private int position;
        private String folderId;
        private Document deletedDoc;

        public DocumentDeleteCallBack(FolderFragment folderFragment, String documentId, int position, String folderId, Document deletedDoc) {
            this.folderFragmentWeakReference = new WeakReference<>(folderFragment);
            this.documentId = documentId;
            this.position = position;
            this.folderId = folderId;
            this.deletedDoc = deletedDoc;
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FolderFragment folderFragment = folderFragmentWeakReference.get();
            if (folderFragment != null) {
                Toast.makeText(folderFragment.getActivity(), "Delete call to API server failed : " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                if (folderFragment.progressDialogDeleteDocument != null && folderFragment.progressDialogDeleteDocument.isShowing()) {
                    folderFragment.progressDialogDeleteDocument.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            if (response.isSuccessful()) {
                FolderFragment folderFragment = folderFragmentWeakReference.get();
                if (folderFragment != null) {
                    if (folderFragment.progressDialogDeleteDocument != null && folderFragment.progressDialogDeleteDocument.isShowing()) {
                        folderFragment.progressDialogDeleteDocument.setMessage("Done !!!");
                        folderFragment.progressDialogDeleteDocument.dismiss();
                    }
                    if (position != -1) {
                        // Removal is by the captured object; the position is used only for the
                        // change notifications.
                        folderFragment.mDocumentsAdapter.getmDocuments().remove(deletedDoc);
                        folderFragment.mDocumentsAdapter.getmDocumentsClone().remove(deletedDoc);
                        folderFragment.mDocumentsAdapter.notifyItemRemoved(position);
                        // Rebinds the items from the removed position onward so their shown
                        // positions are current.
                        folderFragment.mDocumentsAdapter.notifyItemRangeChanged(position, folderFragment.mDocumentsAdapter.getmDocuments().size());
                    }

                    SQLite.delete(FolderContent.class)
                            .where(FolderContent_Table.id.is(documentId))
                            .and(FolderContent_Table.folderId.is(folderId))
                            .execute();
                    // Unlike the row delete above, this delta delete is not limited to the folder.
                    SQLite.delete(DocumentDelta.class)
                            .where(DocumentDelta_Table.id.is(documentId))
                            .execute();
                    String filePath = Utils.getDocumentsDir(folderFragment.getContext()).getAbsolutePath() + "/" + documentId + ".pdf";
                    File file = new File(filePath);
                    Boolean fileDeleted = false;
                    if (file.exists()) {
                        fileDeleted = file.delete();
                    }

                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

            }
            else {
                FolderFragment folderFragment = folderFragmentWeakReference.get();
                if (folderFragment != null) {
                    Toast.makeText(folderFragment.getActivity(), "Delete call to API server failed", Toast.LENGTH_SHORT).show();
                    if (folderFragment.progressDialogDeleteDocument != null && folderFragment.progressDialogDeleteDocument.isShowing()) {
                        folderFragment.progressDialogDeleteDocument.dismiss();
                    }
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

            }

        }
    }

    /**
     * Counts the shared latch down once per PUT, so the waiting thread in pushDocumentChangesToAPI
     * goes on even when some PUTs fail. Any HTTP answer, success or error status, stores the delta
     * as synced; a network failure stores nothing and leaves the delta for the next refresh.
     */
    public static class PutDocumentCallBack implements Callback<Document> {

        private final WeakReference<FolderFragment> weakFolderFragment;
        private com.meltadex.snandroid.model.DocumentDelta documentDelta;
        private final CountDownLatch countDownLatch;

        public PutDocumentCallBack(FolderFragment folderFragment, com.meltadex.snandroid.model.DocumentDelta documentDelta, CountDownLatch countDownLatch) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.documentDelta = documentDelta;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            countDownLatch.countDown();
        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            if (response.isSuccessful()) {
                FolderFragment folderFragment = weakFolderFragment.get();
                folderFragment.incrementDocumentDeltaUpdateCount();
                // Stores the delta before counting down, so the row is updated before the folder
                // fetch starts.
                folderFragment.updateDocumentDeltaToDB(documentDelta, true);
                countDownLatch.countDown();

            } else {
                FolderFragment folderFragment = weakFolderFragment.get();
                folderFragment.incrementDocumentDeltaUpdateCount();
                folderFragment.updateDocumentDeltaToDB(documentDelta, false);
                APIError error = ErrorUtils.parseError(response);
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Everything here, the latch included, is held weakly; the latch stays reachable because the
     * worker thread in handleDocumentWithAttachments awaits it. A successful answer writes the
     * server's attachment id into the document to be sent; every answer counts the latch down.
     */
    public static class PostAttachmentCallBack implements Callback<Attachment> {

        private WeakReference<String> weakFieldId;
        private WeakReference<APIDocumentPut> weakApiDocumentPut;
        private WeakReference<CountDownLatch> weakCountDownLatchAttachment;

        public PostAttachmentCallBack(APIDocumentPut apiDocumentPut, String fieldId, CountDownLatch countDownLatchAttachments) {
            this.weakFieldId = new WeakReference<>(fieldId);
            this.weakApiDocumentPut = new WeakReference<>(apiDocumentPut);
            this.weakCountDownLatchAttachment = new WeakReference<>(countDownLatchAttachments);
        }

        @Override
        public void onFailure(Call<Attachment> call, Throwable t) {
            CountDownLatch countDownLatchAttachments = weakCountDownLatchAttachment.get();
            countDownLatchAttachments.countDown();
        }

        @Override
        public void onResponse(Call<Attachment> call, Response<Attachment> response) {
            APIDocumentPut apiDocumentPut = weakApiDocumentPut.get();
            String fieldId = weakFieldId.get();
            CountDownLatch countDownLatchAttachments = weakCountDownLatchAttachment.get();

            if (response.isSuccessful()) {
                // The server's id replaces the local one for this field, so the PUT refers to the
                // uploaded attachment.
                apiDocumentPut.updateAttachmentId(fieldId, response.body().getId());
                if (countDownLatchAttachments != null) {
                    countDownLatchAttachments.countDown();
                }
            } else {
                if (countDownLatchAttachments != null) {
                    countDownLatchAttachments.countDown();
                }
            }
        }
    }

    /**
     * Writes a downloaded body to <newDocumentId>.pdf in the documents dir on a background thread,
     * then, on the main thread, records in the row whether the write succeeded and carries on with
     * the flow named by calledBy.
     */
    private static class DownloadFileAsyncTask extends AsyncTask {

        private WeakReference<FolderFragment> weakFolderFragment;
        private Caller calledBy;

        public DownloadFileAsyncTask(FolderFragment folderFragment, Caller calledBy) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.calledBy = calledBy;

        }

        /**
         * Copies the stream in 4096-byte chunks until read returns -1; a 10,000-byte body takes
         * reads of 4096, 4096 and 1808 bytes. Any IOException, including one while closing, gives
         * false. Both streams are closed in the finally block.
         */
        protected Boolean saveStreamToFile(InputStream... params) {
            InputStream input = null;
            OutputStream output = null;
            boolean saved = true;
            try {
                input = params[0];
                FolderFragment folderFragment = weakFolderFragment.get();
                // newDocumentId is read when the write starts, so the file is named after the
                // document fetched last.
                String docId = folderFragment.newDocumentId;
                String docIdFileName = docId + ".pdf";
                File outputDir =  Utils.getDocumentsDir(folderFragment.getContext());
                File outputFile = new File(outputDir, docIdFileName);
                output = new FileOutputStream(outputFile );
                byte[] data = new byte[4096];
                int read;
                while ((read = input.read(data)) != -1) {
                    output.write(data, 0, read);

                }
                output.flush();
            } catch (IOException ex) {
                saved = false;
            }
            finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    saved = false;
                }

            }
            return saved;
        }

        /**
         * The row is marked downloaded only when the file was written; what follows depends on
         * the caller. INVITE marks the row in the Documents
         * system folder and opens it at position 0. CREATE_TEMPLATE marks it in the Templates
         * system folder and returns to MainActivity with drawer position 1. Any other caller marks
         * it in this folder and reloads the list.
         */
        protected void handleDownloadResult(Boolean result) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (this.calledBy == Caller.INVITE) {
                    String documentsSystemFolderId = Utils.getDocumentsSystemFolderId();
                    FolderContent folderContent = SQLite.select()
                            .from(FolderContent.class)
                            .where(FolderContent_Table.id.is(folderFragment.newDocumentId))
                            .and(FolderContent_Table.folderId.eq(documentsSystemFolderId))
                            .querySingle();
                    // A failed write is stored as not downloaded rather than skipped.
                    folderContent.setFileDownloaded(result);
                    folderContent.save();
                    if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                        folderFragment.copyTemplateProgressbar.dismiss();
                    }
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    Intent intent = new Intent(folderFragment.getContext(), DocumentActivity.class);
                    intent.putExtra("document_id", folderContent.getId());
                    intent.putExtra("document_name", folderContent.getName());
                    intent.putExtra("folder_id", documentsSystemFolderId);
                    intent.putExtra("document_position", 0);
                    intent.putExtra("folder_to_open_on_finish",documentsSystemFolderId);
                    // Opens the new document for a result, so closing it reloads this list; the
                    // extra names the Documents system folder to open afterwards.
                    folderFragment.startActivityForResult(intent, DOCUMENT_OPEN);
                }
                else if (this.calledBy == Caller.CREATE_TEMPLATE) {
                    String templatesSystemFolderId = Utils.getTemplatesSystemFolderId();
                    FolderContent folderContent = SQLite.select()
                            .from(FolderContent.class)
                            .where(FolderContent_Table.id.is(folderFragment.newDocumentId))
                            .and(FolderContent_Table.folderId.eq(templatesSystemFolderId))
                            .querySingle();
                    folderContent.setFileDownloaded(result);
                    folderContent.save();
                    // The template dialog exists on this path, because CREATE_TEMPLATE only comes
                    // from onFinishDialogInteraction, which creates it.
                    folderFragment.progressDialogTemplateCreate.setMessage("Done !!!");
                    if (folderFragment.progressDialogTemplateCreate != null && folderFragment.progressDialogTemplateCreate.isShowing()) {
                        folderFragment.progressDialogTemplateCreate.dismiss();
                    }
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    Intent intent = new Intent(folderFragment.getContext(), MainActivity.class);
                    // Returns to MainActivity with drawer position 1.
                    intent.putExtra("drawer_position", 1);
                    folderFragment.startActivity(intent);
                } else {
                    FolderContent folderContent = SQLite.select()
                            .from(FolderContent.class)
                            .where(FolderContent_Table.id.is(folderFragment.newDocumentId))
                            .and(FolderContent_Table.folderId.eq(folderFragment.mFolderId))
                            .querySingle();
                    folderContent.setFileDownloaded(result);
                    folderContent.save();
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    // Reloads without reapplying the saved scroll state, so the list stays where
                    // the user left it.
                    folderFragment.getFolderContentsFromDB(false, null, null, false);
                }

            }

            super.onPostExecute(result);

        }



        /**
         * The raw AsyncTask parameters are the single InputStream that DownloadDocumentCallBack
         * passes.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return saveStreamToFile((InputStream[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDownloadResult((Boolean) result);
        }
    }

    /**
     * Click and long click run the same actions. OPEN shows the template sign dialog, DELETE asks
     * for confirmation and then deletes, and EMAIL opens EmailActivity. Each action reads the
     * document at mContextMenuDocumentPosition when it runs.
     */
    private class TemplateMenuHandler implements OnMenuItemClickListener, OnMenuItemLongClickListener {
        @Override
        public void onMenuItemClick(View clickedView, int position) {

            // The template menu maps only CLOSE, OPEN, EMAIL and DELETE, and CLOSE has no case, so
            // tapping close runs nothing here.
            MenuType menuType = menuMap.get(position);
            switch (menuType) {
                case INVITES:
                    break;
                case SIGN:
                    break;
                case DELETE:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        AlertDialog.Builder deleteDoc = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                            .setTitle("Confirm Delete")
                            .setMessage("Are you sure you want to delete this document?")
                            .setIcon(R.drawable.delete)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The position is read when Yes is tapped, not when the menu
                                    // item was chosen.
                                    final Document deletedDoc = mDocuments.get(mContextMenuDocumentPosition);
                                    String deleteId = deletedDoc.getId();
                                    progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                                    progressDialogDeleteDocument.setMessage("Deleting Document ...");
                                    progressDialogDeleteDocument.setCancelable(false);
                                    progressDialogDeleteDocument.show();
                                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                    apiClientBearer.create(DocumentInterface.class)
                                            .deleteDocument(deleteId)
                                            .enqueue(new DocumentDeleteCallBack(FolderFragment.this, deleteId, mContextMenuDocumentPosition, mFolderId, deletedDoc));
                                }}).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                        deleteDoc.show();
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case EMAIL:
                     /*
                      Go to Email Activity
                     */
                    Intent emailActivity = new Intent(getActivity(), EmailActivity.class);
                    // The email intent is built before the check and is only started when online.
                    if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        emailActivity.putExtra("document_id", doc.getId());
                        emailActivity.putExtra("document_name", doc.getDocumentName());
                        startActivity(emailActivity);
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
                case OPEN:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        FragmentManager fragmentManager = getFragmentManager();
                        // Unlike the thumbnail path, this passes null for the three titles and the
                        // fourth argument.
                        TemplateSignDialogFragment alertDialog = TemplateSignDialogFragment.newInstance(
                                null,
                                null,
                                null,
                                null,
                                doc.getId(),
                                doc.getDocumentName());
                        alertDialog.setTargetFragment(FolderFragment.this, TEMPLATE_SIGN_DIALOG_REQUEST);
                        alertDialog.show(fragmentManager, "fragment_templatecopy");

                    }
                    else {
                        Toast.makeText(getContext(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        @Override
        public void onMenuItemLongClick(View clickedView, int position) {
            // Mirrors the click handler action for action.
            MenuType menuType = menuMap.get(position);
            switch (menuType) {
                case INVITES:
                    break;
                case SIGN:
                    break;
                case DELETE:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        AlertDialog.Builder deleteDoc = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                            .setTitle("Confirm Delete")
                            .setMessage("Are you sure you want to delete this document?")
                            .setIcon(R.drawable.delete)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final Document deletedDoc = mDocuments.get(mContextMenuDocumentPosition);
                                    String deleteId = deletedDoc.getId();
                                    progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                                    progressDialogDeleteDocument.setMessage("Deleting Document ...");
                                    progressDialogDeleteDocument.setCancelable(false);
                                    progressDialogDeleteDocument.show();
                                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                    apiClientBearer.create(DocumentInterface.class)
                                            .deleteDocument(deleteId)
                                            .enqueue(new DocumentDeleteCallBack(FolderFragment.this, deleteId, mContextMenuDocumentPosition, mFolderId, deletedDoc));
                                }}).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                        deleteDoc.show();
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case EMAIL:
                     /*
                      Go to Email Activity
                     */
                    Intent emailActivity = new Intent(getActivity(), EmailActivity.class);
                    if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        emailActivity.putExtra("document_id", doc.getId());
                        emailActivity.putExtra("document_name", doc.getDocumentName());
                        startActivity(emailActivity);
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
                case OPEN:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        FragmentManager fragmentManager = getFragmentManager();
                        TemplateSignDialogFragment alertDialog = TemplateSignDialogFragment.newInstance(
                                null,
                                null,
                                null,
                                null,
                                doc.getId(),
                                doc.getDocumentName());
                        alertDialog.setTargetFragment(FolderFragment.this, TEMPLATE_SIGN_DIALOG_REQUEST);
                        alertDialog.show(fragmentManager, "fragment_templatecopy");

                    }
                    else {
                        Toast.makeText(getContext(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Handles the archive menu. VIEW opens DocumentActivity in ARCHIVE_VIEW for a result,
     * UNARCHIVE moves the document to the Documents system folder, DELETE and EMAIL work as in the
     * other menus, and CLOSE does nothing.
     */
    private class ArchiveMenuHandler implements OnMenuItemClickListener, OnMenuItemLongClickListener {

        @Override
        public void onMenuItemClick(View clickedView, int position) {
            MenuType menuType = menuMap.get(position);
            switch (menuType) {
                case EMAIL:
                     /*
                      Go to Email Activity
                     */
                    Intent emailActivity = new Intent(getActivity(), EmailActivity.class);
                    if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        emailActivity.putExtra("document_id", doc.getId());
                        emailActivity.putExtra("document_name", doc.getDocumentName());
                        startActivity(emailActivity);
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
                case DELETE:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        AlertDialog.Builder deleteDoc = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                .setTitle("Confirm Delete")
                                .setMessage("Are you sure you want to delete this document?")
                                .setIcon(R.drawable.delete)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        final Document deletedDoc = mDocuments.get(mContextMenuDocumentPosition);
                                        String deleteId = deletedDoc.getId();
                                        progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                                        progressDialogDeleteDocument.setMessage("Deleting Document ...");
                                        progressDialogDeleteDocument.setCancelable(false);
                                        progressDialogDeleteDocument.show();
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                        apiClientBearer.create(DocumentInterface.class)
                                                .deleteDocument(deleteId)
                                                .enqueue(new DocumentDeleteCallBack(FolderFragment.this, deleteId, mContextMenuDocumentPosition, mFolderId, deletedDoc));
                                    }}).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                        deleteDoc.show();
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case VIEW:
                    // VIEW has no network check, so an archived document can be opened offline.
                    final Document doc = mDocuments.get(mContextMenuDocumentPosition);
                    Intent intent = new Intent(getActivity(), DocumentActivity.class);
                    intent.putExtra("document_id", doc.getId());
                    intent.putExtra("document_name", doc.getDocumentName());
                    intent.putExtra("folder_id", mFolderId);
                    intent.putExtra("document_position", mContextMenuDocumentPosition);
                    intent.putExtra("mode", DocumentMode.ARCHIVE_VIEW);
                    startActivityForResult(intent, DOCUMENT_OPEN);
                    break;
                case UNARCHIVE:
                    // The position is read when the item is tapped.
                    quickUnArchiveDocument(mContextMenuDocumentPosition);
                    break;
                case CLOSE:
                    break;
            }

        }

        @Override
        public void onMenuItemLongClick(View clickedView, int position) {
            // Mirrors the click handler action for action.
            MenuType menuType = menuMap.get(position);
            switch (menuType) {
                case EMAIL:
                     /*
                      Go to Email Activity
                     */
                    Intent emailActivity = new Intent(getActivity(), EmailActivity.class);
                    if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        emailActivity.putExtra("document_id", doc.getId());
                        emailActivity.putExtra("document_name", doc.getDocumentName());
                        startActivity(emailActivity);
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
                case DELETE:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        AlertDialog.Builder deleteDoc = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                .setTitle("Confirm Delete")
                                .setMessage("Are you sure you want to delete this document?")
                                .setIcon(R.drawable.delete)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        final Document deletedDoc = mDocuments.get(mContextMenuDocumentPosition);
                                        String deleteId = deletedDoc.getId();
                                        progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                                        progressDialogDeleteDocument.setMessage("Deleting Document ...");
                                        progressDialogDeleteDocument.setCancelable(false);
                                        progressDialogDeleteDocument.show();
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                        apiClientBearer.create(DocumentInterface.class)
                                                .deleteDocument(deleteId)
                                                .enqueue(new DocumentDeleteCallBack(FolderFragment.this, deleteId, mContextMenuDocumentPosition, mFolderId, deletedDoc));
                                    }}).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                        deleteDoc.show();
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case VIEW:
                    final Document doc = mDocuments.get(mContextMenuDocumentPosition);
                    Intent intent = new Intent(getActivity(), DocumentActivity.class);
                    intent.putExtra("document_id", doc.getId());
                    intent.putExtra("document_name", doc.getDocumentName());
                    intent.putExtra("folder_id", mFolderId);
                    intent.putExtra("document_position", mContextMenuDocumentPosition);
                    intent.putExtra("mode", DocumentMode.ARCHIVE_VIEW);
                    startActivityForResult(intent, DOCUMENT_OPEN);
                    break;
                case UNARCHIVE:
                    quickUnArchiveDocument(mContextMenuDocumentPosition);
                    break;
                case CLOSE:
                    break;
            }

        }
    }

    /**
     * Handles the document menu. TEMPLATE opens the name dialog with request code 200, whose
     * answer reaches onFinishDialogInteraction; OPEN opens DocumentActivity in IN_PERSON mode for
     * a result; ARCHIVE moves the document to the Archive folder; DELETE and EMAIL work as in the
     * other menus.
     */
    private class DocumentMenuHandler implements OnMenuItemClickListener, OnMenuItemLongClickListener {
        @Override
        public void onMenuItemClick(View clickedView, int position) {
            MenuType menuType = menuMap.get(position);
            switch (menuType) {
                case INVITES:
                    break;
                case TEMPLATE:
                    final Document docForTemplate = mDocuments.get(mContextMenuDocumentPosition);
                    FragmentManager fragmentManager = getFragmentManager();

                    // getFragmentManager is null while the fragment is not attached, and then no
                    // dialog is shown.
                    if (fragmentManager != null) {
                        EditTextDialogFragment editNameDialogFragment = EditTextDialogFragment.newInstance(null, null, null, null, docForTemplate.getId(), docForTemplate.getDocumentName());
                        editNameDialogFragment.setTargetFragment(FolderFragment.this, 200);
                        editNameDialogFragment.show(fragmentManager, "fragment_edittext");
                    }
                    break;
                case SIGN:
                    break;
                case DELETE:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        AlertDialog.Builder deleteDoc = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                .setTitle("Confirm Delete")
                                .setMessage("Are you sure you want to delete this document?")
                                .setIcon(R.drawable.delete)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        final Document deletedDoc = mDocuments.get(mContextMenuDocumentPosition);
                                        String deleteId = deletedDoc.getId();
                                        progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                                        progressDialogDeleteDocument.setMessage("Deleting Document ...");
                                        progressDialogDeleteDocument.setCancelable(false);
                                        progressDialogDeleteDocument.show();
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                        apiClientBearer.create(DocumentInterface.class)
                                                .deleteDocument(deleteId)
                                                .enqueue(new DocumentDeleteCallBack(FolderFragment.this, deleteId, mContextMenuDocumentPosition, mFolderId, deletedDoc));
                                    }}).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                        deleteDoc.show();
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ARCHIVE:
                    quickArchiveDocument(mContextMenuDocumentPosition);

                    break;
                case EMAIL:
                     /*
                      Go to Email Activity
                     */
                    Intent emailActivity = new Intent(getActivity(), EmailActivity.class);
                    if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        emailActivity.putExtra("document_id", doc.getId());
                        emailActivity.putExtra("document_name", doc.getDocumentName());
                        startActivity(emailActivity);
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
                case OPEN:
                    // OPEN needs no network check; the document is opened from local data.
                    final Document doc = mDocuments.get(mContextMenuDocumentPosition);
                    Intent intent = new Intent(getActivity(), DocumentActivity.class);
                    intent.putExtra("document_id", doc.getId());
                    intent.putExtra("document_name", doc.getDocumentName());
                    intent.putExtra("folder_id", mFolderId);
                    intent.putExtra("document_position", mContextMenuDocumentPosition);
                    intent.putExtra("mode",DocumentMode.IN_PERSON);
                    startActivityForResult(intent, DOCUMENT_OPEN);
                    break;
            }

        }

        @Override
        public void onMenuItemLongClick(View clickedView, int position) {
            // Mirrors the click handler action for action.
            MenuType menuType = menuMap.get(position);
            switch (menuType) {
                case INVITES:
                    break;
                case TEMPLATE:
                    final Document docForTemplate = mDocuments.get(mContextMenuDocumentPosition);
                    FragmentManager fragmentManager = getFragmentManager();
                    EditTextDialogFragment editNameDialogFragment = EditTextDialogFragment.newInstance(null,null, null, null, docForTemplate.getId(), docForTemplate.getDocumentName());
                    editNameDialogFragment.setTargetFragment(FolderFragment.this, 200);
                    editNameDialogFragment.show(fragmentManager, "fragment_edittext");
                    break;
                case SIGN:
                    break;
                case DELETE:
                    if(Utils.isNetworkAvailable(getContext()) && Utils.isOnline()) {
                        AlertDialog.Builder deleteDoc = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                                .setTitle("Confirm Delete")
                                .setMessage("Are you sure you want to delete this document?")
                                .setIcon(R.drawable.delete)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        final Document deletedDoc = mDocuments.get(mContextMenuDocumentPosition);
                                        String deleteId = deletedDoc.getId();
                                        progressDialogDeleteDocument = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                                        progressDialogDeleteDocument.setMessage("Deleting Document ...");
                                        progressDialogDeleteDocument.setCancelable(false);
                                        progressDialogDeleteDocument.show();
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                        apiClientBearer.create(DocumentInterface.class)
                                                .deleteDocument(deleteId)
                                                .enqueue(new DocumentDeleteCallBack(FolderFragment.this, deleteId, mContextMenuDocumentPosition, mFolderId, deletedDoc));
                                    }}).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                        deleteDoc.show();
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ARCHIVE:
                    quickArchiveDocument(mContextMenuDocumentPosition);

                    break;
                case EMAIL:
                     /*
                      Go to Email Activity
                     */
                    Intent emailActivity = new Intent(getActivity(), EmailActivity.class);
                    if(Utils.isNetworkAvailable(getActivity()) && Utils.isOnline()) {
                        Document doc = mDocuments.get(mContextMenuDocumentPosition);
                        emailActivity.putExtra("document_id", doc.getId());
                        emailActivity.putExtra("document_name", doc.getDocumentName());
                        startActivity(emailActivity);
                    }
                    else {
                        Toast.makeText(getActivity(),"You need to be online to use this feature", Toast.LENGTH_LONG).show();
                    }
                    break;
                case OPEN:
                    final Document doc = mDocuments.get(mContextMenuDocumentPosition);
                    Intent intent = new Intent(getActivity(), DocumentActivity.class);
                    intent.putExtra("document_id", doc.getId());
                    intent.putExtra("document_name", doc.getDocumentName());
                    intent.putExtra("folder_id", mFolderId);
                    intent.putExtra("document_position", mContextMenuDocumentPosition);
                    intent.putExtra("mode",DocumentMode.IN_PERSON);
                    startActivityForResult(intent, DOCUMENT_OPEN);
                    break;
            }

        }
    }

    /**
     * After a successful move, the stored row is re-pointed to the destination folder and its JSON
     * parent id rewritten, then the item is removed from both adapter lists. A failure or error
     * status leaves the row and the list unchanged and shows a toast; every path closes the
     * archive dialog and releases the orientation lock.
     */
    public static class DocumentMoveCallBack implements Callback<MoveResponse> {

        private WeakReference<FolderFragment> weakFolderFragment;
        private  String destFolderId;
        private String srcFolderId;
        private int position;
        private Document documentToBeMoved;

        public DocumentMoveCallBack(FolderFragment folderFragment, String destFolderId, String srcFolderId, int position, Document documentToBeMoved) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.destFolderId = destFolderId;
            this.srcFolderId = srcFolderId;
            this.position = position;
            this.documentToBeMoved = documentToBeMoved;

        }

        @Override
        public void onFailure(Call<MoveResponse> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (folderFragment.progressDialogArchiveDocument != null && folderFragment.progressDialogArchiveDocument.isShowing()) {
                    folderFragment.progressDialogArchiveDocument.setMessage("Done !!!");
                    folderFragment.progressDialogArchiveDocument.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Toast.makeText(folderFragment.getContext(), "Archive operation failed :" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onResponse(Call<MoveResponse> call, Response<MoveResponse> response) {

            if (response.isSuccessful()) {
                FolderFragment folderFragment = weakFolderFragment.get();
                if (folderFragment != null) {
                    if (folderFragment.progressDialogArchiveDocument != null && folderFragment.progressDialogArchiveDocument.isShowing()) {
                        folderFragment.progressDialogArchiveDocument.setMessage("Done !!!");
                        folderFragment.progressDialogArchiveDocument.dismiss();
                    }
                    FolderContent folderContent = SQLite.select()
                            .from(FolderContent.class)
                            .where(FolderContent_Table.id.is(documentToBeMoved.getId()))
                            .and(FolderContent_Table.folderId.eq(srcFolderId))
                            .querySingle();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Uri.class, new UriInOut())
                            .create();

                    // The JSON is read while the row is still under the source folder, which the
                    // lookup above relies on.
                    Document doc = gson.fromJson(folderContent.getJsonData(), Document.class);
                    doc.setParentId(destFolderId);
                    String docJson = gson.toJson(doc, Document.class);
                    // The folder id has to change first: the second update finds the row by the
                    // destination folder id.
                    SQLite.update(FolderContent.class)
                            .set(FolderContent_Table.folderId.eq(destFolderId))
                            .where(FolderContent_Table.id.eq(documentToBeMoved.getId()))
                            .and(FolderContent_Table.folderId.eq(srcFolderId))
                            .execute();
                    SQLite.update(FolderContent.class)
                            .set(FolderContent_Table.jsonData.eq(docJson))
                            .where(FolderContent_Table.id.is(documentToBeMoved.getId()))
                            .and(FolderContent_Table.folderId.eq(destFolderId))
                            .execute();

                    // The document is removed by the object captured when the move started, the
                    // same one the database lookup above used.
                    folderFragment.mDocumentsAdapter.getmDocuments().remove(documentToBeMoved);
                    folderFragment.mDocumentsAdapter.getmDocumentsClone().remove(documentToBeMoved);

                    folderFragment.mDocumentsAdapter.notifyItemRemoved(position);
                    // Rebinds the items from the removed position to the end so their positions
                    // are current.
                    folderFragment.mDocumentsAdapter.notifyItemRangeChanged(position, folderFragment.mDocumentsAdapter.getItemCount());
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            else {
                FolderFragment folderFragment = weakFolderFragment.get();
                if (folderFragment != null) {
                    if (folderFragment.progressDialogArchiveDocument != null && folderFragment.progressDialogArchiveDocument.isShowing()) {
                        folderFragment.progressDialogArchiveDocument.setMessage("Done !!!");
                        folderFragment.progressDialogArchiveDocument.dismiss();
                    }
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    APIError error = ErrorUtils.parseError(response);
                    Toast.makeText(folderFragment.getContext(), error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * On success it fetches the copy's metadata with GetDocumentCallBack as COPY into the
     * Documents system folder; the copy dialog stays open until the chain ends. A failure or error
     * status closes it and releases the orientation lock.
     */
    public static class PostTemplateCopy implements Callback<TemplateCopyResponse> {

        private final WeakReference<FolderFragment> weakFolderFragment;
        private String templateId;

        public PostTemplateCopy(FolderFragment folderFragment, String templateId) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.templateId = templateId;

        }

        @Override
        public void onFailure(Call<TemplateCopyResponse> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                    folderFragment.copyTemplateProgressbar.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }

        @Override
        public void onResponse(Call<TemplateCopyResponse> call, Response<TemplateCopyResponse> response) {
            FolderFragment folderFragment = weakFolderFragment.get();

            if (response.isSuccessful()) {
                if (folderFragment != null) {
                    folderFragment.callDocumentGet = folderFragment.apiClientBearer
                            .create(DocumentInterface.class)
                            .getDocumentFile(response.body().getId());
                    folderFragment.callDocumentGet.enqueue(new GetDocumentCallBack(folderFragment, Utils.getDocumentsSystemFolderId(), Caller.COPY));
                }
            } else {
                if (folderFragment != null) {
                    if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                        folderFragment.copyTemplateProgressbar.dismiss();
                    }
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    APIError error = ErrorUtils.parseError(response);
                    Toast.makeText(folderFragment.getActivity(), "Error : " + error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * Reaches mDocumentsAdapter of the enclosing fragment as well as the fragment held in
     * fragmentRef. On success it deletes the source document with the stored position and fetches
     * the new template's metadata as CREATE_TEMPLATE, which saves it under its own parent folder
     * and downloads it.
     */
    public class PostTemplateCallBack implements Callback<Document> {

        int position;
        String documentId;
        String folderId;
        WeakReference<FolderFragment> fragmentRef;


        public PostTemplateCallBack(FolderFragment fragment, String documentId, String folderId, int position) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.documentId = documentId;
            this.folderId = folderId;
            this.position = position;

        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            FolderFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.progressDialogTemplateCreate != null && fragment.progressDialogTemplateCreate.isShowing()) {
                    fragment.progressDialogTemplateCreate.dismiss();
                }
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            if (response.isSuccessful()) {
                Document doc = response.body();
                FolderFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    DocumentInterface documentInterface = fragment.apiClientBearer.create(DocumentInterface.class);
                    final Document deletedDoc = mDocumentsAdapter.getDocumentById(documentId);
                    // The delete and the metadata fetch are sent together; the order in which they
                    // finish is not fixed.
                    documentInterface.deleteDocument(documentId)
                            .enqueue(new DocumentDeleteCallBack(fragment, documentId, position, folderId, deletedDoc));
                    documentInterface.getDocumentFile(response.body().getId()).enqueue(new GetDocumentCallBack(fragment, Caller.CREATE_TEMPLATE));
                }
            }
            else {
                FolderFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.progressDialogTemplateCreate != null && fragment.progressDialogTemplateCreate.isShowing()) {
                        fragment.progressDialogTemplateCreate.dismiss();
                    }
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    APIError error = ErrorUtils.parseError(response);
                    Toast.makeText(fragment.getActivity(), "Error : " + error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Receives a document's metadata, records newDocumentId, saves a row and carries on by
     * calledBy. COPY and INVITE save into folderId, CREATE_TEMPLATE into the document's own
     * parent, and REGULAR into this folder. Every case then downloads the file, except COPY for a
     * document with fields, which posts invites first.
     */
    public static class GetDocumentCallBack implements Callback<Document> {

        private WeakReference<FolderFragment> weakFolderFragment;
        private Caller calledBy;
        private String folderId;

        /**
         * Used after a plain upload; the REGULAR case saves into this folder, so no folder id is
         * needed.
         */
        public GetDocumentCallBack(FolderFragment folderFragment) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.calledBy = Caller.REGULAR;
        }

        public GetDocumentCallBack(FolderFragment folderFragment, Caller calledBy) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.calledBy = calledBy;
        }

        public GetDocumentCallBack(FolderFragment folderFragment, String folderId, Caller calledBy) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.folderId = folderId;
            this.calledBy = calledBy;
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                    folderFragment.copyTemplateProgressbar.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }


        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            FolderFragment folderFragment = weakFolderFragment.get();

            if (response.isSuccessful()) {
                if (folderFragment != null) {
                    Document doc = response.body();
                    folderFragment.newDocumentId = doc.getId();
                    switch (this.calledBy) {
                        case COPY:
                            FolderContent copyContent = new FolderContent(doc, false, folderFragment.getUserEmail(), folderId, false);
                            copyContent.save();
                            // A copy without fields is downloaded at once and continues as INVITE,
                            // so DownloadFileAsyncTask opens it. A copy with fields first invites
                            // the current user to every role with emails turned off, then is
                            // fetched again as INVITE.
                            if (doc.getFields() == null || doc.getFields().size() == 0) {
                                folderFragment.downloadCall = folderFragment.apiClientBearer
                                        .create(DownloadDocumentInterface.class)
                                        .getDocumentFile(doc.getId());
                                folderFragment.downloadCall.enqueue(new DownloadDocumentCallBack(folderFragment, Caller.INVITE));
                            } else {
                                //Disable Email for the Fields of the Document
                                DocumentInterface documentInterface = folderFragment.apiClientBearer.create(DocumentInterface.class);
                                InviteRequest inviteRequest = new InviteRequest();
                                List<Invite> invites = new ArrayList<>();
                                List<Role> roles = doc.getRoles();
                                String currentUserEmail = folderFragment.getUserEmail();
                                Invite invite;
                                // One invite per role, all to the current user, so the user fills
                                // every role. Two roles give two invites to the same email.
                                for (Role role : roles) {
                                    invite = new Invite();
                                    invite.setRoleId(role.getId());
                                    invite.setEmail(currentUserEmail);
                                    invites.add(invite);
                                }
                                inviteRequest.setTo(invites);
                                inviteRequest.setFrom(currentUserEmail);
                                documentInterface.postDocumentInviteEmailDisable(doc.getId(), inviteRequest)
                                        .enqueue(new PostDocumentInviteCallBack(folderFragment, doc.getId()));

                            }
                            break;
                        case INVITE:
                            FolderContent invitedContent = new FolderContent(doc, false, folderFragment.getUserEmail(), folderId, false);
                            invitedContent.save();
                            folderFragment.downloadCall = folderFragment.apiClientBearer
                                    .create(DownloadDocumentInterface.class)
                                    .getDocumentFile(doc.getId());
                            folderFragment.downloadCall.enqueue(new DownloadDocumentCallBack(folderFragment, this.calledBy));
                            break;
                        case CREATE_TEMPLATE:
                            // A template is saved under the parent id the server reports, not
                            // under this folder.
                            FolderContent templateContent = new FolderContent(doc, false, folderFragment.getUserEmail(), doc.getParentId(), false);
                            templateContent.save();
                            // The template dialog exists here, because CREATE_TEMPLATE only comes
                            // from onFinishDialogInteraction, which creates it.
                            folderFragment.progressDialogTemplateCreate.setMessage("Almost there ...");
                            folderFragment.downloadCall = folderFragment.apiClientBearer
                                    .create(DownloadDocumentInterface.class)
                                    .getDocumentFile(doc.getId());
                            folderFragment.downloadCall.enqueue(new DownloadDocumentCallBack(folderFragment, this.calledBy));
                            break;
                        case REGULAR:
                            FolderContent folderContent = new FolderContent(doc, false, folderFragment.getUserEmail(), folderFragment.mFolderId, false);
                            folderContent.save();
                            // Download file from the server
                            folderFragment.downloadCall = folderFragment.apiClientBearer
                                    .create(DownloadDocumentInterface.class)
                                    .getDocumentFile(doc.getId());
                            folderFragment.downloadCall.enqueue(new DownloadDocumentCallBack(folderFragment, this.calledBy));
                            break;
                    }
                }

            } else if (folderFragment != null) {
                if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                    folderFragment.copyTemplateProgressbar.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                APIError error = ErrorUtils.parseError(response);
                Toast.makeText(folderFragment.getActivity(), error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * After the invites are posted, fetches the document again as INVITE into the Documents system
     * folder, which saves the row and downloads the file.
     */
    public static class PostDocumentInviteCallBack implements Callback<ResponseBody> {

        private WeakReference<FolderFragment> weakFolderFragment;
        private String documentId;

        public PostDocumentInviteCallBack(FolderFragment folderFragment, String documentId) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.documentId = documentId;

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                    folderFragment.copyTemplateProgressbar.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (response.isSuccessful()) {
                if (folderFragment != null) {
                    folderFragment.callDocumentGet = folderFragment.apiClientBearer
                            .create(DocumentInterface.class)
                            .getDocumentFile(documentId);
                    folderFragment.callDocumentGet.enqueue(new GetDocumentCallBack(folderFragment, Utils.getDocumentsSystemFolderId(), Caller.INVITE));
                }
            } else {
                if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                    folderFragment.copyTemplateProgressbar.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                APIError error = ErrorUtils.parseError(response);
                Toast.makeText(folderFragment.getActivity(), "Invite failed - " + error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes the body's byte stream to a new DownloadFileAsyncTask kept on the fragment, so the
     * stream is read on the task's background thread. An error status closes both template
     * dialogs, releases the orientation lock and shows the message.
     */
    public static class DownloadDocumentCallBack implements Callback<ResponseBody> {

        private WeakReference<FolderFragment> weakFolderFragment;
        private Caller calledBy;

        public DownloadDocumentCallBack(FolderFragment folderFragment, Caller calledBy) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.calledBy = calledBy;

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                    folderFragment.copyTemplateProgressbar.dismiss();
                }
                folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                FolderFragment folderFragment = weakFolderFragment.get();
                if (folderFragment != null) {
                    folderFragment.downloadFileAsyncTask = new DownloadFileAsyncTask(folderFragment, calledBy);
                    folderFragment.downloadFileAsyncTask.execute(new InputStream[]{response.body().byteStream()});
                }
            }
            else {
                FolderFragment folderFragment = weakFolderFragment.get();
                if (folderFragment != null) {
                    if (folderFragment.copyTemplateProgressbar != null && folderFragment.copyTemplateProgressbar.isShowing()) {
                        folderFragment.copyTemplateProgressbar.dismiss();
                    }
                    if (folderFragment.progressDialogTemplateCreate != null && folderFragment.progressDialogTemplateCreate.isShowing()) {
                        folderFragment.progressDialogTemplateCreate.dismiss();
                    }
                    folderFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    APIError error = ErrorUtils.parseError(response);
                    Toast.makeText(folderFragment.getContext(), "Error : document download failed - " + error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * After an online upload, fetches the new document's metadata as REGULAR, which saves its row
     * in this folder and downloads the file; the upload dialog closes when the list reloads. A
     * failure or error status closes the dialog and shows a toast.
     */
    public static class PostDocumentCallBack implements Callback<Document> {

        private WeakReference<FolderFragment> weakFolderFragment;

        public PostDocumentCallBack(FolderFragment folderFragment) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            if (folderFragment != null) {
                if (folderFragment.progressDialogDocumentUpload != null && folderFragment.progressDialogDocumentUpload.isShowing()) {
                    folderFragment.progressDialogDocumentUpload.dismiss();
                }
                Toast.makeText(folderFragment.getContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            if (response.isSuccessful()) {
                FolderFragment folderFragment = weakFolderFragment.get();
                if (folderFragment != null) {
                    folderFragment.callDocumentGet = folderFragment.apiClientBearer
                            .create(DocumentInterface.class)
                            .getDocumentFile(response.body().getId());
                    folderFragment.callDocumentGet.enqueue(new GetDocumentCallBack(folderFragment));
                }

            }
            else {
                FolderFragment folderFragment = weakFolderFragment.get();
                APIError error = ErrorUtils.parseError(response);
                if (folderFragment != null) {
                    if (folderFragment.progressDialogDocumentUpload != null && folderFragment.progressDialogDocumentUpload.isShowing()) {
                        folderFragment.progressDialogDocumentUpload.dismiss();
                    }
                    Toast.makeText(folderFragment.getContext(), error.getErrors().get(0).getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * Replaces a temporary id with the server's id everywhere: in the FolderContent row's id and
     * JSON, in the DocumentDelta row, and in the local file name. It then counts
     * countDownLatchDocPost down so the delta push can start.
     */
    public static class PostDocumentOfflineCallBack implements Callback<Document> {

        private WeakReference<FolderFragment> weakFolderFragment;
        private String offlineDocumentId;

        public PostDocumentOfflineCallBack(FolderFragment folderFragment, String offlineDocumentId) {
            this.weakFolderFragment = new WeakReference<>(folderFragment);
            this.offlineDocumentId = offlineDocumentId;
        }

        @Override
        public void onFailure(Call<Document> call, Throwable t) {
            FolderFragment folderFragment = weakFolderFragment.get();
            folderFragment.countDownLatchDocPost.countDown();
        }

        @Override
        public void onResponse(Call<Document> call, Response<Document> response) {
            if (response.isSuccessful()) {
                FolderFragment folderFragment = weakFolderFragment.get();
                if (folderFragment != null) {
                    String documentId = response.body().getId();
                    FolderContent folderContent = SQLite.select()
                            .from(FolderContent.class)
                            .where(FolderContent_Table.id.is(offlineDocumentId))
                            .and(FolderContent_Table.folderId.eq(folderFragment.mFolderId))
                            .querySingle();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Uri.class, new UriInOut())
                            .create();

                    // The JSON is read while the row still has the temporary id.
                    Document doc = gson.fromJson(folderContent.getJsonData(), Document.class);
                    //Doc Id assigned from the server for offline docs
                    doc.setId(documentId);
                    String docJson = gson.toJson(doc, Document.class);
                    // The id changes first: the JSON update below finds the row by the new id.
                    SQLite.update(FolderContent.class)
                            .set(FolderContent_Table.id.eq(documentId))
                            .where(FolderContent_Table.id.is(offlineDocumentId))
                            .and(FolderContent_Table.folderId.eq(folderFragment.mFolderId))
                            .execute();
                    SQLite.update(FolderContent.class)
                            .set(FolderContent_Table.jsonData.eq(docJson))
                            .where(FolderContent_Table.id.is(documentId))
                            .and(FolderContent_Table.folderId.eq(folderFragment.mFolderId))
                            .execute();
                    DocumentDelta documentDelta = SQLite.select()
                            .from(DocumentDelta.class)
                            .where(DocumentDelta_Table.id.is(offlineDocumentId))
                            .and(DocumentDelta_Table.folderId.eq(folderFragment.mFolderId))
                            .querySingle();
                    // Only documents edited while offline have a delta row to carry over.
                    if (documentDelta != null) {
                        com.meltadex.snandroid.model.DocumentDelta docDelta = gson.fromJson(documentDelta.getJsonData(), com.meltadex.snandroid.model.DocumentDelta.class);
                        docDelta.setId(documentId);
                        docDelta.setFolderId(folderFragment.mFolderId);
                        // The row is keyed by id: the temporary one goes, the server id's is saved.
                        documentDelta.delete();
                        documentDelta.setId(documentId);
                        documentDelta.setFolderId(folderFragment.mFolderId);
                        docJson = gson.toJson(docDelta, com.meltadex.snandroid.model.DocumentDelta.class);
                        documentDelta.setJsonData(docJson);
                        documentDelta.save();
                    }
                    File outputDir = Utils.getDocumentsDir(folderFragment.getContext());
                    String fileNameStringPrev = offlineDocumentId + ".pdf";
                    String fileNameStringNew = documentId + ".pdf";
                    File oldFile = new File(outputDir, fileNameStringPrev);
                    File newFile = new File(outputDir, fileNameStringNew);
                    // Renamed so later deletes and downloads, which build <id>.pdf from the server
                    // id, find the file.
                    oldFile.renameTo(newFile);
                    // Counted down after all local changes, so the waiting thread sees the new ids
                    // when it queries deltas.
                    folderFragment.countDownLatchDocPost.countDown();
                }
            }
            else {
                FolderFragment folderFragment = weakFolderFragment.get();
                // An error status still counts down, so the delta push is not held up by a failed
                // upload.
                folderFragment.countDownLatchDocPost.countDown();
                ErrorUtils.parseError(response);
            }

        }
    }
}
