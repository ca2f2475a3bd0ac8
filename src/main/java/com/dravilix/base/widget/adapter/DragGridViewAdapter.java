/*
 * Declares the drag hooks a grid adapter must implement: startDrag returns a View for a position,
 * onDraging moves data between positions, stopDrag ends the drag.
 */
package com.dravilix.base.widget.adapter;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class DragGridViewAdapter extends BaseAdapter {

	public static final String TAG = "DragAdapter";

	public abstract View startDrag(int position);

	public abstract void stopDrag();

	// 在hover的位置不断移动的时候，会回调此方法切换数据，同时正常显示切换位置后的item
	public abstract void onDraging(int fromPosition, int dstPosition);
}
