/*
 * Shows one fragment at a time inside a container of a FragmentActivity. The constructor adds
 * fragments.get(0) to the container on a back-stack transaction if it is not already added.
 * setCurrentTab pauses the current fragment, adds the target if needed, then calls showTab.
 * showTab shows the target, hides every other fragment and records the index in currentTab.
 */
package trading.yunex.com.yunex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentTabAdapter {
    private List<Fragment> fragments; // 一个tab页面对应一个Fragment
    private FragmentActivity fragmentActivity; // Fragment所属的Activity
    private int fragmentContentId; // Activity中所要被替换的区域的id

    /**
     * Starts at 0, which matches the fragment the constructor adds.
     */
    private int currentTab; // 当前Tab页面索引

    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener; // 用于让调用者在切换tab时候增加新的功能

    public FragmentTabAdapter(FragmentActivity fragmentActivity,
                              List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;

        // 默认显示第一页
        if (!fragments.get(0).isAdded()) {
            // Requires a non-empty fragments list, since get(0) throws otherwise. addToBackStack
            // lets back navigation pop this first add.
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                    .beginTransaction();
            ft.add(fragmentContentId, fragments.get(0));
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    /**
     * index must be a valid position in fragments. The current fragment's onPause is called
     * directly before the switch.
     */
    public void setCurrentTab(int index){
        Fragment to = fragments.get(index);
        FragmentTransaction transaction = obtainFragmentTransaction(index);

        getCurrentFragment().onPause(); // 暂停当前tab

        if (!to.isAdded()) {
            transaction.add(fragmentContentId, to);
        }
        showTab(index); // 显示目标tab
        transaction.commitAllowingStateLoss();
    }
    /**
     * 切换tab
     */
    private void showTab(int idx) {
        // Each fragment gets its own transaction, because obtainFragmentTransaction ignores its
        // argument and begins a fresh transaction on every call.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * 获取一个FragmentTransaction
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                .beginTransaction();

        return ft;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return onRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(
            OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * The method body is empty, so callers subclass it and override OnRgsExtraCheckedChanged to
     * act on tab changes.
     */
    static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                             int checkedId, int index) {

        }

    }


}
