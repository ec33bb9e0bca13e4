/*
 * Lists destroyed units, one row per map entry, each showing the count followed by the unit name.
 * The map's keys are copied to an array once in the constructor, in insertion order, and row
 * positions index that array. getCount and isEmpty still read the live map.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import ralvinor.com.www.R;

import java.util.LinkedHashMap;

public class DestroyedItemsAdapter extends BaseAdapter implements ListAdapter,
        View.OnClickListener {
    LinkedHashMap<String,Long> unitsDestroyed;
    private String[] unitsDestroyedKeys;
    Context context;
    private View root = null;

    private ImageView imageView;


    public DestroyedItemsAdapter(Context context,
                              LinkedHashMap<String,Long> unitsDestroyed) {
        this.context = context;
        this.unitsDestroyed = unitsDestroyed;
        // Snapshot of the keys in insertion order; position n shows the n-th inserted key. For
        // positions to line up, the map's key set must stay as it was when the adapter was built.
        unitsDestroyedKeys= unitsDestroyed.keySet().toArray(new String[unitsDestroyed.size()]);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        final ViewGroup parent) {

        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Uses the same row layout as the new-level list, but only fills its name text.
                root = inflater.inflate(R.layout.new_level_item,
                        parent, false);
            } else {
                root = convertView;
            }

            TextView nameValue= (TextView) root.findViewById(R.id.nameValue);
            // Example: the key "Tower" with value 3 renders as "3 Tower". A null count renders as
            // "null" through String.valueOf.
            nameValue.setText( String.valueOf(unitsDestroyed.get(unitsDestroyedKeys[position])) + " "+ unitsDestroyedKeys[position]);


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
        // Returns the destroyed count, a Long, not the unit name.
        return unitsDestroyed.get(unitsDestroyedKeys[position]);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return unitsDestroyed.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (unitsDestroyed.size() == 0);
    }
}
