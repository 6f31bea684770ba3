/*
 * The adapter keeps the options list it is given and exposes that same list through getmOptions.
 * Each holder inflates one option row and keeps its TextView. Binding writes the string at the
 * row's position into that TextView.
 */
package com.meltadex.snandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltadex.snandroid.R;

import java.util.ArrayList;

/**
 * One row per enumeration option in the enumeration bottom sheet.
 */
public class BottomSheetEnumerationAdapter extends RecyclerView.Adapter<BottomSheetEnumerationAdapter.OptionViewHolder> {

    /**
     * Held as passed, not copied: a caller changing this list must notify the adapter before the
     * RecyclerView reads getItemCount again.
     */
    private ArrayList<String> mOptions;
    private LayoutInflater mInflater;

    public BottomSheetEnumerationAdapter(ArrayList<String> options, Context context) {
        this.mOptions = options;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so the row's layout params are resolved against it.
        View view = mInflater.inflate(R.layout.item_enumeration_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.optionText.setText(mOptions.get(position));
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    public ArrayList<String> getmOptions() {
        return mOptions;
    }

    /**
     * Caches the TextView lookup, so binding a recycled row does not search the view tree again.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView optionText;

        public OptionViewHolder(View view) {
            super(view);
            optionText = (TextView) view.findViewById(R.id.enumeration_option_text);
        }
    }
}
