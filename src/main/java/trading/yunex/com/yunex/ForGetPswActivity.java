/*
 * Drives a password-reset screen in which the user picks a dialing zone or a remembered number,
 * answers an image code, requests an SMS code, then submits a new password. initData wires the
 * views, builds both pick lists and fetches the first image code. The send button posts the image
 * code and the stored cookie to the SMS endpoint. On success it starts a once-per-second
 * TimerTask, whose messages the main-thread Handler turns into a countdown on the button. The
 * reset button validates fields in a fixed order and calls the reset endpoint, closing the screen
 * on success, while focus listeners recolor field underlines and an EventBus subscriber fills in a
 * number posted elsewhere.
 */
package trading.yunex.com.yunex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;

import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.MobileEntity;
import trading.yunex.com.yunex.api.VCodeData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.tab.ZoneAdapter;
import trading.yunex.com.yunex.tab.ZoneData;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class ForGetPswActivity extends BaseActivity {


    /**
     * Remembered mobile entries parsed from the "mobileHis" preference. They stay null when
     * nothing is stored, and then the history list gets no adapter.
     */
    List<MobileEntity>mdatas;

    private EditText vcodeEdt,mobileEdt,mobileCodeEdt,pswEdt,confirePswEdt;
    private TextView sendBtn,registerBtn,zooNumTv;
    private ImageView vcodeImg,selMobileTv;
    private RelativeLayout backBtn,zoneLy,mobileLy;
    private ListView zoneList;
    private ListView mobileList;

    /**
     * Backing list for zoneList. The item click listener indexes it directly by position, so it
     * must stay in the same order as the adapter's data.
     */
    private List<ZoneData.Zone>datas;

    /**
     * Holds the cap_token from the latest image-code response. Each call to loadVCode replaces it.
     */
    private String capToken;


    /**
     * Underline views beneath the input fields. updateLineColor swaps their background to green on
     * focus, gray when idle and red on a validation error.
     */
    @BindView(id = R.id.line1)
    private View mobileLine;
    @BindView(id=R.id.line2)
    private View pswLine;

    @BindView(id=R.id.line3)
    private View pswLine2;

    @BindView(id=R.id.line6)
    private View vcodeLine;
    @BindView(id=R.id.line7)
    private View mobileCodeLine;

    private PreferencesUtil preferencesUtil;


    @Override
    public void initData() {
        super.initData();

        preferencesUtil = new PreferencesUtil(this);
        backBtn=(RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        selMobileTv=(ImageView)findViewById(R.id.selMobileTv);
        selMobileTv.setOnClickListener(this);
        zooNumTv=(TextView) findViewById(R.id.zooNumEdt);
        zooNumTv.setOnClickListener(this);

        zoneLy=(RelativeLayout) findViewById(R.id.zoneLy);
        zoneList=(ListView)findViewById(R.id.zoneList);


        mobileLy=(RelativeLayout) findViewById(R.id.mobileLy);
        mobileList=(ListView)findViewById(R.id.mobileList);

        registerBtn=(TextView)findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        vcodeEdt=(EditText)findViewById(R.id.vcodeEdt);
        mobileEdt=(EditText)findViewById(R.id.mobileEdt);
        pswEdt=(EditText)findViewById(R.id.accountPswEdt);

        confirePswEdt=(EditText)findViewById(R.id.a_confirePswEdt);


        Utils.setEdittextSpace(pswEdt);
        Utils.setEdittextSpace(confirePswEdt);


        mobileCodeEdt =(EditText)findViewById(R.id.mobileCodeEdt);

        // One shared listener serves all five fields and switches on view id, so a new field needs
        // both a registration here and a case in that switch.
        vcodeEdt.setOnFocusChangeListener(onFocusChangeListener);
        mobileEdt.setOnFocusChangeListener(onFocusChangeListener);
        pswEdt.setOnFocusChangeListener(onFocusChangeListener);
        confirePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        mobileCodeEdt.setOnFocusChangeListener(onFocusChangeListener);


        sendBtn=(TextView)findViewById(R.id.sendBtn);
        vcodeImg=(ImageView)findViewById(R.id.vcodeImg);
        sendBtn.setOnClickListener(this);
        vcodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVCode();
            }
        });
        // The timer must exist before a send request succeeds, because the success callback skips
        // scheduling when it is null. onDestroy cancels it and sets it back to null.
        timer = new Timer();

         initZoneData();
        initMobileData();
        loadVCode();
    }

    /**
     * Parses the stored history as a JSON array of MobileEntity and binds it to the history list.
     * If the key is absent, the list is left without an adapter.
     */
    public  void initMobileData(){

        String mobileHis = preferencesUtil.getString("mobileHis", null);
        if(mobileHis!=null){
            mdatas = JSON.parseArray(mobileHis,MobileEntity.class);
            MobileAdapter adapter=new MobileAdapter(ForGetPswActivity.this,mdatas);
            mobileList.setAdapter(adapter);
        }
    }

    /**
     * Builds datas as a "common" header row (type 1), eight fixed common zones (type 0), an "all"
     * header (type 2) and then every zone from CountryCodes.json. Only type 0 rows react to taps,
     * so tapping position 1 sets "+86" and closes the panel, while tapping position 0 does
     * nothing.
     */
    private void initZoneData(){
        datas = new ArrayList<>();
        List<ZoneData.Zone>top=new ArrayList<>();
        ZoneData.Zone t0=new ZoneData.Zone();
        t0.name=getString(R.string.changyong);
        t0.type=1;
        top.add(t0);

        ZoneData.Zone t1=new ZoneData.Zone();
        t1.name="China";
        t1.dial_code="+86";
        t1.type=0;
        top.add(t1);
        ZoneData.Zone t2=new ZoneData.Zone();
        t2.name="Hong Kong(China)";
        t2.dial_code="+852";
        t2.type=0;
        top.add(t2);

        ZoneData.Zone t3=new ZoneData.Zone();
        t3.name="Taiwan(China)";
        t3.dial_code="+886";
        t3.type=0;
        top.add(t3);

        ZoneData.Zone t4=new ZoneData.Zone();
        t4.name="Japan";
        t4.dial_code="+81";
        t4.type=0;
        top.add(t4);


        ZoneData.Zone t5=new ZoneData.Zone();
        t5.name="Korea(North)";
        t5.dial_code="+850";
        t5.type=0;
        top.add(t5);

        ZoneData.Zone t6=new ZoneData.Zone();
        t6.name="United Kingdom";
        t6.dial_code="+44";
        t6.type=0;
        top.add(t6);

        ZoneData.Zone t7=new ZoneData.Zone();
        t7.name="Germany";
        t7.dial_code="+49";
        t7.type=0;
        top.add(t7);


        ZoneData.Zone t8=new ZoneData.Zone();
        t8.name="Canada";
        t8.dial_code="+1";
        t8.type=0;
        top.add(t8);


        // The bundled country-code JSON is read through StringUtil.getJson and parsed with
        // fastjson into ZoneData.
        String json = StringUtil.getJson("CountryCodes.json",this);

        ZoneData zoneData = JSON.parseObject(json,ZoneData.class);

        // The "all" header is inserted only when the file yields at least one zone, so an empty
        // file adds no orphan header.
        if(zoneData.data!=null&&zoneData.data.size()>0){
            ZoneData.Zone all=new ZoneData.Zone();
            all.name=getString(R.string.all_total);
            all.type=2;
            zoneData.data.add(0,all);
        }
        datas.addAll(zoneData.data); //加入全部
        // Inserting the common zones at index 0 after appending the file data puts them first.
        // With 200 file zones, datas holds 1 + 8 + 1 + 200 = 210 rows.
        datas.addAll(0,top);//加入常用国家


        ZoneAdapter adapter=new ZoneAdapter(this,datas);
        zoneList.setAdapter(adapter);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 ZoneData.Zone tmp = datas.get(position);
                // Only type 0 rows carry a dial code. Header rows are ignored, so the panel stays
                // open after tapping one.
                if(tmp.type==0){
                    zooNumTv.setText(tmp.dial_code);
                    zoneLy.setVisibility(View.GONE);
                  }

             }
         });

    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_forget);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.registerBtn:

                // The zone is sent without its plus sign, so "+852" becomes "852".
                String mobileZoon=zooNumTv.getText().toString();
                mobileZoon=mobileZoon.replace("+","");
                String mobile=mobileEdt.getText().toString();
                // Checks stop at the first failure and show a toast, in this order: mobile,
                // password, password rule, confirmation, confirmation rule, match, image code, SMS
                // code. Only the password checks turn underlines red.
                if(StringUtil.isEmpty(mobile)){
                    Toast.makeText(this,R.string.sign4,Toast.LENGTH_SHORT).show();
                    return;
                }
                String psw = pswEdt.getText().toString();
                if(StringUtil.isEmpty(psw)){
                    Toast.makeText(this,R.string.sign5,Toast.LENGTH_SHORT).show();
                    return;
                }
               if(!StringUtil.checkPsw(psw)){
                    Toast.makeText(this,R.string.sign10,Toast.LENGTH_SHORT).show();
                    updateLineColor(pswLine,R.color.text_color_red);
                    return;
                }
                //再次密碼
                String repassword = confirePswEdt.getText().toString();
                if(StringUtil.isEmpty(repassword)){
                    Toast.makeText(this,R.string.pls_again_login_psw,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!StringUtil.checkPsw(repassword)){
                    Toast.makeText(this,R.string.sign10,Toast.LENGTH_SHORT).show();
                    updateLineColor(pswLine2,R.color.text_color_red);
                    return;
                }

                if(!psw.equals(repassword)){
                    Toast.makeText(this,R.string.sign11,Toast.LENGTH_SHORT).show();
                    updateLineColor(pswLine,R.color.text_color_red);
                    updateLineColor(pswLine2,R.color.text_color_red);
                    return;
                }

                // Once both passwords pass, both underlines return to gray, which clears any red
                // left by this handler or by the focus listener.
                updateLineColor(pswLine,R.color.gray_line);
                updateLineColor(pswLine2,R.color.gray_line);

                String mVcode = vcodeEdt.getText().toString();
                if(StringUtil.isEmpty(mVcode)){
                    Toast.makeText(this,R.string.sign15,Toast.LENGTH_SHORT).show();
                    return;
                }
                String mobileCode = mobileCodeEdt.getText().toString();
                if(StringUtil.isEmpty(mobileCode)){
                    Toast.makeText(this,R.string.sign20,Toast.LENGTH_SHORT).show();
                    return;
                }
                String deviceID = Utils.getDeviceUUID(this);
                // After the callback the arguments are the zone digits, mobile, new password, the
                // literal "mobile", the SMS code and the device id.
                ApiUtils.resetAccountPsw(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh","重置密碼"+result);
                        BaseData baseData = JSON.parseObject(result, BaseData.class);
                        // A null parse result gives no feedback. When ok is true the screen toasts
                        // success and finishes; otherwise the server's reason is shown.
                        if(baseData!=null) {
                            if (baseData.ok) {

                                Toast.makeText(ForGetPswActivity.this, R.string.res_psw_success, Toast.LENGTH_SHORT).show();

                                finish();

                            } else {
                                Utils.showOrderToast(ForGetPswActivity.this, baseData.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(ForGetPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, mobileZoon, mobile, psw, "mobile", mobileCode, deviceID);
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.selMobileTv:
                zoneLy.setVisibility(View.GONE);
                // Closes the zone panel first so only one panel is open, then toggles the history
                // panel. The arrow shows up when the panel ends hidden and down when it ends
                // visible.
                int visiable=mobileLy.isShown()?View.GONE:View.VISIBLE;
                mobileLy.setVisibility(visiable);
                if(visiable==View.GONE) {
                    selMobileTv.setImageResource(R.mipmap.up_arr);
                }else{
                    selMobileTv.setImageResource(R.mipmap.down_arr);
                }
                break;
            case R.id.zooNumEdt:
                 // Opening the zone picker closes the history panel and resets its arrow before
                 // toggling the zone panel.
                 mobileLy.setVisibility(View.GONE);
                selMobileTv.setImageResource(R.mipmap.up_arr);
                  int visiable2=zoneLy.isShown()?View.GONE:View.VISIBLE;
                 zoneLy.setVisibility(visiable2);
                 break;
            case R.id.sendBtn:
                // The send path checks only the mobile number and the image code. The password
                // fields play no part here.
                String mobileZoon2=zooNumTv.getText().toString();
                mobileZoon2=mobileZoon2.replace("+","");
                String mobile2=mobileEdt.getText().toString();
                if(StringUtil.isEmpty(mobile2)){
                    Toast.makeText(this,R.string.sign4,Toast.LENGTH_SHORT).show();
                    return;
                }
                String vcode = vcodeEdt.getText().toString();
                if(StringUtil.isEmpty(vcode)){
                    Toast.makeText(this,R.string.sign15,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The task is built now but scheduled only after the server accepts the request.
                // Each run posts what=1 to the handler, because TimerTask runs on the timer thread
                // and view updates must happen on the main thread.
                final TimerTask newTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                };
                //获取Cookie
                String cookieName=null;
                String cookieValue=null;
                List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                for (HttpCookie cookie : cookies) {
                     cookieName = cookie.getName();
                     cookieValue = cookie.getValue();
                    LogUtils.d("zwh",cookieName);
                }

                String deviceID2 = Utils.getDeviceUUID(this);
                ApiUtils.sendMobileCode(this,new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh","发送验证码"+result);

                        BaseData baseData = JSON.parseObject(result, BaseData.class);
                        if(baseData!=null) {
                            if (baseData.ok) {

                                // A disabled button means a countdown is already running, so
                                // returning here keeps a second task off the same timer. A null
                                // timer means the screen was destroyed.
                                if (timer == null || !sendBtn.isEnabled()) {
                                    return;
                                }
                                task = newTask;
                                // A delay of 0 and a period of 1000 ms make the first tick show 59
                                // at once, followed by one tick per second.
                                timer.schedule(task, 0, 1000);
                                sendBtn.setEnabled(false);
                                sendBtn.setTextColor(Utils.getColor(ForGetPswActivity.this, R.color.black_gray));
                            } else {
                                // Both a rejection and a network error fetch a new image code
                                // before the user retries.
                                Utils.showOrderToast(ForGetPswActivity.this, baseData.reason);
                                loadVCode();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(ForGetPswActivity.this, ex);
                        loadVCode();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                },vcode,mobile2,mobileZoon2,"rspwd",cookieName,cookieValue,deviceID2);

                break;
        }
    }


    /**
     * Requests a new image for this device id. On success it parses VCodeData, Base64-decodes
     * data.img into vcodeImg and stores cap_token. If decoding yields null, or if onError runs,
     * the previous image stays on screen.
     */
    public void  loadVCode(){
        String deviceID1 = Utils.getDeviceUUID(this);
        ApiUtils.GetImage(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.d("zwh", result);
                VCodeData vCodeData = JSON.parseObject(result, VCodeData.class);
                Bitmap bitmap = convertStringToIcon(vCodeData.data.img);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(vCodeData.data.img.getBytes());

                 capToken = vCodeData.data.cap_token;
                if (bitmap != null) {
                    vcodeImg.setImageBitmap(bitmap);
                    LogUtils.d("zwh", "图片加载成功");
                }

                //获取Cookie
                List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                for (HttpCookie cookie : cookies) {
                    String cookieName = cookie.getName();
                    LogUtils.d("zwh",cookieName);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        },deviceID1);

    }

    /**
     * 图片字符串转Icon
     */
    public static Bitmap convertStringToIcon(String string) {
        // Any exception thrown while decoding returns null. BitmapFactory also returns null by
        // itself when the bytes are not a decodable image, so callers must check for null either
        // way.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Countdown state shared by the send callback, the handler and resetSendBtnStatic. sec starts
     * at 59 and is restored to 59 on each reset.
     */
    private Timer timer = null;
    private TimerTask task = null;
    private int sec = 59;

    /**
     * Created on the main thread without an explicit Looper, so messages are handled on the main
     * thread. Ticks display 59, 58, and so on down to 1, decrementing each time, and the sixtieth
     * tick finds sec at 0 and resets the button.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if(sec<=0) {
                        resetSendBtnStatic();
                    }else {
                        sendBtn.setText("" + sec);
                        sec--;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels only the current task, leaving the timer usable for the next send, then restores
     * sec, the label, the green color and the enabled state. It relies on task having been set by
     * a successful send.
     */
    private void resetSendBtnStatic() {
         task.cancel();
        sec=59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(this,R.color.green));
        sendBtn.setEnabled(true);
    }

    /**
     * colorId goes to setBackgroundResource, so it must be a color resource id and not a resolved
     * color value.
     */
    public void updateLineColor(View view,int colorId){

        view.setBackgroundResource(colorId);

    }

     View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()){
                case R.id.mobileEdt:
                    if(hasFocus){
                        updateLineColor(mobileLine,R.color.green);
                     }else{
                        updateLineColor(mobileLine,R.color.gray_line);
                    }
                    break;
                case R.id.accountPswEdt:
                    if(hasFocus){
                        updateLineColor(pswLine,R.color.green);
                     }else{

                        // An empty field skips the check, so leaving it blank does not turn it
                        // red. Here the text is trimmed before checkPsw.
                        if(pswEdt.getText().toString().length()>0){
                            boolean checkPsw = StringUtil.checkPsw(pswEdt.getText().toString().trim());
                            if(!checkPsw){
                                Toast.makeText(ForGetPswActivity.this,R.string.sign10,Toast.LENGTH_SHORT).show();
                                updateLineColor(pswLine,R.color.text_color_red);
                                return;
                            }
                        }

                        updateLineColor(pswLine,R.color.gray_line);
                    }
                    break;

                case R.id.a_confirePswEdt:
                    if(hasFocus){
                        updateLineColor(pswLine2,R.color.green);
                     }else{
                        // On blur the confirmation is checked against the rule and then against
                        // the password field. A mismatch turns both lines red and returns early.
                        String repassword = confirePswEdt.getText().toString();
                        if(repassword.length()>0){
                            boolean checkPsw = StringUtil.checkPsw(confirePswEdt.getText().toString().trim());
                            if(!checkPsw){
                                Toast.makeText(ForGetPswActivity.this,R.string.sign10,Toast.LENGTH_SHORT).show();
                                updateLineColor(pswLine2,R.color.text_color_red);
                                return;
                            }
                            if(!pswEdt.getText().toString().equals(confirePswEdt.getText().toString())){
                                Toast.makeText(ForGetPswActivity.this,R.string.sign11,Toast.LENGTH_SHORT).show();
                                updateLineColor(pswLine,R.color.text_color_red);
                                updateLineColor(pswLine2,R.color.text_color_red);
                                return;
                            }

                            updateLineColor(pswLine,R.color.gray_line);
                            updateLineColor(pswLine2,R.color.gray_line);
                        }
                        // This is reached when the confirmation is empty or valid. It grays only
                        // the confirmation line; the password line is left as it was when the
                        // field is empty.
                        updateLineColor(pswLine2,R.color.gray_line);
                    }
                    break;


                case R.id.vcodeEdt:
                    if(hasFocus){
                        updateLineColor(vcodeLine,R.color.green);
                    }else{
                        updateLineColor(vcodeLine,R.color.gray_line);
                    }
                    break;
                case R.id.mobileCodeEdt:
                    if(hasFocus){
                        updateLineColor(mobileCodeLine,R.color.green);
                     }else{
                        updateLineColor(mobileCodeLine,R.color.gray_line);
                    }
                    break;
             }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the activity becomes visible, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){

            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any running countdown. Setting timer to null makes a late send response
        // skip scheduling through its null check.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread for each MobileEntity posted while registered. It copies the zone
     * and number into the form and closes the history panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetMobile(MobileEntity mobileEntity){
        if(mobileEntity!=null) {

            zooNumTv.setText(mobileEntity.zoon);
            mobileEdt.setText(mobileEntity.mobile);
            mobileLy.setVisibility(View.GONE);
            selMobileTv.setImageResource(R.mipmap.up_arr);

        }

    }

}
