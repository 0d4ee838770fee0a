/*
 * Shows a row of overlapping book covers, each smaller and further back than the one before it,
 * and can cycle them as a carousel. setData builds one XBookView per book (twice as many with
 * looping) and keeps them front-to-back in views, with an ItemState per view in states. onMeasure
 * and onLayout size and place the books from that list and store each one's resting geometry in
 * its ItemState. startLoop fades the front book out while every other book animates into its
 * neighbour's slot; when the set ends, resetViewStates and rotateViews make the list match the new
 * arrangement. Autoplay reposts startLoop through autoPlayRunnable whenever visibility, pause,
 * scroll and attach state allow it.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import bookstore10.ExposureManager;
import bookstore10.ScrollDispatcher;
import bookstore2.DimenRes;

import com.selmero.reader.callback.BaseManager;
import com.selmero.reader.interfaces.OnPagerListener;
import com.selmero.reader.interfaces.OnScrollListener;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setLooping and setAlphaMode must be called before setData, because view count and the mask
 * wrapping are fixed while views are added; measuring, layout and the carousel do nothing when
 * there are fewer than three children.
 */
public class LevelBooksView2<T> extends ViewGroup implements OnScrollListener, OnPagerListener {
    private boolean autoPlay;
    /**
     * Posted and removed as a single token, so removeCallbacks in the lifecycle and scroll
     * handlers always cancels the pending autoplay step.
     */
    private final Runnable autoPlayRunnable;
    private boolean loopEnabled;
    /**
     * Created lazily on the first startLoop; keys 0 to 3 hold reusable animators for translationX,
     * alpha, scaleX and scaleY, matching the type numbers used by createAnimator and
     * recycleAnimator.
     */
    private SparseArray animatorPools;
    /**
     * The set currently playing, checked by startLoop so two cycles never overlap, and cancelled
     * by cancelRunnable.
     */
    private AnimatorSet runningSet;
    private OnBindDataListener bindListener;
    private List books;
    /**
     * These four flags are combined by canAutoPlay; any one of them blocks the next scheduled
     * cycle.
     */
    private boolean scrolling = false;
    private boolean resumed = true;
    private boolean detached = false;
    private boolean visible = true;
    private final Runnable cancelRunnable;
    /**
     * The per-book animator sets of the last cycle, kept so their child animators can be returned
     * to the pools before the next cycle builds new ones.
     */
    private List animators;
    private AnimatorListenerAdapter endListener;
    /**
     * Book views ordered front to back; index 0 is the largest, front-most book. rotateViews moves
     * the front view to the end after each cycle, so this order, not the child order, drives
     * measuring, layout and animation.
     */
    private List views;

    ///////////////////////基本参数配置开始/////////////////////////////////////////////////////////
    /**
     * 宽高缩放比例，每本图书的宽高为前一本的 1 / scaleXRatio
     */
    float scaleXRatio;
    /**
     * 重叠比例，每两个图书之间重叠的宽度；新的重叠宽度 = 上一个重叠宽度 / overlapRatio
     */
    float overlapRatio;
    /**
     * 第一本图书宽度占控件高度的比例
     */
    float heightRatio;
    /**
     * 设置图书是否垂直居中显示，否则底部对齐
     */
    private boolean centered;
    /**
     * 每本图书之间的水平偏移，默认取自尺寸资源
     */
    int overlap;

    /**
     * 动画时长，默认500毫秒
     */
    int duration;
    /**
     * 是否以透明渐变的形式展现；默认是关
     */
    boolean alphaMode;
    /**
     * 遮罩透明度值，第i个子视图取数组的第(length - 1 - i)个值，不足时取第0个值；
     * 为null时，将以渐变的形式对遮罩透明度进行赋值
     */
    float[] alphas;
    /**
     * 遮罩视图的背景色
     */
    int placeholderColor;
    float firstScale;
    float stepScale;

    ///////////////////////基本参数配置结束/////////////////////////////////////////////////////////

