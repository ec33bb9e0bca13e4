/*
 * Keeps one shared interstitial ad in a static field and keeps it loaded. init creates the ad for
 * an activity, sets the production unit id and requests the first ad, and requestNewInterstitial
 * builds a request and loads it into that same ad.
 */
package ralvinor.com.www.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobManager {

    public static final String PRODUCTION_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String TEST_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    public static InterstitialAd mInterstitialAd;

    // Loads a fresh interstitial ad.
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();

        // Requires init to have run first, since mInterstitialAd is only assigned there.
        mInterstitialAd.loadAd(adRequest);
    }

    public static void init(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(PRODUCTION_UNIT_ID);
        requestNewInterstitial();
    }
}
