/*
 * Shows the units unlocked by a new level, one row per map entry with the unit name and its image.
 * The map is taken as name to drawable resource id, and its keys are copied into an array once at
 * construction in insertion order. Positions index that array, while the row count comes from the
 * live map.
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

import java.util.LinkedHashMap;

public class LevelItemsAdapter extends BaseAdapter implements
        View.OnClickListener {
    LinkedHashMap<String,Integer> newUnits;
    /**
     * Positions index this array, so the n-th row is the n-th inserted key.
     */
    private String[] newUnitsKeys;
    Context context;
    private View root = null;
    private ParentCallBack parentCallBack;
    private ImageView imageView;
    private HQCallBack hqCallBack;


    public LevelItemsAdapter(Context context,
                             LinkedHashMap<String,Integer> newUnits) {
        this.context = context;
        this.newUnits = newUnits;
        // Key snapshot taken once; the map's key set must not change afterwards for positions and
        // count to agree.
        newUnitsKeys= newUnits.keySet().toArray(new String[newUnits.size()]);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        final ViewGroup parent) {

        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Reuses the same row layout as the destroyed-units list; here both the name and
                // the image are filled.
                root = inflater.inflate(R.layout.new_level_item,
                        parent, false);
            } else {
                root = convertView;
            }

            TextView nameValue= (TextView) root.findViewById(R.id.nameValue);
            nameValue.setText( String.valueOf(newUnitsKeys[position]));
            //Image
            imageView = (ImageView) root.findViewById(R.id.imageView);
            // The map value is unboxed to an int resource id; a null value would throw, which the
            // catch below swallows, leaving the image as it was.
            imageView.setImageResource(newUnits.get(newUnitsKeys[position]));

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
    public Object getItem(int position) {
        // Returns the image resource id for the row, not the unit name.
        return newUnits.get(newUnitsKeys[position]);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return newUnits.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (newUnits.size() == 0);
    }
}
