/*
 * Lists the offers from ArmyManager and turns a tap into a purchase through buy. The max-gold
 * offer is checked against the army's crystals, paid from them, and then tops resources up to
 * ArmyManager's maximum. Any other id goes to Billing, and on a true result that offer's crystal
 * count is added. Either success saves the army locally; a refusal only shows a toast.
 */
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
import ralvinor.com.www.vo.client.InAppPurchase;

import java.util.List;

/**
 * The store lists every offer and opens at the first offer of ArmyManager.lastInAppCategory. The
 * gold offer is paid in crystals; crystal offers go to the store's billing service.
 */
public class InAppActivity extends ActionBarActivity {

    public static final String GOLD_MAX = "internal_gold_max";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        // The same list is handed to the adapter and indexed by the click listener, so rows and
        // offers share positions.
        final List<InAppPurchase> offers = ArmyManager.initInAppPurchases();
        ListView inAppListView = (ListView) findViewById(R.id.inAppListView);
        inAppListView.setAdapter(new InAppItemsAdapter(this, offers, null, null));
        // The gold offer comes first and the crystal offers follow it.
        inAppListView.setSelection("DARK".equals(ArmyManager.lastInAppCategory) ? 1 : 0);
        inAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into the list the adapter was given.
                buy(offers.get(position));
            }
        });
    }

    private void buy(InAppPurchase inAppPurchase) {
        if (inAppPurchase.getId().equals(GOLD_MAX)) {
            // For example, with 10 crystals and a cost of 12 the toast shows and nothing changes;
            // with 12 crystals the balance drops to 0 and resources are set to the maximum.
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
        // Reached only by the two paid branches; both refusal branches return first, so a failed
        // purchase leaves the saved army untouched.
        ArmyManager.saveArmyOnLocal(this);
    }
}
