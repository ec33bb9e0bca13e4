/*
 * Builds the headquarters screen from the static army state held in ArmyManager, filling worth,
 * power, gold, black coins, rank, level and unit totals. Each time the view is created it also
 * turns any incoming attacks not yet processed into war log entries, shows the bonus dialog and
 * the first-time tutorial, and wires the navigation buttons. A Handler started by
 * startRefreshTimer calls the static HQCallBack once per interval until stopHandlers removes it.
 * Resources grow in whole production cycles measured from CountersManager.resourcesCounter, capped
 * at the allowed maximum.
 */
package ralvinor.com.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralvinor.com.www.adapters.WarLogItemsAdapter;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.utils.GeneralUtils;
import ralvinor.com.www.utils.MathUtils;
import ralvinor.com.www.vo.client.AttackDescriptor;
import ralvinor.com.www.vo.client.LogItem;
import ralvinor.com.www.vo.server.Attack;

import java.util.Map;

public class HQFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; every helper finds its widgets through it, so none of
     * them may run before inflation.
     */
    private View thisFragmentView;
    /**
     * Kept so the dialog helpers, called after onCreateView returns, can inflate their own
     * layouts.
     */
    private LayoutInflater inflater;
    private WarLogItemsAdapter warLogItemsAdapter;
    /**
     * Host activity captured in onAttach as a FragmentActivity.
     */
    private FragmentActivity myContext;
    /**
     * Static, so each call to newInstance replaces the callback that the refresh runner uses for
     * every instance.
     */
    private static HQCallBack hqCallBack;
    /**
     * Created lazily by startRefreshTimer; stays null until then.
     */
    private Handler handler;
    ImageView welcomeCharacter;
    LinearLayout touchContainer;
    FrameLayout tutorialContainer;
    View enabledContainer;
    /**
     * Counts clicks on the next button; values 1 to 4 highlight one screen area each and 5 ends
     * the tutorial.
     */
    int tutorialStep = 0;

    public static final int REFRESH_MILISECONDS = 1000;
    public static final int REFRESH_HQ_MILISECONDS = 1000;
    /**
     * Reposts itself after each run, so the callback fires about once per second until
     * stopHandlers removes it from the handler.
     */
    private Runnable refreshRunner = new Runnable(){
        public void run() {
            hqCallBack.refresh();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     */
    public static HQFragment newInstance(String param1, HQCallBack hqCallBackIn) {
        // param1 is not read; only the callback is kept.
        HQFragment fragment = new HQFragment();
        // Stored in a static field rather than in the fragment's arguments.
        hqCallBack = hqCallBackIn;
        return fragment;
    }

    public HQFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        thisFragmentView = inflater.inflate(R.layout.fragment_hq, container, false);
        // Must be stored before handleMessages, checkForAttacks and the ArmyManager checks, which
        // pass it on to build dialogs.
        this.inflater = inflater;
        showStartAnimation();
        updateUI();
        setClicks();
        // Runs before the tutorial and message handling, so the attack dialog is opened first when
        // there are new attacks.
        checkForAttacks();
        handleFirstTimeTutorial();
        handleMessages();
        ArmyManager.checkArmyRank(getActivity(), inflater, thisFragmentView);
        ArmyManager.checkLevel(getActivity(), inflater, thisFragmentView);
        return thisFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the headquarters data as stale on every resume; refreshData clears the flag again
        // after redrawing.
        DirtyManager.updateHq = true;
    }

    private void handleMessages() {
        // The dialog opens when the key is missing or mapped to false; a stored true skips it.
        if(TutorialManager.tutorialMap.containsKey("BONUS_AND_FB")
                && TutorialManager.tutorialMap.get("BONUS_AND_FB")) {

        } else {
            DialogManager.openBonusAndFbDialog(inflater, getActivity(), thisFragmentView, "Bonus and Facebook Group");
            // Saves the army right after the dialog is opened.
            ArmyManager.saveArmyOnLocal(getActivity());
        }
    }

    private void checkForAttacks() {
        // Nothing to do without an army or with an empty attack list; no dialog opens and nothing
        // is saved.
        if(ArmyManager.army == null || ArmyManager.army.getAttacks() == null || ArmyManager.army.getAttacks().size() <= 0) {
            return;
        }

        // Counters gathered over the loop feed the alarm dialog; totalDestroyed counts unit
        // entries, not unit amounts.
        boolean atLeastOneAttack = false;
        int totalAttacks = 0;
        int totalDestroyed = 0;

        try {
            for(Attack attack : ArmyManager.army.getAttacks()) {
                // Only attacks not yet marked updated are processed, so each attack is logged once
                // across view recreations.
                if(!attack.getUpdated()) {
                    // Counted before the descriptor lookup, so an attack with an unknown type
                    // still raises the alarm count.
                    totalAttacks++;
                    atLeastOneAttack = true;
                    AttackDescriptor attackDescriptor = ArmyManager.getAttackDescriptorByType(attack.getType());

                    if(attackDescriptor == null) {
                        // An unknown attack type is marked handled without a log entry so it is
                        // skipped next time.
                        attack.setUpdated(true);
                    } else {
                        if(attack.getAttackResult().equals(Attack.AttackResult.SUCCESS)) {
                            if(attack.getUnits() != null) {
                                // For example, an attack with two unit entries adds 2 here, and
                                // each entry is then applied to the army.
                                totalDestroyed += attack.getUnits().size();
                                for(Map.Entry<String, Long> unit : attack.getUnits().entrySet()) {
                                    ArmyManager.updateAttackOnUnit(unit, ArmyManager.army);
                                }
                            }
                            // Success entries carry the flag true; the failure branch below logs
                            // the same fields with false.
                            WarLogManager.addLog(new LogItem(attack.getAttackerName() + " attacked us successfully!", attackDescriptor.getTitle(), attack.getTime(), attackDescriptor.getImage(),
                                    attack.getAttackerId(), attack.getType(), attack.getAttackerName(),
                                    true), getActivity());
                        } else {
                            WarLogManager.addLog(new LogItem(attack.getAttackerName() + " attacked us and failed!", attackDescriptor.getTitle(), attack.getTime(), attackDescriptor.getImage(),
                                    attack.getAttackerId(), attack.getType(), attack.getAttackerName(),
                                    false), getActivity());
                        }
                        // Marked only after logging, so an exception thrown inside the log call
                        // leaves this attack unmarked for a later pass.
                        attack.setUpdated(true);
                    }
                }
            }
        } catch(Exception e) {
        }

        if(atLeastOneAttack) {
            // Opened once for all new attacks together, then the army is saved so the updated
            // flags persist.
            DialogManager.openAttackedDialog(inflater, getActivity(), thisFragmentView, "Attack Alarm", totalAttacks, totalDestroyed);
            ArmyManager.saveArmyOnLocal(getActivity());
        }
    }

    private void handleFirstTimeTutorial() {
        touchContainer = (LinearLayout) thisFragmentView.findViewById(R.id.touchContainer);
        // The hint is animated before the visibility check below, which then hides it when the
        // tutorial is already done.
        AnimationUtils.moveRightToLeft(touchContainer);

        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        enabledContainer = thisFragmentView.findViewById(R.id.enabledContainer);
        final TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);

        // A stored true hides the tutorial overlay, its touch blocker and the hint.
        if(TutorialManager.tutorialMap.get("HQ")) {
            tutorialContainer.setVisibility(View.GONE);
            enabledContainer.setVisibility(View.GONE);
            touchContainer.setVisibility(View.GONE);
        } else {

            tutorialContainer.setVisibility(View.VISIBLE);
            enabledContainer.setVisibility(View.VISIBLE);
            touchContainer.setVisibility(View.VISIBLE);

            tutorialText.setText("Welcome Leader!\nI will help you to get started!");

            TextView nextTutorial = (TextView) thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increments first, so the first click shows step 1.
                    tutorialStep++;
                    enabledContainer.setVisibility(View.GONE);
                    // Sets the shared flag that the touch hint animation reads.
                    TutorialManager.isStopTOuchAnimation = true;

                    if(tutorialStep == 1) {
                        tutorialText.setText("This is your rank.\nGrow stronger to be worth more and climb up the ranks.");
                        LinearLayout showRanks = (LinearLayout) thisFragmentView.findViewById(R.id.showRanks);
                        AnimationUtils.blink(showRanks, 500, 5);
                    }

                    if(tutorialStep == 2) {
                        tutorialText.setText("These are the worth, power and gold bars.\nYour worth is calculated based on your units power.");
                        LinearLayout barsContainer = (LinearLayout) thisFragmentView.findViewById(R.id.barsContainer);
                        AnimationUtils.blink(barsContainer, 500, 5);
                    }

                    if(tutorialStep == 3) {
                        tutorialText.setText("This is the summary of your units.");
                        LinearLayout totalUnitsContainer = (LinearLayout) thisFragmentView.findViewById(R.id.totalUnitsContainer);
                        AnimationUtils.blink(totalUnitsContainer, 500, 5);
                    }

                    if(tutorialStep == 4) {
                        tutorialText.setText("In your war log you can find all the history of actions and attacks.");
                        LinearLayout showWarLog = (LinearLayout) thisFragmentView.findViewById(R.id.showWarLog);
                        AnimationUtils.blink(showWarLog, 500, 5);
                    }

                    // The fifth click ends the tutorial and persists it as seen.
                    if(tutorialStep == 5) {
                        finishTutorial();
                    }

                }
            });

            TextView skipTutorial = (TextView) thisFragmentView.findViewById(R.id.skipTutorial);
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip ends the tutorial at any step with the same persisted result as
                    // finishing it.
                    finishTutorial();
                }
            });
        }
    }

    private void finishTutorial() {
        enabledContainer.setVisibility(View.GONE);
        tutorialContainer.setVisibility(View.GONE);
        touchContainer.setVisibility(View.GONE);
        // Stored under the key that handleFirstTimeTutorial checks, then saved, so later views
        // start with the tutorial hidden.
        TutorialManager.tutorialMap.put("HQ", true);
        TutorialManager.saveOnLocal(getActivity());
    }

    private void setClicks() {
        LinearLayout showWarLog = (LinearLayout) thisFragmentView.findViewById(R.id.showWarLog);
        showWarLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        WarLogActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showMessages = (LinearLayout) thisFragmentView.findViewById(R.id.showMessages);
        showMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared message target so MessagesActivity opens the player's own
                // messages, not a clan or a single contact.
                MessagesManager.isClan = false;
                MessagesManager.toId = null;
                Intent intent = new Intent(getActivity(),
                        MessagesActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showBoostArmy = (LinearLayout) thisFragmentView.findViewById(R.id.showBoostArmy);
        showBoostArmy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        InAppActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showClans = (LinearLayout) thisFragmentView.findViewById(R.id.showClans);
        showClans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ClansActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showRanks = (LinearLayout) thisFragmentView.findViewById(R.id.showRanks);
        showRanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        RanksActivity.class);
                startActivity(intent);
            }
        });

        ImageView inAppGoldBtn = (ImageView) thisFragmentView.findViewById(R.id.inAppGoldBtn);
        inAppGoldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category read by InAppActivity; the dark resource button below sets DARK
                // instead, while Boost Army leaves it unchanged.
                ArmyManager.lastInAppCategory = "GOLD";
                Intent intent = new Intent(getActivity(),
                        InAppActivity.class);
                startActivity(intent);
            }
        });

        ImageView inAppDarkResourceBtn = (ImageView) thisFragmentView.findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "DARK";
                Intent intent = new Intent(getActivity(),
                        InAppActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws a ClassCastException if the host activity is not a FragmentActivity.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

    private void showStartAnimation() {
        ImageView levelImage = (ImageView) thisFragmentView.findViewById(R.id.levelImage);
        AnimationUtils.blink(levelImage, 100, 2);
    }

    private void updateUI() {
        // All failures are swallowed; the first exception skips every widget update after it.
        try {
            // The bar helpers run only with an army; without one the first army access below
            // throws and the catch ends the method.
            if(ArmyManager.army != null) {
                updateWorth();
                updatePower();
                updateResources();
                updateCrystals();
            }

            TextView rankTextTv = (TextView) thisFragmentView.findViewById(R.id.rankText);
            rankTextTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            TextView clanText = (TextView) thisFragmentView.findViewById(R.id.clanText);
            clanText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            TextView warLogTv = (TextView) thisFragmentView.findViewById(R.id.warLog);
            warLogTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            TextView boostYourArmy = (TextView) thisFragmentView.findViewById(R.id.boostYourArmy);
            boostYourArmy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            TextView message = (TextView) thisFragmentView.findViewById(R.id.message);
            message.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            TextView rankValue = (TextView) thisFragmentView.findViewById(R.id.rankValue);
            TextView rankValueChange = (TextView) thisFragmentView.findViewById(R.id.rankValueChange);
            String rankText = String.valueOf(ArmyManager.army.getRank());
            // A rank of -1 is shown as text instead of a number.
            if(rankText.equals("-1")) {
                rankText = "Not Available";
            }
            rankValue.setText(rankText);
            // Without an earlier snapshot the rank is compared with itself, so no change is shown.
            GeneralUtils.updateChange(ArmyManager.army.getRank(),
                    ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy.getRank() : ArmyManager.army.getRank(),
                    rankValueChange, true, false);

            if(ArmyManager.clan != null) {
                TextView clanRankValue = (TextView) thisFragmentView.findViewById(R.id.clanRankValue);
                // A clan rank of 0 is shown as Not Available.
                clanRankValue.setText(ArmyManager.clan.getRank() == 0L ? "Not Available" : String.valueOf(ArmyManager.clan.getRank()));
            }

            TextView maxResources = (TextView) thisFragmentView.findViewById(R.id.maxResources);
            maxResources.setText("Gold Max: " + ArmyManager.getMaxResourcesAllowed());

            ImageView levelImage = (ImageView) thisFragmentView.findViewById(R.id.levelImage);
            levelImage.setImageResource(ArmyManager.getImageForLevel());

            ImageView armyRankImage = (ImageView) thisFragmentView.findViewById(R.id.armyRankImage);
            armyRankImage.setImageResource(ArmyManager.getImageForArmyRank());

            TextView armyRankNameValue = (TextView) thisFragmentView.findViewById(R.id.armyRankNameValue);
            armyRankNameValue.setText(String.valueOf(ArmyManager.getNameForArmyRank().toUpperCase()));

            TextView armyTitleValue = (TextView) thisFragmentView.findViewById(R.id.armyTitleValue);
            armyTitleValue.setText(ArmyManager.army.getName() + " Army Leader");

            TextView levelValue = (TextView) thisFragmentView.findViewById(R.id.levelValue);
            levelValue.setText(String.valueOf(ArmyManager.army.getLevel()));

            TextView productionUnitsValue = (TextView) thisFragmentView.findViewById(R.id.productionUnitsValue);
            TextView productionUnitsValueChange = (TextView) thisFragmentView.findViewById(R.id.productionUnitsValueChange);
            productionUnitsValue.setText(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)));
                // Each total is compared with the same total in beforeArmy when present, else with
                // itself.
                GeneralUtils.updateChange(ArmyManager.getTotalProductionUnits(ArmyManager.army),
                        ArmyManager.getTotalProductionUnits(ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army), productionUnitsValueChange, false, false);

            TextView defenceForcesValue = (TextView) thisFragmentView.findViewById(R.id.defenceForcesValue);
            TextView defenceForcesValueChange = (TextView) thisFragmentView.findViewById(R.id.defenceForcesValueChange);
            defenceForcesValue.setText(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)));
                GeneralUtils.updateChange(ArmyManager.getTotalDefenceUnits(ArmyManager.army),
                        ArmyManager.getTotalDefenceUnits(ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army), defenceForcesValueChange, false, false);

            TextView attackForcesValue = (TextView) thisFragmentView.findViewById(R.id.attackForcesValue);
            TextView attackForcesValueChange = (TextView) thisFragmentView.findViewById(R.id.attackForcesValueChange);
            attackForcesValue.setText(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)));
                GeneralUtils.updateChange(ArmyManager.getTotalAttackUnits(ArmyManager.army),
                        ArmyManager.getTotalAttackUnits(ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army), attackForcesValueChange, false, false);
        } catch(Exception e) {

        }
    }

    private void updateCrystals() {
        ProgressBar blackCoinsProgress = (ProgressBar) thisFragmentView.findViewById(R.id.blackCoinsProgress);
        // The bar is reset to 0 each time; only the text shows the coin count.
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);
        TextView blackCoinsValue = (TextView) thisFragmentView.findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        // Recomputes power before reading it, so the text and bar below show the new value.
        ArmyManager.updatePower(getActivity());
        TextView powerValue = (TextView) thisFragmentView.findViewById(R.id.powerValue);
        String message = ArmyManager.getPowerMessage();
        powerValue.setText(String.valueOf(ArmyManager.army.getPower()) + "% (" + message + ")");
        ProgressBar powerProgress = (ProgressBar) thisFragmentView.findViewById(R.id.powerProgress);
        powerProgress.setMax(100);
        // Power is cast to int for the bar; a value of 73.6 would show as 73.
        powerProgress.setProgress((int) ArmyManager.army.getPower());
    }

    private void updateResources() {
        // One resource cycle lasts 450000 ms (7.5 minutes)
        long cycledPassed = Math.round((System.currentTimeMillis() - CountersManager.resourcesCounter) / ArmyManager.PRODUCTION_CYCLE_MS);

        if(cycledPassed > 0) {
            // Gain is cycles times resources per cycle times the number of Resource Mines; with 2
            // cycles, a rate of 10 and 3 mines, 60 is added.
            long resourcesToAdd = cycledPassed * ArmyManager.RESOURCES_PER_CYCLE * ArmyManager.getProductionUnitByName("Resource Mine").getAmount();
            // The sum is capped, so 950 resources plus 60 against a 1000 cap becomes exactly 1000.
            if((ArmyManager.army.getResources() + resourcesToAdd) > ArmyManager.getMaxResourcesAllowed()) {
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            } else {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + (resourcesToAdd));
            }

            ArmyManager.saveArmyOnLocal(getActivity());
            // Resets the counter to now, so time beyond the whole cycles counted, such as the
            // extra 100000 ms in the example, is not carried over.
            CountersManager.saveResourcesCounterOnLocal(getActivity(), System.currentTimeMillis());
        }

        TextView resourcesValue = (TextView) thisFragmentView.findViewById(R.id.resourcesValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));
        // Primary progress is the share of the gold cap already held.
        int precentage = MathUtils.getPercentage(ArmyManager.army.getResources(), ArmyManager.getMaxResourcesAllowed());
        ProgressBar resorcesProgress = (ProgressBar) thisFragmentView.findViewById(R.id.resorcesProgress);
        resorcesProgress.setMax(100);
        resorcesProgress.setProgress(precentage);
        // Subtracting the counter again leaves the cycle length as the whole, so the secondary bar
        // shows progress through the current cycle.
        long endTime = ArmyManager.PRODUCTION_CYCLE_MS + CountersManager.resourcesCounter;
        int refillPrecentage = MathUtils.getPercentage(System.currentTimeMillis() - CountersManager.resourcesCounter, endTime - CountersManager.resourcesCounter);
        resorcesProgress.setSecondaryProgress(refillPrecentage);
    }

    public void updateWorth() {
        // Recomputes worth before it is shown.
        ArmyManager.updateWorth(getActivity());
        TextView worthValue = (TextView) thisFragmentView.findViewById(R.id.worthValue);
        TextView worthValueChange = (TextView) thisFragmentView.findViewById(R.id.worthValueChange);
        worthValue.setText(String.valueOf(ArmyManager.army.getWorth()));
        // Unlike the rank, worth passes true as the last flag to updateChange.
        GeneralUtils.updateChange(ArmyManager.army.getWorth(),
                ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy.getWorth() : ArmyManager.army.getWorth(), worthValueChange, false, true);
        // Progress is measured against the worth needed for the next level.
        int precentage = MathUtils.getPercentage(ArmyManager.army.getWorth(), ArmyManager.getNextLevelWorth());
        ProgressBar rankProgress = (ProgressBar) thisFragmentView.findViewById(R.id.rankProgress);
        rankProgress.setMax(100);
        rankProgress.setProgress(precentage);
    }

    public void refreshData() {
        // Without an army nothing is redrawn, but the stale flag is still cleared.
        if(ArmyManager.army != null) {
            updateUI();
        }
        DirtyManager.updateHq = false;
    }

    public void startRefreshTimer() {
        // Guarded so repeated calls post only one runner; since stopHandlers does not clear
        // handler, calling this again afterwards posts nothing.
        if(handler == null) {
            handler = new Handler();
            handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    public void stopHandlers() {
        // Requires startRefreshTimer to have run first, since handler is null until then.
        handler.removeCallbacks(refreshRunner);
    }

    /**
     * Declares a callback that receives a Uri; this class neither implements nor calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
