package trading.yunex.com.yunex.tab.tabone;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments. setFragmentsList swaps the list; after notifyDataSetChanged
 * every page is rebuilt from the new list.
 */
public class CoinPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragmentsList;

    public CoinPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragmentsList = fragments;
    }

    public void setFragmentsList(List<T> fragments) {
        this.fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList == null ? 0 : fragmentsList.size();
    }

    /**
     * Keyed by the fragment itself, not its position, so a new fragment at a position gets its own
     * tag and a fragment kept across lists is found again.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentsList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
