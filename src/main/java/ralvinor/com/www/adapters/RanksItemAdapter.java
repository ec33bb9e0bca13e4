/*
 * Binds a list of army items to ranking rows, each showing the rank prefixed with "#", the worth,
 * the level, an image that ArmyManager picks from the aggressive rank, and the name. getView
 * inflates enemy_item_content only when no recycled view is given, then rewrites every field so a
 * reused row keeps nothing from its previous position. Each item's id is compared with
 * ArmyManager.army's id and with the id of the first entry in OnTargetManager.armyItems. That
 * comparison decides the name suffix, font weight, background and arrow visibility. Any exception
 * during binding is caught and the partly filled row is returned.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import ralvinor.com.www.R;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.vo.server.ArmyItem;

import java.util.List;

public class RanksItemAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<ArmyItem> armyItems;
    /**
     * Last row built by getView; it is overwritten on every call and is what getView returns.
     */
    private View root = null;

    public RanksItemAdapter(Context context,List<ArmyItem> armyItems) {
        this.context = context;
        this.armyItems = armyItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.enemy_item_content, parent, false);
            } else {
                root = convertView;
            }

            TextView rankValue = (TextView) root.findViewById(R.id.rankValue);
            rankValue.setText("#"+armyItems.get(position).getRank());

            TextView worthValue = (TextView) root.findViewById(R.id.worthValue);
            worthValue.setText(String.valueOf(armyItems.get(position).getWorth()));

            TextView levelValue = (TextView) root.findViewById(R.id.levelValue);
            levelValue.setText(String.valueOf(armyItems.get(position).getLevel()));

            FrameLayout container = (FrameLayout) root.findViewById(R.id.container);

            ImageView rankImage = (ImageView) root.findViewById(R.id.rankImage);
            rankImage.setImageResource(ArmyManager.getImageForArmyRank((int)armyItems.get(position).getAggressiveRank()));

            TextView nameValue = (TextView) root.findViewById(R.id.nameValue);
            ImageView ivArrow = (ImageView) root.findViewById(R.id.ivArrow);

            // The arrow is hidden only on the row whose id matches the own army's id; when that id
            // is null, every row shows the arrow.
            if(ArmyManager.army.getId() != null && ArmyManager.army.getId().equals(armyItems.get(position).getId())) {
                ivArrow.setVisibility(View.GONE);
            }else {
                ivArrow.setVisibility(View.VISIBLE);
            }

            // The own row is tested before the target row, so an item matching both gets the
            // "(you)" suffix and never "(target)".
            if(armyItems.get(position).getId().equals(ArmyManager.army.getId()))
            {
                nameValue.setTypeface(null, Typeface.BOLD);
                container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
                nameValue.setText(armyItems.get(position).getName() + "(you)");
            }else {
                nameValue.setTypeface(null, Typeface.NORMAL);
                container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                nameValue.setText(armyItems.get(position).getName());

                // Only the first element of OnTargetManager.armyItems counts as the target; when
                // that list is null or empty, onRangeId stays null and the row keeps the normal
                // style set just above.
                String onRangeId = null;
                if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                    onRangeId = OnTargetManager.armyItems.get(0).getId();
                }

                if (onRangeId != null) {
                    if (armyItems.get(position).getId().equals(onRangeId)) {
                        nameValue.setTypeface(null, Typeface.BOLD);
                        container.setBackgroundColor(Color.parseColor("#15ff0007"));
                        nameValue.setText(armyItems.get(position).getName() + "(target)");
                    } else {
                        nameValue.setTypeface(null, Typeface.NORMAL);
                        container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                        nameValue.setText(armyItems.get(position).getName());
                    }
                }
            }

        }catch(Exception e) {
            // return the view as far as it was prepared
        }

        return root;
    }

    /**
     * One view type means any recycled row can come back for any position, so getView has to set
     * typeface, background and text in every branch.
     */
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
        return armyItems.size();
    }

    @Override
    public Object getItem(int i) {
        return armyItems.get(i);
    }

    /**
     * Every position reports id 0, consistent with hasStableIds returning false.
     */
    @Override
    public long getItemId(int i) {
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
        return armyItems.size() == 0 ? true : false;
    }
}
