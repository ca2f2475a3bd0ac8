package trading.yunex.com.yunex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments, after BaseActivity: each onCreateView inflates the page with
 * inflaterView, binds its @BindView fields on that view, then runs initData.
 */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    /**
     * Runs after the page is inflated and bound, on every onCreateView.
     */
    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, rootView);
        initData();
        return rootView;
    }

    /**
     * Clicks of views that have this fragment as listener; subclasses handle their ids.
     */
    @Override
    public void onClick(View v) {
    }
}
