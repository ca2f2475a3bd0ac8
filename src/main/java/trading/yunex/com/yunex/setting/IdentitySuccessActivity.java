/*
 * Shows a finished identity verification from the serializable IdentityResponse passed as the
 * "data" intent extra: name, country, document type, document number and the formatted auth_ts.
 * Nothing is fetched from the network here.
 */
package trading.yunex.com.yunex.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.StringUtil;

public class IdentitySuccessActivity extends BaseActivity {

    private TextView nameTv;
    private TextView addressTv;
    private TextView typeTv;
    private TextView idnumTv;
    private TextView timeTv;
    private IdentityResponse response;
    private RelativeLayout backBtn;

    @Override
    public void initData() {
        super.initData();
        
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        nameTv = findViewById(R.id.nameTv);
        addressTv = findViewById(R.id.addressTv);
        typeTv = findViewById(R.id.typeTv);
        idnumTv = findViewById(R.id.idnumTv);
        timeTv = findViewById(R.id.timeTv);
        // When the extra is missing or has no data, every text view keeps its layout text.
        response = (IdentityResponse) getIntent().getSerializableExtra("data");
        if(response !=null&& response.data!=null){
            nameTv.setText(response.data.name);
            addressTv.setText(response.data.id_country);
            // Prefixing "" turns id_type into a string whatever its type, so 2 shows passport and
            // 1 shows ID card; any other value leaves typeTv unchanged.
            if("2".equals(""+ response.data.id_type)){
                typeTv.setText(R.string.passport);
            }
            if("1".equals(""+ response.data.id_type)){
                typeTv.setText(R.string.id_card);
            }
            idnumTv.setText(response.data.id_num);
            timeTv.setText(StringUtil.formatYYYYMMDDMMSS(response.data.auth_ts));
            
        }
    }
    
    @Override
    public void setRootView() {
        setContentView(R.layout.identity_success_activity);
    }

    /**
     * Only backBtn is handled; it finishes the screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
        }
    }
}
