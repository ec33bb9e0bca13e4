/*
 * List adapter that renders each AttackDescriptor as a row with its image, title, description and
 * gold and black coin costs. A cost group is hidden when its value is zero. The list has a single
 * view type, and each row reuses the recycled view the list hands in when there is one.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import ralvinor.com.www.R;
import ralvinor.com.www.vo.client.AttackDescriptor;

import java.util.List;

public class AttackCenterItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{
    /**
     * Holds the row view built by the latest getView call; the catch block returns it as well.
     */
    private View root = null;
    ImageView imageView = null;
    Context context;
    List<AttackDescriptor> attacks;

    public AttackCenterItemsAdapter(Context context, List<AttackDescriptor> attacks) {
        this.context = context;
        this.attacks = attacks;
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
        return attacks.size();
    }

    @Override
    public AttackDescriptor getItem(int i) {
        return attacks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every id is zero and hasStableIds is false, so the list cannot track rows by id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (attacks.size() == 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated only when the list has no recycled view to offer; passing the
            // parent with false takes its layout params without attaching the view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.attack_center_item_content, parent, false);
            } else {
                root = convertView;
            }
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(attacks.get(position).getImage());

            TextView titleView = (TextView) root.findViewById(R.id.title);
            titleView.setText(attacks.get(position).getTitle());

            TextView descriptionValue = (TextView) root.findViewById(R.id.descriptionValue);
            descriptionValue.setText(attacks.get(position).getDescription());

            TextView costValue = (TextView) root.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(attacks.get(position).getResourcesCost()));

            LinearLayout goldCoinsContainer = (LinearLayout) root.findViewById(R.id.goldCoinsContainer);
            // Visibility is set in both branches because a recycled row keeps whatever the
            // previous item left; e.g. a cost of 0 hides the gold group, while 50 shows it with
            // "50".
            if (attacks.get(position).getResourcesCost() == 0) {
                goldCoinsContainer.setVisibility(View.GONE);
            } else {
                goldCoinsContainer.setVisibility(View.VISIBLE);
            }

            long blackCoinsCost = attacks.get(position).getBlackCoinsCost();
            TextView blackCoinsCostValue = (TextView) root.findViewById(R.id.blackCoinsCostValue);
            blackCoinsCostValue.setText(String.valueOf(blackCoinsCost));

            LinearLayout blackCoinsContainer = (LinearLayout) root.findViewById(R.id.blackCoinsContainer);
            if (blackCoinsCost == 0) {
                blackCoinsContainer.setVisibility(View.GONE);
            } else {
                blackCoinsContainer.setVisibility(View.VISIBLE);
            }

            return root;

        } catch (Exception e) {
            return root;
        }
    }

    @Override
    public void onClick(View view) {

    }
}
