/*
 * Hosts the main screen: a toolbar, a navigation drawer and a content area that shows one folder
 * fragment at a time. On a fresh start the drawer position comes from the launching intent, and on
 * recreation it comes from saved state. displayView turns that position into a folder by reading
 * "folder_<position>" entries from shared preferences. Drawer clicks arrive through
 * onDrawerItemSelected, which records the position so onSaveInstanceState can persist it. The
 * options menu offers settings and a logout that wipes the stored session and folder entries.
 */
package com.meltadex.snandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.rest.ApiClient;

/**
 * Receives drawer selections from DrawerFragment; the folder-fragment callback is accepted but
 * does nothing.
 */
public class MainActivity extends AppCompatActivity implements DrawerFragment.OnDrawerFragmentInteractionListener, FolderFragment.OnFragmentInteractionListener {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    private static final int LOGIN_REQUEST_CODE = 200;
    private static final String DRAWER_POSITION = "drawer_position";

    private Toolbar mToolbar;
    private DrawerFragment mDrawerFragment;
    /**
     * Index of the drawer item now on screen; starts at 0 and survives recreation under
     * DRAWER_POSITION.
     */
    private int mDrawerPosition = 0;
    private String[] mDocumentFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //applies toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // to make it not appear
        getSupportActionBar().setTitle(null);

        mDocumentFilters = getResources().getStringArray(R.array.document_filters);
        mDrawerFragment = (DrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        mDrawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Registers this activity so that drawer item clicks reach onDrawerItemSelected.
        mDrawerFragment.setMDrawerListener(this);

        Intent intent = getIntent();
        // -1 means no position was requested. The intent extra is honoured only on a fresh start,
        // saved state wins after recreation, and otherwise the default 0 stays. Example: extra 3
        // with no saved state shows position 3; after a rotation the saved value is used even
        // though the extra is still present.
        int drawerPosition = -1;
        if (intent != null){
            drawerPosition = intent.getIntExtra(DRAWER_POSITION, -1);
        }
        if (drawerPosition != -1 && savedInstanceState == null) {
            mDrawerPosition = drawerPosition;
        } else if (savedInstanceState != null) {
            mDrawerPosition = savedInstanceState.getInt(DRAWER_POSITION);
        }
        displayView(mDrawerPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for the two handled items; any other item goes to the superclass.
        if (id == R.id.action_logout) {
            logout();
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void displayView(int position) {

        //updates the main activity by loading a new fragment based on position
        Fragment fragment = null;
        String fragmentTag = null;
        // Nothing is shown for a negative position or one with no stored "folder_<position>" key,
        // and the current content stays. Example: position 2 with folder_2 = "abc" gives tag
        // "fragment_abc". A fragment already registered under that tag is reused instead of
        // creating a new one.
        if (position >= 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("folder_" + position)) {
                String folderId = sharedPreferences.getString("folder_" + position, null);
                String folderName = sharedPreferences.getString("folder_" + position + "_name", null);
                fragmentTag = "fragment_" + folderId;
                Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (existingFragment != null) {
                    fragment = existingFragment;
                } else {
                    fragment = FolderFragment.newInstance(folderId, folderName);
                }
            }
        }
        if (fragment != null){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The tag is what lets the findFragmentByTag lookup above find this fragment on a
            // later selection of the same folder.
            fragmentTransaction.replace(R.id.container_body, fragment, fragmentTag);
            fragmentTransaction.commit();
        }
    }

    /**
     * Clears the stored session and always returns true. With an access token, it removes the user
     * and per-folder keys, clears the whole preference file, drops cached API clients, and opens
     * LoginActivity before finishing. Without a token, it clears and finishes without opening the
     * login screen. commit writes synchronously, so the preferences are already empty when the
     * next screen starts.
     */
    private boolean logout(){

        SharedPreferences sharedPreferences = getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", null);
        int folderCount = sharedPreferences.getInt("folder_count", 0);
        if (accessToken != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("access_token");
            editor.remove("user_id");
            editor.remove("email");
            // folder_count bounds the loop over the same "folder_<i>" and "folder_<i>_name" keys
            // that displayView reads.
            for (int i = 0; i < folderCount; i++) {
                editor.remove("folder_" + i);
                editor.remove("folder_" + i + "_name");
            }
            editor.clear();
            editor.commit();
            ApiClient.clearClients();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            ApiClient.clearClients();
            editor.clear();
            editor.commit();
            finish();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //saves navigation drawer position
        outState.putInt(DRAWER_POSITION, mDrawerPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The position is stored first so that a later onSaveInstanceState persists the folder now
        // shown.
        mDrawerPosition = position;
        displayView(mDrawerPosition);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
