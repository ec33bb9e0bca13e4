/*
 * Hosts the navigation drawer and the HQ tabs screen, and routes drawer selections either to a
 * fragment swap in the main container or to separate activities. onCreate finds and sets up the
 * drawer fragment, initialises the ad and media managers, and starts the intro while the tutorial
 * map records it as unfinished. The HQ tabs fragment is created on the first default selection and
 * reused after that, and onBackPressed reads its pager to choose between going back to the first
 * tab and asking to exit. Media playback stops when the activity stops, unless an attack is
 * running, and always when it is destroyed.
 */
package ralvinor.com.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import ralvinor.com.www.ads.AdmobManager;
import ralvinor.com.www.storage.MediaManager;
import ralvinor.com.www.storage.TutorialManager;

/**
 * Implements each fragment's interaction listener so those fragments can attach to this activity;
 * every one of them lands in the single onFragmentInteraction, whose body is empty.
 */
public class NavigationActivity extends ActionBarActivity
        implements HQFragment.OnFragmentInteractionListener,
        ProductionFragment.OnFragmentInteractionListener,
        DefenceForcesFragment.OnFragmentInteractionListener,
        AttackForcesFragment.OnFragmentInteractionListener,
        AttackCenterFragment.OnFragmentInteractionListener,
        SpecialForcesFragment.OnFragmentInteractionListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Created the first time a default drawer position is selected and kept for the activity's
     * life, so later selections put the same instance back into the container; onBackPressed reads
     * its pager.
     */
    HQTabsFragment hqTabsFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    public CharSequence mTitle;
    /**
     * Records the last drawer position passed to onNavigationDrawerItemSelected, starting at 0.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Starts empty, so the HQ screen shows a blank title until updateActionBarTitle stores one
        // and a title refresh runs.
        mTitle = "";

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        AdmobManager.init(this);

        MediaManager.init(this);

        // The intro opens on start until it is finished or skipped once.
        if (!TutorialManager.tutorialMap.get(TutorialManager.INTRO)) {
            // The intro is pushed on top of this activity, so leaving it returns here with the
            // drawer already set up.
            startActivity(new Intent(this, IntroActivity.class));
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        currentPosition = position;
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Position 0, and any position without its own case, falls to default and shows the HQ
        // tabs; positions 1 to 4 start other activities and leave the container unchanged.
        switch (position){

            default:
                if (hqTabsFragment == null)
                    hqTabsFragment = new HQTabsFragment();

                // Uses the title last stored by updateActionBarTitle, so the HQ screen shows
                // whatever title the tabs reported most recently.
                getSupportActionBar().setTitle(mTitle);
                // The "HQ_FRAGMENT" tag lets the fragment manager find this instance by tag later.
                fragmentManager.beginTransaction().replace(R.id.container, hqTabsFragment, "HQ_FRAGMENT").commit();
                break;
            case 1:
                Intent inApp = new Intent(this, InAppActivity.class);
                startActivity(inApp);
                break;
            case 2:
                Intent accountPrefs = new Intent(this, AccountActivity.class);
                startActivity(accountPrefs);
                break;
            case 3:
                Intent community = new Intent(this, CommunityActivity.class);
                startActivity(community);
                break;
            case 4:
                // Reset the intro tutorial so it is shown again
                if (TutorialManager.tutorialMap != null){
                    TutorialManager.tutorialMap.put("INTRO", false);
                    // Persists the reset flag, so the check in onCreate also starts the intro on
                    // later launches until it is finished or skipped again.
                    TutorialManager.saveOnLocal(this);
                }

                Intent intro = new Intent(this, IntroActivity.class);
                startActivity(intro);
                break;
        }
    }

    public void onSectionAttached(int number) {

    }

    /**
     * Only stores the title; it reaches the action bar the next time restoreActionBar or the
     * default drawer case runs.
     */
    public void updateActionBarTitle(String title) {

        mTitle = title;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu while the drawer is closed; once it is open, the
        // base class decides.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            return false;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // The host is cast to NavigationActivity, so this fragment can only be attached to it,
            // and it must be built through newInstance so that its arguments bundle exists.
            super.onAttach(activity);
            ((NavigationActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    @Override
    protected void onStop(){

        // Music keeps playing through a stop while MediaManager.inAttack is set, for example when
        // another screen comes to the front during an attack.
        if (!MediaManager.inAttack)
            MediaManager.stop();

        super.onStop();
    }

    @Override
    protected void onDestroy(){

        // Stops playback regardless of inAttack, which covers the case that onStop leaves running.
        MediaManager.stop();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // On the first tab, back asks whether to exit; on any other tab it jumps to tab 0 and
        // stays in the activity.
        if (hqTabsFragment.getPager().getCurrentItem() == 0){

            new AlertDialog.Builder(NavigationActivity.this)
                    .setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MediaManager.stop();
                            NavigationActivity.this.finish();
                            // After finishing the activity, this ends the whole process, so static
                            // state held by the managers is discarded too.
                            System.exit(0);
                        }
                    }).create().show();
        }
        else
            hqTabsFragment.getPager().setCurrentItem(0);
    }
}
