package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: theme overrides for detail screens, the layout's toolbar as action bar with
 * Up to the parent screen, and the country lookup that decides the ad flow.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before the content view is inflated, since views read theme
        // attributes when they are inflated.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Runs on every creation, recreation included. The callback has the code before onCreate
        // returns.
        CountryCodeFetcher.fetch(this, new EuCountryCallback(this));
    }

    protected void setToolbarTitle(int titleResId) {
        getSupportActionBar().setTitle(titleResId);
    }

    /**
     * Up opens the first parent screen that exists and is not this one, on top of the task.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Names are tried in array order, and any that is not a loadable class is skipped.
            for (String className : getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(className);
                    // This screen's own class is passed over, so Up never reopens the same screen.
                    if (parent != getClass()) {
                        Intent intent = new Intent(this, parent);
                        // CLEAR_TOP reuses an existing parent instance and drops the screens above
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // This screen is finished as well, in case the parent was not below it in
                        // the task.
                        finish();
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
        }
        // Other items, and Up with no usable parent, get the default handling.
        return super.onOptionsItemSelected(item);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Does nothing here, and subclasses may override it.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Tells whether the app is built with the named theme.
     */
    public static class ThemeResolver {
        public boolean usesTheme(Context context, String name) {
            // An exact, case-sensitive match with the built theme name.
            return name.equals(context.getString(R.string.app_theme));
        }
    }
}
