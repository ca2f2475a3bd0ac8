/*
 * Robolectric tests for the library's custom widgets, run with native graphics so drawing yields
 * real pixels. A shared helper measures and lays out each view at an exact size. Each test then
 * drives the widget through its public methods or touch events and checks pixels, child
 * animations, listener calls, text sizes or measured heights. Where a widget works off the test
 * thread, a loopback HTTP server supplies data and LoopbackHttp.waitFor polls for the result.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dravilix.base.LoopbackHttp;
import com.dravilix.base.R;
import com.dravilix.base.utils.MD5Util;
import com.dravilix.base.utils.ViewUtils;
import com.dravilix.base.widget.adapter.DragGridViewAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs and a layout at the origin give the view exactly width by height without
     * needing a parent.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void everyWidgetIsCreatedFromXmlAttributes() throws Exception {
        // Each widget must expose the (Context, AttributeSet) constructor that layout inflation
        // calls, and must build from an empty attribute set, so every attribute needs a default.
        Class<?>[] widgets = {AdvancedEditText.class, AnimationSurfaceView.class, AutoResizeTextView.class,
                BlockProgressView.class, DragGridView.class, DragGridViewLayout.class, FocusedTextView.class,
                JBTitleBarWebView.class, LoadMoreListView.class, MyAutoCompleteTextView.class,
                ScrollListViewContent.class, SimpleSeekBar.class, SimpleViewPager.class,
                SpecialRelativeLayout.class, SpecificImageView.class, UrlImageView.class};
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        for (Class<?> widget : widgets) {
            assertNotNull(widget.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs));
        }
    }

    @Test
    public void blockProgressDrawsItsPartsAroundTheBorder() {
        // Sets a red bar that is 10 px thick, so the colors sampled below can be told apart.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.blockProgressColor, "#ffff0000")
                .addAttribute(R.attr.blockProgressHeight, "10px")
                .build();
        BlockProgressView view = new BlockProgressView(context, attrs);
        layout(view, 200, 100);
        view.setMaxProgress(100);
        // 20 units of normal progress followed by 10 removed units, out of a maximum of 100.
        view.setBlockProgress(Arrays.asList(new BlockProgressView.BlockPartInfo(20, BlockProgressView.BlockPartInfo.STATUS_NORMAL),
                new BlockProgressView.BlockPartInfo(10, BlockProgressView.BlockPartInfo.STATUS_REMOVE)));
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // track 530 px long, 5.3 px a unit: progress 0-106, removed 106-159, cursor at 157-159
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
        assertEquals(context.getResources().getColor(R.color.yf_block_progress_remove), bitmap.getPixel(130, 5));
        assertEquals(context.getResources().getColor(R.color.yf_block_progress_cursor), bitmap.getPixel(158, 5));
        int background = context.getResources().getColor(R.color.yf_block_progress_background);
        assertEquals(background, bitmap.getPixel(180, 5));
        // (5, 50) lies in the left edge band, which this little progress leaves as background,
        // while (100, 50) is inside the border and stays unpainted.
        assertEquals(background, bitmap.getPixel(5, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 50));
    }

    /**
     * Records each move the grid reports, applies it to its own list and notifies, so the test can
     * check both the callback and the final order.
     */
    static class DragAdapter extends DragGridViewAdapter {
        final List<String> items = new ArrayList<String>();
        final List<String> moves = new ArrayList<String>();

        DragAdapter(int count) {
            for (int i = 0; i < count; i++) {
                items.add("item" + i);
            }
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return view;
        }

        /**
         * No drag view is needed because the test starts the move with animMove directly.
         */
        public View startDrag(int position) {
            return null;
        }

        public void stopDrag() {
        }

        public void onDraging(int fromPosition, int dstPosition) {
            moves.add(fromPosition + ">" + dstPosition);
            // Remove then insert: moving 0 to 7 puts item0 at index 7 and shifts items 1 to 7 down
            // one place.
            items.add(dstPosition, items.remove(fromPosition));
            notifyDataSetChanged();
        }
    }

    /** A move to a slot off screen slides the visible items and then reorders the data. */
    @Test
    public void dragGridMovesItemToASlotOffScreen() {
        DragGridView grid = new DragGridView(context);
        grid.setNumColumns(3);
        DragAdapter adapter = new DragAdapter(30);
        grid.setAdapter(adapter);
        layout(grid, 300, 100);
        // Three columns of 50 px rows in 100 px show two rows, six children, so slot 7 is off
        // screen.
        assertEquals(6, grid.getChildCount());

        grid.animMove(0, 7);
        // Each animation is stepped by hand: the call at now starts it, and the call a second
        // later is taken to be past its end, which must finish the move.
        long now = System.currentTimeMillis();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Animation animation = grid.getChildAt(i).getAnimation();
            if (animation != null) {
                animation.getTransformation(now, new Transformation());
                assertTrue(grid.isMoveAniming());
                animation.getTransformation(now + 1000, new Transformation());
            }
        }

        // Exactly one data move, 0>7, reaches the adapter, and only after the animations have
        // ended.
        assertEquals(Arrays.asList("0>7"), adapter.moves);
        assertEquals("item0", adapter.items.get(7));
        assertFalse(grid.isMoveAniming());
    }

    @Test
    public void loadMoreListAsksOnceAtTheEndUntilLoadFinish() {
        LoadMoreListView list = new LoadMoreListView(context);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            items.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        final int[] loads = {0};
        final boolean[] top = {false};
        final int[] forwarded = {0};
        // Counts load requests, keeps the last top-can-load flag, and counts the state changes
        // forwarded to the user's scroll listener.
        list.setOnLoadMoreListener(() -> loads[0]++);
        list.setOnTopCanLoadListener(canLoad -> top[0] = canLoad);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                forwarded[0]++;
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        layout(list, 300, 200);
        // Showing the first row, the list reports that it can load at the top.
        assertTrue(top[0]);
        // An idle state while the last row is off screen asks for nothing.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);

        // Selecting row 19 and laying out again brings the last row on screen.
        list.setSelection(19);
        layout(list, 300, 200);
        assertFalse(top[0]);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two idle states at the end give one load, because further requests wait until
        // loadFinish.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        list.loadFinish();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
        // All four state changes, at 487, 493, 494 and 497, still reach the user's listener, so
        // the list forwards them rather than swallowing them.
        assertEquals(4, forwarded[0]);
    }

    @Test
    public void autoResizeTextShrinksToOneLineThenWraps() {
        AutoResizeTextView view = new AutoResizeTextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 50));
        view.setOriginalTextSize(20);
        layout(view, 200, 50);
        // getTextSize is in pixels, so the expected sizes are scaled by density.
        float density = context.getResources().getDisplayMetrics().density;

        view.setText("short");
        assertEquals(20 * density, view.getTextSize(), 0.01);

        String longer = "a line of text somewhat wider than the view";
        view.setText(longer);
        // Text too wide at full size shrinks to fit one line, ending between the full size and the
        // floor of 10.
        assertTrue(view.getTextSize() < 20 * density && view.getTextSize() > 10 * density);
        // The limit of 201 leaves a pixel for rounding against the 200 px width.
        assertTrue(view.getPaint().measureText(longer) <= 201);
        assertEquals(1, view.getMaxLines());

        // Four copies cannot fit on one line even at 10, so the size stops at 10 and the line
        // limit is lifted.
        view.setText(longer + longer + longer + longer);
        assertEquals(10 * density, view.getTextSize(), 0.01);
        assertEquals(Integer.MAX_VALUE, view.getMaxLines());
    }

    /** An undecodable cached image is deleted, so the next call downloads it again and shows it. */
    @Test
    public void urlImageDropsABadCachedFile() throws Exception {
        Bitmap png = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        final byte[] body = bytes.toByteArray();
        // The server always answers with the blue PNG, so the later pixel check shows a fresh
        // download.
        HttpServer server = LoopbackHttp.start("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        try {
            String url = LoopbackHttp.url(server, "/a.png");
            File dir = new File(context.getCacheDir(), "avatars");
            dir.mkdirs();
            // The cache file is named by the MD5 of the URL, so this plants undecodable bytes
            // where the view will look first.
            final File cached = new File(dir, MD5Util.getMD5String(url));
            Files.write(cached.toPath(), "not an image".getBytes());
            final UrlImageView view = new UrlImageView(context);
            layout(view, 40, 20);

            view.setImageUrl(url, dir.getPath());
            // The first call finds the planted file cannot be decoded and deletes it.
            assertTrue(LoopbackHttp.waitFor(() -> !cached.exists()));
            view.setImageUrl(url, dir.getPath());
            // Each poll idles the main looper so the drawable update posted from the download can
            // run.
            assertTrue(LoopbackHttp.waitFor(() -> {
                shadowOf(getMainLooper()).idle();
                return view.getDrawable() != null;
            }));
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(Color.BLUE, shown.getPixel(10, 10));
            // The downloaded image is written back to the cache.
            assertTrue(cached.exists());
        } finally {
            server.stop(0);
        }
    }

    /** A gesture that starts on the embedded title bar goes to the bar; one below it does not. */
    @Test
    public void titleBarWebViewGivesTheBarOnlyTouchesOnIt() {
        JBTitleBarWebView webView = new JBTitleBarWebView(context);
        View bar = new View(context);
        final List<String> barTouches = new ArrayList<String>();
        // Records each touch the bar receives as action@y.
        bar.setOnTouchListener((v, event) -> barTouches.add(event.getActionMasked() + "@" + (int) event.getY()));
        webView.setEmbeddedTitleBar(bar);
        layout(webView, 100, 300);
        // The bar is laid out by hand over the top 50 px, so a gesture at y 10 starts on it and
        // one at y 200 does not.
        bar.layout(0, 0, 100, 50);

        for (int y : new int[]{10, 200}) {
            webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
            webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        }
        // Only the gesture at y 10 reaches the bar, and its y is unchanged because the bar sits at
        // the top.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN + "@10", MotionEvent.ACTION_UP + "@10"), barTouches);
    }

    /**
     * Row p is 10 + p px high, set both as its minimum height and in its layout params.
     */
    static class RowAdapter extends BaseAdapter {
        public int getCount() {
            return 20;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = new View(parent.getContext());
            view.setMinimumHeight(10 + position);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10 + position));
            return view;
        }
    }

    /** The rows off screen are measured from the adapter, the rows on screen from their views. */
    @Test
    public void gridHeightIsRightOnceScrolled() {
        GridView grid = new GridView(context);
        grid.setNumColumns(1);
        RowAdapter adapter = new RowAdapter();
        grid.setAdapter(adapter);
        layout(grid, 100, 100);
        // Scrolls so rows 0 to 4 have no views, forcing the measure to take their heights from the
        // adapter.
        grid.setSelection(5);
        layout(grid, 100, 100);
        assertEquals(5, grid.getFirstVisiblePosition());
        // With WRAP_CONTENT the full height is expected: 20 rows of 10 px plus 0 + 1 + … + 19,
        // giving 200 + 190 = 390.
        grid.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));

        // rows 10 + 0 ... 10 + 19 px high
        assertEquals(390, ViewUtils.measureGirdView(grid, adapter, 1, 0));
    }
}
