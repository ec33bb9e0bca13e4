/*
 * Checks the in-app store, InAppActivity, as reached from the HQ's resource buttons, the gold-bar
 * dialog and the drawer. setUp builds the game state directly instead of going through the welcome
 * screen. It creates an army named Rex, the attack descriptors and the tutorial, war log and
 * target managers, then builds NavigationActivity. Purchases with real money go through billing.
 * By default they are not paid; PaidBilling.install() makes them pay, and tearDown uninstalls it
 * so later tests start unpaid again.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import billing.PaidBilling;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.client.InAppPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the store, reached from the HQ's gold and crystal buttons and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private NavigationActivity navigation;

    @Before
    public void setUp() {
        GameTestSupport.resetGame();
        Context context = RuntimeEnvironment.getApplication();
        ArmyManager.initArmy("Rex");
        ArmyManager.initAttacksDescriptors();
        TutorialManager.init(context);
        WarLogManager.init(context, true);
        OnTargetManager.init(context, true);
        // Built without an intent, since this HQ is not started by the welcome screen.
        navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        GameTestSupport.idle();
    }

    @After
    public void tearDown() {
        PaidBilling.uninstall();
    }

    /** Presses the HQ button with the given id and opens the store it starts. */
    private ListView openStoreFromHq(int buttonId) {
        navigation.findViewById(buttonId).performClick();
        InAppActivity store = GameTestSupport.startNext(navigation, InAppActivity.class);
        return (ListView) store.findViewById(R.id.inAppListView);
    }

    @Test
    public void runningOutOfGoldOffersFillGoldBarWhichCostsFiveCrystals() {
        openStoreFromHq(R.id.inAppDarkResourceBtn);
        ProductionFragment production = (ProductionFragment) GameTestSupport.showTab(navigation, 1);
        // With only 2 gold, tapping the first production row opens a dialog whose Fill Gold Bar
        // button leads to the store.
        ArmyManager.army.setResources(2);
        GameTestSupport.tapRow((ListView) production.getView().findViewById(R.id.productionListView), 0);
        GameTestSupport.latestDialog().findViewById(R.id.btnFillGoldBar).performClick();
        // The store opened from that dialog puts the gold-bar offer first.
        ListView offers = (ListView) GameTestSupport.startNext(navigation, InAppActivity.class).findViewById(R.id.inAppListView);
        assertEquals("internal_gold_max", ((InAppPurchase) offers.getItemAtPosition(0)).getId());

        // The offer costs five crystals. With 4 the buy is refused with a toast, and gold and
        // crystals stay at 2 and 4.
        ArmyManager.army.setBlackCoins(4);
        GameTestSupport.tapRow(offers, 0);
        assertEquals("Not enough crystals", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ArmyManager.army.getResources());
        assertEquals(4, ArmyManager.army.getBlackCoins());

        // With 7 crystals the buy leaves 7 - 5 = 2, and fills gold to the maximum both in memory
        // and in the saved army.
        ArmyManager.army.setBlackCoins(7);
        GameTestSupport.tapRow(offers, 0);
        assertEquals(ArmyManager.getMaxResourcesAllowed(), ArmyManager.army.getResources());
        assertEquals(2, ArmyManager.army.getBlackCoins());
        assertEquals(ArmyManager.getMaxResourcesAllowed(), GameTestSupport.savedArmy().getResources());
    }

    /**
     * The h300dp qualifier gives a 300dp tall screen, so the offer list has to scroll; the test
     * expects it to open scrolled to row 1.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void crystalOffersGoToTheStoreWhichAnswersUnpaid() {
        ListView offers = openStoreFromHq(R.id.inAppDarkResourceBtn);
        GameTestSupport.idle();
        // on this short screen the list scrolls: it opens at the first crystal offer
        assertEquals(1, offers.getFirstVisiblePosition());
        assertEquals("crystals_25", ((InAppPurchase) offers.getItemAtPosition(2)).getId());

        // Unpaid billing gives a toast and the army keeps its 5 crystals.
        GameTestSupport.tapRow(offers, 2);
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ArmyManager.army.getBlackCoins());

        // Once paid, the same row adds 25 crystals, 5 + 25 = 30, in memory and in the saved army.
        PaidBilling.install();
        GameTestSupport.tapRow(offers, 2);
        assertEquals(30, ArmyManager.army.getBlackCoins());
        assertEquals(30, GameTestSupport.savedArmy().getBlackCoins());
    }

    @Test
    public void drawerStoreListsAllOffers() {
        // The drawer fragment's view is itself the ListView, and row 1 is the store, which lists
        // all 5 offers.
        GameTestSupport.tapRow((ListView) navigation.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), 1);
        InAppActivity store = GameTestSupport.startNext(navigation, InAppActivity.class);
        assertEquals(5, ((ListView) store.findViewById(R.id.inAppListView)).getCount());
    }
}
