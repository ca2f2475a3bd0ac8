// Stand-in for the scrolling-text view library's DataSetAdapter: the base a subclass fills in to give the text shown
// for one item of the data set.
package com.xiaosu.view.text;

public abstract class DataSetAdapter {

    /** The text shown for the item o. */
    protected abstract CharSequence text(Object o);
}
