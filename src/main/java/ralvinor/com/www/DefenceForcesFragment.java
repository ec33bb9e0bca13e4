/*
 * Shows the army's defence units in a list, with a build-capacity counter and a percentage, level
 * label and bar for each of five defence categories, plus a one-step tutorial on first use.
 * Tapping a unit opens a DialogManager dialog whose refresh callback redraws this fragment and
 * then the HQ through the static HQCallBack. refreshData recomputes every display and keeps
 * DirtyManager.updateDefence set only while a DEFENCE build counter exists; onResume sets the flag
 * again. The adapter gets a ParentCallBack so its rows can refresh the capacity text.
 */
package ralvinor.com.www;

import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import ralvinor.com.www.adapters.DefenceItemsAdapter;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.callbacks.ParentCallBack;
import ralvinor.com.www.dialogs.DialogCallBack;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.vo.client.BuildCounter;
import ralvinor.com.www.vo.server.Army;

import java.util.Map;

public class DefenceForcesFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * This field is static, so every instance shares the callback passed to the latest newInstance
     * call.
     */
    private static HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;

    private DialogCallBack dialogCallBack;
    private Handler handler;
    /**
     * Type tag that marks defence build counters; it is also passed to the dialog and to the
     * in-progress count.
     */
    public static final String DEFENCE = "DEFENCE";

    private View thisFragmentView;

    public static final int REFRESH_MILISECONDS = 10000;
    public ListView defenceListView = null;
    private DefenceItemsAdapter defenceItemsAdapter = null;
    private LayoutInflater inflater;

    /**
     * Counts Next taps; the tutorial has one step, so the first tap ends it.
     */
    int tutorialStep = 0;
    FrameLayout tutorialContainer;


    /**
     * The arguments bundle stays empty; the only state set here is the static hqCallBack.
     */
    public static DefenceForcesFragment newInstance(String armyData, HQCallBack hqcallBackIn) {
        DefenceForcesFragment fragment = new DefenceForcesFragment();
        hqCallBack = hqcallBackIn;

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public DefenceForcesFragment() {
        // Required empty public constructor
    }

    /**
     * The view must be inflated before updateBuildCapacityText and updateDefenceLevels run,
     * because both look up their widgets in thisFragmentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflaterIn, ViewGroup container, Bundle savedInstanceState) {

        inflater = inflaterIn;

        thisFragmentView = inflater.inflate(R.layout.fragment_defence_forces, container, false);

        updateBuildCapacityText();
        updateDefenceLevels();

        // Rebuilt on each view creation; its refresh updates only the capacity text, not the
        // defence levels.
        parentCallBack = new ParentCallBack() {
            @Override
            public void refresh() {
                updateBuildCapacityText();
            }
        };
        defenceListView = (ListView) thisFragmentView.findViewById(R.id.defecnceListView);
        // The adapter wraps ArmyManager.army.getDefenceUnits() directly, so list positions match
        // indexes in that list.
        defenceItemsAdapter = new DefenceItemsAdapter(DefenceForcesFragment.this.getActivity(), ArmyManager.army.getDefenceUnits(), hqCallBack, parentCallBack);
        defenceListView.setAdapter(defenceItemsAdapter);

        onItemClick(defenceListView);

        handleFirstTimeTutorial();

        return thisFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume flags defence as needing an update, and refreshData clears the flag once
        // nothing defence-related is building.
        DirtyManager.updateDefence = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void refreshData() {
        // Rows are redrawn from the same unit list the adapter holds, so changed values show
        // without building a new adapter.
        defenceItemsAdapter.notifyDataSetChanged();

        updateBuildCapacityText();
        updateDefenceLevels();

        // Keep refreshing while any defence unit is still being built
        boolean isBuilding = false;
        // A null counters map counts as nothing building. For example, with one non-DEFENCE
        // counter and one DEFENCE counter, the scan sets true at the DEFENCE entry and stops.
        if (CountersManager.buildCounters != null) {
            for (Map.Entry<String, BuildCounter> buildCounterEntry : CountersManager.buildCounters.entrySet()) {
                if (buildCounterEntry.getValue().getType().equals(DEFENCE)) {
                    isBuilding = true;
                    break;
                }
            }
        }

        if (isBuilding) {
            DirtyManager.updateDefence = true;
        } else {
            DirtyManager.updateDefence = false;
        }
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog callback is built on the first tap and reused afterwards; it
                    // redraws this fragment first, then the main HQ.
                    if (dialogCallBack == null) {
                        dialogCallBack = new DialogCallBack() {
                            @Override
                            public void refresh() {
                                refreshData();
                                hqCallBack.refresh(); // <-- main HQ refresh
                            }
                        };
                    }

                    // position indexes getDefenceUnits() directly, the same list the adapter
                    // shows, and the unit is passed together with its name and the DEFENCE type.
                    DialogManager.openDialog(inflater, DefenceForcesFragment.this.getActivity(), ArmyManager.army.getDefenceUnits().get(position).getName(), ArmyManager.army.getDefenceUnits().get(position), DEFENCE, dialogCallBack);
                }
            });
        }
    }

    /**
     * Shows in-progress DEFENCE builds over total capacity; for example, 2 building with a
     * capacity of 5 gives 2/5.
     */
    public void updateBuildCapacityText() {
        TextView buildCapacityValue = (TextView) thisFragmentView.findViewById(R.id.buildCapacityValue);
        buildCapacityValue.setText(CountersManager.getCountInProgress(DEFENCE) + "/" + String.valueOf(ArmyManager.getBuildCapacity()));
    }

    /**
     * The same steps run for SOLDIERS, VEHICLES, TANKS, AIR and SEA: each category's percentage
     * sets the % text, the level label and its colour, and the bar's progress. For example, 40
     * shows 40% and fills the bar to 40. The colour string must parse with Color.parseColor, which
     * throws on a bad value.
     */
    public void updateDefenceLevels() {

        int precentage;
        precentage = ArmyManager.getDefencePrecentage(Army.UnitCategory.SOLDIERS);

        // Returns before touching any view while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }

        TextView precentageValue = (TextView) thisFragmentView.findViewById(R.id.soldiersPrecentageValue);
        TextView levelValue = (TextView) thisFragmentView.findViewById(R.id.soldiersLevelValue);
        ProgressBar progressValue = (ProgressBar) thisFragmentView.findViewById(R.id.soldiersProgressBar);

        precentageValue.setText(precentage + "%");
        levelValue.setText(ArmyManager.getDefenceLevelText(precentage));
        levelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        progressValue.setProgress(precentage);

        precentage = ArmyManager.getDefencePrecentage(Army.UnitCategory.VEHICLES);
        TextView vehiclePrecentageValue = (TextView) thisFragmentView.findViewById(R.id.vehiclesPrecentageValue);
        TextView vehicleLevelValue = (TextView) thisFragmentView.findViewById(R.id.vehiclesLevelValue);
        ProgressBar vehicleProgressValue = (ProgressBar) thisFragmentView.findViewById(R.id.vehiclesProgressBar);

        vehicleLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        vehiclePrecentageValue.setText(precentage + "%");
        vehicleLevelValue.setText(ArmyManager.getDefenceLevelText(precentage));
        vehicleLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        vehicleProgressValue.setProgress(precentage);

        precentage = ArmyManager.getDefencePrecentage(Army.UnitCategory.TANKS);
        TextView tanksPrecentageValue = (TextView) thisFragmentView.findViewById(R.id.tanksPrecentageValue);
        TextView tanksLevelValue = (TextView) thisFragmentView.findViewById(R.id.tanksLevelValue);
        ProgressBar tankProgressValue = (ProgressBar) thisFragmentView.findViewById(R.id.tanksProgressBar);

        tanksLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        tanksPrecentageValue.setText(precentage + "%");
        tanksLevelValue.setText(ArmyManager.getDefenceLevelText(precentage));
        tanksLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        tankProgressValue.setProgress(precentage);

        precentage = ArmyManager.getDefencePrecentage(Army.UnitCategory.AIR);
        TextView airPrecentageValue = (TextView) thisFragmentView.findViewById(R.id.airPrecentageValue);
        TextView airLevelValue = (TextView) thisFragmentView.findViewById(R.id.airLevelValue);
        ProgressBar airProgressValue = (ProgressBar) thisFragmentView.findViewById(R.id.airProgressBar);

        airLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        airPrecentageValue.setText(precentage + "%");
        airLevelValue.setText(ArmyManager.getDefenceLevelText(precentage));
        airLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        airProgressValue.setProgress(precentage);

        precentage = ArmyManager.getDefencePrecentage(Army.UnitCategory.SEA);
        TextView seaPrecentageValue = (TextView) thisFragmentView.findViewById(R.id.seaPrecentageValue);
        TextView seaLevelValue = (TextView) thisFragmentView.findViewById(R.id.seaLevelValue);
        ProgressBar seaProgressValue = (ProgressBar) thisFragmentView.findViewById(R.id.seaProgressBar);

        seaLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        seaPrecentageValue.setText(precentage + "%");
        seaLevelValue.setText(ArmyManager.getDefenceLevelText(precentage));
        seaLevelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(precentage)));
        seaProgressValue.setProgress(precentage);


    }

    private void handleFirstTimeTutorial() {
        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);

        // The Boolean from the map is unboxed directly, so a DEFENCE entry must exist; true means
        // the tutorial was already done.
        if (TutorialManager.tutorialMap.get("DEFENCE")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            tutorialContainer.setVisibility(View.VISIBLE);

            tutorialText.setText("Defence levels indicates how much your army is defended.\n" +
                    "In order to avoid attacks, defend the relevant categories.");

            TextView nextTutorial = (TextView) thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialStep++;

                    if (tutorialStep == 1) {
                        finishTutorial();
                    }
                }
            });

            TextView skipTutorial = (TextView) thisFragmentView.findViewById(R.id.skipTutorial);
            // Skip ends the tutorial just as Next does, so it will not be shown again.
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTutorial();
                }
            });
        }
    }

    /**
     * Hides the overlay, marks DEFENCE as done and saves the map, so later calls to
     * handleFirstTimeTutorial hide the overlay at once.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.tutorialMap.put("DEFENCE", true);
        TutorialManager.saveOnLocal(getActivity());
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
