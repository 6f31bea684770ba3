/*
 * addTo installs a child-attach listener on the RecyclerView that sets one shared click listener
 * on each item view. A tap maps the view to its holder's adapter position and forwards it to the
 * registered listener. The listener may be set after addTo. Taps before that, or after it is set
 * to null, are ignored.
 */
package com.meltadex.snandroid.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the item views of a RecyclerView to one OnItemClickListener.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // getAdapterPosition is NO_POSITION (-1) while an adapter update is pending, and
                // that value reaches the listener as is.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Every item view gets the click listener as it is attached, recycled ones included.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            // Nothing is undone here. A reattached view simply gets the same click listener set
            // again.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    /**
     * Returns this so it can be chained after addTo.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
