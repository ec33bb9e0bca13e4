/*
 * Shows the current level's attack units, a counter of attack builds in progress against build
 * capacity, and a first-time tutorial overlay. onCreateView inflates the layout, fills the
 * counter, binds the list and tap listener, then sets up the tutorial. Updates reach this screen
 * through two callbacks: a ParentCallBack that the adapter can call to redraw the counter, and a
 * DialogCallBack that re-runs refreshData and then notifies the HQ callback. refreshData keeps
 * DirtyManager.updateAttackForces true only while some build counter of type ATTACK exists.
 */
package ralvinor.com.www;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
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

public class AttackForcesFragment extends Fragment {
    /**
     * Type tag that marks attack builds: it matches build counters, counts builds in progress, and
     * is passed to the build dialog.
     */
    public static final String ATTACK = "ATTACK";
    public static final int REFRESH_MILISECONDS = 10000;
    public ListView attackForcesListView = null;
    private AttackForcesItemsAdapter attackForcesItemsAdapter = null;
    private Handler handler;
    /**
     * Static, so one value is shared by every instance, and each newInstance call replaces it.
     * Both the adapter and the dialog callback use it.
     */
    private static HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;
    private LayoutInflater inflater;
    private View thisFragmentView;
    /**
     * Created on the first tap on an enabled unit and reused for every later dialog.
     */
    private DialogCallBack dialogCallBack;
    FrameLayout tutorialContainer;
    /**
     * Counts taps on the "next" control. Steps 1 and 2 show further texts, and step 3 ends the
     * tutorial.
     */
    int tutorialStep = 0;

    /**
     * param1 is not read, and the Bundle set as arguments stays empty. Only the HQ callback is
     * kept, in the static field.
     */
    public static AttackForcesFragment newInstance(String param1, HQCallBack HQCallBackIn) {
        AttackForcesFragment fragment = new AttackForcesFragment();
        hqCallBack = HQCallBackIn;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AttackForcesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflaterIn, ViewGroup container, Bundle savedInstanceState) {
        inflater = inflaterIn;
        // Must be assigned before updateBuildCapacityText, which looks its TextView up in this
        // view.
        thisFragmentView = inflater.inflate(R.layout.fragment_attack_forces, container, false);
        updateBuildCapacityText();
        // Handed to the adapter so list items can update the capacity counter. Unlike hqCallBack,
        // it belongs to this fragment.
        parentCallBack = new ParentCallBack() {
            @Override
            public void refresh() {
                updateBuildCapacityText();
            }
        };

        attackForcesListView = (ListView) thisFragmentView.findViewById(R.id.attackForcesListView);

        // The adapter receives both callbacks, so list items can refresh the capacity counter and
        // the HQ screen.
        attackForcesItemsAdapter = new AttackForcesItemsAdapter(getActivity(), ArmyManager.getCurrentLevelAttackUnits(),hqCallBack,parentCallBack);
        attackForcesListView.setAdapter(attackForcesItemsAdapter);

        onItemClick(attackForcesListView);

        handleFirstTimeTutorial();
        return thisFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raised each time the fragment resumes. refreshData lowers it once no attack build is
        // left.
        DirtyManager.updateAttackForces = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Redraws the rows and the counter, then recomputes the flag. For example, counters {a:
     * ATTACK, b: other} give true, {b: other} gives false, and a null map also gives false.
     */
    public void refreshData() {
        attackForcesItemsAdapter.notifyDataSetChanged();
        updateBuildCapacityText();
        // keep refreshing while any attack unit is still being built
        boolean isBuilding = false;
        if (CountersManager.buildCounters != null) {
            for (Map.Entry<String, BuildCounter> entry : CountersManager.buildCounters.entrySet()) {
                if (entry.getValue().getType().equals(ATTACK)) {
                    isBuilding = true;
                    break;
                }
            }
        }
        // The flag ends up equal to isBuilding.
        if (isBuilding) {
            DirtyManager.updateAttackForces = true;
        } else {
            DirtyManager.updateAttackForces = false;
        }

    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tap position indexes ArmyManager.army.getAttackUnits(). A dialog opens
                    // only when isAttackUnitEnabled gives "TRUE"; any other tap does nothing.
                    if (ArmyManager.isAttackUnitEnabled(ArmyManager.army.getAttackUnits().get(position)) == "TRUE") {
                        if (dialogCallBack == null) {
                            dialogCallBack = new DialogCallBack() {
                                @Override
                                public void refresh() {
                                    // After the dialog acts, this screen refreshes first and then
                                    // the HQ callback runs.
                                    refreshData();
                                    hqCallBack.refresh();
                                }
                            };
                        }
                        DialogManager.openDialog(inflater, getActivity(), ArmyManager.army.getAttackUnits().get(position).getName(), ArmyManager.army.getAttackUnits().get(position), ATTACK, dialogCallBack);
                    }
                }

            });
        }
    }

    public void updateBuildCapacityText() {
        TextView buildCapacityValue = (TextView) thisFragmentView.findViewById(R.id.buildCapacityValue);
        // Text takes the form in-progress/capacity, such as "2/5" for two ATTACK builds running
        // under a capacity of 5.
        buildCapacityValue.setText(CountersManager.getCountInProgress(ATTACK) + "/" + String.valueOf(ArmyManager.getBuildCapacity()));
    }

    private void handleFirstTimeTutorial() {
        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        final TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);
        // A true entry means the tutorial was finished or skipped before, so the overlay stays
        // hidden.
        if (TutorialManager.tutorialMap.get("ATTACK_FORCES")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            tutorialContainer.setVisibility(View.VISIBLE);
            tutorialText.setText("In order to attack your rivals build attack forces!");

            TextView nextTutorial = (TextView) thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace: the first tap makes the step 1 and shows the second text. The second
                    // tap shows the third text, and the third tap finishes.
                    tutorialStep++;
                    if (tutorialStep == 1) {
                        tutorialText.setText("If your attacks will fail,\nsome of your attack units will be destroyed!");
                    }
                    if (tutorialStep == 2) {
                        tutorialText.setText("If your attacks will be success,\nyour attack units will be damaged and you will have to repair them!");
                    }
                    if (tutorialStep == 3) {
                        finishTutorial();
                    }
                }
            });

            TextView skipTutorial = (TextView) thisFragmentView.findViewById(R.id.skipTutorial);
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTutorial();
                }
            });
        }
    }

    /**
     * Hides the overlay, records the tutorial as done, and saves the map locally, so the check in
     * handleFirstTimeTutorial hides the overlay next time.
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
