/*
 * Manages a list footer that shows one loading state at a time: loading, retry after failure, no
 * more data, show more, load finished, or hidden. A constructor inflates the footer, from the
 * default layout or a caller-given one, and attaches it to a ListView or a
 * BaseRecyclerViewAdapter; switchShow then toggles which child is visible. Taps on the retry,
 * show-more and finished views go through one ClickView to whichever listener has been set.
 * mShowType records the last state passed to switchShow, which ignores a repeat of the same state.
 */
package trading.yunex.com.yunex.UI.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilix.base.utils.DeviceUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import trading.yunex.com.yunex.R;

/**
 * 加载动画管理
 */
public class LoadingMoreMgr {
    /**
     * 隐藏所有
     */
    public static final int SHOW_EMPTY = 0;
    /**
     * 加载中
     */
    public static final int SHOW_LOADING = 1;
    /**
     * 加载失败
     */
    public static final int SHOW_FAILT = 2;
    /**
     * 加载完毕，无更多数据
     */
    public static final int SHOW_NO_MORE = 3;

    /**
     * 有更多数据
     */
    public static final int SHOW_MORE = 4;

    /**
     * SHOW_HIDE hides the footer and all its children, and unknown values fall into the same
     * branch.
     */
    public static final int SHOW_HIDE = 5;
    public static final int SHOW_LOAD_FINISH = 6;


    private Context mContenx;
    /**
     * 用于ListView的加载状态
     */
    private View mFooterLoadView;
    /**
     * 根结点
     */
    private View mRoot;
    /**
     * 加载更多按钮
     */
    private View mLoadMoreBtn;
    /**
     * 没有更多数据
     */
    private View mNoMoreInfo;
    /**
     * 加载中
     */
    private View mLoading;
    /**
     * 显示更多
     */
    private View mShowMore;
    /**
     * 加载完毕，按钮
     */
    private View mLoadCompleteBtn;
    /**
     * 显示更多的TextView
     */
    private TextView mTvShowMore;

    /**
     * Last state given to switchShow. It starts at 0, which equals SHOW_EMPTY, in every
     * constructor, so an initial switchShow(SHOW_EMPTY) returns early and leaves the freshly
     * inflated footer as it is. hideAllStauteView and setFooterLoadViewVisivility do not update
     * it, so after either of them switchShow with the remembered state is also ignored.
     */
    private int mShowType;
    /**
     * 监听事件
     */
    private ILoadingMoreFailt mLoadingMoreFailt;
    /**
     * 显示更多
     */
    private ILoadingMoreShowMore mLoadingMoreShowMore;
    /**
     * 加载完毕
     */
    private ILoadingComplete mLoadingComplete;

    private BaseRecyclerViewAdapter mRcvAdapter;

    /**
     * Layout id for the footer; -1 selects the default layout. Only the three-argument constructor
     * sets it, and it does so before internalInit, so the custom layout is the one inflated.
     */
    private  int  rId = -1 ;

    /**
     * The footer is attached through addFooterView; on platform versions before 4.4, ListView
     * requires this before the list's setAdapter.
     */
    public LoadingMoreMgr(Context context, ListView list) {
        internalInit(context);
        mContenx = context;
        list.addFooterView(mFooterLoadView);
    }

    public LoadingMoreMgr(Context context, BaseRecyclerViewAdapter listViewAdapter,int rId){
        this.rId = rId ;
        mRcvAdapter = listViewAdapter;
        mContenx = context;
        internalInit(context);

        // Passes the footer with 45dp converted by dipToPX, then turns footer display on at once.
        listViewAdapter.setFooterView(mFooterLoadView, DeviceUtils.dipToPX(context, 45));
        listViewAdapter.setFooterViewEnable(true);
    }

    public LoadingMoreMgr(Context context, BaseRecyclerViewAdapter listViewAdapter) {
        internalInit(context);
        mRcvAdapter = listViewAdapter;
        mContenx = context;
        mShowType = SHOW_EMPTY;

        listViewAdapter.setFooterView(mFooterLoadView, DeviceUtils.dipToPX(context, 45));
        listViewAdapter.setFooterViewEnable(true);
    }

    private void internalInit(Context context) {
        if(rId == -1 ){
            // Inflated with no parent, so the size attributes on the layout's root are not
            // applied.
            mFooterLoadView = LayoutInflater.from(context).inflate(R.layout.yf_view_footer_loading, null);
        }else{
            mFooterLoadView = LayoutInflater.from(context).inflate(rId, null);
        }
        // Any custom layout must contain these ids. A missing retry, show-more or finished view
        // makes the setOnClickListener calls below throw NullPointerException, and a missing
        // no-more or loading view fails later in hideAllStauteView.
        mRoot = mFooterLoadView.findViewById(R.id.fl_footer_loading_view_root);
        mLoadMoreBtn = mFooterLoadView.findViewById(R.id.tv_list_footer_retry_btn);
        mNoMoreInfo = mFooterLoadView.findViewById(R.id.tv_list_footer_load_more_none);
        mLoading = mFooterLoadView.findViewById(R.id.ll_list_footer_loding);
        mShowMore = mFooterLoadView.findViewById(R.id.ll_list_footer_show_more_area);
        mLoadCompleteBtn = mFooterLoadView.findViewById(R.id.tv_list_footer_request_complete);
        mTvShowMore = (TextView) mFooterLoadView.findViewById(R.id.tv_list_footer_show_more);

        ClickView cv = new ClickView();
        mLoadMoreBtn.setOnClickListener(cv);
        mShowMore.setOnClickListener(cv);
        mLoadCompleteBtn.setOnClickListener(cv);
    }

