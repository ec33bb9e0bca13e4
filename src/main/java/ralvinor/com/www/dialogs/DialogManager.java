/*
 * Builds and shows the game's modal dialogs over a FragmentActivity: building or repairing a unit,
 * confirming an attack, level and rank rewards, an attacked notice, a bonus and community prompt,
 * a general message and a no-gold prompt. openDialog is the main path. It inflates the build
 * layout and reads affordability and limits from ArmyManager and CountersManager. It then picks
 * one page of a ViewFlipper through showBuildInProgress, showMessage or showBuySell, each of which
 * adds buttons to a shared builder before the dialog is created. State passes through static
 * fields, so openDialog must set them before any helper or listener runs, and each new call
 * overwrites them. Several dialogs change the army's gold or crystals and save it locally, either
 * on opening or on a button press.
 */
package ralvinor.com.www.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import ralvinor.com.www.AccountActivity;
import ralvinor.com.www.CommunityActivity;
import ralvinor.com.www.InAppActivity;
import ralvinor.com.www.R;
import ralvinor.com.www.SelectArmyActivity;
import ralvinor.com.www.WarLogActivity;
import ralvinor.com.www.adapters.RequiredItemsAdapter;
import ralvinor.com.www.adapters.StopAttackItemsAdapter;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.utils.DateUtils;
import ralvinor.com.www.utils.MathUtils;
import ralvinor.com.www.vo.client.AttackDescriptor;
import ralvinor.com.www.vo.client.BuildCounter;
import ralvinor.com.www.vo.server.AttackUnit;
import ralvinor.com.www.vo.server.DefenceUnit;
import ralvinor.com.www.vo.server.ProductionUnit;
import ralvinor.com.www.vo.server.Unit;

import java.util.Map;

public class DialogManager {

    /**
     * Unit passed to the latest openDialog call. showBuySell and its Build listener read it at
     * click time, so they always charge and queue the unit that was opened last.
     */
    public static Unit currentUnit;

    /**
     * Build dialog last created by openDialog. The finish-now listener dismisses through this
     * field, so it must be assigned before that button can be pressed.
     */
    public static AlertDialog dialog;
    /**
     * Kept so the war-log button inside the attacked dialog can dismiss the dialog that contains
     * it.
     */
    public static AlertDialog attackedDialog;
    /**
     * Dialog created by openBonusAndFbDialog.
     */
    public static AlertDialog fbAndBonusDialog;
    /**
     * Application context captured by openDialog, not the activity itself.
     */
    public static Context context;
    /**
     * Finish-now button of the most recent build dialog; its listener is rebound on every
     * openDialog call.
     */
    public static Button finishNow;
    public static Button repairBtn;
    /**
     * Health section of the build layout. It is static so showBuildInProgress can hide it again
     * after openDialog has shown it for an attack unit.
     */
    public static LinearLayout damageContainer;
    /**
     * Receiver whose refresh() runs after a build is queued or stopped, so the caller can redraw
     * counts and resources.
     */
    public static DialogCallBack dialogCallBack;
    /**
     * Amount picker of the buy page. The Build listener reads its value only when pressed, so the
     * charge matches whatever the user scrolled to.
     */
    public static NumberPicker buildAmountNumberPicker;

