/*
 * Builds the attack list screen. It lists the attacks held in ArmyManager.attackDescriptors, shows
 * the army's successful attack count and its progress toward the next aggressive rank, and runs a
 * one-time three-page tutorial. Tapping an attack either shows a first-time warning, or stores the
 * choice in ArmyManager.selectedAttack and opens the attack dialog through DialogManager. State is
 * shared through the static ArmyManager and TutorialManager. onCreateView must run before updateUI
 * and the click handlers, since every view lookup goes through thisFragmentView.
 */
package ralvinor.com.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralvinor.com.www.adapters.AttackCenterItemsAdapter;
import ralvinor.com.www.dialogs.DialogCallBack;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.utils.MathUtils;
import ralvinor.com.www.vo.client.AttackDescriptor;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class AttackCenterFragment extends Fragment {

    public static final String ATTACK_CENTER = "ATTACK_CENTER";
    private OnFragmentInteractionListener mListener;
    private FragmentActivity myContext;
    private View thisFragmentView;
    public ListView attackCenterListView = null;
    private AttackCenterItemsAdapter attackCenterItemsAdapter = null;
    private DialogCallBack dialogCallBack;
    FrameLayout tutorialContainer;
    /**
     * Counts taps on the tutorial's Next control. It is an instance field, so it starts at 0 for
     * each new fragment.
     */
    int tutorialStep = 0;

    public static AttackCenterFragment newInstance(String param1, String param2) {
        AttackCenterFragment fragment = new AttackCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AttackCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        thisFragmentView = inflater.inflate(R.layout.fragment_attack_center, container, false);
        // The click handler indexes ArmyManager.attackDescriptors by the tapped position, so it
        // depends on the adapter being built from this same list.
        List<AttackDescriptor> attacks = ArmyManager.attackDescriptors;

        attackCenterListView = (ListView) thisFragmentView.findViewById(R.id.attackCenterListView);
        attackCenterItemsAdapter = new AttackCenterItemsAdapter(getActivity(), attacks);
        attackCenterListView.setAdapter(attackCenterItemsAdapter);

        // The inflater is kept so it can be passed to DialogManager.openAttackDialog when an
        // attack is tapped.
        onItemClick(attackCenterListView, inflater);

        updateUI();
        handleFirstTimeTutorial();

        return thisFragmentView;
    }

    /**
     * Reads the static army on each call, so calling it again from onResume refreshes the
     * counters.
     */
    private void updateUI() {
        TextView attacksValue = (TextView)thisFragmentView.findViewById(R.id.attacksValue);
        attacksValue.setText(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()));

        // The bar's maximum is set to 100 below, so this value is used directly as the bar
        // position out of 100.
        int precentage = MathUtils.getPercentage(ArmyManager.army.getTotalSuccessfullAttacks(), ArmyManager.getNextAggressiveRankValue());
        ImageView armyRankNow = (ImageView)thisFragmentView.findViewById(R.id.armyRankNow);
        armyRankNow.setImageResource(ArmyManager.getImageForArmyRank());

        ImageView armyRankNext = (ImageView)thisFragmentView.findViewById(R.id.armyRankNext);
        // The next-rank icon uses the current aggressive rank plus one; for example, rank 2 shows
        // the image for rank 3.
        armyRankNext.setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank() + 1));

        ProgressBar armyRankProgress = (ProgressBar)thisFragmentView.findViewById(R.id.armyRankProgress);
        armyRankProgress.setMax(100);
        armyRankProgress.setProgress(precentage);

    }


private void onItemClick(ListView listView, final LayoutInflater inflater) {
    if (listView != null) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view,
                    int position, long id) {

                // The callback's refresh is empty, so any refresh the dialog asks for does nothing
                // on this screen.
                dialogCallBack = new DialogCallBack() {
                    @Override
                    public void refresh() {
                    }
                };
                // While the first-time flag is set, no attack is selected or opened; the player
                // sees only the warning.
                if(TutorialManager.isFirstTime){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("First Time Attack")
                            .setMessage("You should train more to initiate attacks. Build more units and once you finished restart the application and get into business!")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            })
                            .create()
                            .show();
                }else {
                    // The chosen descriptor is stored in shared state and is also passed to the
                    // dialog along with its title.
                    ArmyManager.selectedAttack = ArmyManager.attackDescriptors.get(position);
                    DialogManager.openAttackDialog(inflater, getActivity(), thisFragmentView, ArmyManager.attackDescriptors.get(position).getTitle(), ArmyManager.attackDescriptors.get(position), dialogCallBack);
                }

            }
        });
    }
}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be both a FragmentActivity and an OnFragmentInteractionListener. A failed
        // cast is rethrown with a message that names the host.
        try {
            myContext = (FragmentActivity) activity;
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows the tutorial overlay only while the ATTACK entry in TutorialManager.tutorialMap is not
     * true.
     */
    private void handleFirstTimeTutorial() {
        tutorialContainer = (FrameLayout)thisFragmentView.findViewById(R.id.tutorialContainer);
        final TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);

        if (TutorialManager.tutorialMap.get("ATTACK")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            tutorialContainer.setVisibility(View.VISIBLE);
            tutorialText.setText("Your army rank will be upgraded when attacking\n" +
                    "The army rank indicates when you will upgraded to the next rank.");

            TextView nextTutorial = (TextView)thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each Next tap moves forward one page: tap 1 shows the units text, tap 2
                    // shows the defence text, and tap 3 ends the tutorial.
                    tutorialStep++;

                    if(tutorialStep == 1){
                        tutorialText.setText("Each attack requires specific units\n" +
                                "you will have to build them in order to use the attack");
                    }

                    if(tutorialStep == 2){
                        tutorialText.setText("Each attack also specify the required defence levels to avoid the attack\n" +
                                "Make sure you are well defended.");
                    }

                    if(tutorialStep == 3){
                        finishTutorial();
                    }


                }
            });

            TextView skipTutorial = (TextView)thisFragmentView.findViewById(R.id.skipTutorial);
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip ends the tutorial from any page and marks it done, just as finishing it
                    // does.
                    finishTutorial();
                }
            });
        }
    }

    /**
     * Marks ATTACK as seen and saves TutorialManager, so handleFirstTimeTutorial hides the overlay
     * on later visits.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.tutorialMap.put("ATTACK", true);
        TutorialManager.saveOnLocal(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView's own updateUI, so the count and rank icons reflect any army
        // changes made while the fragment was paused.
        updateUI();
    }

}
