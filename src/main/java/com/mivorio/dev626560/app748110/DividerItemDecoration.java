/*
 * Draws divider drawables between RecyclerView items for linear, grid and staggered-grid layouts,
 * in either orientation and when reversed. getItemOffsets reserves room for a divider on one
 * main-axis edge and one side edge of each item. onDraw then paints into that room around every
 * attached child, and both use the same last-row rule to leave the outer side edge bare. Both
 * calls refresh a shared LayoutInfo from the current layout manager, and they reuse the bounds
 * rectangle and SpanInfo instead of allocating per child. Any other layout manager type makes both
 * calls throw UnsupportedOperationException.
 */
package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * This is the single theme attribute read by the constructor, and the drawable it resolves is
     * used for every divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Scratch rectangle refilled for each child by getDecoratedBoundsWithMargins in onDraw.
     */
    private final Rect bounds = new Rect();
    private Drawable divider;
    /**
     * When true, vertical layouts also paint a strip on the outer edge of items in the first
     * spanCount positions, as they already do when every item is attached.
     */
    private boolean drawLastDivider;
    /**
     * When true, getItemOffsets reserves no space at all.
     */
    private boolean disabled;
    /**
     * Created lazily on first use, then refreshed from the layout manager on every call so that
     * changes to orientation or span count are picked up.
     */
    private LayoutInfo layoutInfo;
    private final SpanInfo spanInfo = new SpanInfo();

    /**
     * The theme must supply android:listDivider, because divider is used without a null check in
     * both offsets and drawing.
     */
    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Writes the child's span position into out. GridLayoutManager must be tested before
     * LinearLayoutManager because it is a subclass. A full-span staggered item gets the whole span
     * count, so isSpanEnd treats it as ending its row.
     */
    private static void fillSpanInfo(RecyclerView recyclerView, View child, SpanInfo out) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            out.spanIndex = lp.getSpanIndex();
            out.spanSize = lp.getSpanSize();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
            StaggeredGridLayoutManager.LayoutParams lp2 = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            out.spanIndex = lp2.getSpanIndex();
            out.spanSize = lp2.isFullSpan() ? slm.getSpanCount() : 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            out.spanIndex = 0;
            out.spanSize = 1;
        } else {
            throw new UnsupportedOperationException("Incompatible layout manager.");
        }
    }

    private static boolean isBelowSpanCount(int itemPosition, int spanCount) {
        return itemPosition < spanCount;
    }

    /**
     * Example: with 3 spans, an item at span index 1 with span size 2 gives 1 + 2 == 3, so it ends
     * the row and gets no side divider.
     */
    private static boolean isSpanEnd(int spanIndex, int spanSize, int spanCount) {
        return spanIndex + spanSize == spanCount;
    }

    /**
     * Uses the same branch order as fillSpanInfo, for the same subclass reason, and a plain linear
     * list counts as a single span.
     */
    private static void readLayoutInfo(RecyclerView recyclerView, LayoutInfo out) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int orientation;
        boolean reverseLayout;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager rlm = (GridLayoutManager) layoutManager;
            out.spanCount = rlm.getSpanCount();
            orientation = rlm.getOrientation();
            reverseLayout = rlm.getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
            out.spanCount = slm.getSpanCount();
            orientation = slm.getOrientation();
            reverseLayout = slm.getReverseLayout();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            out.spanCount = 1;
            orientation = llm.getOrientation();
            reverseLayout = llm.getReverseLayout();
        } else {
            throw new UnsupportedOperationException("Incompatible layout manager.");
        }
        out.orientation = orientation;
        out.reverseLayout = reverseLayout;
    }

    /**
     * Positions from the start of the last span-sized group onward count as the last row. Example:
     * 10 items in 3 spans gives (9 / 3) * 3 = 9, so only position 9 qualifies, while 9 items gives
     * 6, so positions 6 to 8 qualify. With 0 items the threshold is 0.
     */
    private static boolean isInLastRow(int position, int spanCount, int itemCount) {
        return position >= (((itemCount - 1) / spanCount) * spanCount);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets leave no room for dividers.
        if (this.disabled) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int sideOffset;
        int spanCount;
        int orientation;
        // The position and count come from the adapter and the RecyclerView state, not from the
        // attached children.
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (this.layoutInfo == null) {
            this.layoutInfo = new LayoutInfo(parent);
        } else {
            readLayoutInfo(parent, this.layoutInfo);
        }
        spanCount = this.layoutInfo.spanCount;
        orientation = this.layoutInfo.orientation;
        boolean reverseLayout = this.layoutInfo.reverseLayout;
        // Every vertical item reserves a divider on the right, plus one on the top when reversed
        // or the bottom otherwise.
        if (orientation == LinearLayoutManager.VERTICAL) {
            fillSpanInfo(parent, view, this.spanInfo);
            // Reversed vertical lists put the main-axis gap on top, and the early return skips the
            // shared bottom assignment below.
            if (reverseLayout) {
                outRect.left = 0;
                outRect.top = this.divider.getIntrinsicHeight();
                outRect.right = this.divider.getIntrinsicWidth();
                outRect.bottom = 0;
                return;
            }
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = this.divider.getIntrinsicWidth();
        } else if (reverseLayout) {
            if (isInLastRow(itemPosition, spanCount, itemCount)) {
                sideOffset = 0;
            } else {
                sideOffset = this.divider.getIntrinsicWidth();
            }
            outRect.left = sideOffset;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = this.divider.getIntrinsicHeight();
            return;
        } else {
            outRect.left = 0;
            outRect.top = 0;
            if (isInLastRow(itemPosition, spanCount, itemCount)) {
                sideOffset = 0;
            } else {
                sideOffset = this.divider.getIntrinsicWidth();
            }
            outRect.right = sideOffset;
        }
        // Only the forward vertical and forward horizontal branches reach this line.
        outRect.bottom = this.divider.getIntrinsicHeight();
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean allItemsVisible = false;
        // Without a layout manager nothing is drawn, because readLayoutInfo would otherwise throw
        // since null matches none of its branches.
        if (parent.getLayoutManager() != null) {
            if (this.layoutInfo == null) {
                this.layoutInfo = new LayoutInfo(parent);
            } else {
                readLayoutInfo(parent, this.layoutInfo);
            }
            int spanCount = this.layoutInfo.spanCount;
            int orientation = this.layoutInfo.orientation;
            boolean reverseLayout = this.layoutInfo.reverseLayout;
            View child;
            int itemPosition;
            int left;
            int right;
            int top;
            int bottom;
            int index;
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (reverseLayout) {
                    c.save();
                    int childCount = parent.getChildCount();
                    int itemCount = state.getItemCount();
                    // When every adapter item is attached, the last-row exclusion is lifted and
                    // the outer edge of the first items is also painted.
                    if (childCount >= state.getItemCount()) {
                        allItemsVisible = true;
                    }
                    index = 0;
                    while (index < childCount) {
                        child = parent.getChildAt(index);
                        itemPosition = parent.getChildAdapterPosition(child);
                        parent.getDecoratedBoundsWithMargins(child, this.bounds);
                        // The child's translation is added so the divider moves with a child that
                        // is being translated, as during item animations.
                        left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
                        right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
                        top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
                        // The main-axis strip sits along the child's top edge, inside the space
                        // getItemOffsets reserved above reversed vertical items.
                        bottom = this.divider.getIntrinsicHeight() + top;
                        if (allItemsVisible || !isInLastRow(itemPosition, spanCount, itemCount)) {
                            this.divider.setBounds(left, top, right, bottom);
                            this.divider.draw(c);
                        }
                        if (allItemsVisible || this.drawLastDivider) {
                            // Items in the first spanCount positions get an extra strip along
                            // their bottom edge.
                            if (isBelowSpanCount(itemPosition, spanCount)) {
                                bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                                top = bottom - this.divider.getIntrinsicHeight();
                                this.divider.setBounds(left, top, right, bottom);
                                this.divider.draw(c);
                            }
                        }
                        fillSpanInfo(parent, child, this.spanInfo);
                        // The side strip is drawn at the right edge of the decorated bounds,
                        // except on the item that ends its row.
                        if (!isSpanEnd(this.spanInfo.spanIndex, this.spanInfo.spanSize, spanCount)) {
                            top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
                            bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                            left = right - this.divider.getIntrinsicWidth();
                            this.divider.setBounds(left, top, right, bottom);
                            this.divider.draw(c);
                        }
                        index++;
                    }
                    c.restore();
                    return;
                }
                c.save();
                int childCount = parent.getChildCount();
                int itemCount = state.getItemCount();
                if (childCount >= state.getItemCount()) {
                    allItemsVisible = true;
                }
                index = 0;
                while (index < childCount) {
                    child = parent.getChildAt(index);
                    itemPosition = parent.getChildAdapterPosition(child);
                    parent.getDecoratedBoundsWithMargins(child, this.bounds);
                    left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
                    right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
                    // Forward vertical lists paint the main-axis strip along the bottom edge,
                    // matching the bottom offset.
                    bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                    top = bottom - this.divider.getIntrinsicHeight();
                    if (allItemsVisible || !isInLastRow(itemPosition, spanCount, itemCount)) {
                        this.divider.setBounds(left, top, right, bottom);
                        this.divider.draw(c);
                    }
                    if (allItemsVisible || this.drawLastDivider) {
                        // In this direction the extra strip for the first spanCount positions goes
                        // along the top edge.
                        if (isBelowSpanCount(itemPosition, spanCount)) {
                            top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
                            bottom = this.divider.getIntrinsicHeight() + top;
                            this.divider.setBounds(left, top, right, bottom);
                            this.divider.draw(c);
                        }
                    }
                    fillSpanInfo(parent, child, this.spanInfo);
                    if (!isSpanEnd(this.spanInfo.spanIndex, this.spanInfo.spanSize, spanCount)) {
                        top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
                        bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                        left = right - this.divider.getIntrinsicWidth();
                        this.divider.setBounds(left, top, right, bottom);
                        this.divider.draw(c);
                    }
                    index++;
                }
                c.restore();
                return;
            } else if (reverseLayout) {
                c.save();
                int childCount = parent.getChildCount();
                int itemCount = state.getItemCount();
                index = 0;
                while (index < childCount) {
                    child = parent.getChildAt(index);
                    parent.getDecoratedBoundsWithMargins(child, this.bounds);
                    left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
                    right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
                    bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                    top = bottom - this.divider.getIntrinsicHeight();
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(c);
                    if (!isInLastRow(parent.getChildAdapterPosition(child), spanCount, itemCount)) {
                        top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
                        bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                        // The strip extends rightward from the left edge by the divider's
                        // intrinsic width.
                        right = this.divider.getIntrinsicWidth() + left;
                        this.divider.setBounds(left, top, right, bottom);
                        this.divider.draw(c);
                    }
                    index++;
                }
                c.restore();
                return;
            } else {
                c.save();
                int childCount = parent.getChildCount();
                int itemCount = state.getItemCount();
                index = 0;
                while (index < childCount) {
                    child = parent.getChildAt(index);
                    itemPosition = parent.getChildAdapterPosition(child);
                    parent.getDecoratedBoundsWithMargins(child, this.bounds);
                    left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
                    right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
                    bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                    top = bottom - this.divider.getIntrinsicHeight();
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(c);
                    if (!isInLastRow(itemPosition, spanCount, itemCount)) {
                        top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
                        bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                        left = right - this.divider.getIntrinsicWidth();
                        this.divider.setBounds(left, top, right, bottom);
                        this.divider.draw(c);
                    }
                    index++;
                }
                c.restore();
            }
        }
    }

    /**
     * Mutable snapshot of span count, orientation and reverse flag, filled by readLayoutInfo when
     * constructed and refreshed in place afterwards.
     */
    private static final class LayoutInfo {
        public int spanCount;
        public int orientation;
        public boolean reverseLayout;

        public LayoutInfo(RecyclerView recyclerView) {
            readLayoutInfo(recyclerView, this);
        }
    }

    /**
     * Scratch holder written by fillSpanInfo, where -1 marks values not yet filled.
     */
    private static final class SpanInfo {
        public int spanIndex = -1;
        public int spanSize = -1;
    }
}
