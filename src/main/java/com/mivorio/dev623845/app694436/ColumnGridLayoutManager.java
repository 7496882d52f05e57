/*
 * Grid layout manager that raises its column count to fit the width of the RecyclerView it is
 * attached to. On attach it keeps a weak reference to the view and recomputes the span count from
 * the constructor value. If the view has no width yet, a one-shot global layout listener repeats
 * the calculation after layout. Detaching clears the reference, so any later calculation returns
 * the default count.
 */
package com.mivorio.dev623845.app694436;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /**
     * Weak so this manager does not keep the view reachable; it refers to null whenever the
     * manager is detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
        this.recyclerViewRef = new WeakReference(null);
    }

    /**
     * Never returns less than defaultSpanCount, and returns it unchanged when detached, not yet
     * measured, or when adaptive columns are off.
     */
    protected final int calculateSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            // Not laid out yet; recalculate once the width is known.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSpanListener(recyclerView));
            return defaultSpanCount;
        }
        Context context = recyclerView.getContext();
        if (!DisplayUtils.isAdaptiveColumnsEnabled(context)) {
            return defaultSpanCount;
        } else {
            // Pick the column count whose column width is closest to the reference column width.
            int columnWidth = DisplayUtils.getBaseWidth(context) / defaultSpanCount;
            int diff = Integer.MAX_VALUE;
            int newCount = defaultSpanCount;
            int lastDiff = Integer.MAX_VALUE;
            int k = 0;
            // Tries up to nine counts and stops once the difference starts growing. Example: base
            // width 1080 and default 2 give columnWidth 540; a 1600-wide view gives differences
            // 260 for 2, 7 for 3, then 140 for 4, which breaks, so 3 is returned.
            while (k < 9) {
                int candidateCount = defaultSpanCount + k;
                int newDiff = Math.abs((recyclerView.getWidth() / candidateCount) - columnWidth);
                if (newDiff < diff) {
                    diff = newDiff;
                    newCount = candidateCount;
                } else if (newDiff > lastDiff) {
                    break;
                }
                k++;
                lastDiff = newDiff;
            }
            return newCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Must be set before calculateSpanCount, which reads the view through this reference.
        this.recyclerViewRef = new WeakReference(view);
        setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference(null);
    }

    @Override
    public void setSpanCount(int count) {
        // The computed count is not stored, so every recalculation starts from the constructor
        // value.
        super.setSpanCount(count);
    }

    /**
     * Removes itself before recalculating, so it runs once per registration.
     */
    protected final class LayoutSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public LayoutSpanListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Below API 16 only the older method name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
