/*
 * Sends a view intent for COMMUNITY_URL to whatever app handles it, shows a short toast when no
 * app can, and finishes straight from onCreate in either case, so the activity never leaves a
 * screen of its own behind.
 */
package ralvinor.com.www;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens the community page, the one AccountActivity's mail links, and closes.
 */
public class CommunityActivity extends Activity {

    public static final String COMMUNITY_URL = "https://community.example/groups/army";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(COMMUNITY_URL)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no browser installed.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
