// Stand-in for com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener (Yalantis
// Context-Menu), which no registry serves. Written from the project's callers (activity/FolderFragment).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {

    /** position is the index of the long-pressed MenuObject in MenuParams' list. */
    void onMenuItemLongClick(View clickedView, int position);
}
