/*
 * Tests the base RecyclerView and ListView adapters. Subclasses supply only row creation and
 * binding. The base adapters place a header and footer around the data rows and send clicks on a
 * row's content view to a listener with the item and its data position. They also rebind a single
 * row on request.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Minimal subclass: one view type, 20 px text rows bound to their string.
     */
    static class RecyclerAdapter extends BaseRecyclerViewAdapter<String> {
        RecyclerAdapter(Context context) {
            super(context);
        }

        protected void onUpdateDataView(BaseViewHolder holder, String itemData) {
            ((TextView) holder.itemView).setText(itemData);
        }

        protected BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            BaseViewHolder holder = new BaseViewHolder(row);
            // Marks the whole row as the content view whose clicks go to the item content
            // listener.
            holder.setContentViewClickListener(row);
            return holder;
        }

        protected int getDataItemViewType(int position) {
            return 0;
        }
    }

    /** Rows sit between header and footer; clicks and rebinds reach the row's own item. */
    @Test
    public void recyclerAdapterWithHeaderAndFooter() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerAdapter adapter = new RecyclerAdapter(context);
        adapter.setRecyclerView(recyclerView);
        adapter.setHeaderView(new View(context), 20);
        adapter.setFooterView(new View(context), 20);
        adapter.setFooterViewEnable(true);
        View empty = new View(context);
        adapter.setEmptyView(empty);
        List<String> data = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        adapter.setData(data);
        final int[] footerShown = {0};
        adapter.setOnFooterViewVisibleListener(() -> footerShown[0]++);
        final List<String> clicks = new ArrayList<String>();
        adapter.setOnItemContentClickListener((view, item, holder) -> clicks.add(item + holder.getDataPosition()));
        recyclerView.setAdapter(adapter);
        layout(recyclerView, 100, 500);

        assertEquals(View.GONE, empty.getVisibility());
        // Three data rows plus header and footer make five items; with data present the empty view
        // is hidden.
        assertEquals(5, adapter.getItemCount());
        // The 500 px view shows everything after the first layout, and the footer listener fired
        // once.
        assertEquals(1, footerShown[0]);
        // Adapter position 2 holds data index 1 because the header takes position 0.
        TextView row = (TextView) recyclerView.getLayoutManager().findViewByPosition(2);
        assertEquals("b", row.getText().toString());
        row.performClick();
        // The click reports item b at data position 1, not adapter position 2.
        assertEquals(Arrays.asList("b1"), clicks);

        // The adapter reads the list passed to setData, so editing it and rebinding adapter
        // position 2 redraws the same row view as "B".
        data.set(1, "B");
        adapter.invalidateItemViewByPos(2);
        assertEquals("B", row.getText().toString());
    }

    /**
     * Same row setup as the recycler subclass, but binding also receives the position.
     */
    static class ListAdapter extends BaseListViewAdapter<String> {
        ListAdapter(Context context) {
            super(context);
        }

        protected void onUpdateDataView(BaseViewHolder holder, String itemData, int position) {
            ((TextView) holder.itemView).setText(itemData);
        }

        protected BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            BaseViewHolder holder = new BaseViewHolder(row);
            holder.setContentViewClickListener(row);
            return holder;
        }
    }

    @Test
    public void listViewAdapterRoutesClicksAndRebinds() {
        ListView listView = new ListView(context);
        ListAdapter adapter = new ListAdapter(context);
        List<String> data = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        adapter.setData(data);
        adapter.setAdapterView(listView);
        final List<String> clicks = new ArrayList<String>();
        adapter.setOnItemContentClickListener((view, item, holder) -> clicks.add(item + holder.getDataPosition()));
        listView.setAdapter(adapter);
        layout(listView, 100, 500);

        // With no header here, child 2 is data position 2.
        TextView row = (TextView) listView.getChildAt(2);
        assertEquals("c", row.getText().toString());
        row.performClick();
        assertEquals(Arrays.asList("c2"), clicks);
        data.set(2, "C");
        adapter.invalidateItemViewByPos(2);
        // The rebind updates the existing child in place rather than needing a new layout pass.
        assertEquals("C", row.getText().toString());
    }
}
