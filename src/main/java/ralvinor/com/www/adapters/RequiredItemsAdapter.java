/*
 * Shows the required units from a map of unit name to amount, one row per entry, and highlights
 * shortfalls against the units ArmyManager reports as held. The constructor copies the map's keys
 * into an array, and getView and getItem use that array to turn a position into a unit name. For
 * each row, the amount and name are written. Then the held amount from
 * ArmyManager.getAttackUnitByName is compared with the required one to pick normal or bold text
 * and to hide or show requiredImageView. Exceptions during binding are caught and the partly
 * filled row is returned.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ralvinor.com.www.R;
import ralvinor.com.www.callbacks.HQCallBack;
import ralvinor.com.www.callbacks.ParentCallBack;
import ralvinor.com.www.storage.ArmyManager;

import java.util.LinkedHashMap;

public class RequiredItemsAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    private View root = null;
    LinkedHashMap<String,Integer> requiredUnits;
    private String[] requiredUnitsKeys;
    private HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;
    private ImageView requiredImageView;

    public RequiredItemsAdapter(Context context,LinkedHashMap<String,Integer> requiredUnits) {
        this.context = context;
        this.requiredUnits = requiredUnits;

        // Keys are copied once, so positions follow the map's insertion order at construction
        // time.
        requiredUnitsKeys = requiredUnits.keySet().toArray(new String[requiredUnits.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.attack_required_item, parent, false);
            } else {
                root = convertView;
            }

            long amount = requiredUnits.get(requiredUnitsKeys[position]);

            TextView amountValue = (TextView) root.findViewById(R.id.amountValue);
            amountValue.setText(String.valueOf(amount));

            TextView unitValue = (TextView) root.findViewById(R.id.unitValue);
            unitValue.setText(String.valueOf(requiredUnitsKeys[position]));


            requiredImageView = (ImageView) root.findViewById(R.id.requiredImageView);

            // Example: 5 required and 3 held gives bold text with the image shown; 5 or more held
            // gives normal text with the image hidden.
            if(ArmyManager.getAttackUnitByName(requiredUnitsKeys[position]).getAmount() >= amount)
            {
                amountValue.setTypeface(null, Typeface.NORMAL);
                unitValue.setTypeface(null, Typeface.NORMAL);
                // INVISIBLE, not GONE, so the image still takes its space in the row.
                requiredImageView.setVisibility(View.INVISIBLE);
            }else {
                amountValue.setTypeface(null, Typeface.BOLD);
                unitValue.setTypeface(null, Typeface.BOLD);
                requiredImageView.setVisibility(View.VISIBLE);
            }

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
        return requiredUnits.size();
    }

    /**
     * Returns the required amount as an Integer, not the unit name.
     */
    @Override
    public Object getItem(int i) {
        return requiredUnits.get(requiredUnitsKeys[i]);
    }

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
        return requiredUnits.size() == 0 ? true : false;
    }
}
