package com.selmero.reader.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Default item animations, except that rows added right after setTagView grow out of the tag
 * view (scaling up from its horizontal centre at their top edge) while they fade in.
 */
public class GradItemAnimator extends DefaultItemAnimator {

    private View tagView;

    public void setTagView(View view) {
        tagView = view;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        if (tagView != null) {
            View view = holder.itemView;
            int[] tag = new int[2];
            int[] item = new int[2];
            tagView.getLocationInWindow(tag);
            view.getLocationInWindow(item);
            view.setPivotX(tag[0] + tagView.getWidth() / 2f - item[0]);
            view.setPivotY(0);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration());
        }
        return pending;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        tagView = null;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        item.itemView.setScaleX(1f);
        item.itemView.setScaleY(1f);
    }
}
