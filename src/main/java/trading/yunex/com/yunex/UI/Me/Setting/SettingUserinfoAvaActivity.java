/*
 * Shows a three-column grid of avatar choices fetched from the server, lets the user pick one, and
 * on save submits the pick and writes it into the cached login record. initData builds the grid,
 * starts the list request and wires item clicks; onClick routes the save button to
 * saveUserinfoName, which reads the adapter's current selection. The adapter is the shared state:
 * the list request fills it, item clicks move its selection, and saving reads that selection.
 * preferencesUtil is created in initData and supplies the token to both requests, so saving
 * depends on initData having run.
 */
package trading.yunex.com.yunex.UI.Me.Setting;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.DeviceUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.AvatarListData;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * Desc: 设置---修改头像
 */

public class SettingUserinfoAvaActivity extends BaseActivity{
    private RecyclerView mListView;
    private AvaListAdapter mAdapterAva;
    private PreferencesUtil preferencesUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting_userinfo_ava);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        mListView = (RecyclerView)findViewById(R.id.rv_ava_list);
        mAdapterAva = new AvaListAdapter(this);
        mListView.setAdapter(mAdapterAva);
        // Three equal columns: the lookup gives every position a span of 1, so items fill rows
        // three at a time in order.
        final GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mListView.setLayoutManager(manager);
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The column comes from the layout position modulo 3. The side offsets add up to a
                // 9dp gap between neighbouring columns and leave none at the outer edges. For
                // example, position 4 lands in column 1 and gets 3dp on each side, which meets
                // column 0's 6dp right offset and column 2's 6dp left offset. Every item also gets
                // 6dp below it.
                int absPos = parent.getChildLayoutPosition(view);
                outRect.bottom = DeviceUtils.dipToPX(SettingUserinfoAvaActivity.this, 6f);
                int pos = absPos%3;
                if(pos == 0){
                    outRect.right = DeviceUtils.dipToPX(SettingUserinfoAvaActivity.this, 6f);
                }else if(pos == 1){
                    outRect.left = DeviceUtils.dipToPX(SettingUserinfoAvaActivity.this, 3f);
                    outRect.right = DeviceUtils.dipToPX(SettingUserinfoAvaActivity.this, 3f);
                }else{
                    outRect.left = DeviceUtils.dipToPX(SettingUserinfoAvaActivity.this, 6f);
                }
            }
        });
        // Requests the avatar list with the device id and token. Only a parsed reply with ok set
        // replaces the adapter's data, and a refusal shows the server's reason. A null parse, a
        // network error or a cancel leaves the grid as it was.
        ApiUtils.getAvatarList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AvatarListData data = JSON.parseObject(result, AvatarListData.class);
                if (data != null) {
                    if (data.ok) {
                        mAdapterAva.setData(data.data);
                        mAdapterAva.notifyDataSetChanged();
                    }else {
                        Utils.showOrderToast(SettingUserinfoAvaActivity.this, data.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, Utils.getDeviceUUID(this), preferencesUtil.getToken());

        mAdapterAva.setOnItemContentClickListener(new BaseRecyclerViewAdapter.OnItemContentViewClickListener<String>() {
            @Override
            public void onItemContentClick(View contentView, String item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // Items are matched as strings. The tapped item's position becomes the selection,
                // and the whole list is redrawn so every cell re-renders against the new
                // selection, not only the tapped one.
                int curPos = mAdapterAva.getItemPos(item);
                mAdapterAva.setCurSelItem(curPos);
                mAdapterAva.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.rl_save:
                saveUserinfoName();
                break;
        }
    }

    private void saveUserinfoName() {
        final String fixAvatar = mAdapterAva.getCurSelItem();
        // With nothing selected the save button does nothing: no request is sent and no message is
        // shown.
        if(fixAvatar == null){
            return;
        }
        String deviceUuid = Utils.getDeviceUUID(this);
        ApiUtils.fixUserAvatar(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseData data = JSON.parseObject(result, BaseData.class);
                if (data != null) {
                    if (data.ok) {
                        try {
                            PreferencesUtil preferencesUtil = new PreferencesUtil(SettingUserinfoAvaActivity.this);
                            // Once the server accepts, the cached loginuser JSON is patched in
                            // place by setting data.avatar_url to the chosen item, so the stored
                            // record matches what was saved. If the cache is not valid JSON or
                            // lacks a data object, the JSONException is swallowed: no toast
                            // appears and the screen stays open.
                            String loginuserJson = preferencesUtil.getString("loginuser", null);
                            JSONObject loginObj = new JSONObject(loginuserJson);
                            loginObj.getJSONObject("data").put("avatar_url", fixAvatar);
                            preferencesUtil.setString("loginuser", loginObj.toString());
                            Toast.makeText(SettingUserinfoAvaActivity.this, R.string.my32, Toast.LENGTH_SHORT).show();
                            // The screen closes only on this path, after the cache has been
                            // updated.
                            finish();
                        } catch (JSONException e) {
                        }
                    } else {
                        Utils.showOrderToast(SettingUserinfoAvaActivity.this, data.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, deviceUuid, preferencesUtil.getToken(), fixAvatar);
    }
}
