package com.meltadex.snandroid.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.meltadex.snandroid.R;

/**
 * Settings screen. Its only entry, key_api_host, is stored in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
