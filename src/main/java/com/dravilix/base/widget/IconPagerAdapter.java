package com.dravilix.base.widget;

/**
 * Maps a page index, from 0 to getCount() - 1, to an icon resource.
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
