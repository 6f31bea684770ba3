package com.meltadex.snandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.meltadex.snandroid.R;

/**
 * Shows one subfolder, given by the "folderId" and "folderName" extras, in a FolderFragment. Like
 * MainActivity but without the drawer.
 */
public class FolderActivity extends AppCompatActivity implements FolderFragment.OnFragmentInteractionListener {

    private static final String FOLDER_ID = "folderId";
    private static final String FOLDER_NAME = "folderName";

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        //applies toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // to make it not appear
        getSupportActionBar().setTitle(null);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String folderId = intent.getStringExtra(FOLDER_ID);
            String folderName = intent.getStringExtra(FOLDER_NAME);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FolderFragment.newInstance(folderId, folderName))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Logout is done from MainActivity, which stays below this activity.
        menu.findItem(R.id.action_logout).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
