/*
 * Shows the fixed section names as a ListView and reports each tap to the host through
 * NavigationDrawerCallbacks. The host must implement that interface. It must also call setUp after
 * this fragment's view exists, passing the drawer layout and the id of the view that holds this
 * fragment. setUp wires the action bar toggle and selects the first section at once. Until setUp
 * runs the drawer layout is null, so taps still reach the host but close nothing.
 */
package ralvinor.com.www;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list of sections. A tap closes the drawer and hands the position to the activity,
 * whose switch decides what opens: 0 HQ, 1 Store, 2 Account, 3 Community, 4 Intro.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final String[] SECTIONS = {"HQ", "Store", "Account", "Community", "Intro"};

    /**
     * Set in onAttach and cleared in onDetach, so a selection made while detached reaches no one.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Null until setUp runs; isDrawerOpen and selectItem check for that.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the action bar's drawer button reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the ListView itself, and it is both returned as the fragment's view
        // and kept for setItemChecked.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The activated row layout lets the checked section show as highlighted.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, SECTIONS));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // False before setUp, since there is no drawer to ask yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Keeps the drawer and selects section 0, so the HQ tabs show at start.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The fragment's container is looked up on the activity, so this must run after the
        // activity's layout is set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        ((NavigationActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();
        // onAttach has run by now, so the host already receives position 0 during setUp.
        selectItem(0);
    }

    private void selectItem(int position) {
        // Needs mDrawerListView, so onCreateView must have run before setUp calls this.
        mDrawerListView.setItemChecked(position, true);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // The position goes to the host unchanged; the host decides what each index opens.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees the item first, so the home button opens or closes the drawer before
        // anything else handles it.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
