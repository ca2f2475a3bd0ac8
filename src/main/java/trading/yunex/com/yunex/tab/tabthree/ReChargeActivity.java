/*
 * Shows the deposit address for one coin as text and as a QR code, and lets the user copy the
 * address, copy an optional memo value and save the QR image. initData binds the views and reads
 * the Coin and an optional block type from the launching intent. It calls getData only when the
 * coin allows deposits; getData fetches the address and fills in the QR image, the address text
 * and the memo section. The QR bitmap is kept in a field so the save button can write it out
 * later; until a fetch succeeds it is null and saving does nothing. Back, copy, memo copy and save
 * clicks all arrive through onClick.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.MyCoinAddrData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.BitmapUtil;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.DensityUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.QRCodeUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class ReChargeActivity extends BaseActivity {

    private PreferencesUtil preferencesUtil;    //用于读取存储数据的工具类

    private String token;
    private TextView titleTv;
    private RelativeLayout backBtn;
    private ImageView qrcode;
    private TextView addrEdt;
    private Coin CoinData;
    private TextView copyTv;
    private TextView saveBtn;
    private View forbitLy;
    private TextView forbitTv;
    private TextView tip1, tip2;
    private LinearLayout tipLy1;
    private RelativeLayout memoLy;
    private TextView momeAddrEdt;
    private TextView memoCopyTv;
    /**
     * Optional chain label from the intent. It is shown upper-cased in the title and sent as an
     * empty string when absent.
     */
    private String blockType;

    @Override
    public void initData() {
        super.initData();
        qrcode = (ImageView) findViewById(R.id.qrcode);
        addrEdt = (TextView) findViewById(R.id.addrEdt);
        momeAddrEdt = (TextView) findViewById(R.id.momeAddrEdt);
        saveBtn = (TextView) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        forbitLy = (View) findViewById(R.id.forbitLy);
        forbitTv = (TextView) findViewById(R.id.forbitTv);
        memoLy = (RelativeLayout) findViewById(R.id.memoLy);
        tipLy1 = (LinearLayout) findViewById(R.id.tipLy1);
        tip2 = (TextView) findViewById(R.id.tip2);
        tip1 = (TextView) findViewById(R.id.tip1);
        titleTv = (TextView) findViewById(R.id.titleTv);
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(this);               //加载本地数据工具类
        token = preferencesUtil.getString("token", null);
        CoinData = (Coin) getIntent().getSerializableExtra("CoinData");
        blockType = (String) getIntent().getStringExtra("BlockType");

        copyTv = (TextView) findViewById(R.id.copyTv);
        copyTv.setOnClickListener(this);
        memoCopyTv = (TextView) findViewById(R.id.memoCopyTv);
        memoCopyTv.setOnClickListener(this);
        // Without a Coin, nothing is shown or fetched. getData must not run in that case, because
        // it reads CoinData.coin_id.
        if (CoinData != null) {
            String block_name = "";
            if(blockType != null){
                block_name = "("+blockType.toUpperCase()+")";
            }

            // Language codes 0 and 1 get no space before the suffix. Example: symbol "usdt" with
            // BlockType "erc20" gives "USDT(ERC20)" followed directly by the pullin_coin string in
            // those languages, and with a space in between otherwise.
            if (StringUtil.getLanguageNow(this) == 0 || StringUtil.getLanguageNow(this) == 1) {
                titleTv.setText(CoinData.symbol.toUpperCase() + block_name + getString(R.string.pullin_coin));
            } else {
                titleTv.setText(CoinData.symbol.toUpperCase() + block_name + " " + getString(R.string.pullin_coin));
            }
            // When deposits are not allowed, the blocking layout is shown and no address is
            // requested, so bitmap stays null and the save button has no effect.
            if (CoinData.allow_deposit) {
                forbitLy.setVisibility(View.GONE);
                getData();
            } else {
                forbitTv.setText(R.string.forbit_putcoin);
                forbitLy.setVisibility(View.VISIBLE);
            }

            String tip2Tx = String.format(getResources().getString(R.string.tip4), CoinData.symbol);
            tip2.setText(tip2Tx);
        }
    }

    /**
     * Set by getData's success callback and read by the save branch of onClick; it stays null
     * until an address has been fetched.
     */
    Bitmap bitmap = null;

    public void getData() {

        String uuid = Utils.getDeviceUUID(this);

        String blocktype = "";
        if(blockType != null)
            blocktype = blockType;

        // The arguments after the callback are, in order: the stored token, the coin id as text,
        // the block type or "", and the device UUID.
        ApiUtils.getCoinAddress(this, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("debug", "獲取沖幣地址" + result);
                        MyCoinAddrData dataEntity = JSON.parseObject(result, MyCoinAddrData.class);
                        if (dataEntity != null) {
                            if (dataEntity.data != null) {
                                // The QR image is generated at 200dp, converted to pixels for the
                                // current screen density.
                                bitmap = QRCodeUtil.createQRCodeBitmap(dataEntity.data.address, DensityUtil.dip2px(ReChargeActivity.this, 200));
                                qrcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                qrcode.setImageBitmap(bitmap);
                                addrEdt.setText(dataEntity.data.address);
                                addrEdt.setEnabled(false);
                                // The memo row, its tip and the memo-copy label are shown only
                                // when ex_value is non-empty. ex_key fills the placeholder in the
                                // tip3 and copy_memo strings.
                                if (!StringUtil.isEmpty(dataEntity.data.ex_value)) {
                                    memoLy.setVisibility(View.VISIBLE);
                                    momeAddrEdt.setText(dataEntity.data.ex_value);
                                    tipLy1.setVisibility(View.VISIBLE);

                                    String tip1Tx = String.format(getResources().getString(R.string.tip3), dataEntity.data.ex_key);
                                    tip1.setText(tip1Tx);

                                    String copyMemo = String.format(getResources().getString(R.string.copy_memo), dataEntity.data.ex_key);
                                    memoCopyTv.setText(copyMemo);
                                }
                            }
                            // A failure reason is shown in a toast even when data was present and
                            // displayed.
                            if (!dataEntity.ok) {
                                Utils.showOrderToast(ReChargeActivity.this, dataEntity.reason);
                            }
                        }
                    }

                    // On error the address text is cleared and the error message is shown, so
                    // copy does not copy the layout text.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        addrEdt.setText("");
                        Utils.showErrorToast(ReChargeActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                },

                preferencesUtil.getToken(),
                CoinData.coin_id + "",
                blocktype,
                uuid
        );

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.recharge_activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.copyTv:       //复制按钮
                // Copies the trimmed text currently displayed, not a value kept from the response.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(addrEdt.getText().toString().trim());
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.memoCopyTv:       //备注复制按钮
                ClipboardManager cmb2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb2.setText(momeAddrEdt.getText().toString().trim());
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.saveBtn:      //储存圖片到本地
                LogUtils.d("debug", "保存圖片");
                if (bitmap != null) {
                    // The millisecond timestamp gives each saved file a distinct name, so repeated
                    // saves do not overwrite earlier images.
                    String savepath = Constant.SDPath.PATH_SYSTEM_IMG + +System.currentTimeMillis() + ".jpg";
                    BitmapUtil.saveBitmapToSDCard(bitmap, savepath);
                    // The bitmap is also inserted into the system media store, separately from the
                    // file written above.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            bitmap, Constant.SDPath.PATH_SYSTEM_IMG, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = null;
                    File file = new File(savepath);
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(ReChargeActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                    } else {
                        if (file.exists())
                            uri = Uri.fromFile(file);
                    }
                    intent.setData(uri);
                    this.sendBroadcast(intent);
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
