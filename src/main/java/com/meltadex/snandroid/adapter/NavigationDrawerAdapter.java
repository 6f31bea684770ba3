/*
 * Shows navigation drawer entries as rows, each with a title in one fixed colour and an icon
 * chosen from the title text. The constructor stores the list and builds an inflater from the
 * context. onBindViewHolder maps each title to an icon. setmData swaps the list without notifying
 * the adapter, so callers must trigger a refresh themselves.
 */
package com.meltadex.snandroid.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * Starts as an empty list, but the constructor replaces it with whatever list the caller
     * passes.
     */
    private List<NavDrawerItem> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.nav_drawer_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        NavDrawerItem currentObject = mData.get(position);
        viewHolder.titleText.setText(currentObject.getTitle());
        viewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.diffblue));

        // Exact titles are checked before the contains test. So "Templates" gets the templates
        // icon, while a title such as "Templates: Sales" gets the shared-folder icon. Any other
        // title falls back to the folder icon.
        if (currentObject.getTitle().equals("Documents")) {
            viewHolder.titleIcon.setImageResource(R.drawable.documents);
        } else if (currentObject.getTitle().equals("Templates")) {
            viewHolder.titleIcon.setImageResource(R.drawable.templates);
        } else if (currentObject.getTitle().equals("Archive")) {
            viewHolder.titleIcon.setImageResource(R.drawable.archive);
        } else if (currentObject.getTitle().contains("Templates:")) {
            viewHolder.titleIcon.setImageResource(R.drawable.shared_folder_gray);
        } else {
            viewHolder.titleIcon.setImageResource(R.drawable.ic_folder_black_24dp);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setmData(List<NavDrawerItem> mData) {
        this.mData = mData;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView titleIcon;

        public MyViewHolder(View view) {
            super(view);
            // The views are looked up once per holder here rather than on every bind.
            titleText = (TextView) view.findViewById(R.id.title);
            titleIcon = (ImageView) view.findViewById(R.id.title_icon);
        }

    }
}
