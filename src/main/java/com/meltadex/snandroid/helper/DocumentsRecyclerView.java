package com.meltadex.snandroid.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The type Documents recycler view.
 */
public class DocumentsRecyclerView extends RecyclerView {

    /**
     * Only onChanged is overridden, so item range notifications do not toggle the empty view.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    private View mEmptyView;

    /**
     * Instantiates a new Documents recycler view.
     *
     * @param context the context
     */
    public DocumentsRecyclerView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Documents recycler view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public DocumentsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Documents recycler view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public DocumentsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both the empty view and an adapter are set. After that, exactly one of
     * the list and the empty view is visible.
     */
    private void updateEmptyView() {
        if (mEmptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * Moves the observer from the old adapter to the new one, so a replaced adapter can no longer
     * toggle visibility.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * Sets empty view.
     *
     * @param emptyView the empty view
     */
    public void setEmptyView(View emptyView) {
        // This does not refresh visibility. It takes effect on the next setAdapter or onChanged,
        // so call it before setAdapter.
        mEmptyView = emptyView;
    }
}
