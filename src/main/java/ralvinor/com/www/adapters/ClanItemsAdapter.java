/*
 * Adapter for a clan ranking list. Each row shows the rank with a "#", the member count out of 10,
 * the clan symbol looked up in ImageUtils.clanSymbols by symbolId, the name and the worth. It
 * compares each clan's id with ArmyManager.army's clan id to decide whether to show the arrow and
 * whether to highlight the row as the player's own clan.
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
import ralvinor.com.www.utils.ImageUtils;
import ralvinor.com.www.vo.server.ClanItem;

import java.util.List;

public class ClanItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
    private View root = null;
    Context context;
    List<ClanItem> clanItems;

    public ClanItemsAdapter(Context context, List<ClanItem> clanItems) {
        this.context = context;
        this.clanItems = clanItems;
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
        return clanItems.size();
    }

    @Override
    public Object getItem(int i) {
        return clanItems.get(i);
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
        return (clanItems.size() == 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.clan_item_content, parent, false);
            } else {
                root = convertView;
            }

            TextView clanValue = (TextView) root.findViewById(R.id.clanValue);
            // Rank 3 is shown as "#3".
            clanValue.setText("#"+clanItems.get(position).getRank());

            TextView membersSizeValue = (TextView) root.findViewById(R.id.membersSizeValue);
            // The limit of 10 is fixed here; 7 members show as "7/10".
            membersSizeValue.setText(String.valueOf(clanItems.get(position).getMembersCount()+"/"+"10"));

            FrameLayout container = (FrameLayout)root.findViewById(R.id.container);

            ImageView clanImage = (ImageView) root.findViewById(R.id.clanImage);
            // symbolId is a key into the symbol map, whose value is a drawable resource; a missing
            // key gives null, unboxing it throws, and the catch returns the row as filled so far.
            clanImage.setImageResource(ImageUtils.clanSymbols.get(clanItems.get(position).getSymbolId()));
            TextView nameValue = (TextView) root.findViewById(R.id.nameValue);
            nameValue.setText(clanItems.get(position).getName());

            TextView worthValue = (TextView) root.findViewById(R.id.worthValue);
            worthValue.setText(String.valueOf(clanItems.get(position).getWorth()));

            // The arrow shows when the user has no clan and the listed clan has fewer than 10
            // members, or when the row is the user's own clan. ArmyManager.army must be non-null
            // here.
            ImageView arrowValue = (ImageView)root.findViewById(R.id.ivArrow);
            //arrow
            if(ArmyManager.army.getClanId() == null && clanItems.get(position).getMembersCount()<10){
                arrowValue.setVisibility(View.VISIBLE);
            }else if(ArmyManager.army.getClanId() != null && clanItems.get(position).getId().equals(ArmyManager.army.getClanId())){
                arrowValue.setVisibility(View.VISIBLE);
            }else{
                arrowValue.setVisibility(View.GONE);
            }

            // Typeface, background and name text are set in both branches because recycled rows
            // keep the previous clan's styling. The colors are AARRGGBB strings, and
            // ClanSymbolAdapter uses the same pair for its selected and unselected states.
            if (ArmyManager.army.getClanId() != null && clanItems.get(position).getId().equals(ArmyManager.army.getClanId())) {//thats our clan
                nameValue.setTypeface(null, Typeface.BOLD);
                container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
                nameValue.setText(clanItems.get(position).getName()+"(your clan)");
            }else{
                nameValue.setTypeface(null, Typeface.NORMAL);
                container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                nameValue.setText(clanItems.get(position).getName());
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
