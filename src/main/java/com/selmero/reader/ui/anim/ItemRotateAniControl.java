package com.selmero.reader.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Flips a set of views around their vertical axis, one after another with a short stagger. At
 * the half-way point (edge on) the listener's update(index, view) swaps the content, index being
 * the view's place in the order added; aniEnd(view) follows when that view's flip is over.
 */
public class ItemRotateAniControl {

    /** A view whose content is rebound during a flip; getRoot() is the part that turns. */
    public interface UpdateDataView {
        ViewGroup getRoot();
    }

    /** A container whose children are swapped during a flip; getRoot() is the part that turns. */
    public interface UpdateChildView {
        ViewGroup getRoot();
    }

    public interface IUpdateViewListener<T> {
        void update(int index, T view);

        void aniEnd(T view);
    }

    private static final long DURATION = 600;
    private static final long STAGGER = 60;

    private final List<View> views = new ArrayList<>();
    private final List<ValueAnimator> animators = new ArrayList<>();
    private IUpdateViewListener listener;
    private int running;

    public void setListener(IUpdateViewListener listener) {
        this.listener = listener;
    }

    /**
     * Forgets the queued views. Refused (false) while a flip is running.
     */
    public boolean clearAniView() {
        if (running > 0) {
            return false;
        }
        views.clear();
        animators.clear();
        return true;
    }

    public void addAniView(View view) {
        views.add(view);
    }

    /**
     * Starts flipping the queued views; false when nothing is queued or a flip is running.
     */
    public boolean start() {
        if (running > 0 || views.isEmpty()) {
            return false;
        }
        animators.clear();
        for (int i = 0; i < views.size(); i++) {
            animators.add(flip(i, views.get(i)));
        }
        running = animators.size();
        for (ValueAnimator animator : animators) {
            animator.start();
        }
        return true;
    }

    /**
     * Cancels running flips, leaving the views upright.
     */
    public void stop() {
        List<ValueAnimator> current = new ArrayList<>(animators);
        animators.clear();
        for (ValueAnimator animator : current) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        for (View view : views) {
            target(view).setRotationY(0);
        }
        running = 0;
        views.clear();
    }

    @SuppressWarnings("unchecked")
    private ValueAnimator flip(int index, View view) {
        View target = target(view);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setStartDelay(index * STAGGER);
        boolean[] swapped = {false};
        Runnable swap = () -> {
            if (!swapped[0]) {
                swapped[0] = true;
                if (listener != null) {
                    listener.update(index, view);
                }
            }
        };
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (value < 0.5f) {
                target.setRotationY(180 * value);
            } else {
                swap.run();
                target.setRotationY(180 * value - 180);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setRotationY(0);
                swap.run();
                running = Math.max(0, running - 1);
                if (listener != null) {
                    listener.aniEnd(view);
                }
            }
        });
        return animator;
    }

    private static View target(View view) {
        if (view instanceof UpdateDataView) {
            return ((UpdateDataView) view).getRoot();
        }
        if (view instanceof UpdateChildView) {
            return ((UpdateChildView) view).getRoot();
        }
        return view;
    }
}
