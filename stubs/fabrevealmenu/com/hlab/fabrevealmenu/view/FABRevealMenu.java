// Stand-in for com.hlab.fabrevealmenu.view.FABRevealMenu (FABRevealMenu), which no registry serves.
// Written from the project's callers (activity/FolderFragment, layout fragment_folder): a view inflated
// from XML that lists the items of the menu resource named by app:menuRes (icon + title rows). A tap on
// the bound FAB shows or hides it; a tap on a row reports the row (tagged with the item id) and hides it.
package com.hlab.fabrevealmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.view.menu.MenuBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener;

public class FABRevealMenu extends FrameLayout {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private OnFABMenuSelectedListener mListener;

    public FABRevealMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        int menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NAMESPACE, "menuRes", 0);
        if (menuRes == 0) {
            return;
        }
        Menu menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            row.setTag(item.getItemId());
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            row.addView(icon);
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setPadding(padding, 0, 0, 0);
            row.addView(title);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(GONE);
                    if (mListener != null) {
                        mListener.onMenuItemSelected(view);
                    }
                }
            });
            rows.addView(row);
        }
        addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /** A tap on fab shows the menu, or hides it when shown. */
    public void bindAncherView(View fab) {
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setOnFABMenuSelectedListener(OnFABMenuSelectedListener listener) {
        mListener = listener;
    }
}
