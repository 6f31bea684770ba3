// Stand-in for com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener (FABRevealMenu), which no
// registry serves. Written from the project's callers (activity/FolderFragment).
package com.hlab.fabrevealmenu.listeners;

import android.view.View;

public interface OnFABMenuSelectedListener {

    /** view is the tapped menu row; its tag is the menu item's id as an Integer. */
    void onMenuItemSelected(View view);
}
