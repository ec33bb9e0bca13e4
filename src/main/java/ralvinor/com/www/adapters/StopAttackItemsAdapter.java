/*
 * Shows one row per unit category with its stop-attack level string. The rows come from a map
 * whose keys are copied into an array in the constructor, so each position maps to a category in
 * insertion order. getView writes the category name and the level. It then turns the level into a
 * percentage, which ArmyManager.getDefenceLevelColor converts into a colour string for the level
 * text. Exceptions during binding are caught and the partly filled row is returned.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ralvinor.com.www.R;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.callbacks.ParentCallBack;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.vo.server.Army;

import java.util.LinkedHashMap;

public class StopAttackItemsAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    private View root = null;
    LinkedHashMap<Army.UnitCategory,String> stopAttackLevels;
    private Army.UnitCategory[] stopAttackLevelsKeys;
    private HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;

    public StopAttackItemsAdapter(Context context,LinkedHashMap<Army.UnitCategory,String> stopAttackLevels) {
        this.context = context;
        this.stopAttackLevels = stopAttackLevels;

        stopAttackLevelsKeys = stopAttackLevels.keySet().toArray(new Army.UnitCategory[stopAttackLevels.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.stop_attack_item, parent, false);
            } else {
                root = convertView;
            }

            TextView unitType = (TextView) root.findViewById(R.id.unitType);
            // String.valueOf on the enum gives its toString, which by default is the constant's
            // name.
            unitType.setText(String.valueOf(stopAttackLevelsKeys[position]));
            TextView levelValue = (TextView) root.findViewById(R.id.levelValue);
            String level = stopAttackLevels.get(stopAttackLevelsKeys[position]);
            levelValue.setText(level);

            // Any level other than "HIGH" (100) or "MEDIUM" (50), such as "LOW", keeps the default
            // of 10. A null level throws on equals, so the catch leaves the row's text colour as
            // it was.
            int defencePrecentage = 10;

            if(level.equals("HIGH"))
            {
                defencePrecentage = 100;
            }else if(level.equals("MEDIUM")) {
                defencePrecentage = 50;
            }
            levelValue.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColor(defencePrecentage)));

        }catch(Exception e) {
            // return the view as far as it was prepared
        }

        return root;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }


    @Override
    public int getCount() {
        return stopAttackLevels.size();
    }

    /**
     * Returns the level string for that position's category.
     */
    @Override
    public Object getItem(int i) {
        return stopAttackLevels.get(stopAttackLevelsKeys[i]);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, and hasStableIds returns false.
        return 0;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return stopAttackLevels.size() == 0 ? true : false;
    }
}
