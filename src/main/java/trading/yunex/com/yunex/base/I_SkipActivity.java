package trading.yunex.com.yunex.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * skipActivity starts the target and then finishes aty. showActivity only starts it and leaves aty
 * running. The Bundle variants copy extras into a new explicit Intent.
 */
public interface I_SkipActivity {
    /**
     * skip to other Activity
     *
     * @implNote aty
     * @implNote cls  is show activity
     */
    void skipActivity(Activity aty, Class<?> cls);

    /**
     * 跳转
     *
     * @implNote aty 当前activity
     * @implNote it 要跳转的intent
     */
    void skipActivity(Activity aty, Intent it);

    /**
     * 跳转
     *
     * @implNote aty 当前activity
     */
    void skipActivity(Activity aty, Class<?> cls, Bundle extras);

    /**
     * 只做显示activity
     *
     * @implNote aty
     * @implNote cls  is show activity
     */
    void showActivity(Activity aty, Class<?> cls);

    /**
     * 只做显示activity
     *
     * @implNote aty 当前activity
     * @implNote it 要跳转的intent
     */
    void showActivity(Activity aty, Intent it);

    /**
     * 跳转
     *
     * @implNote aty 当前activity
     */
    void showActivity(Activity aty, Class<?> cls, Bundle extras);
}
