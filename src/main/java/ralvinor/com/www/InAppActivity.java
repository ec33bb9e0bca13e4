package ralvinor.com.www;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import billing.Billing;
import ralvinor.com.www.adapters.InAppItemsAdapter;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.vo.client.InAppPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The store. ArmyManager.lastInAppCategory "GOLD" lists the gold offer, "DARK" the crystal offers,
 * anything else all of them. The gold offer is paid in crystals; crystal offers go to the store's
 * billing service.
 */
public class InAppActivity extends ActionBarActivity {

    public static final String GOLD_MAX = "internal_gold_max";
    public static final String CRYSTALS = "crystals_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        final List<InAppPurchase> offers = new ArrayList<>();
        for (InAppPurchase inAppPurchase : ArmyManager.initInAppPurchases()) {
            boolean isCrystals = inAppPurchase.getId().startsWith(CRYSTALS);
            if (!("GOLD".equals(ArmyManager.lastInAppCategory) && isCrystals)
                    && !("DARK".equals(ArmyManager.lastInAppCategory) && !isCrystals)) {
                offers.add(inAppPurchase);
            }
        }

        ListView inAppListView = (ListView) findViewById(R.id.inAppListView);
        inAppListView.setAdapter(new InAppItemsAdapter(this, offers, null, null));
        inAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buy(offers.get(position));
            }
        });
    }

    private void buy(InAppPurchase inAppPurchase) {
        if (inAppPurchase.getId().equals(GOLD_MAX)) {
            if (ArmyManager.army.getBlackCoins() < inAppPurchase.getCost()) {
                Toast.makeText(this, "Not enough crystals", Toast.LENGTH_LONG).show();
                return;
            }
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - inAppPurchase.getCost());
            ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            Toast.makeText(this, "Gold bar filled!", Toast.LENGTH_LONG).show();
        } else if (Billing.getInstance().purchase(this, inAppPurchase.getId())) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + inAppPurchase.getCrystals());
            Toast.makeText(this, inAppPurchase.getCrystals() + " crystals added!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "The purchase did not go through.", Toast.LENGTH_LONG).show();
            return;
        }
        ArmyManager.saveArmyOnLocal(this);
        DirtyManager.updateHq = true;
    }
}
