// Stand-in for com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog (BottomSheetBuilder), which
// no registry serves. Written from the project's callers (activity/DocumentActivity): the modal bottom
// sheet BottomSheetBuilder.createDialog() returns; it can open fully expanded.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

public class BottomSheetMenuDialog extends BottomSheetDialog {

    View mContent;
    boolean mExpandOnStart;

    public BottomSheetMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mExpandOnStart && mContent != null && mContent.getParent() instanceof View) {
            BottomSheetBehavior.from((View) mContent.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
