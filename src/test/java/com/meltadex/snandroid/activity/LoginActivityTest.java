package com.meltadex.snandroid.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meltadex.snandroid.ServerTestBase;

import org.junit.Test;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void logInStoresTokenAndFolders() {
        Intent main = logIn();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Documents", prefs().getString("folder_0_name", null));
        assertEquals(server.folderId(EMAIL, "Documents"), prefs().getString("folder_0", null));
    }
}
