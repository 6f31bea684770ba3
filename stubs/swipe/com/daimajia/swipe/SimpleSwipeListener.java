// Stand-in for com.daimajia.swipe.SimpleSwipeListener (AndroidSwipeLayout), which no registry serves.
// Written from the project's callers (adapter/DocumentsAdapter): a listener whose callbacks do nothing
// unless overridden.
package com.daimajia.swipe;

public class SimpleSwipeListener {

    /** Called when the layout has come to rest fully open. */
    public void onOpen(SwipeLayout layout) {}

    /** Called when the layout has come to rest closed again (used by the item manager). */
    public void onClose(SwipeLayout layout) {}
}
