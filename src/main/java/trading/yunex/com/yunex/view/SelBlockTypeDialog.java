/*
 * Lets the user pick between two chain options for a coin. setCoinType builds the title and two
 * option labels from a coin name and the first two keys of a map, and remembers those keys.
 * Tapping an option passes its stored key to the ICallback from setCallback, if one is set, and
 * then dismisses. The close icon only dismisses. Call setCoinType before showing the dialog so the
 * labels and keys are filled in.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;

public class SelBlockTypeDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView tv_bon;
    private TextView tv_erc;
    private TextView tv_fromat_title;

    private ICallback mCallback;

    public SelBlockTypeDialog(Context context) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public void init() {
        layout = (LinearLayout) View.inflate(mContext, R.layout.sel_block_type_dialog_layout, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The application's WIDTH value sets the window width. No gravity is set here, unlike the
        // bottom-anchored dialogs.
        lp.width = YunApplication.getInstrance().WIDTH;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        tv_fromat_title = findViewById(R.id.tv_fromat_title);
        // Keeps the layout's original title text in the tag. Each setCoinType call then prefixes
        // the coin to that original text instead of to the previous result.
        tv_fromat_title.setTag(tv_fromat_title.getText().toString());
        tv_erc = findViewById(R.id.tv_erc);
        tv_bon = findViewById(R.id.tv_bon);
        ViewClick mViewClick = new ViewClick();
        tv_erc.setOnClickListener(mViewClick);
        tv_bon.setOnClickListener(mViewClick);
        findViewById(R.id.closeImg).setOnClickListener(mViewClick);
    }

    /**
     * Raw map keys for the two options, as passed to the callback. Both are null until setCoinType
     * reads keys, and a call that reads none leaves them unchanged.
     */
    private String left, right;

    public void setCoinType(String coinType, Map<String, String> currencyData) {
        tv_fromat_title.setText(coinType + tv_fromat_title.getTag());
        String leftText = coinType;
        String rightText = coinType;
        // With a null or empty coinType, both labels show just the coin text and the map is not
        // read. Otherwise currencyData must be non-null.
        if (coinType != null && !coinType.isEmpty()) {
            int i = 0;
            Set<String> keys = currencyData.keySet();
            // the first two keys become the left and right chain options
            for (String key : keys) {
                // Example: coinType "USDT" with keys "abc" and "def" gives the labels "USDT-ABC"
                // and "USDT-DEF", while left and right keep the lowercase keys. Key order is
                // whatever the map's key set yields. With a single key, the right label is just
                // the coin text and right keeps its previous value.
                if (i == 0) {
                    left = key;
                    leftText = coinType + "-" + key.toUpperCase();
                } else if (i == 1) {
                    right = key;
                    rightText = coinType + "-" + key.toUpperCase();
                    break;
                }
                i++;
            }
        }
        tv_erc.setText(leftText);
        tv_bon.setText(rightText);
    }


    /**
     * One listener serves all three controls and dispatches on view id. The callback runs before
     * dismiss and may receive null if setCoinType never stored a key.
     */
    public class ViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.closeImg:
                    SelBlockTypeDialog.this.dismiss();
                    break;
                case R.id.tv_erc:
                    if (mCallback != null) {
                        mCallback.onClickType(left);
                    }
                    SelBlockTypeDialog.this.dismiss();
                    break;

                case R.id.tv_bon:
                    if (mCallback != null) {
                        mCallback.onClickType(right);
                    }
                    SelBlockTypeDialog.this.dismiss();
                    break;
            }
        }
    }

    public void setCallback(ICallback mCallback) {

        this.mCallback = mCallback;
    }

    public interface ICallback {

        void onClickType(String type);
    }
}
