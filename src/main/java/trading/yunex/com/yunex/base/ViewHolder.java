package trading.yunex.com.yunex.base;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ViewHolder类
 */
public class ViewHolder {
    private final SparseArray<View> mViews;

    private View mConvertView;
    private int mPosition;

    static final String TAG = "ViewHolder";

    /**
     * 载入构建View和缓存SparseArray数组的变量
     *
     * @param context
     * @param parent
     * @param layoutId
     * @param position
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        Log.e(TAG, "----ViewHolder, position: " + String.valueOf(position));

        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false so the parent's layout params apply while the adapter adds the
        // view. The tag lets get recover this holder from a recycled view.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 为单个方法调用实例化一个ViewHolder
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position) {
        ViewHolder holder = null;
        Log.e(TAG, "----get, position: " + String.valueOf(position));
        // A recycled convertView must carry a ViewHolder tag set by this class. Its holder is
        // updated to the new position.
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 通过内部成员SparseArraym，根据id获取控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // Views are cached per id. A lookup that finds nothing stores null, so it is retried on
        // the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong T fails with ClassCastException at the caller.
        return (T) view;
    }

    /**
     * 为ListView设置值。并且返回整个ViewHolder，便于链式编程
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        // viewId must name a TextView.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public int getPosition() {
        Log.e(TAG, "----get, getPosition: " + String.valueOf(mPosition));
        return mPosition;
    }
}
