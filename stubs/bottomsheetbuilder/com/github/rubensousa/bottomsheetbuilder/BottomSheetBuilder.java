// Stand-in for com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder (BottomSheetBuilder), which no
// registry serves. Written from the project's callers (activity/DocumentActivity): builds a modal bottom
// sheet showing a menu resource's visible items (icon + title) as a three-column grid or a list; a tap
// reports the item to the listener and closes the sheet.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {

    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;

    private final Context mContext;
    private final int mTheme;
    private int mMode = MODE_LIST;
    private int mMenuRes;
    private boolean mExpandOnStart;
    private BottomSheetItemClickListener mItemClickListener;

    public BottomSheetBuilder(Context context, int theme) {
        mContext = context;
        mTheme = theme;
    }

    public BottomSheetBuilder setMode(int mode) {
        mMode = mode;
        return this;
    }

    /** The sheet is modal, so the app bar is left as it is. */
    public BottomSheetBuilder setAppBarLayout(AppBarLayout appBarLayout) {
        return this;
    }

    public BottomSheetBuilder setMenu(int menuRes) {
        mMenuRes = menuRes;
        return this;
    }

    public BottomSheetBuilder expandOnStart(boolean expandOnStart) {
        mExpandOnStart = expandOnStart;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        final BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(mContext, mTheme);
        Menu menu = new MenuBuilder(mContext);
        new MenuInflater(mContext).inflate(mMenuRes, menu);

        boolean grid = mMode == MODE_GRID;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mContext.getResources().getDisplayMetrics());
        GridLayout items = new GridLayout(mContext);
        items.setColumnCount(grid ? 3 : 1);
        items.setPadding(0, padding / 2, 0, padding / 2);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            cell.setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            cell.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(mContext);
            icon.setImageDrawable(item.getIcon());
            cell.addView(icon);
            TextView title = new TextView(mContext);
            title.setText(item.getTitle());
            title.setPadding(grid ? 0 : padding * 2, grid ? padding / 2 : 0, 0, 0);
            cell.addView(title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onBottomSheetItemClick(item);
                    }
                    dialog.dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            items.addView(cell, params);
        }
        dialog.setContentView(items);
        dialog.mContent = items;
        dialog.mExpandOnStart = mExpandOnStart;
        return dialog;
    }
}
