package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screens' pager; pendingSelection is the page selection it still holds, dropped once a
 * page is settled on.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Boxed so that null can mean nothing is pending, which no page index can.
     */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
