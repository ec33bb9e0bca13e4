/*
 * Renders purchasable items as list rows, each with an image, title, description and a price
 * label. The price unit depends on the item's id: ids starting with "crystals_" are shown in
 * dollars and all others in crystals. Rows are recycled through convertView, and any error while
 * filling a row is swallowed. Count and items are read live from the list passed in.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ralvinor.com.www.R;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.callbacks.ParentCallBack;
import ralvinor.com.www.vo.client.InAppPurchase;

import java.util.List;

public class InAppItemsAdapter extends BaseAdapter implements
        View.OnClickListener {
    List<InAppPurchase> inAppPurchases;
    Context context;
    /**
     * Holds the most recently built row and is reassigned on each getView call.
     */
    private View root = null;
    private ParentCallBack parentCallBack;
    private ImageView imageView;
    private HQCallBack hqCallBack;


    public InAppItemsAdapter(Context context,
                             List<InAppPurchase> inAppPurchases,
                             HQCallBack hqCallbackIn,
                             ParentCallBack parentCallBack) {
        this.context = context;
        this.hqCallBack = hqCallbackIn;
        this.parentCallBack = parentCallBack;
        this.inAppPurchases = inAppPurchases;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        try {
            // Inflates a new row only when the list has no view to recycle; a recycled row has all
            // its texts and its image overwritten below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.inapp_item_content, parent, false);
            } else {
                root = convertView;
            }

            // Looked up once and reused for every field below.
            InAppPurchase thisInAppPurchase = inAppPurchases.get(position);

            //Image
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(thisInAppPurchase.getImage());

            // name
            TextView title = (TextView) root.findViewById(R.id.title);
            title.setText(thisInAppPurchase.getName());
            // description
            TextView descriptionValue = (TextView) root.findViewById(R.id.descriptionValue);
            descriptionValue.setText(thisInAppPurchase.getDescription());
            // cost
            TextView costValue = (TextView) root.findViewById(R.id.costValue);

            // Items whose id starts with "crystals_" are bought with money, and all others are
            // paid for in crystals. Example: id "crystals_pack" with cost 2 shows "2$", while any
            // other id with cost 50 shows "50 Crystals".
            String costStringText =thisInAppPurchase.getId().startsWith("crystals_") ? thisInAppPurchase.getCost() + "$" : thisInAppPurchase.getCost() + " Crystals";

            costValue.setText(costStringText);


        } catch (Exception e) {

        }

        return root;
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
    public InAppPurchase getItem(int position) {
        // The list is read live, so the item returned is the one currently at that position.
        return inAppPurchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return inAppPurchases.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (inAppPurchases.size() == 0);
    }
}
