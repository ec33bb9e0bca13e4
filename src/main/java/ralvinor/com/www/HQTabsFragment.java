/*
 * Builds the six HQ tabs once as fragment instances held in fields, hands them to a ViewPager
 * through an adapter that returns those same instances, and keeps the action bar title in step
 * with the selected page. Five of the tabs share one HQCallBack. Its refresh redraws the HQ tab
 * whenever that tab has a view, and each other list tab only while that tab's DirtyManager flag is
 * set. The HQ fragment's timer is started here once the pager is ready, and its handlers are
 * stopped in onDestroyView.
 */
package ralvinor.com.www;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.storage.DirtyManager;

/**
 * The six HQ tabs in a ViewPager. HQFragment's refresh loop calls hqCallBack every second, which
 * redraws the HQ and each other tab whose DirtyManager flag is set; redrawing a list is what
 * finishes its builds.
 */
public class HQTabsFragment extends Fragment {

    private static final String[] TAB_NAMES = {"HQ", "Production", "Defence", "Attack Forces", "Special Forces", "Attack Center"};

    private ViewPager pager;
    private HQFragment hqFragment;
    private ProductionFragment productionFragment;
    private DefenceForcesFragment defenceForcesFragment;
    private AttackForcesFragment attackForcesFragment;
    private SpecialForcesFragment specialForcesFragment;

    /**
     * One instance is shared by the five list tabs below, so whichever of them calls refresh, the
     * same set of tabs is checked.
     */
    private HQCallBack hqCallBack = new HQCallBack() {
        @Override
        public void refresh() {
            // getView() is null while a tab has no layout, so each check keeps refreshData off
            // such tabs. The HQ tab is redrawn on every call; the DirtyManager flags are only read
            // here, not reset.
            if (hqFragment.getView() != null)
                hqFragment.refreshData();
            if (DirtyManager.updateProduction && productionFragment.getView() != null)
                productionFragment.refreshData();
            if (DirtyManager.updateDefence && defenceForcesFragment.getView() != null)
                defenceForcesFragment.refreshData();
            if (DirtyManager.updateAttackForces && attackForcesFragment.getView() != null)
                attackForcesFragment.refreshData();
            if (DirtyManager.updateSpecialForces && specialForcesFragment.getView() != null)
                specialForcesFragment.refreshData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hq_tabs, container, false);

        // Each of these five receives the same hqCallBack. The Attack Center tab is created with
        // two nulls and is not among the tabs that refresh touches.
        hqFragment = HQFragment.newInstance(null, hqCallBack);
        productionFragment = ProductionFragment.newInstance(null, hqCallBack);
        defenceForcesFragment = DefenceForcesFragment.newInstance(null, hqCallBack);
        attackForcesFragment = AttackForcesFragment.newInstance(null, hqCallBack);
        specialForcesFragment = SpecialForcesFragment.newInstance(null, hqCallBack);
        // The array order is the page order and must match TAB_NAMES, because getPageTitle and
        // showTabName index that array with the same position.
        final Fragment[] tabs = {hqFragment, productionFragment, defenceForcesFragment, attackForcesFragment,
                specialForcesFragment, AttackCenterFragment.newInstance(null, null)};

        pager = (ViewPager) view.findViewById(R.id.pager);
        // All six tabs stay alive, so the refresh loop can redraw any of them.
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance, so the fields above and the pages are the same
                // objects that the callback checks.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_NAMES[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTabName(position);
            }
        });
        // onPageSelected is not fired for the page shown first, so the title for page 0 is set
        // here by hand.
        showTabName(0);
        // Started only after the pager has its adapter, so the tabs the loop may redraw already
        // exist.
        hqFragment.startRefreshTimer();
        return view;
    }

    private void showTabName(int position) {
        // The cast ties this fragment to NavigationActivity; any other host throws
        // ClassCastException here.
        NavigationActivity navigationActivity = (NavigationActivity) getActivity();
        navigationActivity.updateActionBarTitle(TAB_NAMES[position]);
        navigationActivity.restoreActionBar();
    }

    @Override
    public void onDestroyView() {
        // Pairs with startRefreshTimer in onCreateView and runs before super, while the fragments
        // still exist.
        hqFragment.stopHandlers();
        super.onDestroyView();
    }

    public ViewPager getPager() {
        return pager;
    }
}
