/*
 * Drives each gallery's detail screen, the class named Gallery plus the number plus _Content,
 * through Robolectric with AsyncTask work run inline. The start helper builds the intent with an
 * optional index_position extra, sets the activity up and idles the main looper. pageView reaches
 * a page's fragment view through the pager adapter. The tests check the shown page's photo, title
 * and caption against the gallery's resource arrays, as well as the toolbar title and menu, Up
 * navigation, the photo's context menu, the captions toggle, its survival across recreation, and
 * the default first page.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    /**
     * These are the gallery numbers the helpers look up by name; each one needs its _Content class
     * and its resources prefixed Gallery plus the number.
     */
    static final String[] GALLERIES = {"129082", "129083", "129084", "129085"};

    @Before
    public void loadPhotosInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachDetailScreenShowsItsPagesWithTheirMenus() throws Exception {
        for (String gallery : GALLERIES) {
            MivorioActivity activity = start(gallery, 2).get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            // Position 2 comes from the extra; the pager then jumps to 0 without smooth scrolling,
            // and idling lets that page settle before it is checked.
            showsPage(activity, gallery, 2);
            pager.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            showsPage(activity, gallery, 0);

            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            assertEquals(activity.getString(resource(gallery, "activity_title", "string")), toolbar.getTitle());
            Menu menu = toolbar.getMenu();
            // Exactly three items: captions, set-as-wallpaper and share, with share forced into
            // the bar and given an icon.
            assertEquals(3, menu.size());
            assertNotNull(menu.findItem(R.id.captions));
            assertNotNull(menu.findItem(R.id.set_as_wallpaper));
            MenuItem share = menu.findItem(R.id.share);
            assertTrue(((MenuItemImpl) share).requiresActionButton());
            assertNotNull(share.getIcon());

            // Home acts as Up. For every gallery the expected parent is Gallery129082, started
            // with CLEAR_TOP while this screen finishes.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery129082.class.getName(), up.getComponent().getClassName());
            // Masking limits the check to the CLEAR_TOP bit, so other flags on the intent do not
            // matter.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aLongPressOnThePhotoOffersWallpaperAndShare() {
        for (String gallery : GALLERIES) {
            MivorioActivity activity = start(gallery, 1).get();
            pageView(activity, 1).findViewById(R.id.photo).performLongClick();
            // The context menu registered on the photo shows as the latest dialog, with its items
            // in the order wallpaper, then share.
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
            ListAdapter items = menu.getListView().getAdapter();
            assertEquals(2, items.getCount());
            assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), ((MenuItem) items.getItem(0)).getTitle());
            assertEquals(activity.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(1)).getTitle());
        }
    }

    @Test
    public void captionsToggleReachesEveryLivePage() {
        for (String gallery : GALLERIES) {
            MivorioActivity activity = start(gallery, 1).get();
            shadowOf(activity).clickMenuItem(R.id.captions);
            // Pages 0 to 2 sit around start position 1, and the toggle must reach each of them in
            // both directions.
            for (int page = 0; page <= 2; page++) {
                assertEquals(View.GONE, pageView(activity, page).findViewById(R.id.caption_area).getVisibility());
            }
            shadowOf(activity).clickMenuItem(R.id.captions);
            for (int page = 0; page <= 2; page++) {
                assertEquals(View.VISIBLE, pageView(activity, page).findViewById(R.id.caption_area).getVisibility());
            }
        }
    }

    @Test
    public void captionsStayAsLeftWhenTheScreenIsRecreated() {
        for (String gallery : GALLERIES) {
            ActivityController<? extends MivorioActivity> controller = start(gallery, 0);
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            // Recreation rebuilds the activity and its pager. Page 0 must still hide captions, and
            // page 2, reached only afterwards, must also come up hidden, so the setting survives
            // and applies to new pages.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, pageView(controller.get(), 0).findViewById(R.id.caption_area).getVisibility());
            ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, pageView(controller.get(), 2).findViewById(R.id.caption_area).getVisibility());
        }
    }

    @Test
    public void withoutAStartPositionTheFirstPageShows() {
        for (String gallery : GALLERIES) {
            // Position -1 leaves the extra out entirely, as a launcher start would.
            MivorioActivity activity = start(gallery, -1).get();
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        }
    }

    /**
     * Starts the gallery's detail screen as its index does, or as a launcher does for position -1.
     */
    static ActivityController<? extends MivorioActivity> start(String gallery, int position) {
        try {
            Class<? extends MivorioActivity> screen = Class.forName("com.mivorio.dev626560.app748110.Gallery" + gallery + "_Content")
                    .asSubclass(MivorioActivity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            if (position != -1) {
                intent.putExtra("index_position", position);
            }
            ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // A missing screen class fails the test as an assertion rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Looks up a resource of the given type named Gallery, the number, an underscore and the name;
     * an unknown name gives 0, and later reads of that id throw.
     */
    static int resource(String gallery, String name, String type) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("Gallery" + gallery + "_" + name, type, RuntimeEnvironment.getApplication().getPackageName());
    }

    static View pageView(MivorioActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Going through the adapter reaches pages other than the current one, which findViewById
        // on the activity could not tell apart, since every page uses the same ids.
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static void showsPage(MivorioActivity activity, String gallery, int position) throws Exception {
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        Resources resources = activity.getResources();
        View page = pageView(activity, position);
        String file = resources.getStringArray(resource(gallery, "photo_files", "array"))[position];
        // The asset path is the gallery folder plus the photo_files entry. sameAs compares size
        // and pixels against a full decode, so the page must show the photo at exactly that size.
        try (InputStream asset = activity.getAssets().open(Screens.folder(gallery) + file)) {
            BitmapDrawable photo = (BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable();
            assertTrue(photo.getBitmap().sameAs(BitmapFactory.decodeStream(asset)));
        }
        assertEquals(resources.getStringArray(resource(gallery, "photo_titles", "array"))[position],
                ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(resources.getStringArray(resource(gallery, "photo_captions", "array"))[position],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
    }
}
