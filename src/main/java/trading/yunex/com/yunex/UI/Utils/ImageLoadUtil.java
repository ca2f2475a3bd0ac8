/*
 * Builds Universal Image Loader display options and pushes image loads through its ImageLoader
 * singleton. Every preset caches in memory and on disk, scales EXACTLY, decodes as RGB_565, and
 * uses one placeholder drawable for an empty URI, a failure and the loading phase. The rounded
 * variants differ only in that placeholder and in the corner radius. The radius is given in dp,
 * converted through the application context, and handed to RoundedSpecifyBitmapDisplayer along
 * with the caller's three values. Loads only work once the ImageLoader singleton has been
 * initialised, which this class does not do.
 */
package trading.yunex.com.yunex.UI.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.dravilix.base.utils.DeviceUtils;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;

public class ImageLoadUtil {
    /**
     * Shape codes: CIRCLE is -1, and each other constant equals the number in its name.
     */
    public static final int SHAPE_CORNOR_CIRCLE   = -1;
    public static final int SHAPE_CORNOR_0        = 0;
    public static final int SHAPE_CORNOR_1        = 1;
    public static final int SHAPE_CORNOR_2        = 2;
    public static final int SHAPE_CORNOR_4        = 4;
    public static final int SHAPE_CORNOR_8        = 8;

    /**
     * 默认图片配置
     */
    private static DisplayImageOptions mImgCoverOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_background)
            .showImageOnFail(R.drawable.img_background)
            .showImageOnLoading(R.drawable.img_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 头像圆形显示的配置
     */
    private static DisplayImageOptions mImgAvatar = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.border_circle_color_ff666666)
            .showImageOnFail(R.drawable.border_circle_color_ff666666)
            .showImageOnLoading(R.drawable.border_circle_color_ff666666)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * 创建图片处理配置参数
     * @return displayOption
     */
    public static DisplayImageOptions buildDisplayImageOptions(){
        // Returns a new options object on every call with the same settings as the default cover
        // preset, so callers do not share one instance. RGB_565 stores 2 bytes per pixel against 4
        // for ARGB_8888 and has no alpha channel, so transparent images lose their transparency.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background)
                .showImageOnFail(R.drawable.img_background)
                .showImageOnLoading(R.drawable.img_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return displayImageOptions;
    }
    /**
     * 创建图片处理配置参数 圆角大小 4dp 圆角颜色  shape的颜色
     * @return displayOption
     */
    public static DisplayImageOptions buildDisplayImageOptions(int cornorSize, int cornorColor, int shapeFillColor){
        // The radius is fixed at 4dp whatever the caller passes. cornorSize, cornorColor and
        // shapeFillColor go to the displayer unchanged, and the placeholder is the drawable named
        // for the same radius.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_4)
                .showImageOnFail(R.drawable.img_background_corner_4)
                .showImageOnLoading(R.drawable.img_background_corner_4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedSpecifyBitmapDisplayer(DeviceUtils.dipToPX(YunApplication.getAppContext(), 4),
                        cornorSize, cornorColor, shapeFillColor))
                .build();
        return displayImageOptions;
    }
    /**
     * 创建图片处理配置参数 圆角大小 6dp 圆角颜色  shape的颜色
     * @return displayOption
     */
    public static DisplayImageOptions buildDisplayImageOptions6(int cornorSize, int cornorColor, int shapeFillColor){
        // Same as the 4dp builder except that the radius is 6dp and the placeholder is the 6dp
        // drawable.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_6)
                .showImageOnFail(R.drawable.img_background_corner_6)
                .showImageOnLoading(R.drawable.img_background_corner_6)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedSpecifyBitmapDisplayer(DeviceUtils.dipToPX(YunApplication.getAppContext(), 6f),
                        cornorSize, cornorColor, shapeFillColor))
                .build();
        return displayImageOptions;
    }

    /**
     * 创建图片处理配置参数 圆角大小 8dp 圆角颜色  shape的颜色
     * @return displayOption
     */
    public static DisplayImageOptions buildDisplayImageOptions8(int cornorSize, int cornorColor, int shapeFillColor){
        // Same pattern with an 8dp radius and the matching 8dp placeholder.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_8)
                .showImageOnFail(R.drawable.img_background_corner_8)
                .showImageOnLoading(R.drawable.img_background_corner_8)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedSpecifyBitmapDisplayer(DeviceUtils.dipToPX(YunApplication.getAppContext(), 8f),
                        cornorSize, cornorColor, shapeFillColor))
                .build();
        return displayImageOptions;
    }

    /**
     * 创建图片处理配置参数 圆角大小 12dp 圆角颜色  shape的颜色
     * @return displayOption
     */
    public static DisplayImageOptions buildDisplayImageOptions12(int cornorSize, int cornorColor, int shapeFillColor){
        // Same pattern with a 12dp radius and the matching 12dp placeholder.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_background_corner_12)
                .showImageOnFail(R.drawable.img_background_corner_12)
                .showImageOnLoading(R.drawable.img_background_corner_12)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedSpecifyBitmapDisplayer(DeviceUtils.dipToPX(YunApplication.getAppContext(), 12),
                        cornorSize, cornorColor, shapeFillColor))
                .build();
        return displayImageOptions;
    }

    /**
     * Starts an asynchronous load of url into img. The given options decide the placeholder, the
     * caching and the display shape.
     */
    public static void loadImage(Context context, String url, ImageView img, DisplayImageOptions option){
        ImageLoader.getInstance().displayImage(url, img, option);
    }

    /**
     * Uses the shared circular avatar preset, so avatars are drawn cropped to a circle and show
     * the circle border drawable while loading, on failure and for an empty URL.
     */
    public static void loadAvatarImage(Context context, String url, ImageView img){
        ImageLoader.getInstance().displayImage(url, img, mImgAvatar);
    }

    /**
     * Callback with a failure hook and a hook that receives the loaded Drawable; each returns a
     * boolean.
     */
    public interface IImageLoadCallback{
        boolean onLoadFailed();
        boolean onResourceReady(Drawable resource);
    }
}
