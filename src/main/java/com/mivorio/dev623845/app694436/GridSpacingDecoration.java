/*
 * Gives every grid cell the same inset on all four sides, converting the dp amount to pixels once
 * when the decoration is built.
 */
package com.mivorio.dev623845.app694436;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the given space, in dp, on each side of every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // The cast truncates, so 1.5 dp at density 1.0 becomes 1 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own inset, so the gap between two cells is twice the
        // spacing, while the outer edges get it once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
