/*
 * Shows the difference between two counts in a TextView as a bold signed label such as "(+3)" or
 * "(-3)", coloured by its sign.
 */
package ralvinor.com.www.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class GeneralUtils {

    /**
     * Both Boolean flags are unboxed, so passing null throws NullPointerException. applyNoColors
     * takes precedence over needToBeReverseColor.
     */
    public static void updateChange(long value1, long value2, TextView tv, Boolean needToBeReverseColor, Boolean applyNoColors)
    {
        long change = value1-value2;
        // The view is made visible first, so one hidden by an earlier zero change shows again.
        tv.setVisibility(View.VISIBLE);
        tv.setTypeface(null, Typeface.BOLD);
        if(change==0)
            tv.setVisibility(View.GONE);
        else if(applyNoColors)
        {
            if(change>0)
                tv.setText("(+"+String.valueOf(change)+")");
            else
                tv.setText("("+String.valueOf(change) + ")");
            tv.setTextColor(Color.WHITE);
        }
        else
        {
            if(change>0)
                tv.setText("(+"+String.valueOf(change)+")");
            else
                tv.setText("("+String.valueOf(change) + ")");
            // Reversed means a drop counts as good: value1 5 and value2 8 give "(-3)" in green,
            // while 8 and 5 give "(+3)" in red.
            if(needToBeReverseColor) {
                if (change < 0)
                    tv.setTextColor(Color.rgb(42, 226, 17));
                else if (change > 0)
                    tv.setTextColor(Color.RED);
            }
            else {
                if (change > 0)
                    tv.setTextColor(Color.rgb(42, 226, 17));
                else if (change < 0)
                    tv.setTextColor(Color.RED);
            }
        }
    }

}
