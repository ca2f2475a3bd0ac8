package trading.yunex.com.yunex.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import trading.yunex.com.yunex.UI.Utils.ImageLoadUtil;

/**
 * Image Loader options of ImageLoadUtil.buildDisplayImageOptions with the placeholder chosen by
 * the caller.
 */
public class ImageOptionUtils {

    public static DisplayImageOptions getf1Option(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoadUtil.buildDisplayImageOptions())
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .showImageOnLoading(placeholderRes)
                .build();
    }
}
