/*
 * Backs a list of avatar image URLs, drawing each URL into a square cell one third of the screen
 * wide and showing a selection mark on the cell whose data position matches the stored index.
 * Callers set the chosen position with setCurSelItem and read the chosen URL back with
 * getCurSelItem. The index starts at -1, so no cell is marked until a position is set.
 */
package trading.yunex.com.yunex.UI.Me.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravilix.base.utils.DeviceUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.UI.Utils.ImageLoadUtil;

public class AvaListAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * Position of the selected avatar in the data list; -1 means nothing is selected.
     */
    private int mCurItem ;

    public AvaListAdapter(Context context) {
        super(context);
        mCurItem = -1;
    }

    @Override
    protected int getDataItemViewType(int pos) {
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_avator, parent, false);
        return new ItemHolder(v);
    }

    @Override
    protected void onUpdateDataView(BaseViewHolder holder, String data) {
        if (data == null || holder == null) return;

        ItemHolder itemHolder = (ItemHolder)holder;

        // The selection is matched by the position of the data string, not by the holder, so the
        // mark follows the data when cells are recycled; setCurSelItem only stores the index and
        // does not redraw cells itself.
        if (getItemPos(data) == mCurItem) {
            itemHolder.img_sel.setVisibility(View.VISIBLE);
        } else {
            itemHolder.img_sel.setVisibility(View.GONE);
        }
        ImageLoadUtil.loadImage(mContext, data, itemHolder.img_ava, ImageLoadUtil.buildDisplayImageOptions());
    }

    public class ItemHolder extends BaseViewHolder {

        public ImageView img_ava;
        public ImageView img_sel;

        ItemHolder(View itemView) {
            super(itemView);
            img_ava = (ImageView) findViewById(R.id.img_ava);
            // Cell width is the screen width minus 18dp, split three ways; e.g. a 1080px screen at
            // density 3 gives (1080 - 54) / 3 = 342px, used for both width and height so each cell
            // is square.
            int w = DeviceUtils.getScreenWidth(mContext) - DeviceUtils.dipToPX(mContext,
                        18);
            w = (int)(w / 3.0);
            // set img_ava size: three per row
            ViewGroup.LayoutParams params = img_ava.getLayoutParams();
            params.width = w;
            params.height = w;

            img_sel = (ImageView) findViewById(R.id.img_sel);
            setContentViewClickListener(itemView);
        }
    }

    public void setCurSelItem(int pos) {
        mCurItem = pos ;
    }

    public String getCurSelItem() {
        return getDataItem(mCurItem);
    }
}
