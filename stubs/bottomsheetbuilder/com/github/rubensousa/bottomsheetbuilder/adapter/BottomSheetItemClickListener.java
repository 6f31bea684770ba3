// Stand-in for com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
// (BottomSheetBuilder), which no registry serves. Written from the project's callers (activity/DocumentActivity).
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {

    /** Called with the tapped menu item; the sheet closes afterwards. */
    void onBottomSheetItemClick(MenuItem item);
}