    /**
     * Hides the footer itself and every state child, and leaves the recorded state untouched.
     */
    public void hideAllStauteView() {

        mLoadCompleteBtn.setVisibility(View.GONE);

        mFooterLoadView.setVisibility(View.GONE);
        mLoadMoreBtn.setVisibility(View.GONE);
        mNoMoreInfo.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mShowMore.setVisibility(View.GONE);
    }

    public void switchShow(int type) {
        if (type == mShowType)
            return;

        mShowType = type;
        switch (type) {
            // Every visible state first hides everything, then shows the root and exactly one
            // child, so only one state view is visible afterwards. For example, SHOW_LOADING
            // leaves only the loading area showing.
            case SHOW_FAILT:
                //加载更多(无更多，加载失败，加载中，加载更多)
                hideAllStauteView();
                mFooterLoadView.setVisibility(View.VISIBLE);
                mLoadMoreBtn.setVisibility(View.VISIBLE);
                break;
            case SHOW_LOAD_FINISH:
                hideAllStauteView();
                mFooterLoadView.setVisibility(View.VISIBLE);
                mLoadCompleteBtn.setVisibility(View.VISIBLE);
                break;
            // SHOW_EMPTY only hides the footer root and keeps the children as they were; the next
            // visible state clears them through hideAllStauteView.
            case SHOW_EMPTY:
                mFooterLoadView.setVisibility(View.GONE);
                break;
            case SHOW_NO_MORE:
                hideAllStauteView();
                mFooterLoadView.setVisibility(View.VISIBLE);
                mNoMoreInfo.setVisibility(View.VISIBLE);
                break;
            case SHOW_LOADING:
                hideAllStauteView();
                mFooterLoadView.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                break;
            case SHOW_MORE:
                hideAllStauteView();
                mFooterLoadView.setVisibility(View.VISIBLE);
                mShowMore.setVisibility(View.VISIBLE);
                break;
            case SHOW_HIDE:
            default:
                hideAllStauteView();
                break;

        }
    }

    public void setNoMoreInfoBackGroundColor(int color){
        mNoMoreInfo.setBackgroundColor(color);
    }

    public void setFooterLoadViewVisivility(int visibility){
        mFooterLoadView.setVisibility(visibility);
    }

    /**
     * The no-more view is cast to TextView, so a custom layout must use a TextView for that id.
     */
    public void setNoMoreShow(String str){
        ((TextView)mNoMoreInfo).setText(str);
    }
    /**
     * Ignored when the layout has no show-more text view.
     */
    public void setShowMoreText(String text){
        if(mTvShowMore!=null){
            mTvShowMore.setText(text);
        }
    }

    public TextView getmTvShowMore(){
        return mTvShowMore;
    }

    public void setFooterBackcolor(int resId) {
        mRoot.setBackgroundResource(resId);
    }

    /**
     * One instance serves all three clickable views and dispatches by view id. A tap whose
     * listener has not been set is dropped.
     */
    private class ClickView implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_list_footer_retry_btn:
                    if (mLoadingMoreFailt != null) {
                        mLoadingMoreFailt.onClickLoadingMoreFailt();
                    }
                    break;
                case R.id.ll_list_footer_show_more_area:
                    if (mLoadingMoreShowMore != null) {
                        mLoadingMoreShowMore.onClickLoadingMoreShowMore();
                    }
                    break;
                case R.id.tv_list_footer_request_complete:
                    if (mLoadingComplete != null) {
                        mLoadingComplete.onClickLoadingComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Listeners can be set or replaced at any time, because ClickView reads the field when the tap
     * happens; setting null turns that tap off.
     */
    public void setLoadingMoreFailtListener(ILoadingMoreFailt listener) {
        mLoadingMoreFailt = listener;
    }

    public void setLoadingMoreShowMoreListener(ILoadingMoreShowMore listener) {
        mLoadingMoreShowMore = listener;
    }
    public void setLoadCompleteListener(ILoadingComplete listener) {
        mLoadingComplete = listener;
    }




    public interface ILoadingMoreFailt {
        public void onClickLoadingMoreFailt();
    }

    public interface ILoadingMoreShowMore {
        public void onClickLoadingMoreShowMore();
    }
    public interface ILoadingComplete {
        public void onClickLoadingComplete();
    }
    public int getShowType() {
        return mShowType;
    }
}
