/*
 * Shows the current level's production units in a list, a build-capacity line of in-progress
 * production over capacity, and a first-run tutorial overlay. onCreateView inflates the view,
 * builds a ParentCallBack that the adapter calls to redraw the capacity text, attaches a click
 * listener that opens a build dialog for enabled units, and shows the tutorial if it is not yet
 * finished. refreshData redraws the list and the capacity, then sets DirtyManager.updateProduction
 * to whether any build counter of PRODUCTION type exists, so production refreshes continue only
 * while something is being built. The HQ callback is static: newInstance sets it, and every
 * instance shares it.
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

import ralvinor.com.www.adapters.ProductionItemsAdapter;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProductionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProductionFragment extends Fragment{
    /**
     * Serves as the build-counter type, the dialog type and the tutorial-map key, so all three
     * must stay in step.
     */
    public static final String PRODUCTION = "PRODUCTION";
    /**
     * Ten seconds, in milliseconds.
     */
    public static final int REFRESH_MILISECONDS = 10000;

    //This fragment view
    private View thisFragmentView;
    /**
     * Kept from onCreateView because the click listener later passes it to
     * DialogManager.openDialog.
     */
    private LayoutInflater inflater;
    public ListView productionListView = null;
    private ProductionItemsAdapter productionItemsAdapter = null;
    /**
     * Static, so the callback from the most recent newInstance call is used by every instance,
     * including ones the system recreates without going through newInstance.
     */
    private static HQCallBack hqCallBack;
    /**
     * Replaced on each onCreateView and handed to the adapter so it can refresh the capacity text.
     */
    private ParentCallBack parentCallBack;
    /**
     * Created on the first click on an enabled unit and reused after that; it refreshes this
     * fragment first, then the HQ screen.
     */
    private DialogCallBack dialogCallBack;
    private Handler handler;

    FrameLayout tutorialContainer;
    /**
     * Counts taps on the Next button: taps 1 to 4 show the next tutorial text and tap 5 finishes
     * the tutorial.
     */
    int tutorialStep = 0;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param HQCallBackIn callback used to refresh the HQ screen.
     * @return A new instance of fragment ProductionFragment.
     */
    public static ProductionFragment newInstance(String param1, HQCallBack HQCallBackIn) {
        ProductionFragment fragment = new ProductionFragment();
        // Assigns the class-wide callback rather than storing it in the fragment's arguments
        // bundle.
        hqCallBack = HQCallBackIn;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    public ProductionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflaterIn, ViewGroup container,
                             Bundle savedInstanceState) {

        inflater = inflaterIn;
        // Inflate this fragment
        thisFragmentView = inflater.inflate(R.layout.fragment_production, container, false);

        // Needs thisFragmentView, assigned just above, because it looks up the capacity TextView
        // inside that view.
        updateBuildCapacityText();

        parentCallBack = new ParentCallBack() {
            @Override
            public void refresh() {
                updateBuildCapacityText();
            }
        };

        productionListView = (ListView) thisFragmentView.findViewById(R.id.productionListView);

        // The adapter gets the current-level unit list as it is at this moment; refreshData later
        // calls notifyDataSetChanged on this adapter.
        productionItemsAdapter = new ProductionItemsAdapter(getActivity(), ArmyManager.getCurrentLevelProductionUnits(), hqCallBack, parentCallBack);
        productionListView.setAdapter(productionItemsAdapter);

       onItemClick(productionListView);


        handleFirstTimeTutorial();

        return thisFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks production as needing a refresh on every resume; refreshData clears the flag again
        // if no PRODUCTION counter is running.
        DirtyManager.updateProduction = true;
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    public void refreshData(){

        productionItemsAdapter.notifyDataSetChanged();
        updateBuildCapacityText();

        boolean isBuilding = false;
        // A null counter map counts as nothing being built, so the flag ends up false.
        if (CountersManager.buildCounters != null ){

            for (Map.Entry<String, BuildCounter> buildCounterEntry : CountersManager.buildCounters.entrySet()) {

                // Only PRODUCTION counters count here; counters of any other type do not keep
                // production refreshing.
                if (buildCounterEntry.getValue().getType().equals(ProductionFragment.PRODUCTION)){
                    isBuilding = true;
                    break;
                }
            }
        }

        // keep refreshing production only while something is being built
        if (isBuilding)
            DirtyManager.updateProduction = true;
        else
            DirtyManager.updateProduction = false;
    }

    private void onItemClick(ListView listView){

        if (listView != null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Looks up the clicked row by position in
                    // ArmyManager.army.getProductionUnits(); the build dialog opens only when
                    // isProductionUnitEnabled reports the unit as enabled.
                    if (ArmyManager.isProductionUnitEnabled(ArmyManager.army.getProductionUnits().get(position)) == "TRUE"){

                        if (dialogCallBack == null){
                            dialogCallBack = new DialogCallBack() {
                                @Override
                                public void refresh() {
                                    refreshData();
                                    hqCallBack.refresh();
                                }
                            };
                        }

                        DialogManager.openDialog(inflater, getActivity(), ArmyManager.army.getProductionUnits().get(position).getName(), ArmyManager.army.getProductionUnits().get(position), PRODUCTION, dialogCallBack);
                    }
                }
            });
        }
    }

    public void updateBuildCapacityText(){

        TextView buildCapacityValue = (TextView)thisFragmentView.findViewById(R.id.buildCapacityValue);
        // Shows in-progress PRODUCTION counters over capacity; for example, 2 running builds with
        // a capacity of 5 display "2/5".
        buildCapacityValue.setText(CountersManager.getCountInProgress(PRODUCTION) + "/" + String.valueOf(ArmyManager.getBuildCapacity()));
    }

    private void handleFirstTimeTutorial(){

        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        final TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);

        // The map value is auto-unboxed, so a missing PRODUCTION key would throw a
        // NullPointerException here; true means the tutorial is done and the overlay stays hidden.
        if (TutorialManager.tutorialMap.get(PRODUCTION)){
            tutorialContainer.setVisibility(View.GONE);
        }
        else{

            tutorialContainer.setVisibility(View.VISIBLE);
            tutorialText.setText("Build power plants to gain more power.\nIf the power is out all your production will be halted\nClick on the power plants item and then 'build'");

            final TextView nextTutorial = (TextView) thisFragmentView.findViewById(R.id.nextTutorial);

            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap advances the step before it is checked, so the first tap shows step
                    // 1's text, because the initial text was already set above.
                    tutorialStep++;
                    if (tutorialStep == 1){
                        tutorialText.setText("Build resource mines to mine gold.\n Each resource mine generates gold every 20 minutes\nClick on the resource mines item and then 'build'");
                    }
                    if (tutorialStep == 2){
                        tutorialText.setText("Click on the resource mines again and then 'Finish Now'\nIt will cost you 1 crystal to speed up the building.");
                    }
                    if (tutorialStep == 3){
                        tutorialText.setText("Other production buildings like: barracks opens new attack forces.");
                    }
                    if (tutorialStep == 4){
                        tutorialText.setText("The number of production units you have from some kind will allow you to multiple build attack forces at once");
                    }
                    if (tutorialStep == 5){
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

    private void finishTutorial(){

        // Hides the overlay and saves the flag as true, so later onCreateView calls take the
        // hidden branch of handleFirstTimeTutorial.
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.tutorialMap.put(PRODUCTION, true);
        TutorialManager.saveOnLocal(getActivity());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

}
