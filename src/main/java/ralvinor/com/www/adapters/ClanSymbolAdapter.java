/*
 * Adapter over a map from symbol key to drawable resource, drawing one image per entry. It
 * highlights the entry whose position equals ImageUtils.selectedSymbol. The constructor copies the
 * keys into an array in the LinkedHashMap's insertion order, so position i always means the i-th
 * inserted key.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import ralvinor.com.www.R;
import ralvinor.com.www.utils.ImageUtils;

import java.util.LinkedHashMap;

public class ClanSymbolAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
    private View root = null;
    private ImageView imageView;
    Context context;
    LinkedHashMap<Integer,Integer> clanSymbols;
    private Integer[] clanSymbolsKeys;

    public ClanSymbolAdapter(Context context, LinkedHashMap<Integer,Integer> clanSymbols) {
        this.context = context;
        this.clanSymbols = clanSymbols;
        // The keys are snapshotted once here, and getItem and getView index into this array by
        // position.
        clanSymbolsKeys = clanSymbols.keySet().toArray(new Integer[clanSymbols.size()]);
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
        return clanSymbols.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable resource id stored for the key, not the key itself.
        return clanSymbols.get(clanSymbolsKeys[i]);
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
        return (clanSymbols.size() == 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.clan_symbol_item, parent, false);
            } else {
                root = convertView;
            }
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(clanSymbols.get(clanSymbolsKeys[position]));

            LinearLayout container = (LinearLayout) root.findViewById(R.id.container);
            // The selection is compared with the list position, not the map key; e.g. a
            // selectedSymbol of 2 highlights the third entry. Both colors are set because rows are
            // recycled.
            if(position == ImageUtils.selectedSymbol.intValue()){
                container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
            }else{
                container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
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
