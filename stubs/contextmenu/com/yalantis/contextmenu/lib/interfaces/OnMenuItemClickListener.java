// Stand-in for com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener (Yalantis Context-Menu),
// which no registry serves. Written from the project's callers (activity/FolderFragment).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {

    /** position is the index of the tapped MenuObject in MenuParams' list. */
    void onMenuItemClick(View clickedView, int position);
}
