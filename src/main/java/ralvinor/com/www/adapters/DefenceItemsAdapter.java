/*
 * Builds one list row per defence unit and, while doing so, finishes any build of that unit that
 * is due. getView inflates or reuses the row layout, fills image, cost, name, owned amount and
 * category, and asks ArmyManager whether the unit is enabled. It then checks the shared static
 * CountersManager.buildCounters, keyed by unit name, for a running build and shows its progress.
 * When the build is done, finishBuilding updates and saves the army and counters, adds a war log
 * entry, raises DirtyManager flags and calls the parent to refresh. Rendering a row can therefore
 * change persisted game state.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.os.CountDownTimer;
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
import android.widget.ToggleButton;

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
import ralvinor.com.www.vo.server.DefenceUnit;
import ralvinor.com.www.vo.server.Unit;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DefenceItemsAdapter extends BaseAdapter implements ListAdapter,
        View.OnClickListener {
    List<DefenceUnit> defenceUnits;
    Context context;
    /**
     * Holds whichever row view was built last; getView assigns it on every call and returns it, so
     * it is not tied to one position.
     */
    private View root = null;
    private ParentCallBack parentCallBack;
    /**
     * Overwritten on every getView call, so it always points at the image of the most recently
     * rendered row.
     */
    private ImageView imageView;
    private HQCallBack hqCallBack;


    public DefenceItemsAdapter(Context context,
                              List<DefenceUnit> defenceUnits,
                              HQCallBack hqCallbackIn,
                              ParentCallBack parentCallBack) {
        this.context = context;
        this.hqCallBack = hqCallbackIn;
        this.parentCallBack = parentCallBack;
        this.defenceUnits = defenceUnits;

    }

    @Override
    public View getView(int position,
                        View convertView,
                        final ViewGroup parent) {

        try {

            // Rows are recycled, so every view whose state is set in one branch below (visibility,
            // text) is also set in the other branch; otherwise a reused row would keep values from
            // a different unit.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.defence_item_content,
                        parent, false);
            } else {
                root = convertView;
            }


            //container
            FrameLayout layout = (FrameLayout) root.findViewById(R.id.container);
            //Progress Bar
            ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.buildProgress);
            //progressValue
            TextView progressValue = (TextView) root.findViewById(R.id.progressValue);
            //building
            TextView building = (TextView) root.findViewById(R.id.building);
            //progressContainer
            LinearLayout progressContainer = (LinearLayout) root.findViewById(R.id.progressContainer);

            //Image
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(defenceUnits.get(position).getImage());

            // cost
            TextView costValue = (TextView) root.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(defenceUnits.get(position).getResourcesCost()));
            //if the item is enabled ?
            String isEnabledMessage = ArmyManager.isDefenceUnitEnabled(defenceUnits.get(position));
            View enabledContainer = root.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) root.findViewById(R.id.disabledMessage);
            // The enabled check returns the literal "TRUE" when the unit can be used, and
            // otherwise a message that is shown to the player as is.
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
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(defenceUnits.get(position).getName())) {

                Unit currentUnit = defenceUnits.get(position);

                BuildCounter buildCounter = CountersManager.buildCounters.get(defenceUnits.get(position).getName());
                // Build end time is start plus build duration. Example: start 1000, build time
                // 60000 gives end 61000; at now 31000 the elapsed time is 30000 of a 60000 span.
                long endTime = buildCounter.getUnit().getBuildTime() + buildCounter.getStartTime();
                int precentage = MathUtils.getPercentage(System.currentTimeMillis() - buildCounter.getStartTime(), endTime - buildCounter.getStartTime());
                progressContainer.setVisibility(View.VISIBLE);
                // The expression reduces to endTime minus now; in the example above it passes
                // 30000 ms remaining to the countdown formatter.
                progressValue.setText(DateUtils.getCountDownString((endTime - buildCounter.getStartTime()) - (System.currentTimeMillis() - buildCounter.getStartTime())));
                progressBar.setProgress(precentage);
                building.setText("Building (" + buildCounter.getBuildAmount() + ")");
                // A build finishes when its time is up, when the counter is flagged to finish at
                // once, or at any point during the first-time tutorial. Because finishBuilding
                // deletes the counter, the next render of this row takes the not-building branch.
                if (precentage >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    finishBuilding(progressContainer, currentUnit, buildCounter);
                }
            } else {
                //not in build mode
                progressContainer.setVisibility(View.INVISIBLE);
            }

            // name
            TextView name = (TextView) root.findViewById(R.id.name);
            name.setText(String.valueOf(
                    defenceUnits.get(position).getName()));

            //amount
            TextView ownedValue = (TextView) root.findViewById(R.id.ownedValue);
            ownedValue.setText(String.valueOf(defenceUnits.get(position).getAmount()));
            //category

            TextView defendsValue= (TextView) root.findViewById(R.id.defendsValue);
            defendsValue.setText(defenceUnits.get(position).getUnitCategory().toString());

        } catch (Exception e) {

        }

        return root;
    }

    /**
     * Adds the built amount to the unit, saves the army, then removes the counter and saves the
     * counters, so the saved state no longer holds a build that has already been credited.
     * Afterwards it logs the result, marks the defence and HQ screens for update and asks the
     * parent to refresh. This is called from inside getView.
     */
    private void finishBuilding(LinearLayout progressContainer, Unit currentUnit, BuildCounter buildCounter) {
        currentUnit.setAmount(currentUnit.getAmount() + buildCounter.getBuildAmount());
        ArmyManager.saveArmyOnLocal(context);
        progressContainer.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(context);
        WarLogManager.addLog(new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), context.getResources().getString(R.string.defence_force_ready), System.currentTimeMillis(), currentUnit.getImage()), context);
        DirtyManager.updateDefence = true;
        DirtyManager.updateHq = true;
        parentCallBack.refresh();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs a 30-second countdown in 1-second ticks, writes minutes:seconds into the text view,
     * then clears the text and flips the toggle button when time runs out.
     */
    private void startTimer(final ToggleButton buildBtn, final TextView counterTv) {
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Seconds are the total seconds minus whole minutes. For example, 75000 ms gives
                // "1:15", and 5000 ms gives "0:5" because %d does not zero-pad.
                counterTv.setText("" + String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            public void onFinish() {
                counterTv.setText("");
                buildBtn.toggle();
            }
        }.start();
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
    public DefenceUnit getItem(int position) {
        return defenceUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, and hasStableIds returns false, so the list cannot use ids to
        // track rows.
        return 0;
    }

    @Override
    public int getCount() {
        // The size is read from the list live, so changes to that list show up after the adapter
        // is notified.
        return defenceUnits.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (defenceUnits.size() == 0);
    }
}
