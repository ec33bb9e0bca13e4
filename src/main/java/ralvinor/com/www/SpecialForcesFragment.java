/*
 * Lists the special attack units of the current level, shows the black coin count and opens a
 * build dialog when an enabled unit is tapped. Redraws hinge on DirtyManager.updateSpecialForces:
 * onResume and a finished build set it, and refreshData rebuilds the adapter and keeps the flag
 * set only while an ATTACK build counter exists. The HQ callback lives in a static field set by
 * newInstance, so every instance shares it and it is read when the view is built. A first-time
 * tutorial shows until it is finished or skipped, and that choice is saved through
 * TutorialManager.
 */
package ralvinor.com.www;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralvinor.com.www.adapters.AttackForcesItemsAdapter;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.callbacks.ParentCallBack;
import ralvinor.com.www.dialogs.DialogCallBack;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.vo.client.BuildCounter;

import java.util.Map;

public class SpecialForcesFragment extends Fragment {

    public static final String SPECIAL = "SPECIAL";
    /**
     * Build counters with this type mark a unit in production; refreshData looks for it, and it is
     * passed to the build dialog.
     */
    public static final String ATTACK = "ATTACK";
    public ListView attackForcesListView = null;
    private AttackForcesItemsAdapter attackForcesItemsAdapter = null;
    private static HQCallBack hqCallBack;
    /**
     * Handed to each row adapter; its refresh only raises the dirty flag, so the redraw happens
     * wherever that flag is read.
     */
    private static ParentCallBack parentCallBack = new ParentCallBack() {
        @Override
        public void refresh() {
            // A finished build redraws this tab on the next turn of the refresh loop.
            DirtyManager.updateSpecialForces = true;
        }
    };
    private View thisFragmentView;
    private DialogCallBack dialogCallBack;
    private LayoutInflater inflater;

    /**
     * Overwrites the static hqCallBack, so the callback from the latest call is the one every
     * instance uses.
     */
    public static SpecialForcesFragment newInstance(String param1, HQCallBack HQCallBackIn) {
        SpecialForcesFragment fragment = new SpecialForcesFragment();
        hqCallBack = HQCallBackIn;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflaterIn, ViewGroup container, Bundle savedInstanceState) {
        // Kept because the item click listener later passes it to DialogManager.openDialog.
        inflater = inflaterIn;
        thisFragmentView = inflater.inflate(R.layout.fragment_special_forces, container, false);
        updateUI();
        // updateUI must run first, since it is what finds attackForcesListView; before it the
        // field is null and no listener would be set.
        onItemClick(attackForcesListView);
        //check if we need to show the tutorial for the first time!
        handleFirstTimeTutorial();
        return thisFragmentView;
    }

    private void updateUI() {
        attackForcesListView = (ListView) thisFragmentView.findViewById(R.id.attackForcesListView);
        // A new adapter is made on each call from a fresh getCurrentLevelSpecialAttackUnits()
        // list, so each redraw reflects the current level.
        attackForcesItemsAdapter = new AttackForcesItemsAdapter(getActivity(), ArmyManager.getCurrentLevelSpecialAttackUnits(), hqCallBack, parentCallBack);
        attackForcesListView.setAdapter(attackForcesItemsAdapter); //SPECIAL
        ProgressBar blackCoinsProgress = (ProgressBar) thisFragmentView.findViewById(R.id.blackCoinsProgress);
        // The black coins bar is reset to 0 of 100 on each redraw; only the text shows the coin
        // count.
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);
        TextView blackCoinsValue = (TextView) thisFragmentView.findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces one redraw each time the fragment returns to the foreground.
        DirtyManager.updateSpecialForces = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the views, then decides whether another refresh is due: with any ATTACK build
     * counter the flag stays true so the view keeps redrawing while units build; with none, or no
     * counters map, it is cleared.
     */
    public void refreshData() {
        attackForcesItemsAdapter.notifyDataSetChanged();
        updateUI();
        //if we are building then refresh also, else no need to refresh. no value change!
        boolean isBuilding = false;
        if (CountersManager.buildCounters != null) {
            for (Map.Entry<String, BuildCounter> buildCounterEntry :  CountersManager.buildCounters.entrySet()) {
                if (buildCounterEntry.getValue().getType().equals(SpecialForcesFragment.ATTACK)) {
                    isBuilding = true;
                    break;
                }
            }
        }
        if (isBuilding) {
            DirtyManager.updateSpecialForces = true;
        } else {
            DirtyManager.updateSpecialForces = false;
        }
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The enabled check returns a string, and only the TRUE value opens the
                    // dialog; other taps do nothing.
                    if (ArmyManager.isAttackUnitEnabled(ArmyManager.getCurrentLevelSpecialAttackUnits().get(position)) == "TRUE") {
                        // Created once and reused for later dialogs; when a dialog reports a
                        // change it redraws this fragment and then asks the HQ to refresh.
                        if (dialogCallBack == null) {
                            dialogCallBack = new DialogCallBack() {
                                @Override
                                public void refresh() {
                                    refreshData();
                                    hqCallBack.refresh();
                                }
                            };
                        }
                        DialogManager.openDialog(inflater, getActivity(), ArmyManager.getCurrentLevelSpecialAttackUnits().get(position).getName(), ArmyManager.getCurrentLevelSpecialAttackUnits().get(position), ATTACK, dialogCallBack);
                    }
                }
            });
        }
    }

    // Layouts, tutorial and animations
    FrameLayout tutorialContainer;
    /**
     * Counts Next presses: steps 1 to 3 show the next tip and step 4 closes the tutorial.
     */
    int tutorialStep = 0;

    private void handleFirstTimeTutorial() {
        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        final TextView tutorialText = (TextView)thisFragmentView.findViewById(R.id.tutorialText);
        // The stored flag is true once the tutorial was finished or skipped, and the overlay then
        // stays hidden.
        if (TutorialManager.tutorialMap.get("ATTACK_FORCES")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            tutorialContainer.setVisibility(View.VISIBLE);
            tutorialText.setText("Special Forces is the right place to give your enemies a punch they will never forget!");
            TextView nextTutorial = (TextView)thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialStep++;
                    if (tutorialStep == 1) {
                        tutorialText.setText("You can only own a single special forces from each kind");
                    }
                    if (tutorialStep == 2) {
                        tutorialText.setText("Your special forces will be good for only 5 attacks");
                    }
                    if (tutorialStep == 3) {
                        tutorialText.setText("Special forces can't be repaired");
                    }
                    if (tutorialStep == 4) {
                        finishTutorial();
                    }
                }
            });
            TextView skipTutorial = (TextView)thisFragmentView.findViewById(R.id.skipTutorial);
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTutorial();
                }
            });
        }
    }

    /**
     * Hides the overlay and saves the ATTACK_FORCES flag so the tutorial does not appear on later
     * visits.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.tutorialMap.put("ATTACK_FORCES", true);
        TutorialManager.saveOnLocal(getActivity());
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
