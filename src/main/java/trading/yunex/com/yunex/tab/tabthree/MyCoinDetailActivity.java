/*
 * Fills a detail page for one coin record passed in the launching intent. A PickCoinData under
 * "data" is read first, and the "type" extra 0 or 1 picks its label, whether tibiLy is shown and
 * how its numeric status maps to a status string. Only when "data" is absent and type is 2 is a
 * TCoinData under "Tdata" shown instead, with the memo, tibiLy and hasLy sections hidden and the
 * reason section shown.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.PickCoinData;
import trading.yunex.com.yunex.api.TCoinData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.StringUtil;

public class MyCoinDetailActivity extends BaseActivity {

    private RelativeLayout backBtn;
    private LinearLayout tibiLy;
    private LinearLayout hasLy;
    private TextView pick_addr;
    private TextView has_addr;
    private TextView time;
    private LinearLayout memoLy;
    private TextView memoKey;
    private TextView memoValue;
    private TextView numtv;
    private TextView typetv;
    private TextView titleTv;
    private LinearLayout reasonLy;
    private TextView reasonTv;
    private TextView status;
    private TextView numTitle;

    @Override
    public void initData() {
        super.initData();
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCoinDetailActivity.this.finish();
            }
        });
        memoLy = (LinearLayout) findViewById(R.id.memoLy);
        memoKey = (TextView) findViewById(R.id.memoKey);
        memoValue = (TextView) findViewById(R.id.memoValue);
        numTitle = (TextView) findViewById(R.id.num_name_tv);
        numtv = (TextView) findViewById(R.id.numtv);
        tibiLy = (LinearLayout) findViewById(R.id.tibiLy);
        hasLy = (LinearLayout) findViewById(R.id.hasLy);
        reasonLy = (LinearLayout) findViewById(R.id.reasonLy);
        reasonTv = (TextView) findViewById(R.id.reasonTv);
        typetv = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        time = (TextView) findViewById(R.id.time);
        pick_addr = (TextView) findViewById(R.id.pick_addr);
        has_addr = (TextView) findViewById(R.id.has_addr);
        Intent intent = getIntent();
        PickCoinData data= (PickCoinData) intent.getSerializableExtra("data");

        // A missing type becomes -1, which matches no branch, so only the shared fields are
        // filled.
        int type = intent.getIntExtra("type", -1);
        if (data != null) {
            // The memo row is made visible only when a memo value exists; otherwise its visibility
            // is left as the layout sets it.
            if(!StringUtil.isEmpty(data.addr_ex_value)) {
                memoLy.setVisibility(View.VISIBLE);
                memoValue.setText(data.addr_ex_value);
                memoKey.setText(data.addr_ex_key);
            }

            numTitle.setText(getString(R.string.num) + "(" + data.symbol.toUpperCase() + ")");
            numtv.setText(data.amount);
            time.setText(StringUtil.formatYYYYMMDDMM("" + data.create_ts));
            pick_addr.setText(data.address);
            // The tx_id is written only when non-empty, so an empty one leaves the layout's text
            // in has_addr.
            if (!StringUtil.isEmpty(data.tx_id)) {
                has_addr.setText(data.tx_id);
            }

            if (type == 0) {
                typetv.setText(getString(R.string.pullin_coin));
                tibiLy.setVisibility(View.GONE);
                // Status codes outside the listed cases leave the status text as the layout sets
                // it.
                switch (data.status) {
                    case 0:
                        status.setText(R.string.recharging);
                        break;
                    case 1:
                        status.setText(R.string.done);
                        break;
                    case 2:
                        status.setText(R.string.fail);
                        // A failed record shows its reason in parentheses after the fail text when
                        // one is given, for example "fail(reason)".
                        if (!StringUtil.isEmpty(data.reason)) {
                            status.setText(getString(R.string.fail)+"(" + data.reason + ")");
                        }
                        break;
                    case 3:
                        status.setText(R.string.shenhe_ing);
                        break;

                    default:
                        break;
                }

            } else if(type==1){
                typetv.setText(getString(R.string.pick_coin));
                tibiLy.setVisibility(View.VISIBLE);
                // This branch maps eight codes, 0 to 7. Codes 3, 4 and 7 share the picking text, 0
                // and 5 share shenhe_ing, and 6 shows fail without a reason even when one is
                // present.
                switch (data.status) {
                    case 0:
                        status.setText(R.string.shenhe_ing);
                        break;
                    case 1:
                        status.setText(R.string.done);
                        break;
                    case 2:
                        status.setText(R.string.fail);
                        if (!StringUtil.isEmpty(data.reason)) {
                            status.setText(getString(R.string.fail)+"(" + data.reason + ")");
                        }
                        break;

                    case 3:
                        status.setText(R.string.picking);
                        break;
                    case 4:
                        status.setText(R.string.picking);
                        break;
                    case 5:
                        status.setText(R.string.shenhe_ing);
                        break;
                    case 6:
                        status.setText(R.string.fail);
                        break;
                    case 7:
                        status.setText(R.string.picking);
                        break;
                    default:
                        break;
                }

            }
        } else {
            // A type of 2 is honoured only when no PickCoinData was passed, and it also needs
            // "Tdata" to be present.
            if (type == 2) {
                TCoinData tCoinData = (TCoinData) getIntent().getSerializableExtra("Tdata");
                if(tCoinData!=null){
                    memoLy.setVisibility(View.GONE);
                    tibiLy.setVisibility(View.GONE);
                    hasLy.setVisibility(View.GONE);
                    // A give_type of 0 gets the send_into label, and any other value gets
                    // send_goto.
                    if(tCoinData.give_type==0){
                        typetv.setText(R.string.send_into);
                    } else {
                        typetv.setText(R.string.send_goto);
                    }

                    numTitle.setText(getString(R.string.num) + "(" + tCoinData.symbol.toUpperCase() + ")");
                    numtv.setText(tCoinData.amount);
                    reasonLy.setVisibility(View.VISIBLE);
                    // The reason section always shows something: the info text, or the none string
                    // when info is empty.
                    if (!StringUtil.isEmpty(tCoinData.info)) {
                        reasonTv.setText(tCoinData.info);
                    } else {
                        reasonTv.setText(R.string.none);
                    }
                    time.setText(StringUtil.formatYYYYMMDDMM("" + tCoinData.create_ts));
                    // Only codes 0 to 2 set a status here, and any other code keeps the layout's
                    // text.
                    switch (tCoinData.status) {
                        case 0:
                            status.setText(R.string.shenhe_ing);
                            break;
                        case 1:
                            status.setText(R.string.done);
                            break;
                        case 2:
                            status.setText(R.string.fail);
                            if (!StringUtil.isEmpty(tCoinData.reason)) {
                                status.setText(getString(R.string.fail) + "(" + tCoinData.reason + ")");
                            }
                            break;
                    }
                }

            }
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.my_coindetail_activity);
    }
}