    public LevelBooksView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With these defaults a 200 px tall view gets a first book about 142 px wide, and each
        // following book is 1/1.16 of the previous one in both dimensions.
        heightRatio = 0.71f;
        scaleXRatio = 1.16f;
        overlapRatio = 1.23f;
        placeholderColor = Color.parseColor("#E9ECF2");
        centered = true;
        views = new ArrayList<>();
        states = new HashMap<>();
        autoPlayRunnable = () -> startLoop();
        // Runs through post so the cancel happens on the UI thread after any work already queued;
        // it also drops the reference so startLoop's running check starts fresh.
        cancelRunnable = new Runnable() {
            @Override
            public void run() {
                if (runningSet != null) {
                    runningSet.cancel();
                    runningSet = null;
                }
            }
        };
        initDimens();
    }

    private void initDimens() {
        final Resources resources = getResources();
        // Base horizontal step in pixels between the right edges of the first and second books;
        // later steps shrink by overlapRatio.
        overlap = resources.getDimensionPixelSize(DimenRes.book_overlap);
        duration = 500;
        firstScale = 1.16f;
        stepScale = 1.23f;
    }

    /**
     * Each pool keeps at most five animators; their target starts as null and is set by
     * createAnimator when one is handed out.
     */
    private void initAnimatorPools() {
        animatorPools = new SparseArray<>(4);
        animatorPools.put(0, new AnimatorPool(5) {
            @Override
            protected Object create() {
                return ObjectAnimator.ofFloat(null, "translationX", 0);
            }
        });
        animatorPools.put(1, new AnimatorPool(5) {
            @Override
            protected Object create() {
                return ObjectAnimator.ofFloat(null, "alpha", 0);
            }
        });
        animatorPools.put(2, new AnimatorPool(5) {
            @Override
            protected Object create() {
                return ObjectAnimator.ofFloat(null, "scaleX", 0);
            }
        });
        animatorPools.put(3, new AnimatorPool(5) {
            @Override
            protected Object create() {
                return ObjectAnimator.ofFloat(null, "scaleY", 0);
            }
        });
    }


    /**
     * Autoplay may continue only while the view is visible, the page is resumed, the list is not
     * scrolling and the view is still attached.
     */
    private boolean canAutoPlay() {
        return visible && resumed && !scrolling && !detached;
    }

    /**
     * Reuses a pooled animator of the given type by retargeting it and replacing its property and
     * values; the type must match the property name, otherwise recycleAnimator will return it to a
     * different pool.
     */
    private ObjectAnimator createAnimator(int type, View target, String pName, float... values) {
        ObjectAnimator comingAnimator = (ObjectAnimator) ((AnimatorPool) animatorPools.get(type)).obtain();
        if (comingAnimator == null) {
            return ObjectAnimator.ofFloat(target, pName, values);
        } else {
            comingAnimator.setTarget(target);
            comingAnimator.setPropertyName(pName);
            comingAnimator.setFloatValues(values);
            return comingAnimator;
        }
    }

    /**
     * Strips listeners and the target before pooling so a reused animator cannot keep a stale view
     * or call an old listener; property names outside the four known ones are not pooled.
     */
    private void recycleAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.setTarget(null);
            if (animator instanceof ObjectAnimator) {
                String pName = ((ObjectAnimator) animator).getPropertyName();
                int type = -1;
                switch (pName) {
                    case "translationX":
                        type = 0;
                        break;
                    case "alpha":
                        type = 1;
                        break;
                    case "scaleX":
                        type = 2;
                        break;
                    case "scaleY":
                        type = 3;
                        break;
                }
                if (type >= 0) {
                    ((AnimatorPool) animatorPools.get(type)).recycle(animator);
                }
            }
        }
    }

    /**
     * Only direct children of each stored set are recycled, which matches the one-level sets built
     * by addFadeAnimator and addMoveAnimator.
     */
    private void recycleAnimators() {
        for (Object animator : animators) {
            if (animator instanceof AnimatorSet) {
                for (Animator childAnimator : ((AnimatorSet) animator).getChildAnimations()) {
                    recycleAnimator(childAnimator);
                }
            } else {
                recycleAnimator((Animator) animator);
            }
        }
    }

    /**
     * Moves the front view to the back so that index 0 again names the front-most book after a
     * cycle.
     */
    private void rotateViews() {
        View currentTopView = (View) views.get(0);
        views.remove(0);
        views.add(currentTopView);
    }

    /**
     * Runs after a cycle ends: each view takes over the elevation of the view ahead of it, and the
     * front view takes the tail's. For elevations 4, 2, 0 the views end with 0, 4, 2, so the book
     * that moved forward is drawn in front.
     */
    private void resetViewStates() {
        View tailView = (View) views.get(views.size() - 1);
        ItemState tailState = (ItemState) this.states.get(tailView);
        int tailElevation = tailState.elevation;
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.get(i);
            ItemState state = (ItemState) this.states.get(view);
            view.setAlpha(1f);
            int previousElevation = state.elevation;
            view.setElevation(tailElevation);
            //保存状态
            state.save(view.getAlpha(), view.getTranslationX(), view.getScaleX(), view.getScaleY(), tailElevation);
            tailElevation = previousElevation;
        }

        //第一个view将移到队尾，按最后一个view的尺寸和位置摆放
        View topView = (View) views.get(0);
        ItemState topViewState = (ItemState) this.states.get(topView);
        // The faded front view is snapped, with alpha back at 1, to the tail's current scaled size
        // and visual left edge, ready to become the last book once rotateViews runs.
        topView.setScaleX(topViewState.computeScaleX(tailState.getScaledWidth()));
        topView.setScaleY(topViewState.computeScaleY(tailState.getScaledHeight()));
        topView.setTranslationX(topViewState.computeTranslationX(tailState.getCenterX()));
    }

    /**
     * The front book slides left by its own scaled width while fading from alpha 1 to 0.
     */
    private void addFadeAnimator(View currentView, List animatorList) {
        ItemState currentState = (ItemState) states.get(currentView);
        float oldX = currentView.getTranslationX();
        float newX = oldX - (currentState.getScaledWidth());
        ObjectAnimator translateAnimator1 = createAnimator(0, currentView, "translationX", oldX, newX);
        ObjectAnimator alphaAnimator = createAnimator(1, currentView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator1, alphaAnimator);
        animatorList.add(animatorSet);
    }

    /**
     * Scales the view to the next view's scaled size and shifts it so their visual left edges
     * match, assuming scaling about the centre. Example: width 100 at left 50, target width 116 at
     * left 0 with no transform gives scale 1.16 and translationX 0 - 50 + (116 - 100) / 2 = -42,
     * and 50 - 42 - 8 = 0.
     */
    private void addMoveAnimator(View currentView, View nextView, List animatorList) {
        ItemState currentState = (ItemState) states.get(currentView);
        ItemState nextState = (ItemState) states.get(nextView);
        float scaleX = nextState.getScaledWidth() / currentState.width;
        float scaleY = nextState.getScaledHeight() / currentState.height;
        float translateX = nextState.getCenterX() - (currentState.left)
                + ((nextState.getScaledWidth() - currentState.width) / 2);
        ObjectAnimator scaleXAnimator = createAnimator(2, currentView, "scaleX", currentState.scaleX, scaleX);
        ObjectAnimator scaleYAnimator = createAnimator(3, currentView, "scaleY", currentState.scaleY, scaleY);
        ObjectAnimator translateAnimator = createAnimator(0, currentView, "translationX", currentState.translationX, translateX);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translateAnimator);
        animatorList.add(animatorSet);
    }

    /**
     * Builds and starts one carousel step from the saved ItemState values.
     */
    private void startLoop() {
        if (getWidth() == 0 || getHeight() == 0) {
            //尚未完成布局，布局完成后再执行
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    startLoop();
                }
            });
            return;
        }
        int childCount = getChildCount();
        if (childCount < 3) {
            Logger.E("LevelBooksView2", "至少需要3个子视图才能执行轮播动画");
            return;
        }

        // Ignores a request while a cycle is still playing, which keeps autoplay posts and manual
        // calls from stacking.
        AnimatorSet runningSet = this.runningSet;
        if (runningSet != null && runningSet.isRunning()) {
            return;
        }
        if (animatorPools == null) {
            initAnimatorPools();
        }

        if (animators == null) {
            animators = new ArrayList();
        } else {
            //非空说明不是第一次执行了，需要把之前的动画回收到缓存池中
            recycleAnimators();
            animators.clear();
        }

        // Only the first books.size() views are animated; with looping, the extra views stay
        // stacked at the last book's slot.
        int size = books.size();
        View previousView = null;
        List animatorList = animators;
        for (int i = 0; i < size; i++) {
            View view = (View) views.get(i);
            // An unmeasured child would give zero sizes and divide by zero in the scale maths; the
            // partly filled list is kept in animators and recycled on the next call.
            if (view.getWidth() == 0) {
                Logger.W("LevelBooksView2", "子视图宽度为0，跳过当前动画");
                return;
            }
            if (i == 0) {
                addFadeAnimator(view, animatorList);
            } else {
                // previousView is the book one step nearer the front, so every book moves into the
                // slot in front of it.
                addMoveAnimator(view, previousView, animatorList);
            }
            previousView = view;
        }

        this.runningSet = new AnimatorSet();
        this.runningSet.playTogether(animatorList);
        this.runningSet.setDuration(duration);
        // Created once and reused, so removeAllListeners followed by addListener leaves exactly
        // one end listener on each new set.
        if (endListener == null) {
            endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.I("LevelBooksView2", "onAnimationEnd:");
                    resetViewStates();
                    rotateViews();
                    if (detached) {
                        stopAnimation();
                    } else if (autoPlay && canAutoPlay()) {
                        postDelayed(autoPlayRunnable, 1500);
                    }
                }
            };
        }
        this.runningSet.removeAllListeners();
        this.runningSet.addListener(endListener);
        this.runningSet.start();
    }

    /**
     * Removing first guarantees at most one pending autoplay step, whatever the previous delay
     * was.
     */
    public void scheduleNext(long delay) {
        removeCallbacks(autoPlayRunnable);
        postDelayed(autoPlayRunnable, delay);
    }

    public void stopAnimation() {
        post(cancelRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Registers this view with both singletons on attach; onDetachedFromWindow removes it
        // again, so the pair must stay balanced.
        ScrollDispatcher.getInstance().addListener(this);
        ((BaseManager) ExposureManager.getInstance()).addListener(this);
        Logger.I("LevelBooksView2", "onAttachedToWindow");
        int childCount = getChildCount();
        if (childCount != 0) {
            // The mask is only set up here, so children added after attach keep their default mask
            // alpha until the next attach.
            if (alphaMode) {
                if (alphas != null) {
                    //如果指定了透明度值，则使用指定值
                    int length = alphas.length;
                    // setData inserts each view at child index 0, so child i is views[childCount -
                    // 1 - i] and the highest child index is the front book.
                    for (int i = childCount - 1; i >= 0; i--) {
                        ViewGroup alphasLayout = (ViewGroup) getChildAt(i);
                        // Example with three children and a two-value array: the front child (i =
                        // 2) gets index -1, clamped to 0, and the back child (i = 0) gets index 1.
                        int index = length - 1 - i;
                        if (index < 0) {
                            index = 0;
                        }
                        // The mask is the wrapper's last child, added after the book view, so it
                        // is drawn on top of the book.
                        View maskView = (View) alphasLayout.getChildAt(alphasLayout.getChildCount() - 1);
                        maskView.setAlpha(alphas[index]);
                    }
                    return;
                } else {
                    //如果未指定透明度值，则以渐变模式为遮罩设置透明度值
                    float alpha = 0f;
                    final float delta = 0.4f;
                    //以等差数列方式递增透明度
                    final float step = delta / (childCount - 1);
                    for (int i = childCount - 1; i >= 0; i--) {
                        if (alpha >= 1f) {
                            alpha = 0f;
                        }
                        ViewGroup alphasLayout = (ViewGroup) getChildAt(i);
                        View maskView = (View) alphasLayout.getChildAt(alphasLayout.getChildCount() - 1);
                        maskView.setAlpha(alpha);
                        // Only the front book has a fully clear mask; the jump to 0.6 sets the
                        // first dimmed book clearly apart.
                        if (alpha == 0f) {
                            //透明度为0的遮罩之后，从0.6f开始递增
                            alpha = 0.6f;
                        } else {
                            alpha += step;
                        }
                    }
                }
            }
            //只有当开启自动播放的情况下才进行延迟消息的发送
            if (autoPlay) {
                //延迟3s后开始轮播
                scheduleNext(3000);
            }
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked by the end listener, which stops the animation instead of scheduling another
        // cycle once the view has left the window.
        detached = true;
        Logger.I("LevelBooksView2", "onDetachedFromWindow");
        ScrollDispatcher.getInstance().removeListener(this);
        ((BaseManager) ExposureManager.getInstance()).removeListener(this);
    }

    /**
     * Places the books from the measured sizes and records each one's resting geometry in its
     * ItemState.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.I("LevelBooksView2", "onLayout:");
        int childCount = getChildCount();
        if (childCount < 3) {
            return;
        }
        int allHeight = b - t;
        // The front book sits at the top-left corner with its full measured height.
        View bottomView = (View) views.get(0);
        bottomView.layout(0, 0, bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());
        int currentOverlap = overlap;
        int accumulatedWidth = bottomView.getMeasuredWidth();
        // Each later book's right edge sits currentOverlap pixels right of the previous one. With
        // overlap 40 the steps are 40, 32 and 26, because the int division result is truncated.
        for (int i = 1, count = books.size(); i <= count - 1; ++i) {
            View view = (View) views.get(i);
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            accumulatedWidth += currentOverlap;
            // For example, a 172 px book in a 200 px view gets top 14 when centred and 28 when
            // bottom-aligned.
            int finalTop = centered ? (allHeight - viewHeight) / 2 : allHeight - viewHeight;
            view.layout(accumulatedWidth - viewWidth, finalTop, accumulatedWidth, finalTop + viewHeight);
            currentOverlap /= overlapRatio;
        }
        // Fill views share the last book's bounds exactly; their lower elevation keeps them behind
        // it until a rotation brings them forward.
        if (loopEnabled) {
            View lastBook = (View) views.get(books.size() - 1);
            int finalLeft = lastBook.getLeft();
            int finalTop = lastBook.getTop();
            int finalRight = lastBook.getRight();
            int finalBottom = lastBook.getBottom();
            for (int j = books.size(); j < views.size(); ++j) {
                View fillBook = (View) views.get(j);
                fillBook.layout(finalLeft, finalTop, finalRight, finalBottom);
            }
        }
        // A relayout resets every transform and the saved state to identity, so geometry from
        // before the relayout is not reused.
        for (int i = 0; i < childCount; i++) {
            View view = (View) views.get(i);
            ItemState state = (ItemState) this.states.get(view);
            if (state != null) {
                state.width = view.getWidth();
                state.height = view.getHeight();
                state.left = view.getLeft();
                view.setTranslationX(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                state.translationX = 0f;
                state.scaleX = 1f;
                state.scaleY = 1f;
            }
        }
    }

    /**
     * Works only with a fixed positive layout height; other heights fall back to the default
     * measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount < 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = getLayoutParams().height;
        if (height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: height 200 gives a first book 142 px wide; the next is measured at 122 by 172,
        // then 105 by 148.
        int width = (int) (height * heightRatio);
        View previousView = (View) views.get(0);
        previousView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        previousView.getLayoutParams().width = width;
        previousView.getLayoutParams().height = height;
        //目前第一个view的宽度指定了，后续就是对书籍相互重叠部分的叠加了
        int accumulatedWidth = width;
        int currentOverlap = overlap;
        for (int i = 1, count = books.size(); i <= count - 1; ++i) {
            // Sizes come from the previous view's measured size, so int truncation compounds from
            // book to book.
            int newWidth = (int) (previousView.getMeasuredWidth() / scaleXRatio);
            int newHeight = (int) (previousView.getMeasuredHeight() / scaleXRatio);
            View view = (View) views.get(i);
            view.measure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
            view.getLayoutParams().width = newWidth;
            view.getLayoutParams().height = newHeight;
            accumulatedWidth += currentOverlap;
            previousView = view;
            currentOverlap /= overlapRatio;
        }
        // Fill views are measured to the size of the last real book so they can stand in for it
        // after rotation.
        if (loopEnabled) {
            View view = (View) views.get(books.size() - 1);
            int newWidth = view.getMeasuredWidth();
            int newHeight = view.getMeasuredHeight();
            for (int i = books.size(); i < views.size(); ++i) {
                view = (View) views.get(i);
                view.measure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
                view.getLayoutParams().width = newWidth;
                view.getLayoutParams().height = newHeight;
            }
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(accumulatedWidth, MeasureSpec.EXACTLY), height);
    }

    /**
     * Reacts only when autoplay is on: any non-idle state cancels the pending step, and returning
     * to idle schedules one after 2000 ms. A cycle already playing is not stopped.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Logger.I("LevelBooksView2", "onScrollStateChanged:" + (newState == RecyclerView.SCROLL_STATE_IDLE));
        if (autoPlay) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                if (canAutoPlay()) {
                    scheduleNext(2000);
                }
            } else {
                scrolling = true;
                removeCallbacks(autoPlayRunnable);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * Same gating as scrolling: becoming visible schedules a step after 2000 ms, and any other
     * visibility drops the pending one.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.I("LevelBooksView2", "onVisibilityChanged:" + visibility);
        if (autoPlay) {
            if (visibility == View.VISIBLE) {
                visible = true;
                if (canAutoPlay()) {
                    scheduleNext(2000);
                }
            } else {
                visible = false;
                removeCallbacks(autoPlayRunnable);
            }
        }
    }

    /**
     * Always clears the resumed flag, while resume sets it again only when autoplay is on.
     */
    @Override
    public void pause() {
        resumed = false;
        removeCallbacks(autoPlayRunnable);
    }

    @Override
    public void resume() {
        if (autoPlay) {
            resumed = true;
            if (canAutoPlay()) {
                scheduleNext(2000);
            }
        }
    }

    /**
     * Rebuilds all children for a new list; passing the same list object or null leaves the views
     * unchanged.
     */
    public void setData(List<T> books) {
        if (this.books == books || books == null) {
            return;
        }
        this.books = books;
        removeAllViews();
        clearViews();
        int bookSize = this.books.size();
        // Looping doubles the views so the second half can fill the back slot while the first half
        // cycles.
        int viewCount = loopEnabled ? bookSize * 2 : bookSize;
        // Elevations step down by 2 from the front: three books without looping give 4, 2 and 0.
        int baseElevation = (viewCount - 1) * 2;
        for (int i = 0; i < viewCount; ++i) {
            XBookView view = new XBookView(getContext());
            views.add(view);
            states.put(view, new ItemState(i, baseElevation));
            view.setElevation(baseElevation);
            baseElevation -= 2;
            // The index-only addView ends up in the three-argument overload below, so alpha mode
            // wrapping applies here as well.
            addView(view, 0);
            if (bindListener != null) {
                // The modulo makes the second half of the views bind to the same books as the
                // first half.
                int dataIndex = i % bookSize;
                bindListener.onBind(view, dataIndex, books.get(dataIndex));
            }
        }
    }

    public void setOnBindDataListener(OnBindDataListener listener) {
        this.bindListener = listener;
    }

    @Override
    public void addView(View child, LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
    }

    /**
     * In alpha mode each plain child is wrapped in an AlphasFrameLayout holding the child and a
     * mask view; wrappers are passed through unchanged so they are never wrapped twice.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (!alphaMode) {
            super.addView(child, index, params);
            return;
        }
        if (child instanceof AlphasFrameLayout) {
            super.addView(child, index, params);
            return;
        }
        //透明渐变模式下，用带遮罩的布局包裹子视图
        ViewGroup alphasLayout = new AlphasFrameLayout(getContext());
        alphasLayout.addView(child, params);
        View maskView = new View(getContext());
        maskView.setBackgroundColor(placeholderColor);
        // The mask gets the same layout params as the book, so it covers the same area.
        alphasLayout.addView(maskView, params);
        super.addView(alphasLayout, index, params);
    }

    /**
     * Maps each view in views to its ItemState; entries are created in setData and cleared
     * together with views.
     */
    private Map states;

    private void clearViews() {
        views.clear();
        states.clear();
    }

    /**
     * Must be set before setData, since wrapping happens only while children are being added.
     */
    public LevelBooksView2 setAlphaMode(boolean alphaMode) {
        this.alphaMode = alphaMode;
        return this;
    }

    public LevelBooksView2 setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 设置图书是否垂直居中显示，否则底部对齐
     */
    public LevelBooksView2 setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public LevelBooksView2 setOverlap(int overlap) {
        this.overlap = overlap;
        return this;
    }

    /**
     * Must be set before setData, because it decides how many views are created.
     */
    public LevelBooksView2 setLooping(boolean loop) {
        loopEnabled = loop;
        return this;
    }

    public LevelBooksView2 setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Called once for each created view, with the position already wrapped into the book list's
     * range.
     */
    public interface OnBindDataListener {
        void onBind(XBookView view, int position, Object data);
    }

    /**
     * A LIFO pool: obtain returns the most recently recycled animator, or a new one when empty;
     * recycle drops animators once the pool holds poolSize.
     */
    private abstract static class AnimatorPool {
        private final int poolSize;
        private final ArrayList pool;

        public AnimatorPool(int poolSize) {
            this.poolSize = poolSize;
            this.pool = new ArrayList(poolSize);
        }

        public Object obtain() {
            if (pool.isEmpty()) {
                return create();
            } else {
                return pool.remove(pool.size() - 1);
            }
        }

        public void recycle(Object animator) {
            if (animator != null && pool.size() < poolSize) {
                pool.add(animator);
            }
        }

        protected abstract Object create();
    }

    /**
     * Marker type that addView uses to tell its own mask wrappers apart from new children.
     */
    static class AlphasFrameLayout extends FrameLayout {

        public AlphasFrameLayout(Context context) {
            super(context);
        }
    }

    /**
     * Holds a view's resting layout geometry, written in onLayout, and its current transform,
     * saved at the end of each cycle; the animation maths reads from this object instead of the
     * live view.
     */
    static class ItemState {
        float scaleX = 1f;
        float scaleY =1f;
        int left;
        int width;
        int height;
        float translationX;
        float alphaValue;
        int elevation;
        int index;


        public ItemState(int index, int elevation) {
            this.index = index;
            this.elevation = elevation;
        }


        public float getScaledHeight() {
            return height * scaleY;
        }

        /**
         * Despite the name, this is the visual left edge: the layout left plus translation, plus
         * half the width lost to scaling about the centre.
         */
        public float getCenterX() {
            return left + translationX + (width - getScaledWidth()) / 2;
        }

        public float getScaledWidth() {
            return width * scaleX;
        }

        public void save(float alpha, float translationX, float scaleX, float scaleY, int elevation) {
            this.alphaValue = alpha;
            this.translationX = translationX;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.elevation = elevation;
        }


        /**
         * Updates the stored scale so that width times scale equals the requested width; width
         * must be non-zero.
         */
        public float computeScaleX(float currentWidth) {
            scaleX = currentWidth / width;
            return scaleX;
        }

        public float computeScaleY(float currentHeight) {
            scaleY = currentHeight / height;
            return scaleY;
        }

        /**
         * Chooses the translation that puts the visual left edge at targetLeft under the stored
         * scale; for example, left 300, width 100, scaleX 1.16 and target 250 give 250 - 300 + 8 =
         * -42.
         */
        public float computeTranslationX(float targetLeft){
            if(left == targetLeft) {
                translationX = 0f;
            } else {
                translationX = targetLeft - left - (width - getScaledWidth()) /2;
            }
            return translationX;
        }
    }
}