    /**
     * type must be "PRODUCTION", "DEFENCE" or "ATTACK" and selects the unit cast and the enabled
     * check, while title is used to look units up by name. After the checks, the first matching
     * case wins, in this order: no power (skipped for "Power Plant"), unit not enabled, build
     * already running, type capacity full, per-unit cap reached, no gold, no crystals, otherwise
     * the buy page.
     */
    public static void openDialog(final LayoutInflater inflater, final FragmentActivity activity, final String title, final Unit unit, final String type ,final DialogCallBack dialogCallBackIn) {
        DialogManager.currentUnit = unit;
        DialogManager.context = activity.getApplicationContext();
        DialogManager.dialogCallBack = dialogCallBackIn;
        View view = inflater.inflate(R.layout.fragment_build_dialog, null);
        boolean isBuildInProgress;
        boolean isCapacityReached;
        boolean isMaxAllowedReached = false;
        String isEnabledMessage = null;

        // Number of units the current gold covers. A result of zero or less sends the user to the
        // separate no-gold dialog further down.
        int maxAmountAvailableToBuy = Math.round(ArmyManager.army.getResources() / currentUnit.getResourcesCost() );
        // Defaults to 1 so units with no crystal cost never fail the crystal check; computing it
        // only when the cost is nonzero also avoids dividing by zero.
        int maxAmountAvailableToBuyCrystals = 1;
        if(currentUnit.getBlackCoinsCost() != 0)
            maxAmountAvailableToBuyCrystals = Math.round(ArmyManager.army.getBlackCoins() / currentUnit.getBlackCoinsCost());

        final LinearLayout capacityReachedContainer = (LinearLayout) view.findViewById(R.id.capacityReachedContainer);
        final TextView progressValue = (TextView) view.findViewById(R.id.progressValue);
        final TextView building = (TextView) view.findViewById(R.id.building);
        final LinearLayout pickerContainer = (LinearLayout) view.findViewById(R.id.pickerContainer);
        final LinearLayout buildInProgressContainer = (LinearLayout) view.findViewById(R.id.buildInProgressContainer);
        final TextView powerValue = (TextView) view.findViewById(R.id.powerValue);
        TextView timeValue = (TextView) view.findViewById(R.id.timeValue);
        final TextView defAttPower= (TextView) view.findViewById(R.id.defAttPower);
        final TextView defAttPowerValue= (TextView) view.findViewById(R.id.defAttPowerValue);
        damageContainer = (LinearLayout) view.findViewById(R.id.damageContainer);
        final ProgressBar healthProgressBar = (ProgressBar) view.findViewById(R.id.healthProgressBar);
        final LinearLayout repairContainer = (LinearLayout) view.findViewById(R.id.repairContainer);
        finishNow = (Button) view.findViewById(R.id.finishNow);
        // Finish-now costs FINISH_NOW_COST crystals. Crystals are taken only after a running
        // counter for this unit name is found, and the listener only flags that counter; the
        // counter stays in CountersManager.
        finishNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ArmyManager.army.getBlackCoins() < ArmyManager.FINISH_NOW_COST) {
                    Toast.makeText(activity, "Not enough crystals", Toast.LENGTH_LONG).show();
                } else {
                    BuildCounter buildCounter = CountersManager.buildCounters.get(unit.getName());
                    // The counter can be gone by the time the button is pressed, for example if
                    // the build completed while the dialog was open. In that case the dialog
                    // closes without charging.
                    if(buildCounter == null) {
                        dialog.dismiss();
                        return;
                    }
                    buildCounter.setFinishNow(true);
                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - ArmyManager.FINISH_NOW_COST);
                    dialog.dismiss();
                }
            }
        });
        repairBtn = (Button) view.findViewById(R.id.repairBtn);
        // Repair costs REPAIR_COST gold and restores health to 100. The cast assumes an attack
        // unit, which matches the fact that only the ATTACK branch below ever shows the repair
        // row. The view is updated in place, the army is saved, and DirtyManager is flagged so
        // attack forces are recomputed.
        repairBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ArmyManager.army.getResources() < ArmyManager.REPAIR_COST) {
                    Toast.makeText(activity, "Not enough gold", Toast.LENGTH_LONG).show();
                } else {
                    ArmyManager.army.setResources(ArmyManager.army.getResources() - ArmyManager.REPAIR_COST);
                    AttackUnit attackUnit = (AttackUnit)unit;
                    attackUnit.setHealth(100);
                    repairContainer.setVisibility(View.GONE);
                    healthProgressBar.setProgress(100);
                    Toast.makeText(activity, "Unit Repaired", Toast.LENGTH_LONG).show();
                    ArmyManager.saveArmyOnLocal(activity);
                    DirtyManager.updateAttackForces = true;
                }
            }
        });
        // Hidden by default; only the ATTACK branch shows the health bar. An unrecognised type
        // leaves the labels as the layout defines them.
        damageContainer.setVisibility(View.GONE);
        if(type.equals("PRODUCTION")){
            final ProductionUnit prodUnit = (ProductionUnit) unit;
            defAttPower.setText("Power");
            defAttPowerValue.setText(String.valueOf(prodUnit.getProductionPower()));
            powerValue.setText(String.valueOf(prodUnit.getPower()));
        }else if (type.equals("DEFENCE")){
            final DefenceUnit defenceUnit = (DefenceUnit) unit;
            defAttPower.setText("Defence Power");
            defAttPowerValue.setText(String.valueOf(defenceUnit.getDefencePower()));
            powerValue.setText(String.valueOf(defenceUnit.getPower()));
        }else if (type.equals("ATTACK")){
            // Attack units set no powerValue text, unlike the other two types; they show health
            // and repair instead.
            final AttackUnit attackUnit = (AttackUnit) unit;
            defAttPower.setText("Attack Power");
            defAttPowerValue.setText(String.valueOf(attackUnit.getAttackPower()));
            damageContainer.setVisibility(View.VISIBLE);
            healthProgressBar.setProgress(attackUnit.getHealth());
            // The repair row appears only below full health; for example, health 60 shows it and
            // health 100 hides it.
            if(attackUnit.getHealth() >= 100){
                repairContainer.setVisibility(View.GONE);
            } else{
                repairContainer.setVisibility(View.VISIBLE);
            }
        }
        timeValue.setText(DateUtils.getBuildTimeString(unit.getBuildTime()));
        // Assigned here because showMessage, showBuySell and showBuildInProgress all switch pages
        // through this static field.
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(unit.getImage());

        // Counters are keyed by unit name, so a unit has at most one running build. A null map is
        // treated as nothing in progress.
        BuildCounter buildCounter = null;
        if(CountersManager.buildCounters == null) {
            isBuildInProgress = false;
        }else {
            buildCounter = CountersManager.buildCounters.get(unit.getName());
            if (buildCounter != null)
                isBuildInProgress = true;
            else
                isBuildInProgress = false;
        }
        // Capacity is counted per type. For example, with a build capacity of 3 and three DEFENCE
        // builds running, every defence unit shows the capacity message.
        if(CountersManager.getCountInProgress(type) >= ArmyManager.getBuildCapacity())
            isCapacityReached = true;
        else
            isCapacityReached = false;

        // Each enabled check returns a message string. "TRUE" means the unit may be built; any
        // other text becomes the title of the not-available message.
        if(type.equals("PRODUCTION"))
            isEnabledMessage = ArmyManager.isProductionUnitEnabled(ArmyManager.getProductionUnitByName(title));
        else if(type.equals("DEFENCE"))
            isEnabledMessage = ArmyManager.isDefenceUnitEnabled(ArmyManager.getDefenceUnitByName(title));
        else if(type.equals("ATTACK"))
            isEnabledMessage = ArmyManager.isAttackUnitEnabled(ArmyManager.getAttackUnitByName(title));

        // Per-unit caps: Resource Mine is limited by getMaxResourcesMines, Dark Market by
        // MAX_BLACK_MARKET_UNITS, and the five units named below by one each. showBuySell applies
        // the same caps again when it sizes the picker.
        if(title.equals("Resource Mine")){
            if(ArmyManager.getProductionUnitByName("Resource Mine").getAmount() >= (int)ArmyManager.getMaxResourcesMines())
                isMaxAllowedReached = true;
        }else if(title.equals("Dark Market")){
            if(ArmyManager.getProductionUnitByName("Dark Market").getAmount() >= ArmyManager.MAX_BLACK_MARKET_UNITS)
                isMaxAllowedReached = true;
        }else if(title.equals("Sabotage Soldier")){
            if(ArmyManager.getAttackUnitByName("Sabotage Soldier").getAmount() >= 1)
                isMaxAllowedReached = true;
        }else if(title.equals("Sonic Strike Vehicle")){
            if(ArmyManager.getAttackUnitByName("Sonic Strike Vehicle").getAmount() >= 1)
                isMaxAllowedReached = true;
        }else if(title.equals("Stealth Tank")){
            if(ArmyManager.getAttackUnitByName("Stealth Tank").getAmount() >= 1)
                isMaxAllowedReached = true;
        }else if(title.equals("Nuclear Bomber")){
            if(ArmyManager.getAttackUnitByName("Nuclear Bomber").getAmount() >= 1)
                isMaxAllowedReached = true;
        }else if(title.equals("Amphibic Aircraft Carrier")){
            if(ArmyManager.getAttackUnitByName("Amphibic Aircraft Carrier").getAmount() >= 1)
                isMaxAllowedReached = true;
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        // The zero-power check comes first, so with no power every unit except the Power Plant
        // shows only the no-power message.
        if (ArmyManager.army.getPower() == 0 && !unit.getName().equals("Power Plant")) {
            showMessage(view, capacityReachedContainer, pickerContainer, keyBuilder, activity.getString(R.string.no_power_title), activity.getString(R.string.no_power_action));
        } else if(isEnabledMessage != "TRUE")
            showMessage(view, capacityReachedContainer, pickerContainer, keyBuilder, isEnabledMessage, activity.getString(R.string.not_available_action));
        else if (isBuildInProgress) {
            showBuildInProgress(unit, progressValue, building, buildInProgressContainer, buildCounter, keyBuilder);
        } else if (isCapacityReached) {
            showMessage(view, capacityReachedContainer, pickerContainer, keyBuilder, activity.getString(R.string.build_capacity_reached_title), activity.getString(R.string.build_capacity_reached_action));
        }else if(isMaxAllowedReached){
            showMessage(view, capacityReachedContainer, pickerContainer, keyBuilder, activity.getString(R.string.max_amount_reached_title), activity.getString(R.string.max_amount_reached_action));
        } else if (maxAmountAvailableToBuy <= 0) {
            // This case opens its own dialog and returns, so the view inflated above is never
            // shown and the dialog field keeps its previous value.
            showNoGoldDialog(inflater,activity,view,"Insufficient Gold!");
            return;
        } else if (maxAmountAvailableToBuyCrystals <= 0) {
            showMessage(view, capacityReachedContainer, pickerContainer, keyBuilder, activity.getString(R.string.not_enough_crystals_title), activity.getString(R.string.not_enough_crystals_action));
        } else {
            showBuySell(type,title,view, pickerContainer, keyBuilder, activity);
        }
        // The title and view are attached after the branch because each helper only adds buttons
        // and selects a flipper page on the shared builder.
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);
        dialog = keyBuilder.create();
        dialog.show();
    }

    /**
     * Flipper pages used by this class: 0 is build in progress, 1 is a message, 2 is the amount
     * picker.
     */
    public static ViewFlipper viewFlipper;
    /**
     * The picker's maximum is the smallest of: capacity left for the type, the amount the gold
     * covers, any per-unit cap and, for regular attack units, the production total. For example,
     * capacity 5 with 2 running leaves 3; 10 affordable; a Resource Mine cap of 8 with 6 owned
     * leaves 2; so the picker allows 1 to 2.
     */
    private static void showBuySell(final String type,final String title, View view, LinearLayout pickerContainer, AlertDialog.Builder keyBuilder, final Context context) {
        int buildCapacityLeft = (int)(ArmyManager.getBuildCapacity() - CountersManager.getCountInProgress(type));
        // Same formula as in openDialog, recomputed here as a long.
        long maxAmountAvailableToBuy = Math.round(ArmyManager.army.getResources() / currentUnit.getResourcesCost());
        boolean isSpecialForces = false;
        if(title.equals("Resource Mine"))
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, ArmyManager.getMaxResourcesMines() - ArmyManager.getProductionUnitByName("Resource Mine").getAmount());
        else if(title.equals("Dark Market"))
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, ArmyManager.MAX_BLACK_MARKET_UNITS - ArmyManager.getProductionUnitByName("Dark Market").getAmount());
        else if(title.equals("Sabotage Soldier")) {
            // Special units are capped at one, so their remaining allowance is 1 minus the amount
            // owned, and they skip the production limit below.
            isSpecialForces = true;
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, 1 - ArmyManager.getAttackUnitByName("Sabotage Soldier").getAmount());
        }else if(title.equals("Sonic Strike Vehicle")) {
            isSpecialForces = true;
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, 1 - ArmyManager.getAttackUnitByName("Sonic Strike Vehicle").getAmount());
        }else if(title.equals("Stealth Tank")) {
            isSpecialForces = true;
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, 1 - ArmyManager.getAttackUnitByName("Stealth Tank").getAmount());
        }else if(title.equals("Nuclear Bomber")) {
            isSpecialForces = true;
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, 1 - ArmyManager.getAttackUnitByName("Nuclear Bomber").getAmount());
        }else if(title.equals("Amphibic Aircraft Carrier")) {
            isSpecialForces = true;
            maxAmountAvailableToBuy = Math.min(maxAmountAvailableToBuy, 1 - ArmyManager.getAttackUnitByName("Amphibic Aircraft Carrier").getAmount());
        }

        buildAmountNumberPicker = (NumberPicker) view.findViewById(R.id.buildAmountNumberPicker);
        if(type.equals("ATTACK") && !isSpecialForces){
            // Regular attack units are also bounded by getTotalProductionForAttackUnit; the long
            // is narrowed to int before the min.
            long factoriesToBuild = ArmyManager.getTotalProductionForAttackUnit(currentUnit);
            buildAmountNumberPicker.setMaxValue(Math.min((int)factoriesToBuild, (Math.min(buildCapacityLeft, (int) maxAmountAvailableToBuy))));
        }else{
            buildAmountNumberPicker.setMaxValue(Math.min(buildCapacityLeft, (int) maxAmountAvailableToBuy));
        }
        // The minimum is set to 1 after the maximum, so the picker never offers zero units.
        buildAmountNumberPicker.setMinValue(1);
        buildAmountNumberPicker.setWrapSelectorWheel(false);
        viewFlipper.setDisplayedChild(2);

        final ScrollView scrollview = ((ScrollView) view.findViewById(R.id.scrollView));
        // Posted so the scroll runs after the view has been laid out, bringing the picker at the
        // bottom into sight; scrolling earlier would act on an unmeasured view.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // Build queues one counter stamped with the current time for the picked amount and saves
        // the counters. It then deducts amount times cost in gold and crystals and saves the army.
        // For example, 3 units at 50 gold and 2 crystals cost 150 gold and 6 crystals. Finally it
        // calls refresh.
        keyBuilder.setCancelable(true).setPositiveButton("Build", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                CountersManager.putBuildCounter(new BuildCounter(currentUnit, System.currentTimeMillis(), buildAmountNumberPicker.getValue(),type));
                CountersManager.saveCountersOnLocal(context);
                ArmyManager.army.setResources(ArmyManager.army.getResources() - buildAmountNumberPicker.getValue() * currentUnit.getResourcesCost());
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - buildAmountNumberPicker.getValue() * currentUnit.getBlackCoinsCost());
                ArmyManager.saveArmyOnLocal(context);
                dialogCallBack.refresh();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shows flipper page 1 with the given title and action text and a single Ok button that only
     * closes the dialog.
     */
    private static void showMessage(View view, LinearLayout capacityReachedContainer, LinearLayout pickerContainer, AlertDialog.Builder keyBuilder, String title, String action) {
        viewFlipper.setDisplayedChild(1);
        TextView messageTitle = (TextView) view.findViewById(R.id.messageTitle);
        messageTitle.setText(title);
        TextView messageAction = (TextView) view.findViewById(R.id.messageAction);
        messageAction.setText(action);

        keyBuilder.setCancelable(true).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
    }

    /**
     * Progress is passed to MathUtils.getPercentage as elapsed time since the counter started,
     * measured against the build time of the counter's own unit (end minus start). The text is a
     * snapshot taken at opening and does not advance while the dialog stays open.
     */
    private static void showBuildInProgress(final Unit unit, TextView progressValue, TextView building, LinearLayout buildInProgressContainer, BuildCounter buildCounter, AlertDialog.Builder keyBuilder) {
        long endTime = buildCounter.getUnit().getBuildTime() + buildCounter.getStartTime();
        int precentage = MathUtils.getPercentage(System.currentTimeMillis() - buildCounter.getStartTime(), endTime - buildCounter.getStartTime());
        // The health section is hidden here even for attack units, because this page replaces the
        // normal unit view.
        damageContainer.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(0);
        progressValue.setText(precentage + "%");
        building.setText("Building " + buildCounter.getBuildAmount() + " units");

        keyBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setNegativeButton("Stop", new DialogInterface.OnClickListener() {
            // Stop removes the counter by unit name without returning the gold or crystals spent
            // on it, then asks the caller to refresh.
            public void onClick(DialogInterface dialog, int id) {
                CountersManager.buildCounters.remove(unit.getName());
                dialogCallBack.refresh();
            }
        });
    }

    /**
     * The required-units and defence-level lists both come from the attack type. A cost message
     * blocks the attack; without one, Attack is offered only if every required unit is owned in
     * sufficient number, and otherwise only Ok is shown.
     */
    public static void openAttackDialog(final LayoutInflater inflater, final FragmentActivity activity, final View thisFragmentView, final String title, final AttackDescriptor attackDescriptor, final DialogCallBack dialogCallBackIn) {
        View view = inflater.inflate(R.layout.attack_dialog, null);
        //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(attackDescriptor.getImage());
        //required units
        ListView requiredListView = (ListView) view.findViewById(R.id.requiredListView);
        RequiredItemsAdapter requiredItemsAdapter = new RequiredItemsAdapter(activity, ArmyManager.getRequiredUnits(attackDescriptor.getType()));
        requiredListView.setAdapter(requiredItemsAdapter);
        //stop attack
        ListView stopAttackListView = (ListView) view.findViewById(R.id.stopAttackListView);
        StopAttackItemsAdapter stopAttackItemsAdapter = new StopAttackItemsAdapter(activity, ArmyManager.getDefenceLevelsToAvoid(attackDescriptor.getType()));
        stopAttackListView.setAdapter(stopAttackItemsAdapter);

        final LinearLayout notEnoughResourcesContainer = (LinearLayout) view.findViewById(R.id.notEnoughResourcesContainer);
        notEnoughResourcesContainer.setVisibility(View.GONE);
        TextView messageTitle = (TextView) view.findViewById(R.id.messageTitle);
        String messageTitleValue = null;
        TextView messageAction = (TextView) view.findViewById(R.id.messageAction);
        String messageActionValue = null;
        Boolean isAttackEnabled = true;
        // Gold is checked first and crystals second. When both are short, the crystal message
        // overwrites the gold one, so only the crystal shortage is shown.
        if (ArmyManager.army.getResources() < attackDescriptor.getResourcesCost()) {
            messageTitleValue = activity.getString(R.string.not_enough_resources_title);
            messageActionValue = activity.getString(R.string.not_enough_resources_action);
        }
        if (ArmyManager.army.getBlackCoins() < attackDescriptor.getBlackCoinsCost()) {
            messageTitleValue = activity.getString(R.string.not_enough_crystals_title);
            messageActionValue = activity.getString(R.string.not_enough_crystals_action);
        }

        // Any single required unit below its needed amount disables the attack, and the loop stops
        // at the first shortfall. An empty requirement map leaves the attack enabled.
        for (Map.Entry<String, Integer> entry : ArmyManager.getRequiredUnits(attackDescriptor.getType()).entrySet()) {
            if (ArmyManager.getAttackUnitByName(entry.getKey()).getAmount() < entry.getValue()) {
                isAttackEnabled = false;
                break;
            }
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        // The cost message takes precedence over missing units; the list views still show the
        // requirements in either case.
        if (messageTitleValue != null) {
            notEnoughResourcesContainer.setVisibility(View.VISIBLE);
            messageTitle.setText(messageTitleValue);
            messageAction.setText(messageActionValue);
            keyBuilder.setCancelable(true).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else if (isAttackEnabled) {
            keyBuilder.setCancelable(true).setPositiveButton("Attack", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Costs are charged and saved when Attack is pressed, before the army is
                    // chosen in SelectArmyActivity.
                    ArmyManager.army.setResources(ArmyManager.army.getResources() - attackDescriptor.getResourcesCost());
                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - attackDescriptor.getBlackCoinsCost());

                    ArmyManager.saveArmyOnLocal(activity);

                    Intent intent = new Intent(activity ,SelectArmyActivity.class);
                    activity.startActivity(intent);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else {
            keyBuilder.setCancelable(true).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);

        keyBuilder.create().show();
    }

    /**
     * The reward of 100 gold and 5 crystals is granted and saved as soon as the dialog opens, not
     * on Ok, so each call awards it again. The text shows the level already stored in the army.
     */
    public static void openLevelDialog(final LayoutInflater inflater, final FragmentActivity activity, final View thisFragmentView, final String title, final DialogCallBack dialogCallBackIn) {
        View view = inflater.inflate(R.layout.level_dialog, null);
            //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForLevel());
        TextView messageAction = (TextView) view.findViewById(R.id.messageAction);
        messageAction.setText("Congratulations! Your rank upgraded to " + ArmyManager.army.getLevel());
        ArmyManager.army.setResources(ArmyManager.army.getResources() + 100L);
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + 5L);
        ArmyManager.saveArmyOnLocal(activity);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        keyBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);

        AlertDialog dialog = keyBuilder.create();
        dialog.show();
    }

    /**
     * Rank reward is 20 gold per aggressive rank plus 5 crystals, granted and saved on opening;
     * for example, aggressive rank 3 shows "+60" and adds 60 gold.
     */
    public static void openArmyRankDialog(final LayoutInflater inflater, final FragmentActivity activity, final View thisFragmentView, final String title, final DialogCallBack dialogCallBackIn) {
        View view = inflater.inflate(R.layout.army_rank_dialog, null);
        //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForArmyRank());
        TextView newRankValue =  (TextView) view.findViewById(R.id.newRankValue);
        newRankValue.setText(ArmyManager.getNameForArmyRank().toUpperCase());
        TextView costValue =  (TextView) view.findViewById(R.id.costValue);
        costValue.setText("+" + ArmyManager.army.getAggressiveRank() * 20);
        ArmyManager.army.setResources(ArmyManager.army.getResources() + ArmyManager.army.getAggressiveRank() * 20);
        TextView blackCoinsCostValue =  (TextView) view.findViewById(R.id.blackCoinsCostValue);
        blackCoinsCostValue.setText("+5");
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + 5L);
        ArmyManager.saveArmyOnLocal(activity);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        keyBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);

        AlertDialog dialog = keyBuilder.create();
        dialog.show();
    }

    public static void openAttackedDialog(final LayoutInflater inflater, final FragmentActivity activity, final View thisFragmentView, final String title, int attackTimes, int unitsDestroyed) {
        View view = inflater.inflate(R.layout.attacked_dialog, null);
        TextView messageAction =  (TextView) view.findViewById(R.id.messageAction);
        messageAction.setText("We have been attacked " +attackTimes+" times!");
        // Opens the war log and then dismisses the attacked dialog through the static field
        // assigned below.
        Button showWarLog = (Button) view.findViewById(R.id.showWarLog);
        showWarLog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity ,WarLogActivity.class);
                activity.startActivity(intent);
                attackedDialog.dismiss();
            }
        });
        //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForLevel());
        TextView totalUnitsDestroyed =  (TextView) view.findViewById(R.id.totalUnitsDestroyed);

        totalUnitsDestroyed.setText("Total units destroyed: " + unitsDestroyed);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        keyBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);

        attackedDialog = keyBuilder.create();
        attackedDialog.show();
    }

    /**
     * The community and account buttons start their activities without closing the dialog.
     */
    public static void openBonusAndFbDialog(final LayoutInflater inflater, final FragmentActivity activity, final View thisFragmentView, final String title) {
        View view = inflater.inflate(R.layout.bonus_fb_dialog, null);


        Button btnFacebook = (Button) view.findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommunityActivity.class);
                activity.startActivity(intent);
            }
        });

        Button btnAccount = (Button) view.findViewById(R.id.btnAccount);
        btnAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, AccountActivity.class);
                activity.startActivity(intent);
            }
        });

        //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForLevel());

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        // Only Ok records the "BONUS_AND_FB" tutorial flag and saves it; closing with back or
        // outside touch leaves the flag unset.
        keyBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            TutorialManager.tutorialMap.put("BONUS_AND_FB", true);
            TutorialManager.saveOnLocal(activity);
                dialog.cancel();
            }
        });
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);

        fbAndBonusDialog = keyBuilder.create();
        fbAndBonusDialog.show();
    }

    /**
     * With showCancel the dialog offers Cancel and Ok and can be dismissed freely. Without it,
     * only Ok is shown and the dialog is not cancelable, so the user must press Ok. onOk runs only
     * for Ok, and a null callback is allowed.
     */
    public static void showGeneralDialog(final Activity activity, final LayoutInflater inflater, final String title, final String message, final String description, boolean showCancel, final GeneralDialogCallBack generalDialogCallBack) {
        View view = inflater.inflate(R.layout.general_dialog, null);
        //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForLevel());
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvDescription.setText(description);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        if(showCancel)
            keyBuilder.setCancelable(true).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(generalDialogCallBack != null)
                    generalDialogCallBack.onOk();
                    dialog.cancel();
                }
            });
        else
            keyBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(generalDialogCallBack != null)
                    generalDialogCallBack.onOk();
                    dialog.cancel();
                }
            });
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);
        AlertDialog dialog = keyBuilder.create();
        dialog.show();
    }

    /**
     * The fill-gold button opens InAppActivity while this dialog stays open behind it; Ok only
     * closes the dialog.
     */
    public static void showNoGoldDialog(final LayoutInflater inflater, final FragmentActivity activity, final View thisFragmentView, final String title) {
        View view = inflater.inflate(R.layout.general_dialog_no_gold, null);


        Button btnFillGoldBar = (Button) view.findViewById(R.id.btnFillGoldBar);
        btnFillGoldBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity,InAppActivity.class);
                activity.startActivity(intent);
            }
        });

        //thumbnailImageView
        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForLevel());

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder keyBuilder = new AlertDialog.Builder(activity);
        keyBuilder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        keyBuilder.setTitle(title);
        keyBuilder.setView(view);

        AlertDialog dialog = keyBuilder.create();
        dialog.show();
    }
}
