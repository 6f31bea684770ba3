// Stand-in for com.yalantis.contextmenu.lib.MenuObject (Yalantis Context-Menu), which no registry
// serves. Written from the project's callers (activity/FolderFragment): one row of the context menu.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;

public class MenuObject implements Serializable {

    String mTitle;
    int mResource;
    int mBgResource;
    int mTextAppearanceStyle;

    public MenuObject() {
    }

    public MenuObject(String title) {
        mTitle = title;
    }

    /** Icon drawable resource. */
    public void setResource(int resource) {
        mResource = resource;
    }

    /** Background (colour or drawable) resource of the icon tile. */
    public void setBgResource(int bgResource) {
        mBgResource = bgResource;
    }

    /** Text appearance style of the title. */
    public void setMenuTextAppearanceStyle(int style) {
        mTextAppearanceStyle = style;
    }
}
