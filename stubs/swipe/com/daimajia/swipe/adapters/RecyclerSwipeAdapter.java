// Stand-in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (AndroidSwipeLayout), which no registry
// serves. Written from the project's callers (adapter/DocumentsAdapter): a RecyclerView adapter whose
// item manager (field mItemManger, spelled as the callers use it) remembers which row is open, keeps at
// most one open, and restores that state when a row view is bound again.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ItemManager mItemManger = new ItemManager();

    /** Id of the SwipeLayout inside the row view at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {

        private int mOpenPosition = RecyclerView.NO_POSITION;
        private final Set<SwipeLayout> mShownLayouts = new HashSet<>();
        private final WeakHashMap<SwipeLayout, PositionListener> mListeners = new WeakHashMap<>();

        /** Ties the row's SwipeLayout to position and opens or closes it as remembered. */
        public void bindView(View itemView, int position) {
            SwipeLayout layout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
            PositionListener listener = mListeners.get(layout);
            if (listener == null) {
                mListeners.put(layout, listener = new PositionListener());
                layout.addSwipeListener(listener);
            }
            listener.mPosition = position;
            if (position == mOpenPosition) {
                layout.open();
                mShownLayouts.add(layout);
            } else {
                layout.close();
            }
        }

        /** Stops tracking this layout as shown (it is no longer closed by closeAllItems). */
        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }

        public void closeAllItems() {
            mOpenPosition = RecyclerView.NO_POSITION;
            closeAllExcept(null);
        }

        private void closeAllExcept(SwipeLayout layout) {
            for (SwipeLayout shown : new ArrayList<>(mShownLayouts)) {
                if (shown != layout) {
                    shown.close();
                }
            }
        }

        private class PositionListener extends SimpleSwipeListener {
            int mPosition;

            @Override
            public void onOpen(SwipeLayout layout) {
                closeAllExcept(layout);
                mOpenPosition = mPosition;
                mShownLayouts.add(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (mOpenPosition == mPosition) {
                    mOpenPosition = RecyclerView.NO_POSITION;
                }
                mShownLayouts.remove(layout);
            }
        }
    }
}
