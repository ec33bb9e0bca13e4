/*
 * Builds one list row per production unit and, like the defence list, finishes due builds while
 * rendering. Each row gets its image, name, owned amount, cost and enabled state from ArmyManager,
 * plus build progress from the shared CountersManager.buildCounters. Two unit names get an extra
 * bar. "Resource Mine" shows how far the current resource cycle has run, and "Power Plant" plays a
 * short fill animation while any are owned. "Dark Market" and "Resource Mine" show their owned
 * amount against a cap. A finished build updates and saves the army and counters, logs, marks all
 * screens dirty and refreshes the parent.
 */
package ralvinor.com.www.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import ralvinor.com.www.vo.server.ProductionUnit;
import ralvinor.com.www.vo.server.Unit;

import java.util.List;

public class ProductionItemsAdapter extends BaseAdapter implements
        View.OnClickListener {
    List<ProductionUnit> productionUnits;
    Context context;
    /**
     * Reassigned to the row being built on every getView call and returned from it.
     */
    private View root = null;
    private ParentCallBack parentCallBack;
    private ImageView imageView;
    private HQCallBack hqCallBack;


    public ProductionItemsAdapter(Context context,
                                  List<ProductionUnit> productionUnits,
                                  HQCallBack hqCallbackIn,
                                  ParentCallBack parentCallBack) {
        this.context = context;
        this.hqCallBack = hqCallbackIn;
        this.parentCallBack = parentCallBack;
        this.productionUnits = productionUnits;
    }

    @Override
    public View getView(int position,
                        View convertView,
                        final ViewGroup parent) {

        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.production_item_content,
                        parent, false);
            } else {
                root = convertView;
            }

            //container
            FrameLayout layout = (FrameLayout) root.findViewById(R.id.container);
            //Progress Bar
            ProgressBar buildProgress = (ProgressBar) root.findViewById(R.id.buildProgress);
            //progressValue
            TextView progressValue = (TextView) root.findViewById(R.id.progressValue);
            //building
            TextView building = (TextView) root.findViewById(R.id.building);
            //progressContainer
            LinearLayout progressContainer = (LinearLayout) root.findViewById(R.id.progressContainer);

            //Image
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(productionUnits.get(position).getImage());

            LinearLayout progressBarContainer = (LinearLayout) root.findViewById(R.id.progressBarContainer);

            //Action value
            TextView actionValue = (TextView) root.findViewById(R.id.actionValue);

            //if the item is enabled ?
            String isEnabledMessage = ArmyManager.isProductionUnitEnabled(productionUnits.get(position));
            View enabledContainer = root.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) root.findViewById(R.id.disabledMessage);
            // Hidden first on every render, so a recycled row that last showed a mine or power
            // plant does not keep its bar; only those two names make it visible again below.
            progressBarContainer.setVisibility(View.GONE);

            if (isEnabledMessage.equals("TRUE")) {
                //Enabled
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                //disabled
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(isEnabledMessage);
            }


            //handle if the unit is in build
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(productionUnits.get(position).getName())) {

                Unit currentUnit = productionUnits.get(position);

                BuildCounter buildCounter = CountersManager.buildCounters.get(productionUnits.get(position).getName());
                // End time is start plus build duration. Example: start 0, build time 120000, now
                // 90000 gives 90000 of 120000 elapsed.
                long endTime = buildCounter.getUnit().getBuildTime() + buildCounter.getStartTime();
                int precentage = MathUtils.getPercentage(System.currentTimeMillis() - buildCounter.getStartTime(), endTime - buildCounter.getStartTime());
                progressContainer.setVisibility(View.VISIBLE);
                // Equals endTime minus now; in the example above, 30000 ms remaining is formatted.
                progressValue.setText(DateUtils.getCountDownString((endTime - buildCounter.getStartTime()) - (System.currentTimeMillis() - buildCounter.getStartTime())));
                buildProgress.setProgress(precentage);
                building.setText("Building (" + buildCounter.getBuildAmount() + ")");
                // Due when time is up, when the counter is flagged to finish now, or at any time
                // during the first-time tutorial; finishBuilding removes the counter, so it is
                // credited only once.
                if (precentage >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    finishBuilding(progressContainer, currentUnit, buildCounter);
                }
            } else {
                //not in build mode
                progressContainer.setVisibility(View.INVISIBLE);
            }


            String nameValue = String.valueOf(productionUnits.get(position).getName());

            // name
            TextView name = (TextView) root.findViewById(R.id.name);
            name.setText(nameValue);

            //amount
            TextView ownedValue = (TextView) root.findViewById(R.id.ownedValue);
            // Names are matched as exact strings, and the cap is shown as amount/cap.
            if (nameValue.equals("Dark Market")) {
                ownedValue.setText(String.valueOf(productionUnits.get(position).getAmount()) + "/" + ArmyManager.MAX_BLACK_MARKET_UNITS);
            } else if (nameValue.equals("Resource Mine")) {
                ownedValue.setText(String.valueOf(productionUnits.get(position).getAmount()) + "/" + ArmyManager.getMaxResourcesMines());
                progressBarContainer.setVisibility(View.VISIBLE);
                ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
                TextView precentageValue = (TextView) root.findViewById(R.id.precentageValue);
                precentageValue.setVisibility(View.VISIBLE);

                // resourcesCounter is treated as the start time of the current resource cycle, and
                // the cycle ends PRODUCTION_CYCLE_MS later. Example: a 60000 ms cycle started
                // 15000 ms ago passes 15000 of 60000 to getPercentage.
                long endTime = ArmyManager.PRODUCTION_CYCLE_MS + CountersManager.resourcesCounter;
                int refillPrecentage = MathUtils.getPercentage(System.currentTimeMillis() - CountersManager.resourcesCounter, endTime - CountersManager.resourcesCounter);
                // With no mines owned, the bar and label are forced to 0 so no cycle progress is
                // shown.
                if(productionUnits.get(position).getAmount() > 0) {
                    progressBar.setProgress(refillPrecentage);
                    precentageValue.setText(refillPrecentage + "%");
                }else{
                    progressBar.setProgress(0);
                    precentageValue.setText("0%");
                }
                actionValue.setText("Mining");
                Drawable drawableResources = context.getResources().getDrawable(R.drawable.progress_background_gold);
                progressBar.setProgressDrawable(drawableResources);
            } else {
                ownedValue.setText(String.valueOf(productionUnits.get(position).getAmount()));
            }

            //Power Plant active mode
            if (nameValue.equals("Power Plant")) {
                progressBarContainer.setVisibility(View.VISIBLE);
                ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
                if(productionUnits.get(position).getAmount() > 0) {
                    actionValue.setText("Active");
                    // Restarts a 990 ms decelerating fill from 0 to 100 each time this row is
                    // rendered; nothing here repeats it between renders.
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
                    animation.setDuration(990);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                }else{
                    actionValue.setText("Inactive");
                    progressBar.setProgress(0);
                }

                TextView precentageValue = (TextView) root.findViewById(R.id.precentageValue);
               // The percentage label is hidden for this unit, since the animation does not track
               // a real value.
               precentageValue.setVisibility(View.GONE);
                Drawable drawableResources = context.getResources().getDrawable(R.drawable.progress_background_blue);
                progressBar.setProgressDrawable(drawableResources);
            }

            // cost
            TextView costValue = (TextView) root.findViewById(R.id.costValue);
            // Cost is set last, so an exception in the mine or power plant branches leaves the
            // cost text from the previous use of a recycled row.
            costValue.setText(String.valueOf(productionUnits.get(position).getResourcesCost()));


        } catch (Exception e) {

        }

        return root;
    }


    /**
     * Same sequence as the defence list's version: credit the amount, save the army, then delete
     * and save the counters so the build is not credited again. It then logs with the production
     * message, marks every screen for update instead of only two, and asks the parent to refresh.
     */
    private void finishBuilding(LinearLayout progressContainer, Unit currentUnit, BuildCounter buildCounter) {
        currentUnit.setAmount(currentUnit.getAmount() + buildCounter.getBuildAmount());
        ArmyManager.saveArmyOnLocal(context);
        progressContainer.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(context);
        WarLogManager.addLog(new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), context.getResources().getString(R.string.production_ready), System.currentTimeMillis(), currentUnit.getImage()), context);
        DirtyManager.updateAll();
        parentCallBack.refresh();


    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public ProductionUnit getItem(int position) {
        // Reads the list live, so it returns the unit currently at that position.
        return productionUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return productionUnits.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (productionUnits.size() == 0);
    }
}
