/*
 * Lets a user post a sell listing for one coin: enter a price, a quantity, a two-number range and
 * a chosen payment account, then submit. initData reads the launch extras, binds the views,
 * attaches input filters that keep the fee preview up to date, and asks getDetail for the usable
 * balance. Payment accounts load into a slide-in list through getAddData. Picking or deleting an
 * account arrives as an EventBus event that updates the shared addrData and datas. Pressing sell
 * checks the fields in a fixed order and then calls takeOrder, either with a freshly typed trade
 * password or with one stored less than two hours earlier.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AddrC2CData;
import trading.yunex.com.yunex.api.AddressC2CResponse;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.C2CMTakeOrderData;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.DelC2CAddrData;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.api.UserTypeData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.tab.tabthree.AddrC2CListAdapter;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.DelBankCardDialog;
import trading.yunex.com.yunex.view.PswDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * Screen state lives in fields shared by the watchers, the click handler and the network
 * callbacks. addrData must be set by the selection event before a sale can be sent, and baseData2
 * must come from the launch intent before any watcher fires.
 */
public class ManergeSaleActivity extends BaseActivity {

	/**
	 * Read-only preview of the fee, which is price times quantity times baseData2.feeRate; every
	 * watcher rewrites it.
	 */
	@BindView(id = R.id.feeEdt)
	private TextView feeEdt;

	@BindView(id = R.id.priceEdt)
	private EditText priceEdt;
	@BindView(id = R.id.numEdt)
	private EditText numEdt;
	@BindView(id = R.id.num1)
	private EditText numEdt1;
	@BindView(id = R.id.num2)
	private EditText numEdt2;
	/**
	 * Shows the usable balance loaded by getDetail; the sell handler reads this text back as the
	 * upper limit for the quantity.
	 */
	@BindView(id = R.id.usableTv)
	private TextView usableTv;
	@BindView(id = R.id.usableUnitTv)
	private TextView usableUnitTv;

	@BindView(id = R.id.tip1)
	private TextView tip1;
	@BindView(id = R.id.saleBtn)
	private TextView saleBtn;

	private RelativeLayout backBtn;
	private PreferencesUtil preferencesUtil;


	/**
	 * Supplies feeRate to all four watchers, so the launching intent must carry this object under
	 * "data" or the first keystroke fails.
	 */
	private UserTypeData.MangerData baseData2;
	private String coin_id;

	private List<AddrC2CData> datas;
	private RelativeLayout addrLy;
	private TextView bankEdt;
	private TextView addTv;
	private TextView cancelTv;
	private View nodataLy;
	private ImageView nodataIco;
	private TextView nodataTv;
	XListView addrListView;
	AddrC2CListAdapter addrListAdapter;
	/**
	 * Payment account currently chosen, or null. It is set by the AddrC2CData event and cleared
	 * when that same account is deleted. The sell button refuses to submit while it is null, and
	 * takeOrder sends its payId.
	 */
	AddrC2CData addrData;
	DelC2CAddrData delAddrData;
	IdentityResponse.IdentityData user;
	/**
	 * Largest number of digits allowed after the decimal point in all four input fields, and also
	 * the scale used for the fee text.
	 */
	private int price_precision = 3;

