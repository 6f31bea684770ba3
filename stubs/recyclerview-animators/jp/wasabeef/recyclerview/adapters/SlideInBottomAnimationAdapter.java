// Stand-in for jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter (recyclerview-animators
// 2.x), which no registry serves. Written from the project's callers (activity/FolderFragment): rows
// slide up into place from the bottom of the list.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInBottomAnimationAdapter extends AnimationAdapter {

    public SlideInBottomAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator getAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, mParentHeight, 0f);
    }

    @Override
    protected void clear(View view) {
        view.setTranslationY(0f);
    }
}
