/*
 * Checks several small pieces of the app under Robolectric: the RecyclerView divider decoration,
 * the data-binding view resolver, Glide's bitmap decoding, the hash helpers and the connection
 * encoding lookup. The tests share only the themed context. The divider test builds its lists
 * through laidOut, which returns a list that is already measured and laid out, so decoration
 * insets and drawing can be inspected at once.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * The decoration and the divider lookup both read theme attributes, so they need a context
     * wrapped in AppTheme rather than the bare application.
     */
    private final Context themed = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void theDividerDecorationReservesAndDrawsTheThemesDivider() {
        // Reads the same listDivider drawable the decoration is expected to use, so the expected
        // sizes follow the theme instead of fixed numbers.
        TypedArray attributes = themed.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        Drawable divider = attributes.getDrawable(0);
        attributes.recycle();
        int width = divider.getIntrinsicWidth();
        int height = divider.getIntrinsicHeight();

        // Both vertical managers must give every child a right inset of the divider's intrinsic
        // width and a bottom inset of its intrinsic height.
        for (RecyclerView.LayoutManager vertical : new RecyclerView.LayoutManager[] {
                new LinearLayoutManager(themed), new GridLayoutManager(themed, 3)}) {
            RecyclerView list = laidOut(vertical, 5);
            for (int i = 0; i < list.getChildCount(); i++) {
                assertEquals(width, vertical.getRightDecorationWidth(list.getChildAt(i)));
                assertEquals(height, vertical.getBottomDecorationHeight(list.getChildAt(i)));
            }
        }

        // With two rows and five items the horizontal grid fills columns {0,1}, {2,3} and {4}.
        // Only position 4 is expected to get no right inset, while every item keeps its bottom
        // inset.
        GridLayoutManager horizontal = new GridLayoutManager(themed, 2, GridLayoutManager.HORIZONTAL, false);
        RecyclerView grid = laidOut(horizontal, 5);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            assertEquals(grid.getChildAdapterPosition(item) == 4 ? 0 : width, horizontal.getRightDecorationWidth(item));
            assertEquals(height, horizontal.getBottomDecorationHeight(item));
        }

        RecyclerView list = laidOut(new LinearLayoutManager(themed), 3);
        final List<RectF> drawn = new ArrayList<>();
        // This Canvas subclass records a copy of every drawRect(RectF, Paint) call, so later
        // changes to the passed rectangle cannot alter what was recorded.
        list.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add(new RectF(rect));
            }
        });
        Rect bounds = new Rect();
        // For each child, the recorded rectangles must include one that spans the full width of
        // its decorated bounds, is as tall as the divider and sits on the bottom edge.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getDecoratedBoundsWithMargins(list.getChildAt(i), bounds);
            assertTrue(drawn.contains(new RectF(bounds.left, bounds.bottom - height, bounds.right, bounds.bottom)));
        }

        // This layout manager is neither linear nor grid. Its measureChildWithMargins makes
        // RecyclerView ask the decorations for insets, and at that point the decoration must
        // reject the manager with this exact message.
        try {
            laidOut(new RecyclerView.LayoutManager() {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(50, 50);
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    addView(recycler.getViewForPosition(0));
                    measureChildWithMargins(getChildAt(0), 0, 0);
                }
            }, 1);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Incompatible layout manager.", e.getMessage());
        }
    }

    /**
     * Builds a list with the divider decoration and an adapter of plain 50 by 50 views. It then
     * measures and lays the list out at exactly 300 by 300, so children are attached and their
     * insets are computed before the caller inspects them.
     */
    private RecyclerView laidOut(RecyclerView.LayoutManager layoutManager, final int items) {
        RecyclerView list = new RecyclerView(themed);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new DividerItemDecoration(themed));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        // Without measure and layout no children would be attached, getChildCount would be 0 and
        // the callers' loops would assert nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);
        return list;
    }

    @Test
    public void theBindingResolverFindsTheItemLayoutsViews() {
        View item = LayoutInflater.from(themed).inflate(R.layout.item, null);
        BindingViewResolver resolver = new BindingViewResolver();
        // bind works on the inflated layout itself, so each getter must return the very view found
        // by its id.
        ItemBinding binding = ItemBinding.bind(item);
        assertSame(item.findViewById(R.id.imageView), resolver.getImageView(binding));
        assertSame(item.findViewById(R.id.titleView), resolver.getTitleView(binding));
        assertSame(item.findViewById(R.id.descriptionView), resolver.getDescriptionView(binding));

        // This is a binding of another class, for which every getter must return null instead of
        // failing.
        ViewDataBinding other = new ViewDataBinding(item) {
        };
        assertNull(resolver.getImageView(other));
        assertNull(resolver.getTitleView(other));
        assertNull(resolver.getDescriptionView(other));
    }

    @Test
    public void glideFindsTheAppsModuleAndDecodesWithFullColour() throws Exception {
        final FutureTarget<Bitmap> target = Glide.with(RuntimeEnvironment.getApplication())
                .load("file:///android_asset/Gallery129082/gallery_748110_626560_129082/photo_1.jpg").asBitmap().into(80, 60);
        // get on the FutureTarget blocks, so it runs on a background thread. Meanwhile this thread
        // keeps idling the main looper, which runs any work posted there. The loop gives up after
        // 10 seconds.
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            Future<Bitmap> loaded = background.submit(() -> target.get());
            for (long end = System.currentTimeMillis() + 10000; !loaded.isDone() && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Bitmap.Config.ARGB_8888, loaded.get().getConfig());
        } finally {
            background.shutdown();
        }
    }

    @Test
    public void hashesFollowOrderAndArrayContents() {
        // The pinned values match 37 × first + second (37 + 2 = 39, 74 + 1 = 75), so swapping the
        // arguments changes the result.
        assertEquals(39, HashUtils.combineHash(1, 2));
        assertEquals(75, HashUtils.combineHash(2, 1));
        // null hashes as 0, and any other object is combined through its own hashCode.
        assertEquals(HashUtils.combineHash(7, 0), HashUtils.hashObject(7, null));
        assertEquals(HashUtils.combineHash(7, "x".hashCode()), HashUtils.hashObject(7, "x"));
        // An empty array leaves the seed 7 unchanged. An int array folds each element in turn, so
        // {1, 2} equals hashing 1 and then 2.
        assertEquals(7, HashUtils.hashObject(7, new int[0]));
        assertEquals(HashUtils.hashObject(HashUtils.hashObject(7, 1), 2), HashUtils.hashObject(7, new int[] {1, 2}));
        // Nested arrays, nulls and strings inside an Object array hash by content, so two
        // separately built equal arrays agree. Reversing a nested array changes the result.
        assertEquals(HashUtils.hashObject(7, new Object[] {new int[] {1, 2}, null, "x"}),
                HashUtils.hashObject(7, new Object[] {new int[] {1, 2}, null, "x"}));
        assertFalse(HashUtils.hashObject(7, new Object[] {new int[] {1, 2}}) == HashUtils.hashObject(7, new Object[] {new int[] {2, 1}}));
        // Values beyond the int range, once equal and once one apart, exercise the long
        // comparison.
        assertTrue(LongComparison.longsEqual(1L << 40, 1L << 40));
        assertFalse(LongComparison.longsEqual(1L << 40, (1L << 40) + 1));
    }

    @Test
    public void theEncodingComesFromTheHeadersOrTheDefault() throws Exception {
        // A content-encoding header, when present, wins over the charset in content-type.
        assertEquals("gzip", ConnectionEncoding.resolveEncoding(connection("gzip", "text/html; charset=UTF-8"), "ISO-8859-1"));
        // The charset parameter is found whatever its case. An empty charset, a type without a
        // charset, missing headers and a null connection all fall back to the given default.
        assertEquals("UTF-8", ConnectionEncoding.resolveEncoding(connection(null, "text/html; Charset=UTF-8"), "ISO-8859-1"));
        assertEquals("ISO-8859-1", ConnectionEncoding.resolveEncoding(connection(null, "text/html; charset="), "ISO-8859-1"));
        assertEquals("ISO-8859-1", ConnectionEncoding.resolveEncoding(connection(null, "text/html"), "ISO-8859-1"));
        assertEquals("ISO-8859-1", ConnectionEncoding.resolveEncoding(connection(null, null), "ISO-8859-1"));
        assertEquals("ISO-8859-1", ConnectionEncoding.resolveEncoding(null, "ISO-8859-1"));
    }

    /**
     * Returns a connection whose connect does nothing and whose only headers are the two given,
     * matched by exact lowercase name. Any other name, or a null argument, reads as an absent
     * header.
     */
    private static URLConnection connection(final String encoding, final String type) throws IOException {
        return new URLConnection(new URL("http://localhost/")) {
            @Override
            public void connect() {
            }

            @Override
            public String getHeaderField(String name) {
                return "content-encoding".equals(name) ? encoding : "content-type".equals(name) ? type : null;
            }
        };
    }
}
