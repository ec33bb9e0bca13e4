/*
 * Adapter for the player's attack units. Each row shows cost, amount owned, health, an overlay
 * with a reason when the unit is unavailable, and build progress read from
 * CountersManager.buildCounters by unit name. Rendering also completes builds: when a counter
 * reaches 100%, is marked finish-now, or the tutorial is on its first run, finishBuilding credits
 * the units. Crediting writes the army and counters to storage, adds a war log entry, sets
 * DirtyManager flags and asks the parent to refresh. Drawing a row therefore changes shared static
 * state.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ralvinor.com.www.R;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.callbacks.ParentCallBack;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.utils.DateUtils;
import ralvinor.com.www.utils.MathUtils;
import ralvinor.com.www.vo.client.BuildCounter;
import ralvinor.com.www.vo.client.LogItem;
import ralvinor.com.www.vo.server.AttackUnit;
import ralvinor.com.www.vo.server.Unit;

import java.util.List;

public class AttackForcesItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
    private View root = null;
    Context context;
    List<AttackUnit> attackUnits;
    private ImageView imageView;
    private ViewFlipper viewFlipper;
    /**
     * Refreshed by finishBuilding after a build is credited.
     */
    private ParentCallBack parentCallBack;
    private HQCallBack hqCallBack;

    public AttackForcesItemsAdapter(Context context, List<AttackUnit> attackUnits, HQCallBack hqCallbackIn, ParentCallBack parentCallBack) {
        this.context = context;
        this.hqCallBack = hqCallbackIn;
        this.parentCallBack = parentCallBack;
        this.attackUnits = attackUnits;
    }

    @Override
    public int getItemViewType(int pos) {
        return 0;
    }

    @Override
    public int getViewTypeCount() { // the maximum number of layout resources
        return 1;
    }

    @Override
    public int getCount() {
        return attackUnits.size();
    }

    @Override
    public AttackUnit getItem(int i) {
        return attackUnits.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (attackUnits.size() == 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.attack_forces_item_content, parent, false);
            } else {
                root = convertView;
            }

            FrameLayout layout = (FrameLayout) root.findViewById(R.id.container);
            ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.buildProgress);
            final TextView progressValue = (TextView) root.findViewById(R.id.progressValue);
            TextView building = (TextView) root.findViewById(R.id.building);
            final LinearLayout progressContainer = (LinearLayout) root.findViewById(R.id.progressContainer);

            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(attackUnits.get(position).getImage());
            viewFlipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);

            TextView costValue = (TextView) root.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(attackUnits.get(position).getResourcesCost()));

            long blackCoinsCost = attackUnits.get(position).getBlackCoinsCost();
            TextView blackCoinsCostValue = (TextView) root.findViewById(R.id.blackCoinsCostValue);
            blackCoinsCostValue.setText(String.valueOf(blackCoinsCost));

            LinearLayout blackCoinsContainer = (LinearLayout) root.findViewById(R.id.blackCoinsContainer);
            if (blackCoinsCost == 0) {
                blackCoinsContainer.setVisibility(View.GONE);
            } else {
                blackCoinsContainer.setVisibility(View.VISIBLE);
            }

            // Returns the string "TRUE" when the unit can be used; any other value is a message
            // shown over the row.
            String isEnabledMessage = ArmyManager.isAttackUnitEnabled(attackUnits.get(position));

            View enabledContainer = root.findViewById(R.id.enabledContainer);
            final TextView disabledMessage = (TextView) root.findViewById(R.id.disabledMessage);

            if (isEnabledMessage.equals("TRUE")) {
                // Both views are made INVISIBLE rather than GONE, so they keep their space and the
                // row layout does not shift.
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(isEnabledMessage);
            }

            // Build counters are keyed by unit name, and a null map counts as no build in
            // progress.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(attackUnits.get(position).getName())) {
                final Unit currentUnit = attackUnits.get(position);
                final BuildCounter buildCounter = CountersManager.buildCounters.get(attackUnits.get(position).getName());

                long endBuildTime = buildCounter.getUnit().getBuildTime() + buildCounter.getStartTime();
                // The progress compares time elapsed since the start with the unit's build time.
                // For example, a start at 1000 ms, a build time of 60000 ms and a current time of
                // 31000 ms give 30000 ms elapsed out of 60000 ms for getPercentage.
                int percentile = MathUtils.getPercentage((System.currentTimeMillis() - buildCounter.getStartTime()), (endBuildTime - buildCounter.getStartTime()));

                progressContainer.setVisibility(View.VISIBLE);
                // The remaining time reduces to endBuildTime minus now; in the same example that
                // is 30000 ms for the countdown text.
                progressValue.setText(DateUtils.getCountDownString((endBuildTime - buildCounter.getStartTime()) - (System.currentTimeMillis() - buildCounter.getStartTime())));
                progressBar.setProgress(percentile);

                building.setText("Building (" + buildCounter.getBuildAmount() + ")");

                // During the first tutorial run every build finishes as soon as its row is drawn.
                if (percentile >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    finishBuilding(progressContainer, currentUnit, buildCounter);
                }
            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }

            String nameValue = String.valueOf(attackUnits.get(position).getName());
            TextView name = (TextView) root.findViewById(R.id.name);
            name.setText(nameValue);

            TextView ownedValue = (TextView) root.findViewById(R.id.ownedValue);
            if (nameValue.equals("Sabotage Soldier") || nameValue.equals("Sonic Strike Vehicle") || nameValue.equals("Stealth Tank")
                    || nameValue.equals("Nuclear Bomber") || nameValue.equals("Amphibic Aircraft Carrier")) {
                // These five named units show their amount over a fixed 1, e.g. "0/1"; other units
                // show the bare amount.
                ownedValue.setText(String.valueOf(attackUnits.get(position).getAmount()) + "/1");
            } else {
                ownedValue.setText(String.valueOf(attackUnits.get(position).getAmount()));
            }
            ProgressBar healthProgressBar = (ProgressBar) root.findViewById(R.id.healthProgressBar);
            healthProgressBar.setProgress(attackUnits.get(position).getHealth());
            return root;

        } catch (Exception e) {
            return root;
        }
    }

    /**
     * The health adjustment runs before the amount is raised, so it sees the pre-build count. The
     * counter is then deleted and counters are persisted; if it stayed in buildCounters, the next
     * getView for this row would pass the completion check again and credit the units twice.
     */
    private void finishBuilding(LinearLayout progressContainer, Unit currentUnit, BuildCounter buildCounter) {
        ArmyManager.applyHealthWithNewUnits((AttackUnit) currentUnit, buildCounter.getBuildAmount());
        currentUnit.setAmount(currentUnit.getAmount() + buildCounter.getBuildAmount());
        ArmyManager.saveArmyOnLocal(context);
        progressContainer.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(context);
        // The log title reads as amount then unit name, e.g. "5 Stealth Tank".
        WarLogManager.addLog(new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), context.getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), currentUnit.getImage()), context);
        // Both flags are raised so the attack forces and HQ screens redraw, and refresh redraws
        // the list that owns this adapter.
        DirtyManager.updateAttackForces = true;
        DirtyManager.updateHq = true;
        parentCallBack.refresh();
    }

    @Override
    public void onClick(View view) {

    }
}
