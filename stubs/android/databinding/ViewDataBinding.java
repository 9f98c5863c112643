/*
 * Stand-in for the Android data binding runtime's ViewDataBinding, which no package registry here
 * serves. It only holds the binding's root view.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    /**
     * Unlike the library class, this stub offers no getRoot() accessor.
     */
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }
}
