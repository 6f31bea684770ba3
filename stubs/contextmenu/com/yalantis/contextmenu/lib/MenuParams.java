// Stand-in for com.yalantis.contextmenu.lib.MenuParams (Yalantis Context-Menu), which no registry
// serves. Written from the project's callers (activity/FolderFragment). Serializable so the dialog
// keeps its items across recreation.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuParams implements Serializable {

    int mActionBarSize;
    ArrayList<MenuObject> mMenuObjects = new ArrayList<>();
    boolean mClosableOutside;

    /** Size in px of each row's icon tile. */
    public void setActionBarSize(int actionBarSize) {
        mActionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        mMenuObjects = new ArrayList<>(menuObjects);
    }

    /** Whether a touch outside the menu closes it. */
    public void setClosableOutside(boolean closableOutside) {
        mClosableOutside = closableOutside;
    }
}
