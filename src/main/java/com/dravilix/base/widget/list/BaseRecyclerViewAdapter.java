/*
 * Base RecyclerView adapter that shows an optional header view before a list of T and an optional
 * footer view after it, while subclasses create and fill the data rows. When a header is set,
 * adapter positions and data indices differ by one; getItemViewType, onBindViewHolder and
 * invalidateItemViewByPos translate between them, and getItemCount adds the extra rows.
 * onCreateViewHolder makes this adapter the click relay of each data-row holder, so clicks on
 * views registered through a holder reach the caller's listeners with the item at the holder's
 * data index. Binding the last row can notify a footer-visible listener, and setData toggles an
 * optional empty view.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravilix.base.R;
import com.dravilix.base.utils.Log;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * View types reserved for the header and footer rows; getDataItemViewType must return other
     * values, because onCreateViewHolder checks these two first.
     */
    protected static final int HEADER_VIEW = -30481;
    protected static final int FOOTER_VIEW = -30482;
    private static final String TAG = "BaseRecyclerViewAdapter";
    protected View mHeaderView;
    protected View mFooterView;
    protected OnItemContentViewClickListener<T> mContentClickListener;
    protected OnItemContentViewLongClickListener<T> mContentClickLongListener;
    protected List<T> mData;
    protected Context mContext;
    private View mEmptyView;
    protected OnFooterViewVisibleListener mFooterViewVisibleListener;
    /**
     * The footer counts as a row only when this is true and a footer view is set, so a footer can
     * stay configured but hidden.
     */
    protected boolean mFooterViewEnable = false;
    private RecyclerView mRecyclerView;

    public interface OnFooterViewVisibleListener {
        void onFooterViewVisible();
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Gives the view new LayoutParams of full width and the given height, replacing any it had;
     * passing null clears the footer.
     */
    public void setFooterView(View footerView, int height) {
        if (null != footerView) {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        mFooterView = footerView;
    }

    public void setFooterView(View footerView, int width, int height) {
        if (null != footerView) {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
        mFooterView = footerView;
    }

    /**
     * Inflated with no parent, so the layout root's own size attributes are not applied and the
     * given height is used instead.
     */
    public void setFooterView(int layoutId, int height) {
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        setFooterView(v, height);
    }

    public void setFooterView(int layoutId, int width, int height) {
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        setFooterView(v, width, height);
    }

    public void setFooterViewEnable(boolean enabled) {
        this.mFooterViewEnable = enabled;
    }

    public void setHeaderView(View headerView, int height) {
        if (null != headerView) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        mHeaderView = headerView;
    }

    public void setHeaderView(int layoutId, int height) {
        mHeaderView = LayoutInflater.from(mContext).inflate(layoutId, null);
        setHeaderView(mHeaderView, height);
    }

    /**
     * Shows the view at once, before any data arrives; a later setData hides it when the list is
     * non-empty.
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        if (null != mEmptyView) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnFooterViewVisibleListener(OnFooterViewVisibleListener listener) {
        this.mFooterViewVisibleListener = listener;
    }

    public void setOnItemContentClickListener(OnItemContentViewClickListener<T> listener) {
        this.mContentClickListener = listener;
    }

    public void setOnItemContentLongClickListener(OnItemContentViewLongClickListener<T> listener) {
        this.mContentClickLongListener = listener;
    }

    /**
     * Header and footer holders each wrap the one stored view, so that single view instance is
     * what the list shows for that row.
     */
    public class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * dataPosition is an index into mData, not the adapter position; with a header, adapter row 3
     * holds data index 2. It stays -1 until onBindViewHolder sets it.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener, View.OnLongClickListener {
        public int dataPosition = -1;
        private View.OnClickListener listener;
        private View.OnLongClickListener longClickListener;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        private void setItemContentClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        private void setItemContentLongClickListener(View.OnLongClickListener listener) {
            this.longClickListener = listener;
        }

        protected <VT extends View> VT findViewById(int resId) {
            return (VT) itemView.findViewById(resId);
        }

        public int getDataPosition() {
            return dataPosition;
        }

        /**
         * Tags the view with this holder under R.id.tag_view_holder so that the adapter's onClick
         * can find it again.
         */
        public void setContentViewClickListener(View clickView) {
            clickView.setTag(R.id.tag_view_holder, this);
            clickView.setOnClickListener(this);
        }

        public void setContentViewLongClickListener(View clickView) {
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
            if (null != longClickListener) {
                return longClickListener.onLongClick(v);
            }
            // False when no listener is set, so the view does not treat the long press as
            // consumed.
            return false;
        }
    }

    protected abstract void onUpdateDataView(BaseViewHolder holder, T itemData);

    protected abstract BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public interface OnItemContentViewClickListener<T> {
        void onItemContentClick(View view, T itemData, BaseViewHolder holder);

    }

    public interface OnItemContentViewLongClickListener<T> {
        boolean onItemContentLongClick(View view, T itemData, BaseViewHolder holder);

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_view_holder);
        Log.d(TAG, "onClick obj: " + tag);
        if (null != tag && tag instanceof BaseViewHolder) {
            if (null != mContentClickListener) {
                BaseViewHolder holder = (BaseViewHolder) tag;
                T data = getDataItem(holder.dataPosition);
                mContentClickListener.onItemContentClick(v, data, holder);
            }
        }
    }


    /**
     * Returns the caller's answer, or false when there is no listener or no holder tag, so the
     * press is then not treated as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag(R.id.tag_view_holder);
        Log.d(TAG, "onClick obj: " + tag);
        if (null != tag && tag instanceof BaseViewHolder) {
            if (null != mContentClickLongListener) {
                BaseViewHolder holder = (BaseViewHolder) tag;
                T data = getDataItem(holder.dataPosition);
                return mContentClickLongListener.onItemContentLongClick(v, data, holder);
            }
        }
        return false;
    }

    /**
     * Only the data-row holders from the subclass get this adapter as their click relay. The
     * subclass must not return null, since the listeners are set on the result directly.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder viewType: " + viewType);
        if (viewType == HEADER_VIEW) {
            return new HeaderViewHolder(mHeaderView);
        }
        if (viewType == FOOTER_VIEW) {
            return new FooterViewHolder(mFooterView);
        }
        BaseViewHolder holder = onCreateDataViewHolder(parent, viewType);
        holder.setItemContentClickListener(this);
        holder.setItemContentLongClickListener(this);
        return holder;
    }

    /**
     * Example with 5 items, a header and an enabled footer: getItemCount is 7, position 6 fires
     * onFooterViewVisible, and position 3 binds data index 2. The listener runs before the
     * header/footer early return, so each rebind of the last position fires it again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // getItemCount minus this sum equals the data size, so the check below fires only when
        // mData is non-empty.
        int headerFooterSize = mHeaderView != null ? 1 : 0;
        headerFooterSize += (mFooterView != null && mFooterViewEnable) ? 1 : 0;
        if (null != mFooterViewVisibleListener && mFooterViewEnable && (getItemCount() - headerFooterSize) > 0 && position == (getItemCount() - 1)) {
            mFooterViewVisibleListener.onFooterViewVisible();
        }
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            return;
        }
        T itemData = getDataItem(mHeaderView != null ? position - 1 : position);
        if (itemData == null) {
            // no data for this position
            return;
        }
        // dataPosition changes only when an item exists, so clicks resolve against the item just
        // bound.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        baseHolder.dataPosition = mHeaderView != null ? position - 1 : position;
        onUpdateDataView(baseHolder, itemData);
    }

    public int getItemPos(T data) {
        if (null == mData) {
            return -1;
        }
        return mData.contains(data) ? mData.indexOf(data) : -1;
    }


    /**
     * Position 0 is the header when one is set, and the last position is the footer when it is
     * enabled. Any other position goes unchanged to getDataItemViewType, so that position still
     * includes the header offset.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHeaderView != null) {
            return HEADER_VIEW;
        }
        if (position == getItemCount() - 1 && mFooterView != null && mFooterViewEnable) {
            return FOOTER_VIEW;
        }
        return getDataItemViewType(position);
    }

    /**
     * pos is an adapter position: it is checked against the visible range and turned into a child
     * index; with first visible 4, pos 6 is child 2. The header offset is removed only for the
     * item lookup. Nothing happens without a LinearLayoutManager or when the row is off screen.
     */
    public void invalidateItemViewByPos(int pos) {
        if (null == mRecyclerView) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (null == layoutManager || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        if (pos >= firstVisiblePosition && pos <= lastVisiblePosition) {
            View view = mRecyclerView.getChildAt(pos - firstVisiblePosition);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
                if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                    BaseViewHolder holder = (BaseViewHolder) viewHolder;
                    onUpdateDataView(holder, getDataItem(mHeaderView != null ? pos - 1 : pos));
                }
            }
        }
    }

    /**
     * Example: 3 items with a header and a set but disabled footer give 4.
     */
    @Override
    public int getItemCount() {
        int count = (mData == null) ? 0 : mData.size();
        if (mHeaderView != null) {
            count++;
        }
        if (mFooterView != null && mFooterViewEnable) {
            count++;
        }
        return count == 0 ? 0 : count;
    }

    public void setData(List<T> data) {
        this.mData = data;
        if (null != mEmptyView) {
            mEmptyView.setVisibility((null == mData || mData.size() <= 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a data index, not an adapter position; out-of-range values such as -1 give null.
     */
    public T getDataItem(int position) {
        if (null == mData || mData.size() <= 0 || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    protected abstract int getDataItemViewType(int position);

    public View getFooterView() {
        return mFooterView;
    }

}
