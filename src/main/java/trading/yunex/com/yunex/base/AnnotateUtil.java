package trading.yunex.com.yunex.base;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the fields marked @BindView with the views of their ids, and with click = true makes the
 * holder of the field the view's click listener.
 */
public class AnnotateUtil {

    public static void initBindView(Activity activity) {
        initBindView(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the @BindView fields of target, looked up under root.
     */
    public static void initBindView(Object target, View root) {
        // A screen that extends another (InvateWebActivity, WebActivity) also gets its parent's fields;
        // the framework's own classes hold none.
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = root.findViewById(bindView.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind " + field.getName(), e);
                }
                if (bindView.click() && view != null) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
