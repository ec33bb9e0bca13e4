/*
 * Binds client-side log items to rows that show an image resource, a title, a message and a time
 * formatted by DateUtils.getMessageDate. Items with an attacker id are treated as attack entries:
 * the arrow is shown and the background depends on whether the attack succeeded. All other items
 * hide the arrow and get a white background. getView inflates war_log_item_content only when no
 * recycled view is given, and it resets both the arrow and the background in every case so
 * recycled rows carry no styling over. Exceptions during binding are caught and the partly filled
 * row is returned.
 */
package ralvinor.com.www.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import ralvinor.com.www.R;
import ralvinor.com.www.utils.DateUtils;
import ralvinor.com.www.vo.client.LogItem;

import java.util.List;

public class WarLogItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<LogItem> logItems;
    private View root = null;

    public WarLogItemsAdapter(Context context,List<LogItem> logItems) {
        this.context = context;
        this.logItems = logItems;
    }

    /**
     * Reassigned on each getView call, so it refers only to the image of the row bound last.
     */
    ImageView imageView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.war_log_item_content, parent, false);
            } else {
                root = convertView;
            }

            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(logItems.get(position).getImage());

            TextView title = (TextView) root.findViewById(R.id.title);
            title.setText(logItems.get(position).getTitle());

            TextView message = (TextView) root.findViewById(R.id.message);
            message.setText(logItems.get(position).getMessage());

            TextView time = (TextView) root.findViewById(R.id.time);
            // getTime is passed through DateUtils.getMessageDate, so the row shows formatted text
            // rather than the raw value.
            time.setText(DateUtils.getMessageDate(logItems.get(position).getTime()));
            FrameLayout container = (FrameLayout) root.findViewById(R.id.container);

            ImageView ivArrow = (ImageView) root.findViewById(R.id.ivArrow);

            if(logItems.get(position).getAttackerId() != null)
            {
                ivArrow.setVisibility(View.VISIBLE);

                // Success and failure of an attack get different backgrounds; the success flag is
                // read only for items that have an attacker id.
                if(logItems.get(position).getIsAttackSuccess())
                {
                    container.setBackgroundColor(Color.parseColor("#15ff0007"));
                }else {
                    container.setBackgroundColor(Color.parseColor("#182bfd12"));
                }
            }else {
                ivArrow.setVisibility(View.GONE);
                container.setBackgroundColor(Color.WHITE);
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
        return logItems.size();
    }

    /**
     * Narrows the return type to LogItem, so callers get the item without a cast.
     */
    @Override
    public LogItem getItem(int i) {
        return logItems.get(i);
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
        return logItems.size() == 0 ? true : false;
    }
}
