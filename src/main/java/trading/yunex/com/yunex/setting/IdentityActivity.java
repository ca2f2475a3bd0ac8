/*
 * Runs a three-step identity verification screen. Step 1 collects a name, an ID number, a country
 * picked from a list and a document type. Step 2 takes camera photos, shrinks and uploads each
 * one, and keeps the image name the server returns. A submit button then sends those names with
 * the form values, and step 3 shows the "under review" panel. The intent extras "status" and
 * "reson" can open the screen straight at the review (1) or failure (3) panel. id_type decides
 * which step-2 panel, local path fields and server-name fields are used. Upload results go from a
 * worker thread to the main-thread handler as message codes.
 */
package trading.yunex.com.yunex.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.tab.ZoneAdapter;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.api.UploadImgResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.tab.ZoneData;
import trading.yunex.com.yunex.utils.BitmapUtil;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.FileUtils;
import trading.yunex.com.yunex.utils.ImageOptionUtils;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.NoAuthDialog;
import trading.yunex.com.yunex.view.NotiDialog;
import trading.yunex.com.yunex.view.SelectImageDialog;

/**
 * 身份验证
 */
public class IdentityActivity extends BaseActivity {

    private RelativeLayout backBtn;
    private RelativeLayout countryLy;
    private RelativeLayout seltypeLy;
    private LinearLayout typeItem1, typeItem2;
    private TextView addressTv, typeNameTv, step1Tv, step2Tv, step3Tv, nextBtn;
    private ImageView selContryTv, selTypeTv;
    private ListView countryList;
    /**
     * step1Rl is the form panel and step2Rl the passport photo panel. The idendityRl and
     * passportLy layouts are tap-to-shoot placeholders that the handler hides once their photo is
     * shown.
     */
    private RelativeLayout step1Rl, step2Rl, idendityRl1, idendityRl2, idendityRl3, passportLy1, passportLy2;
    /**
     * Rows behind countryList. The item click handler indexes this list by position, so it must
     * stay the same list that was given to the adapter.
     */
    private List<ZoneData.Zone> datas;
    /**
     * Upload spinners, one per photo slot. A per-slot progress code shows one, and code 101 hides
     * all five.
     */
    private ProgressBar idendityPro1, idendityPro2, idendityPro3, passportPro1, passportPro2;
    //---------step2--------------------
    private EditText idEdt, nameEdt;
    private TextView step2subBtn, step2subBtn_id;
    /**
     * Photo previews. The handler fills them from the local file once that slot's upload succeeds,
     * and a tap on one retakes that slot.
     */
    private ImageView passportImg1, passportImg2, identityImg1, identityImg2, identityImg3;
    private TextView idtag, passIdTag;

    private final int GET_PICTURE_CAMERA = 18;
    /**
     * Result of the latest checkSelfPermission call. getPassportImg only sets it on API 23 and
     * above.
     */
    int hasCameraPermission;//相机权限
    /**
     * Request code used for the CAMERA permission request. onRequestPermissionsResult matches it
     * before acting.
     */
    private int CODE_FOR_WRITE_PERMISSION = 100;

    @Override
    public void setRootView() {
        setContentView(R.layout.identity_activity);
    }

    //---------step2end-----------------
    private String id_type = null;//或者1  身份证item1 或者2 是护照
    /**
     * Message codes meaning "upload succeeded, show the photo". Their values 3–7 must not collide
     * with the progress codes 10, 20, 100, 200, 300 or the hide code 101 that the same handler
     * switches on.
     */
    private final int SET_PASSPORT_IMG_1 = 3;
    private final int SET_PASSPORT_IMG_2 = 4;
    private final int SET_IDENTITY_IMG_1 = 5;
    private final int SET_IDENTITY_IMG_2 = 6;
    private final int SET_IDENTITY_IMG_3 = 7;
    /**
     * Local capture file for each slot. showPhotoDialog gives it a fresh timestamped name each
     * time the camera opens, so a retake writes a new file instead of overwriting the old one.
     */
    private String passportPath1 = null, passportPath2 = null, identityPath1 = null, identityPath2 = null, identityPath3 = null;

    /**
     * Image names returned by the upload endpoint. The submit buttons send these, not the local
     * paths. The handler enables each submit button only when every name for that document type is
     * non-empty.
     */
    private String passportServiceName1, passportServiceName2, idServiceName1, idServiceName2, idServiceName3;
    /**
     * step2Rl_id is the ID-card photo panel, shenheing_ly the review-pending panel and fail_ly the
     * rejection panel.
     */
    private View step2Rl_id, shenheing_ly, fail_ly;
    /**
     * Status read from the intent extra "status". 1 opens the pending panel, 3 opens the failure
     * panel, and any other value starts at the step-1 form.
     */
    private int iDentityStatus = 0;
    /**
     * Rejection reason shown by setFailUI. It is overwritten from the intent extra "reson" and
     * becomes null when that extra is absent.
     */
    private String iDentityResaon = "";
    private TextView resubBtn, reasonTv;

