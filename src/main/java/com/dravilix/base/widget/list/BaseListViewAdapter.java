/*
 * Base adapter for AbsListView lists (such as ListView) whose subclasses create a BaseViewHolder
 * and fill it with one item from a list of T. getView builds or reuses the holder, stores it as
 * the row view's tag, records the row's data position in it and passes it to onUpdateDataView.
 * Clicks on views that a subclass registers through the holder go from the holder to the adapter
 * and then to the caller's item listener, with the item looked up from the holder's current
 * position. setData also toggles an optional empty view. setAdapterView must be called before
 * invalidateItemViewByPos can refresh a visible row.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dravilix.base.R;
import com.dravilix.base.utils.Log;

import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = "BaseListViewAdapter";
    protected Context mContext;
    protected List<T> mData;
    protected OnItemContentViewClickListener<T> mContentClickListener;
    protected OnItemLongContentViewClickListener<T> mContentClickLongListener;
    private View mEmptyView;
    private AbsListView mAbsListView;

    public interface OnItemContentViewClickListener<T> {
        void onItemContentClick(View view, T itemData, BaseViewHolder holder);
    }

    public interface OnItemLongContentViewClickListener<T> {
        void onItemLongContentClick(View view, T itemData, BaseViewHolder holder);
    }


    /**
     * Caches a row's views and relays its content clicks to the adapter. dataPosition stays -1
     * until getView binds the holder, and each rebind overwrites it, so a recycled row resolves to
     * the item it shows now.
     */
    public static class BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private int dataPosition = -1;
        private View.OnClickListener listener;
        private View.OnLongClickListener longListener;
        protected View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        private void setItemContentClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        private void setItemContentLongClickListener(View.OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        protected <VT extends View> VT findViewById(int resId) {
            return (VT) itemView.findViewById(resId);
        }

        public int getDataPosition() {
            return dataPosition;
        }

        /**
         * Tags the view with this holder under R.id.tag_view_holder, which is how the adapter's
         * onClick finds the holder again.
         */
        protected void setContentViewClickListener(View clickView) {
            clickView.setTag(R.id.tag_view_holder, this);
            clickView.setOnClickListener(this);
        }

        protected void setContentViewLongClickListener(View clickView) {
            clickView.setTag(R.id.tag_view_holder, this);
            clickView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != longListener) {
                longListener.onLongClick(v);
            }
            return true;
        }
    }

    public BaseListViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the list reference and shows the empty view for a null or empty list, hiding it
     * otherwise; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<T> data) {
        this.mData = data;
        if (null != mEmptyView) {
            mEmptyView.setVisibility((null == mData || mData.size() <= 0) ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    public void setAdapterView(AbsListView absListView) {
        this.mAbsListView = absListView;
    }

    public void setOnItemContentClickListener(OnItemContentViewClickListener<T> listener) {
        this.mContentClickListener = listener;
    }

    public void setOnItemContentLongClickListener(OnItemLongContentViewClickListener<T> listener) {
        this.mContentClickLongListener = listener;
    }

    protected abstract void onUpdateDataView(BaseViewHolder holder, T itemData, int position);

    protected abstract BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    /**
     * Scans only the attached children, matching the holder tag set in getView by dataPosition,
     * and stops at the first match. If the row is off screen, the item is null or no AbsListView
     * was set, nothing happens.
     */
    public void invalidateItemViewByPos(int pos) {
        final T itemData = getItem(pos);
        if (null == mAbsListView || null == itemData) {
            return;
        }
        for (int i = 0; i < mAbsListView.getChildCount(); i++) {
            View child = mAbsListView.getChildAt(i);
            if (null != child) {
                Object tag = child.getTag();
                if (null != tag && tag instanceof BaseViewHolder) {
                    BaseViewHolder holder = (BaseViewHolder) tag;
                    if (holder.dataPosition == pos) {
                        onUpdateDataView(holder, itemData, pos);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Matches by equals() and returns -1 when the data is null or the item is absent; for [a, b,
     * c], getItemPos(c) is 2.
     */
    public int getItemPos(T data) {
        if (null == mData) {
            return -1;
        }
        return mData.contains(data) ? mData.indexOf(data) : -1;
    }

    /**
     * Reached through a holder whose relay getView set to this adapter; the item comes from
     * getItem, so an out-of-range position passes null data.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_view_holder);
        Log.d(TAG, "onClick obj: " + tag);
        if (null != tag && tag instanceof BaseViewHolder) {
            if (null != mContentClickListener) {
                BaseViewHolder holder = (BaseViewHolder) tag;
                T data = getItem(holder.dataPosition);
                mContentClickListener.onItemContentClick(v, data, holder);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag(R.id.tag_view_holder);
        Log.d(TAG, "onClick obj: " + tag);
        if (null != tag && tag instanceof BaseViewHolder) {
            if (null != mContentClickLongListener) {
                BaseViewHolder holder = (BaseViewHolder) tag;
                T data = getItem(holder.dataPosition);
                mContentClickLongListener.onItemLongContentClick(v, data, holder);
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }

    /**
     * Out-of-range positions, including -1 from an unbound holder, give null instead of throwing.
     */
    @Override
    public T getItem(int position) {
        if (null == mData || mData.size() <= 0 || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A reused convertView is expected to carry the BaseViewHolder tag set below. Listeners are
     * reset on every bind, and dataPosition is written before onUpdateDataView so that clicks and
     * invalidateItemViewByPos see the current position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        if (convertView == null) {
            holder = onCreateDataViewHolder(parent, getItemViewType(position));
            if (null == holder) {
                return null;
            }
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.dataPosition = position;
        holder.setItemContentClickListener(this);
        holder.setItemContentLongClickListener(this);
        Log.d(TAG, "getView  position = " + position);
        onUpdateDataView(holder, getItem(position), position);
        return convertView;
    }

}