	/**
	 * The translucent status and navigation flags exist only from API level 19, which is why they
	 * are applied only on those versions.
	 */
	@Override
	public void setRootView() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		StatusBarCompat.setStatusBarLightMode(this,false);
		setContentView(R.layout.m_sale_activity);
	}

	@Override
	public void initData() {
		super.initData();
		backBtn= (RelativeLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		saleBtn.setOnClickListener(this);

		// Launch extras: "data" gives the fee rate, "coin_id" picks the coin for the balance
		// lookup and the order, and "user" is passed on to AddBankActivity.
		baseData2 = (UserTypeData.MangerData) getIntent().getSerializableExtra("data");
		coin_id = getIntent().getStringExtra("coin_id");
		user= (IdentityResponse.IdentityData) getIntent().getSerializableExtra("user");

		addrLy= (RelativeLayout) findViewById(R.id.addrLy);
		addrLy.setOnClickListener(this);
		bankEdt= (TextView) findViewById(R.id.bankEdt);
		bankEdt.setOnClickListener(this);
		addTv= (TextView) findViewById(R.id.addTv);
		cancelTv= (TextView) findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
		preferencesUtil=new PreferencesUtil(this);

		addTv = (TextView) findViewById(R.id.addTv);
		cancelTv = (TextView) findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
		nodataTv= (TextView) findViewById(R.id.nodataTv);
		nodataTv.setTextColor(Utils.getColor(this,R.color.white));
		nodataLy=findViewById(R.id.nodataLy);
		nodataIco= (ImageView) findViewById(R.id.nodataIco);
		nodataIco.setVisibility(View.GONE);
		nodataTv.setText(R.string.no_add_bank_now);
		// Pull-to-refresh reloads the account list through getAddData. Load-more is turned off and
		// its callback does nothing.
		addrListView= (XListView) findViewById(R.id.list);
		addrListView.setPullLoadEnable(false);
		datas=new ArrayList<>();
		addrListAdapter=new AddrC2CListAdapter(this,datas);
		addrListView.setAdapter(addrListAdapter);
		addrListView.setHeadViewBgColor(Utils.getColor(this,R.color.c2c_color));
		addrListView.setFootViewBgColor(Utils.getColor(this,R.color.c2c_color));
		addrListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getAddData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		// Restricts price input to one decimal point and at most price_precision decimals. After
		// each change it recomputes the fee from this field's new text and numEdt.
		priceEdt.addTextChangedListener(new TextWatcher() {
			private int selection_start_ ;
			private StringBuffer str_buf_ ;
			// Set by beforeTextChanged to 1 when the text held a '.' before the current edit, and
			// to 0 otherwise. onTextChanged uses it to decide whether the new character needs
			// checking.
			private int count_decimal_points_ = 0 ;
			// Becomes false when onTextChanged rewrites the text to drop a rejected character.
			// While it is false, afterTextChanged moves the cursor to the end.
			private boolean ishide = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_buf_  = new StringBuffer(s.toString().trim()) ;

				// If a single '.' is typed into an empty field, the field is cleared. The setText
				// call fires this watcher again with empty text, and that pass shows a fee of
				// zero.
				if (0 == before && 1 == s.length() && '.' == s.charAt(start)) {
					priceEdt.setText("") ;
					return ;
				}

				// 已有小数点时，拒绝再输入小数点或超出精度的位数
				if (0 == before && 1 == count_decimal_points_) {
					// Only a non-dot character within price_precision places of the existing dot
					// is kept. For example, in "1.23" the dot is at index 1, so typing at index 4
					// gives 4 - 1 = 3 and is allowed, while a later digit at index 5 gives 4 and
					// is removed.
					if (s.charAt(start) != '.' && (start - str_buf_.indexOf(".")) <= price_precision) {
						selection_start_ = str_buf_.length() ;
					} else {
						// A rejected character is deleted from the buffer and the field is
						// rewritten. That rewrite re-enters this watcher as a replacement, so
						// before is non-zero and the check is skipped.
						ishide = false;
						str_buf_.deleteCharAt(start) ;

						priceEdt.setText(str_buf_) ;
					}
				} else {
					selection_start_ = str_buf_.length() ;
				}
				String price=str_buf_.toString();
				if(StringUtil.isEmpty(price) || ".".equals(price)){
					price="0";
				}
				String num=numEdt.getText().toString();
				if(StringUtil.isEmpty(num) || ".".equals(num)){
					num="0";
				}
				double priceDouble = Double.parseDouble(price+ "");
				double numDouble = Double.parseDouble(num+ "");

				// Empty text or a lone "." counts as 0. Example: price 6.5, quantity 100 and
				// feeRate 0.002 give a total of 650 and a fee of 1.3, shown with scale
				// price_precision.
				double total= BigDecimalUtils.mul(priceDouble,numDouble);
				double fee= BigDecimalUtils.mul(total, Double.parseDouble(baseData2.feeRate+ ""));

				feeEdt.setText(BigDecimalUtils.doubleToTextScale(fee,price_precision));

			}

			// Records whether a dot existed before the edit, because onTextChanged sees only the
			// text after the insertion.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 重复输入小数点处理
				if (s.toString().contains(".")) {
					count_decimal_points_ = 1 ;
				}
				else{
					count_decimal_points_ = 0 ;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Once a character has been rejected, this puts the cursor at the end of the text.
				// ishide returns to true when the field's length differs from s. The catch ignores
				// a cursor index that is out of range.
				if (!ishide){
					if (priceEdt.getText().length() != s.length()){
						ishide = true;
					}
					try {
						priceEdt.setSelection(s.length());
					} catch (IndexOutOfBoundsException ex){}
				}
			}
		});
		// Quantity field, with the same rules as the price watcher, including the price_precision
		// limit on decimals. The fee here uses this field's new text together with the current
		// price.
		numEdt.addTextChangedListener(new TextWatcher() {
			private int selection_start_ ;
			private StringBuffer str_buf_ ;
			private int count_decimal_points_ = 0 ;
			private boolean ishide = true;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_buf_  = new StringBuffer(s.toString().trim()) ;
				if (0 == before && 1 == s.length() && '.' == s.charAt(start)) {
					numEdt.setText("") ;
					return ;
				}

				// 已有小数点时，拒绝再输入小数点或超出精度的位数
				if (0 == before && 1 == count_decimal_points_) {
					if (s.charAt(start) != '.' && (start - str_buf_.indexOf(".")) <= price_precision) {
						selection_start_ = str_buf_.length() ;
					} else {
						ishide = false;
						str_buf_.deleteCharAt(start) ;

						numEdt.setText(str_buf_) ;
					}
				} else {
					selection_start_ = str_buf_.length() ;
				}
				String num=str_buf_.toString();
				if(StringUtil.isEmpty(num) || ".".equals(num)){
					num="0";
				}
				String price=priceEdt.getText().toString();
				if(StringUtil.isEmpty(price) || ".".equals(price)){
					price="0";
				}
				double priceDouble = Double.parseDouble(price+ "");
				double numDouble = Double.parseDouble(num+ "");
				double total= BigDecimalUtils.mul(priceDouble,numDouble);
				double fee= BigDecimalUtils.mul(total, Double.parseDouble(baseData2.feeRate+ ""));
				feeEdt.setText(BigDecimalUtils.doubleToTextScale(fee,price_precision));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 重复输入小数点处理
				if (s.toString().contains(".")) {
					count_decimal_points_ = 1 ;
				}
				else{
					count_decimal_points_ = 0 ;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!ishide){
					if (numEdt.getText().length() != s.length()){
						ishide = true;
					}
					try {
						numEdt.setSelection(s.length());
					} catch (IndexOutOfBoundsException ex){}
				}
			}
		});
		// Lower range bound, with the same dot and decimal rules. The fee it shows is still
		// computed from priceEdt and numEdt, so editing this field only filters what is typed.
		numEdt1.addTextChangedListener(new TextWatcher() {
			private int selection_start_ ;
			private StringBuffer str_buf_ ;
			private int count_decimal_points_ = 0 ;
			private boolean ishide = true;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_buf_  = new StringBuffer(s.toString().trim()) ;
				if (0 == before && 1 == s.length() && '.' == s.charAt(start)) {
					numEdt1.setText("") ;
					return ;
				}

				// 已有小数点时，拒绝再输入小数点或超出精度的位数
				if (0 == before && 1 == count_decimal_points_) {
					if (s.charAt(start) != '.' && (start - str_buf_.indexOf(".")) <= price_precision) {
						selection_start_ = str_buf_.length() ;
					} else {
						ishide = false;
						str_buf_.deleteCharAt(start) ;

						numEdt1.setText(str_buf_) ;
					}
				} else {
					selection_start_ = str_buf_.length() ;
				}
				String num=numEdt.getText().toString();
				if(StringUtil.isEmpty(num) || ".".equals(num)){
					num="0";
				}
				String price=priceEdt.getText().toString();
				if(StringUtil.isEmpty(price) || ".".equals(price)){
					price="0";
				}
				double priceDouble = Double.parseDouble(price+ "");
				double numDouble = Double.parseDouble(num+ "");
				double total= BigDecimalUtils.mul(priceDouble,numDouble);
				double fee= BigDecimalUtils.mul(total, Double.parseDouble(baseData2.feeRate+ ""));
				feeEdt.setText(BigDecimalUtils.doubleToTextScale(fee,price_precision));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 重复输入小数点处理
				if (s.toString().contains(".")) {
					count_decimal_points_ = 1 ;
				}
				else{
					count_decimal_points_ = 0 ;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!ishide){
					if (numEdt1.getText().length() != s.length()){
						ishide = true;
					}
					try {
						numEdt1.setSelection(s.length());
					} catch (IndexOutOfBoundsException ex){}
				}
			}
		});
		// Upper range bound, handled exactly like numEdt1. Its fee is also computed from priceEdt
		// and numEdt.
		numEdt2.addTextChangedListener(new TextWatcher() {
			private int selection_start_ ;
			private StringBuffer str_buf_ ;
			private int count_decimal_points_ = 0 ;
			private boolean ishide = true;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				str_buf_  = new StringBuffer(s.toString().trim()) ;
				if (0 == before && 1 == s.length() && '.' == s.charAt(start)) {
					numEdt2.setText("") ;
					return ;
				}

				// 已有小数点时，拒绝再输入小数点或超出精度的位数
				if (0 == before && 1 == count_decimal_points_) {
					if (s.charAt(start) != '.' && (start - str_buf_.indexOf(".")) <= price_precision) {
						selection_start_ = str_buf_.length() ;
					} else {
						ishide = false;
						str_buf_.deleteCharAt(start) ;

						numEdt2.setText(str_buf_) ;
					}
				} else {
					selection_start_ = str_buf_.length() ;
				}
				String num=numEdt.getText().toString();
				if(StringUtil.isEmpty(num) || ".".equals(num)){
					num="0";
				}
				String price=priceEdt.getText().toString();
				if(StringUtil.isEmpty(price) || ".".equals(price)){
					price="0";
				}
				double priceDouble = Double.parseDouble(price+ "");
				double numDouble = Double.parseDouble(num+ "");
				double total= BigDecimalUtils.mul(priceDouble,numDouble);
				double fee= BigDecimalUtils.mul(total, Double.parseDouble(baseData2.feeRate+ ""));
				feeEdt.setText(BigDecimalUtils.doubleToTextScale(fee,price_precision));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 重复输入小数点处理
				if (s.toString().contains(".")) {
					count_decimal_points_ = 1 ;
				}
				else{
					count_decimal_points_ = 0 ;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!ishide){
					if (numEdt2.getText().length() != s.length()){
						ishide = true;
					}
					try {
						numEdt2.setSelection(s.length());
					} catch (IndexOutOfBoundsException ex){}
				}
			}
		});
		// Loads the balance now, so usableTv is filled before the user presses sell.
		getDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addTv:
				addrLy.setVisibility(View.GONE);
				Intent intent=new Intent(this,AddBankActivity.class);
				intent.putExtra("user",user);
				startActivity(intent);
				break;
			case R.id.addrLy:
				addrLy.setVisibility(View.GONE);
				break;
			case R.id.backBtn:
				finish();
				break;
			// Opens the account picker and reloads its list each time, so an account added in
			// AddBankActivity shows up when the picker is reopened. It also hides the keyboard for
			// every input field.
			case R.id.bankEdt:
				addrLy.setVisibility(View.VISIBLE);
				getAddData();
				KeyboardUtil.hideKeyboard(this,priceEdt);
				KeyboardUtil.hideKeyboard(this,numEdt);
				KeyboardUtil.hideKeyboard(this,numEdt1);
				KeyboardUtil.hideKeyboard(this,numEdt2);

				break;
			case R.id.cancelTv:
				addrLy.setVisibility(View.GONE);
				break;
			case R.id.saleBtn:
				// Checks run in this order: price present, quantity not above usable, quantity
				// present, both range fields present, account chosen. The first failure shows a
				// toast and stops.
				String price = priceEdt.getText().toString().trim();
				String num = numEdt.getText().toString().trim();
				String num1 = numEdt1.getText().toString().trim();
				String num2 = numEdt2.getText().toString().trim();

				if (StringUtil.isEmpty(price)) {
					Toast.makeText(ManergeSaleActivity.this, R.string.c2c_sale_tip, Toast.LENGTH_SHORT).show();
					return;
				}
				double ableNum = Double.parseDouble(StringUtil.isEmpty(num) ? "0" : num);
				String usable = usableTv.getText().toString();
				if (StringUtil.isEmpty(usable)) {
					usable = "0";
				}
				// The balance check runs only when a quantity was entered; an empty quantity is
				// reported by the next check. Example: usable "10" with quantity "12" gives 12 >
				// 10, so the out-of-range toast is shown.
				if (ableNum > (Double.parseDouble(usable + "")) && !StringUtil.isEmpty(num)) {
					Toast.makeText(ManergeSaleActivity.this, R.string.c2c_out_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtil.isEmpty(num)) {
					Toast.makeText(ManergeSaleActivity.this, R.string.c2c_pls_enter_sale_price1, Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtil.isEmpty(num1)) {
					Toast.makeText(ManergeSaleActivity.this, R.string.c2c_pls_enter_fanwei, Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtil.isEmpty(num2)) {
					Toast.makeText(ManergeSaleActivity.this, R.string.c2c_pls_enter_fanwei, Toast.LENGTH_SHORT).show();
					return;
				}
				if(addrData==null){
					Toast.makeText(ManergeSaleActivity.this, R.string.pls_sel_bank_addr, Toast.LENGTH_SHORT).show();
					return;
				}
				// The stored password time is compared with now. 2 * 60 * 60 * 1000 is 7,200,000
				// ms, which is two hours. Past that window the user must type the password again,
				// and takeOrder is asked to save it on success.
				long expTime = StringUtil.getC2CExpswTime(preferencesUtil);
				if (System.currentTimeMillis() - expTime > 2 * 60 * 60 * 1000) {
					PswDialog dialog = new PswDialog(this);
					dialog.show();
					dialog.showKeyBoard();
					dialog.setOKBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String psw = dialog.getpswText();
							if ((!StringUtils.isEmpty(psw))) {
								takeOrder(coin_id, dialog.getpswText(), true);
							} else {
								Toast.makeText(ManergeSaleActivity.this, R.string.sign7, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					// Within the window, the password saved by an earlier successful order is
					// reused without a prompt and is not saved again.
					String psw = StringUtil.getC2CExpsw(preferencesUtil);
					takeOrder(coin_id, psw, false);
				}
				break;
		}
	}

	/**
	 * Fetches the user's payment accounts for the picker. Both success and error end the
	 * pull-to-refresh animation; cancellation does not.
	 */
	private void getAddData() {
		String sign = Utils.getDeviceUUID(this);
		ApiUtils.getC2CPlayList(this, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d("zwh", "获取支付信息列表" + result);
				LogUtils.d("zwh", "獲取提幣地址" + result);
				AddressC2CResponse response = JSON.parseObject(result, AddressC2CResponse.class);
				if (response != null) {
					if (response.ok) {
						if (response.data != null && response.data.size() > 0) {
							nodataLy.setVisibility(View.GONE);
						}
						// datas is replaced by the server list, and the adapter gets the same
						// list. The delete handler later removes entries from this list by
						// position.
						datas = response.data;
						addrListAdapter.setDatas(datas);
						addrListAdapter.notifyDataSetChanged();
					} else {
						Utils.showOrderToast(ManergeSaleActivity.this, response.reason);
					}
				}
				addrListView.stopRefresh();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				addrListView.stopRefresh();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		}, sign, preferencesUtil.getToken(), null);
	}

	/**
	 * Requests the coin list for coin_id and shows the first coin's usable amount and symbol. A
	 * failed or empty response leaves the earlier text in place, and errors are not reported.
	 */
	public void getDetail() {
		String sign = Utils.getDeviceUUID(this);
		ApiUtils.getAllCoinList(this, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d("zwh", "更新资产信息" + result);
				AllCoinData response = JSON.parseObject(result, AllCoinData.class);
				if (response != null) {
					if (response.ok) {
						// Only the first returned coin is used; an empty list changes nothing on
						// screen.
						if (response.data.coin != null && response.data.coin.size() > 0) {
							Coin data = response.data.coin.get(0);
							String usable = data.usable;
							usableTv.setText(usable);
							usableUnitTv.setText(data.symbol.toUpperCase());
							tip1.setText(getString(R.string.c2c_buy)+data.symbol.toUpperCase()+getString(R.string.num));
						}
					} else {
						Utils.showOrderToast(ManergeSaleActivity.this, response.reason);
					}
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
		}, preferencesUtil.getToken(), coin_id + "", sign, null);

	}
	/**
	 * Sends the sell order using the field texts as they stand at call time, without trimming
	 * them, plus the payId of the selected account. isSave tells whether the password was just
	 * typed and should be remembered with the current time.
	 */
	private void takeOrder(String coin_id, String expsw, boolean isSave) {
		String price = priceEdt.getText().toString();
		String num = numEdt.getText().toString();
		String num1 = numEdt1.getText().toString();
		String num2 = numEdt2.getText().toString();
		String sign = Utils.getDeviceUUID(this);
		// The password is sent as its MD5 hash. The plain expsw value is what goes into
		// preferences.
		ApiUtils.C2CManagerSale(this, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d("zwh", "提交订单" + result);
				C2CMTakeOrderData data = JSON.parseObject(result, C2CMTakeOrderData.class);
				if (data != null) {
					if (data.ok) {
						Toast.makeText(ManergeSaleActivity.this, R.string.order_success, Toast.LENGTH_SHORT).show();
						// Saving the current time starts a new two-hour window in which the sell
						// button skips the password prompt.
						if (isSave) {
							preferencesUtil.setC2CExpsw(expsw, System.currentTimeMillis() + "");
						}
						finish();
					} else {
						// For this reason code, the stored password time is overwritten with "0"
						// before the reason toast is shown.
						if("116".equals(data.reason)){
							preferencesUtil.setC2CExpsw(expsw, "0");
						}
						Utils.showOrderToast(ManergeSaleActivity.this, data.reason);
					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Utils.showErrorToast(ManergeSaleActivity.this, ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		}, sign, preferencesUtil.getToken(), coin_id, price, num, num1,num2, addrData.payId, MD5Util.getMD5(expsw));

	}
	/**
	 * Receives the account chosen in the picker list. It stores the account for takeOrder, shows
	 * its account text and closes the picker. Delivery happens on the main thread, so views can be
	 * touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void AddrC2CData(AddrC2CData data) {
		if(data!=null){
			addrData=data;
			bankEdt.setText(data.account);
			addrLy.setVisibility(View.GONE);
		}
	}
	/**
	 * Asks for confirmation before deleting a payment account. On confirm it calls the server with
	 * the account's payId, and only a successful reply changes the local list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void DelC2CAddrData(DelC2CAddrData data) {
		if(data!=null){
			DelBankCardDialog dialog=new DelBankCardDialog(this);
			dialog.setBankNO(data.data.account);
			dialog.setConfireBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String sign = Utils.getDeviceUUID(ManergeSaleActivity.this);
					ApiUtils.delBankAddr(ManergeSaleActivity.this, new CommonCallback<String>() {
						@Override
						public void onSuccess(String s) {
							LogUtils.d("zwh", "删除一个地址" + s);
							BaseData data1 = JSON.parseObject(s, BaseData.class);
							if (data1 != null) {
								if (data1.ok) {
									Toast.makeText(ManergeSaleActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
									if(addrData!=null){
										// If the deleted account is the selected one, the
										// selection is cleared and the label reset, so the sell
										// button asks for a new account.
										if(data.data.payId==addrData.payId){
											bankEdt.setText(R.string.c2c_bank_idnum);
											addrData=null;
										}
									}
									// Removes the entry by the position carried in the event. This
									// relies on datas still being in the order the list showed
									// when the delete was requested.
									datas.remove(data.position);
									if(datas.size()<=0){
										nodataLy.setVisibility(View.VISIBLE);
									}else{
										nodataLy.setVisibility(View.GONE);
									}
									addrListAdapter.setDatas(datas);
									addrListAdapter.notifyDataSetChanged();

								} else {
									Utils.showOrderToast(ManergeSaleActivity.this, data1.reason);
								}
							}
						}

						@Override
						public void onCancelled(Callback.CancelledException e) {

						}

						@Override
						public void onError(Throwable throwable, boolean b) {

						}

						@Override
						public void onFinished() {

						}
					}, preferencesUtil.getToken(),data.data.payId, sign);
				}
			});
			dialog.show();
		}
	}
	/**
	 * onStart runs every time the screen returns to the foreground, so the isRegistered check
	 * avoids registering the same subscriber twice.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Unregisters only on destroy, so events keep arriving while the screen is stopped but still
	 * alive.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