    /**
     * Binds every view and click listener and attaches watchers that keep Next in sync. It builds
     * the country list, picks the starting panel from the intent status, and colours the two
     * user-ID hint labels from the cached login data.
     */
    @Override
    public void initData() {
        super.initData();
        idtag = (TextView) findViewById(R.id.idtag);
        passIdTag = (TextView) findViewById(R.id.passIdTag);
        selContryTv = (ImageView) findViewById(R.id.selContryTv);
        selContryTv.setOnClickListener(this);
        step2Rl_id = findViewById(R.id.step2Rl_id);
        shenheing_ly = findViewById(R.id.shenheing_ly);
        fail_ly = findViewById(R.id.fail_ly);

        selTypeTv = (ImageView) findViewById(R.id.selTypeTv);
        selTypeTv.setOnClickListener(this);
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        addressTv = (TextView) findViewById(R.id.addressTv);
        addressTv.setOnClickListener(this);
        countryLy = (RelativeLayout) findViewById(R.id.countryLy);
        countryLy.setOnClickListener(this);
        seltypeLy = (RelativeLayout) findViewById(R.id.seltypeLy);
        typeItem1 = (LinearLayout) findViewById(R.id.typeItem1);
        typeItem2 = (LinearLayout) findViewById(R.id.typeItem2);
        typeItem1.setOnClickListener(this);
        typeItem2.setOnClickListener(this);
        typeNameTv = (TextView) findViewById(R.id.typeNameTv);
        typeNameTv.setOnClickListener(this);
        countryList = (ListView) findViewById(R.id.countryList);

        step1Tv = (TextView) findViewById(R.id.step1Tv);
        step2Tv = (TextView) findViewById(R.id.step2Tv);
        step3Tv = (TextView) findViewById(R.id.step3Tv);
        nextBtn = (TextView) findViewById(R.id.nextBtn);

        step1Rl = (RelativeLayout) findViewById(R.id.step1Rl);
        step2Rl = (RelativeLayout) findViewById(R.id.step2Rl);
        idendityPro1 = (ProgressBar) findViewById(R.id.idendityPro1);
        idendityPro2 = (ProgressBar) findViewById(R.id.idendityPro2);
        idendityPro3 = (ProgressBar) findViewById(R.id.idendityPro3);
        passportPro1 = (ProgressBar) findViewById(R.id.passportPro1);
        passportPro2 = (ProgressBar) findViewById(R.id.passportPro2);

        nextBtn.setOnClickListener(this);

        // A missing extra defaults to 0, which leaves the screen on the normal step-1 form.
        iDentityStatus = getIntent().getIntExtra("status", 0);
        iDentityResaon = getIntent().getStringExtra("reson");

        passportLy1 = (RelativeLayout) findViewById(R.id.passportLy1);
        passportLy1.setOnClickListener(this);
        passportLy2 = (RelativeLayout) findViewById(R.id.passportLy2);
        passportLy2.setOnClickListener(this);

        idendityRl1 = (RelativeLayout) findViewById(R.id.idendityRl1);
        idendityRl2 = (RelativeLayout) findViewById(R.id.idendityRl2);
        idendityRl3 = (RelativeLayout) findViewById(R.id.idendityRl3);
        idendityRl1.setOnClickListener(this);
        idendityRl2.setOnClickListener(this);
        idendityRl3.setOnClickListener(this);

        nameEdt = (EditText) findViewById(R.id.nameEdt);
        step2subBtn = (TextView) findViewById(R.id.step2subBtn);
        step2subBtn.setOnClickListener(this);
        step2subBtn_id = (TextView) findViewById(R.id.step2subBtn_id);
        step2subBtn_id.setOnClickListener(this);
        passportImg1 = (ImageView) findViewById(R.id.passportImg1);
        passportImg1.setOnClickListener(this);
        passportImg2 = (ImageView) findViewById(R.id.passportImg2);
        passportImg2.setOnClickListener(this);
        identityImg1 = (ImageView) findViewById(R.id.identityImg1);
        identityImg1.setOnClickListener(this);
        identityImg2 = (ImageView) findViewById(R.id.identityImg2);
        identityImg2.setOnClickListener(this);
        identityImg3 = (ImageView) findViewById(R.id.identityImg3);
        identityImg3.setOnClickListener(this);

        resubBtn = (TextView) findViewById(R.id.resubBtn);
        resubBtn.setOnClickListener(this);

        reasonTv = (TextView) findViewById(R.id.reasonTv);

        idEdt = (EditText) findViewById(R.id.idEdt);
        // Both fields re-check the Next button after every edit, because its enabled state depends
        // on all four step-1 inputs together.
        idEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtn();
            }
        });
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtn();
            }
        });
        initZoneData();


        //判断状态
        if (iDentityStatus == 1) {
            //审核中，展示审核中界面
            setShenheIng();
        } else if (iDentityStatus == 3) {
            //失败界面
            setFailUI();
        }


        // Login JSON cached under "loginuser". If it is absent or has no data object, both hint
        // labels keep whatever text the layout gives them.
        String loginData = new PreferencesUtil(this).getString("loginuser", null);
        if (loginData != null) {
            LoginData userdata = JSON.parseObject(loginData, LoginData.class);
            if (userdata != null && userdata.data != null) {


                //passport -id-  yourID

                String passport = getString(R.string.hand_passport_id);
                String user_id = userdata.data.userId;
                String user_id_head = getString(R.string.hand_id_id);
                // Label text is the passport prefix followed by the user id. The id's length is
                // read below, so userId must be non-null here.
                SpannableStringBuilder spannableStringBuild = new SpannableStringBuilder(passport + user_id);  //Constructs an instance with content.
                ForegroundColorSpan span1 = new ForegroundColorSpan(Utils.getColor(this, R.color.white));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Utils.getColor(this, R.color.minute_yellow));
                // The prefix span covers [0, prefix length) in white, and the id span starts where
                // the prefix ends. For example, a 10-character prefix with id "12345" gives white
                // over 0–10 and yellow over 10–15.
                spannableStringBuild.setSpan(span1, 0, passport.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuild.setSpan(span2, passport.length(), passport.length() + user_id.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                passIdTag.setText(spannableStringBuild);

                // Same two-colour layout for the ID-card label, using the ID-card prefix instead
                // of the passport one.
                SpannableStringBuilder spannableStringBuild1 = new SpannableStringBuilder(user_id_head + user_id);  //Constructs an instance with content.
                ForegroundColorSpan span3 = new ForegroundColorSpan(Utils.getColor(this, R.color.white));
                ForegroundColorSpan span4 = new ForegroundColorSpan(Utils.getColor(this, R.color.minute_yellow));
                spannableStringBuild1.setSpan(span3, 0, user_id_head.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuild1.setSpan(span4, user_id_head.length(), user_id_head.length() + user_id.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                idtag.setText(spannableStringBuild1);


            }

        }
    }

    /**
     * The country list ends up with a type-1 header, eight quick-pick countries of type 0, a
     * type-2 "all" header, then the entries parsed from CountryCodes.json. Header rows use types 1
     * and 2 so the click handler can ignore them.
     */
    private void initZoneData() {
        datas = new ArrayList<>();
        List<ZoneData.Zone> horizontalDats = new ArrayList<>();
        ZoneData.Zone zone = new ZoneData.Zone();
        zone.name = getString(R.string.changyong);
        zone.type = 1;
        horizontalDats.add(zone);

        ZoneData.Zone zone10 = new ZoneData.Zone();
        zone10.name = "China";
        zone10.dial_code = "+86";
        zone10.type = 0;
        horizontalDats.add(zone10);

        ZoneData.Zone zone9 = new ZoneData.Zone();
        zone9.name = "Hong Kong(China)";
        zone9.dial_code = "+852";
        zone9.type = 0;
        horizontalDats.add(zone9);

        ZoneData.Zone zone5 = new ZoneData.Zone();//台湾
        zone5.name = "Taiwan(China)";
        zone5.dial_code = "+886";
        zone5.type = 0;
        horizontalDats.add(zone5);

        ZoneData.Zone zone1 = new ZoneData.Zone();
        zone1.name = "Japan";
        zone1.dial_code = "+81";
        zone1.type = 0;
        horizontalDats.add(zone1);

        ZoneData.Zone zone2 = new ZoneData.Zone();//北韩
        zone2.name = "Korea(North)";
        zone2.dial_code = "+850";
        zone2.type = 0;
        horizontalDats.add(zone2);

        ZoneData.Zone zone3 = new ZoneData.Zone();
        zone3.name = "United Kingdom";
        zone3.dial_code = "+44";
        zone3.type = 0;
        horizontalDats.add(zone3);


        ZoneData.Zone zone4 = new ZoneData.Zone();
        zone4.name = "Germany";
        zone4.dial_code = "+49";
        zone4.type = 0;
        horizontalDats.add(zone4);

        ZoneData.Zone zone8 = new ZoneData.Zone();
        zone8.name = "Canada";
        zone8.dial_code = "+1";
        zone8.type = 0;
        horizontalDats.add(zone8);


        // The JSON text comes from StringUtil.getJson. Entries take their type from the JSON, and
        // only type 0 rows react to a tap.
        ZoneData zoneDt = JSON.parseObject(StringUtil.getJson("CountryCodes.json", this), ZoneData.class);


        // The "all" header is inserted only when the JSON gave at least one entry, so an empty
        // file yields no dangling header.
        if (zoneDt.data != null && zoneDt.data.size() > 0) {
            ZoneData.Zone total = new ZoneData.Zone();
            total.name = getString(R.string.all_total);
            total.type = 2;
            zoneDt.data.add(0, total);
        }

        // The JSON rows go in first and the quick picks are then inserted at index 0. With 200
        // JSON entries, datas holds 9 + 1 + 200 = 210 rows, and position 9 is the "all" header.
        datas.addAll(zoneDt.data);
        datas.addAll(0, horizontalDats);

        ZoneAdapter adapter = new ZoneAdapter(this, datas);
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoneData.Zone zone = datas.get(position);
                // Only type 0 rows are countries. The chosen name becomes the address sent on
                // submit, and the list closes. addressTv has no text watcher, so updateNextBtn is
                // called here directly.
                if (zone.type == 0) {
                    addressTv.setText(zone.name);
                    countryLy.setVisibility(View.GONE);
                    updateNextBtn();

                }
            }
        });
    }

    /**
     * Routes every registered click. Back behaves according to currentStep, and the type and
     * country rows toggle their choosers. Photo taps map to slot numbers 1–3, and the two submit
     * buttons send the form with the uploaded image names.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.backBtn:
                // Step 3 covers pending, failed and just-submitted, and nothing is left to lose
                // there, so back simply closes.
                if (currentStep == 3) {
                    finish();
                    return;
                }
                // On step 1, leaving needs confirmation. On confirm, the files under
                // PATH_SYSTEM_IMG are deleted before the screen closes.
                if (currentStep == 1) {
                    final NotiDialog exitDialog = new NotiDialog(IdentityActivity.this, getString(R.string.exit_will_clearall));
                    exitDialog.show();
                    exitDialog.setConfireBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitDialog.isShowing())
                                exitDialog.dismiss();
                            FileUtils.delAllFile(Constant.SDPath.PATH_SYSTEM_IMG);
                            finish();
                        }
                    });
                } else if (currentStep == 2) {//返回上一步
                    // Going back from step 2 shows the form again and hides only the photo panel
                    // for the current type. Form values and uploaded image names are kept.
                    step1Rl.setVisibility(View.VISIBLE);

                    if (id_type.equals("2")) {
                        step2Rl.setVisibility(View.GONE);
                    } else if (id_type.equals("1")) {//身份证
                        step2Rl_id.setVisibility(View.GONE);

                    }
                    setStepUi(1);
                }


                break;
            case R.id.addressTv:
            case R.id.selContryTv:
                // Both the country text and its arrow toggle the country list open or closed.
                if (countryLy.isShown()) {
                    countryLy.setVisibility(View.GONE);
                } else {
                    countryLy.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.selTypeTv://重新选择
            case R.id.typeNameTv:
                //增加二次弹框判断，如果已经填写type，那么点选择二次另一种的，弹框提示，确定-》清空重新选。取消-》隐藏弹框
                if (id_type != null) {
                    final NotiDialog notiDialog = new NotiDialog(IdentityActivity.this, getString(R.string.switch_will_clearall));
                    notiDialog.show();
                    notiDialog.setConfireBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notiDialog.isShowing())
                                notiDialog.dismiss();
                            addressTv.setText(null);
                            nameEdt.setText(null);
                            idEdt.setText(null);
                            if (seltypeLy.isShown()) {
                                seltypeLy.setVisibility(View.GONE);
                            } else {
                                seltypeLy.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } else {
                    if (seltypeLy.isShown()) {
                        seltypeLy.setVisibility(View.GONE);
                    } else {
                        seltypeLy.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // Choosing a type closes the chooser and re-checks Next, since id_type is one of its
            // four conditions.
            case R.id.typeItem1://身份证
                typeNameTv.setText(R.string.id_card);
                id_type = "1";
                seltypeLy.setVisibility(View.GONE);
                updateNextBtn();
                break;
            case R.id.typeItem2://护照
                typeNameTv.setText(R.string.passport);
                id_type = "2";
                seltypeLy.setVisibility(View.GONE);
                updateNextBtn();
                break;
            // Next is enabled only when isAllFillIn passes, which includes a non-null id_type, so
            // the equals calls below always see a value.
            case R.id.nextBtn:
                KeyboardUtil.hideKeyboard(this, nameEdt);
                KeyboardUtil.hideKeyboard(this, idEdt);
                step1Rl.setVisibility(View.GONE);
                setStepUi(2);
                if (id_type.equals("2")) {
                    step2Rl.setVisibility(View.VISIBLE);
                } else if (id_type.equals("1")) {//身份证
                    step2Rl_id.setVisibility(View.VISIBLE);
                }
                break;

            // Passport pages use slots 1 and 2. The ID-card pages below reuse slots 1–3 through
            // the same getPassportImg, and id_type later decides which path and name fields a slot
            // fills.
            case R.id.passportImg1://护照第一页
            case R.id.passportLy1:
                getPassportImg(1);
                break;
            case R.id.passportImg2://护照第二页
            case R.id.passportLy2:
                getPassportImg(2);
                break;
            // Submits only once both passport images have server names. The handler already keeps
            // this button disabled until then.
            case R.id.step2subBtn://护照提交审核
                LogUtils.d("kyc", "提交審核" + passportServiceName1 + "-------" + passportServiceName2);
                if (passportServiceName1 != null && passportServiceName2 != null) {
                    String name = nameEdt.getText().toString().trim();
                    String id = idEdt.getText().toString().trim();
                    String address = addressTv.getText().toString().trim();

                    String token = new PreferencesUtil(IdentityActivity.this).getToken();
                    String deviceid = Utils.getDeviceUUID(this);
                    // Passport submission sends the two passport names in the first and third
                    // image positions, with null in the middle one. On ok the screen moves to step
                    // 3 with the pending panel; otherwise the server's reason is toasted.
                    ApiUtils.sendIdentity(this,
                            new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    BaseData data = JSON.parseObject(result, BaseData.class);
                                    if (data.ok) {
                                        setStepUi(3);
                                        step2Rl.setVisibility(View.GONE);
                                        shenheing_ly.setVisibility(View.VISIBLE);
                                    } else {
                                        Utils.showOrderToast(IdentityActivity.this, data.reason);
                                    }

                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    Utils.showErrorToast(IdentityActivity.this, ex);
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            },
                            token, name, id_type, id, passportServiceName1, null, passportServiceName2, address, deviceid);


                }
                break;
            case R.id.step2subBtn_id://提交审核-身份证
                // ID-card submission needs all three server names and sends them in slot order. It
                // otherwise works like the passport case above.
                if (idServiceName1 != null && idServiceName2 != null && idServiceName3 != null) {
                    String name = nameEdt.getText().toString().trim();
                    String id = idEdt.getText().toString().trim();
                    String address = addressTv.getText().toString().trim();

                    String token = new PreferencesUtil(IdentityActivity.this).getToken();
                    String deviceid = Utils.getDeviceUUID(this);
                    ApiUtils.sendIdentity(this,
                            new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    BaseData data = JSON.parseObject(result, BaseData.class);
                                    if (data.ok) {
                                        setStepUi(3);
                                        shenheing_ly.setVisibility(View.VISIBLE);
                                        step2Rl_id.setVisibility(View.GONE);
                                    } else {
                                        Utils.showOrderToast(IdentityActivity.this, data.reason);
                                    }

                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    Utils.showErrorToast(IdentityActivity.this, ex);
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            },
                            token, name, id_type, id, idServiceName1, idServiceName2, idServiceName3, address, deviceid);


                }
                break;

            case R.id.idendityRl1:
            case R.id.identityImg1://身份证第一页
                getPassportImg(1);
                break;
            case R.id.idendityRl2:
            case R.id.identityImg2://身份证第2页
                getPassportImg(2);
                break;
            case R.id.idendityRl3:
            case R.id.identityImg3:
                //身份证第3页
                getPassportImg(3);
                break;
            // Retry from the failure or pending panel restarts at step 1.
            case R.id.resubBtn://重新提交审核
                reAuth();
                break;
        }

    }

    /**
     * Opens the photo chooser for a slot. Below API 23 the camera permission is granted at
     * install, so no runtime check is needed. Otherwise, if the permission is missing, the slot is
     * stored in noAuthbeforIndex and the request continues in onRequestPermissionsResult.
     */
    public void getPassportImg(int imgIndex) {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            showPhotoDialog(imgIndex);
            return;
        }
        hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {//有权限，直接选图
            showPhotoDialog(imgIndex);
        } else {
            noAuthbeforIndex = imgIndex;
            ActivityCompat.requestPermissions(IdentityActivity.this,
                    new String[]{
                            Manifest.permission.CAMERA
                    }, CODE_FOR_WRITE_PERMISSION);
        }
    }

    /**
     * Slot waiting on the permission prompt. It carries the slot number across the asynchronous
     * request.
     */
    int noAuthbeforIndex;

    /**
     * Acts only on this screen's request code, and only when the first permission in the result is
     * CAMERA. A grant reopens the chooser for the remembered slot, and a denial shows
     * NoAuthDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_FOR_WRITE_PERMISSION && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA)) {
            //授权后直接弹出选图框
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhotoDialog(noAuthbeforIndex);
            } else {
                new NoAuthDialog(IdentityActivity.this).show();
            }
        }
    }

    /**
     * Shows SelectImageDialog. This method wires only its camera button, which names a new capture
     * file for the slot and type and launches the system camera with the slot number as the
     * request code. onActivityResult then knows which slot returned.
     */
    public void showPhotoDialog(final int imgIndex) {
        final SelectImageDialog dialog = new SelectImageDialog(IdentityActivity.this);
        dialog.show();
        //拍照
        dialog.setCameraBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the PATH_SYSTEM_IMG directory tree if it does not exist yet.
                File newFile = new File(Constant.SDPath.PATH_SYSTEM_IMG);
                if (!newFile.exists())
                    newFile.mkdirs();
                String goimgPath = null;
                // Slot 1 or 2 picks the passport or ID-card path by id_type. Slot 3 exists only
                // for ID cards, so it sets identityPath3 with no type check.
                if (imgIndex == 1) {
                    if (id_type.equals("2")) {
                        passportPath1 = Constant.SDPath.PATH_PROFILE_IMAGE + System.currentTimeMillis() + ".jpg";
                        goimgPath = passportPath1;

                    } else {
                        identityPath1 = Constant.SDPath.PATH_PROFILE_IMAGE + System.currentTimeMillis() + ".jpg";
                        goimgPath = identityPath1;
                    }
                } else if (imgIndex == 2) {
                    LogUtils.d("kyc", "拍第二张图片");

                    String oldid2 = passportPath2;
                    if (id_type.equals("2")) {
                        passportPath2 = Constant.SDPath.PATH_PROFILE_IMAGE + System.currentTimeMillis() + ".jpg";
                        goimgPath = passportPath2;

                    } else {
                        identityPath2 = Constant.SDPath.PATH_PROFILE_IMAGE + System.currentTimeMillis() + ".jpg";
                        goimgPath = identityPath2;

                    }


                } else if (imgIndex == 3) {
                    identityPath3 = Constant.SDPath.PATH_PROFILE_IMAGE + System.currentTimeMillis() + ".jpg";
                    goimgPath = identityPath3;

                }

                // EXTRA_OUTPUT makes the camera write the full photo to the chosen file rather
                // than returning a thumbnail. That file is what processBitmap later reads.
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File out = new File(goimgPath);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(IdentityActivity.this, IdentityActivity.this.getApplicationContext().getPackageName() + ".provider", out);
                } else {
                    uri = Uri.fromFile(out);
                }
                intent1.putExtra("orientation", 0);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent1, imgIndex);
                dialog.dismiss();

            }
        });
    }

    /** Enables nextBtn, green, once all four required fields are filled in; else disables it, grey. */
    private void updateNextBtn() {
        if (isAllFillIn()) {
            nextBtn.setEnabled(true);
            nextBtn.setBackgroundResource(R.drawable.green_btn);
        } else {
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundResource(R.drawable.gray_btn);
        }
    }

    /**
     * 判断是否填写完表单内容
     *
     * @return
     */
    public boolean isAllFillIn() {
        // Trimming first means whitespace-only input counts as empty. All four checks must pass,
        // so their order doesn't change the result.
        String nameStr = nameEdt.getText().toString().trim();
        String idStr = idEdt.getText().toString().trim();
        if (StringUtil.isEmpty(nameStr)) {
            return false;
        }
        if (StringUtil.isEmpty(idStr)) {
            return false;
        }
        if (id_type == null) {
            return false;
        }
        if (StringUtil.isEmpty(addressTv.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /**
     * 1 = form, 2 = photos, 3 = review. It is changed only through setStepUi and read by the back
     * button.
     */
    private int currentStep = 1;

    /**
     * Paints the three step indicators and records the step. Step 1 resets steps 2 and 3 to white
     * with grey text. Step 2 changes only steps 1 and 2, and step 3 turns all three green.
     */
    private void setStepUi(int step) {
        currentStep = step;
        if (step == 1) {
            step1Tv.setBackgroundResource(R.mipmap.green_arr);
            step1Tv.setTextColor(Utils.getColor(IdentityActivity.this, R.color.white));
            step2Tv.setBackgroundColor(Utils.getColor(IdentityActivity.this, R.color.white));
            step2Tv.setTextColor(Utils.getColor(IdentityActivity.this, R.color.black_gray));
            step3Tv.setTextColor(Utils.getColor(IdentityActivity.this, R.color.black_gray));
            step3Tv.setBackgroundColor(Utils.getColor(IdentityActivity.this, R.color.white));
        } else if (step == 2) {
            step1Tv.setBackgroundColor(Utils.getColor(IdentityActivity.this, R.color.green));
            step2Tv.setBackgroundResource(R.mipmap.green_arr);
            step2Tv.setTextColor(Utils.getColor(IdentityActivity.this, R.color.white));

        } else if (step == 3) {
            step1Tv.setBackgroundColor(Utils.getColor(IdentityActivity.this, R.color.green));
            step2Tv.setBackgroundColor(Utils.getColor(IdentityActivity.this, R.color.green));
            step2Tv.setTextColor(Utils.getColor(IdentityActivity.this, R.color.white));
            step3Tv.setBackgroundColor(Utils.getColor(IdentityActivity.this, R.color.green));
            step3Tv.setTextColor(Utils.getColor(IdentityActivity.this, R.color.white));
        }
    }


    //--------拍照处理---------
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled capture uploads nothing, but the slot's path field
        // still holds the new, unwritten file name. Decoding, rewriting and uploading run on a new
        // thread to keep the main thread free, and any exception there is only logged.
        if (resultCode == -1) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        LogUtils.d("kyc", "这里有返回吗333333333333" + requestCode);
                        processImageData(requestCode);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }.start();
        }
    }

    private void processImageData(final int i) {
        processBitmap(i);
    }

    /**
     * Runs on the worker thread. It picks the slot's local path and its "show photo" code, and
     * sends the slot's progress code at once. It then rewrites the image file in place through
     * BitmapUtil and uploads it. For example, passport slot 2 sends 20 (spinner on) and, after a
     * good upload, 4 (SET_PASSPORT_IMG_2).
     */
    private void processBitmap(final int index) {
        String token = new PreferencesUtil(IdentityActivity.this).getToken();
        String deviceid = Utils.getDeviceUUID(this);
        String localImage = null;
        // Obtained before the upload but sent only on success. Its what is set per slot here, and
        // obj is filled in the callback.
        final Message msg = Message.obtain();
        if (id_type.equals("2")) {
            LogUtils.d("kyc", "走的psp");
            if (index == 1) {
                localImage = passportPath1;
                msg.what = SET_PASSPORT_IMG_1;
                handler.sendEmptyMessage(10);
            } else if (index == 2) {
                localImage = passportPath2;
                msg.what = SET_PASSPORT_IMG_2;
                handler.sendEmptyMessage(20);
            }
        } else {
            LogUtils.d("kyc", "走的身份证");
            if (index == 1) {
                localImage = identityPath1;
                msg.what = SET_IDENTITY_IMG_1;
                handler.sendEmptyMessage(100);
            } else if (index == 2) {
                localImage = identityPath2;
                msg.what = SET_IDENTITY_IMG_2;
                handler.sendEmptyMessage(200);
            } else if (index == 3) {
                localImage = identityPath3;
                msg.what = SET_IDENTITY_IMG_3;
                handler.sendEmptyMessage(300);
            }
        }

        LogUtils.d("kyc", "照片地址是" + localImage);
        final String finalLocalImage = localImage;
        // The file is decoded and saved back at the same path before upload, so the uploaded and
        // displayed file is the rewritten one.
        Bitmap b = BitmapUtil.loadBitmapFromSDCard(localImage);
        BitmapUtil.saveBitmapToSDCard(b, localImage, 50);
        ApiUtils.UploadImage(this, deviceid, token, localImage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("kyc", "上傳圖片成功" + result);
                UploadImgResponse response = JSON.parseObject(result, UploadImgResponse.class);
                if (response != null) {
                    // On ok, the returned image name is filed by the same type and slot rules as
                    // the local path. The message then carries the local path to the handler.
                    if (response.ok) {
                        if (id_type.equals("2")) {
                            if (index == 1) {
                                passportServiceName1 = response.data.img;
                            } else if (index == 2) {
                                passportServiceName2 = response.data.img;
                            }
                        } else {
                            if (index == 1) {
                                idServiceName1 = response.data.img;
                            } else if (index == 2) {
                                idServiceName2 = response.data.img;
                            } else if (index == 3) {
                                idServiceName3 = response.data.img;
                            }
                        }
                        msg.obj = finalLocalImage;
                        handler.sendMessage(msg);
                    } else {
                        // On rejection or network error, 101 hides every spinner, and the
                        // placeholders stay visible so the slot can be retaken.
                        handler.sendEmptyMessage(101);
                        Utils.showOrderToast(IdentityActivity.this, response.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("kyc", "上傳圖片失敗");
                handler.sendEmptyMessage(101);
                Toast.makeText(IdentityActivity.this, R.string.img_upload_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Created on the main thread, so its messages run there and can touch views. Each message,
     * progress ones included, first re-evaluates both submit buttons from the server-name fields
     * before the switch below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.d("kyc", "设置第几章图片" + msg.what);
            // The passport submit button is enabled only when both passport names are non-empty,
            // and ID-card submit only when all three ID names are.
            if (StringUtil.isEmpty(passportServiceName1) || StringUtil.isEmpty(passportServiceName2)) {//护照图片地址为空
                step2subBtn.setEnabled(false);
                step2subBtn.setBackgroundResource(R.drawable.gray_btn);
            } else {
                step2subBtn.setEnabled(true);
                step2subBtn.setBackgroundResource(R.drawable.green_btn);
            }
            if (StringUtil.isEmpty(idServiceName1) || StringUtil.isEmpty(idServiceName2) || StringUtil.isEmpty(idServiceName3)) {//身份证图片地址为空
                step2subBtn_id.setEnabled(false);
                step2subBtn_id.setBackgroundResource(R.drawable.gray_btn);
            } else {
                step2subBtn_id.setEnabled(true);
                step2subBtn_id.setBackgroundResource(R.drawable.green_btn);
            }
            // 10 and 20 show the passport spinners, 100, 200 and 300 the ID spinners, and 101
            // hides all five. Codes 3–7 hide the slot's placeholder and spinner and show the local
            // photo.
            switch (msg.what) {
                case 100://加载进度
                    idendityPro1.setVisibility(View.VISIBLE);
                    break;
                case 200://加载进度
                    idendityPro2.setVisibility(View.VISIBLE);
                    break;
                case 300://加载进度
                    idendityPro3.setVisibility(View.VISIBLE);
                    break;
                case 101://隐藏进度
                    idendityPro1.setVisibility(View.GONE);
                    idendityPro2.setVisibility(View.GONE);
                    idendityPro3.setVisibility(View.GONE);
                    passportPro1.setVisibility(View.GONE);
                    passportPro2.setVisibility(View.GONE);
                    break;
                case 10://加载进度
                    passportPro1.setVisibility(View.VISIBLE);
                    break;
                case 20://加载进度
                    passportPro2.setVisibility(View.VISIBLE);
                    break;
                case SET_PASSPORT_IMG_1://护照
                    passportLy1.setVisibility(View.GONE);
                    passportPro1.setVisibility(View.GONE);
                    try {
                        ImageLoader.getInstance().displayImage("file://" + passportPath1,
                                passportImg1, ImageOptionUtils.getf1Option(R.color.transparent));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case SET_PASSPORT_IMG_2:
                    passportLy2.setVisibility(View.GONE);
                    passportPro2.setVisibility(View.GONE);
                    //显示拍好的图片

                    try {
                        ImageLoader.getInstance().displayImage("file://" + passportPath2,
                                passportImg2, ImageOptionUtils.getf1Option(R.color.transparent));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case SET_IDENTITY_IMG_1://身份证
                    idendityRl1.setVisibility(View.GONE);
                    idendityPro1.setVisibility(View.GONE);
                    try {
                        ImageLoader.getInstance().displayImage("file://" + identityPath1,
                                identityImg1, ImageOptionUtils.getf1Option(R.color.transparent));

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());

                    }
                    break;
                case SET_IDENTITY_IMG_2:
                    idendityRl2.setVisibility(View.GONE);
                    idendityPro2.setVisibility(View.GONE);
                    try {
                        ImageLoader.getInstance().displayImage("file://" + identityPath2,
                                identityImg2, ImageOptionUtils.getf1Option(R.color.transparent));

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());

                    }
                    break;
                case SET_IDENTITY_IMG_3:
                    idendityRl3.setVisibility(View.GONE);
                    idendityPro3.setVisibility(View.GONE);
                    try {
                        ImageLoader.getInstance().displayImage("file://" + identityPath3,
                                identityImg3, ImageOptionUtils.getf1Option(R.color.transparent));

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());

                    }
                    break;
            }


        }
    };

    /**
     * Shows the rejection panel at step 3, with the reason appended after the reason-label string.
     */
    public void setFailUI() {
        setStepUi(3);
        fail_ly.setVisibility(View.VISIBLE);
        reasonTv.setText(getString(R.string.reason_mao) + iDentityResaon);
    }

    /**
     * Shows the pending panel at step 3 and hides the resubmit button, since there is nothing to
     * retry while review is open.
     */
    public void setShenheIng() {
        setStepUi(3);
        shenheing_ly.setVisibility(View.VISIBLE);
        resubBtn.setVisibility(View.GONE);
    }

    /**
     * Returns to the step-1 form and hides both result panels and both photo panels. Form values,
     * id_type and uploaded names stay as they were, so the user edits instead of starting over.
     */
    public void reAuth() {
        setStepUi(1);
        fail_ly.setVisibility(View.GONE);
        shenheing_ly.setVisibility(View.GONE);
        // 重新验证，都从第一步再认证
        step1Rl.setVisibility(View.VISIBLE);
        step2Rl.setVisibility(View.GONE);
        step2Rl_id.setVisibility(View.GONE);
    }
}
