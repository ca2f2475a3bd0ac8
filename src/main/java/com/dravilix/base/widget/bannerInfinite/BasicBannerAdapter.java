/*
 * Holds a list of banner items and binds the one at a given position to an ImageView or a caption
 * TextView, with subclasses doing the binding in bindImage and bindTips.
 */
package com.dravilix.base.widget.bannerInfinite;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BasicBannerAdapter<T> {

    private List<T> mDatas;

    public List<T> getDatas() {
        return mDatas;
    }

    public BasicBannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public void setImageViewSource(ImageView imageView, int position) {
        bindImage(imageView, mDatas.get(position));
    }

    protected abstract void bindImage(ImageView imageView, T data);

    public void selectTips(TextView tickerView, int position) {
        // A null or empty list or a position past the end leaves the TextView untouched; a
        // negative position is not filtered out.
        if (null != mDatas && mDatas.size() > 0 && position < mDatas.size()) {
            bindTips(tickerView, mDatas.get(position));
        }
    }

    protected abstract void bindTips(TextView tickerView, T data);
}
