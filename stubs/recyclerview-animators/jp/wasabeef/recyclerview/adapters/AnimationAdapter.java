// Stand-in for the adapter base of jp.wasabeef recyclerview-animators 2.x (support-library era), which no
// registry serves. Written from the project's callers (activity/FolderFragment, helper/DocumentsRecyclerView):
// wraps an adapter, passes everything through to it (data observers included, so observers of the
// wrapper hear the wrapped adapter's notifications) and animates each row the first time it is bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private int mDuration = 300;
    private int mLastPosition = -1;
    int mParentHeight;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** The animation that brings view in. */
    protected abstract Animator getAnimator(View view);

    /** Puts view's animated property back to its resting value. */
    protected abstract void clear(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mParentHeight = parent.getMeasuredHeight();
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        if (position > mLastPosition) {
            mLastPosition = position;
            Animator animator = getAnimator(holder.itemView);
            animator.setDuration(mDuration);
            animator.start();
        } else {
            clear(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        mAdapter.unregisterAdapterDataObserver(observer);
    }
}
