package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Removing the adapter on detach means a view re-attached later shows no items until an adapter is
 * set again.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs first, so the adapter swap happens on an already detached
        // view.
        super.onDetachedFromWindow();

        // Dropping the adapter once the recycler view has been detached from the window
        // so that it stops listening to data set changes.
        swapAdapter(null, true);
    }
}
