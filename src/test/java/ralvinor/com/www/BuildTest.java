/*
 * Robolectric tests for building production units on the Production tab of a newly created army
 * whose tutorials are marked seen. Each test opens the tab through openProduction, then builds,
 * finishes, stops or is refused, and checks gold, crystals, counters and unit amounts. Timed
 * builds stay in CountersManager.buildCounters until makeDue marks one due and tick runs the
 * refresh loop. The constants are row positions in the production list.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.server.ProductionUnit;

/** Job 5: building production units on the Production tab. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /**
     * Row indexes in the production list, not unit ids; DARK_MARKET is row 12.
     */
    private static final int POWER_PLANT = 0, RESOURCE_MINE = 1, BARRACKS = 2, SPECIAL_FORCES_CENTER = 3, DARK_MARKET = 12;

    private WelcomeActivity welcome;
    private ProductionUnit powerPlant;

    @Before
    public void setUp() {
        resetGame();
        // A fresh army is created through the welcome screen, and its HQ is opened later by
        // openProduction.
        welcome = createArmy();
        tutorialsSeen();
        // The unit object is kept so tests can set or read its amount directly.
        powerPlant = ArmyManager.getProductionUnitByName("Power Plant");
    }

    private ListView openProduction() {
        NavigationActivity hq = startNext(welcome, NavigationActivity.class);
        // Tab 1 of the HQ pager is Production.
        return (ListView) showTab(hq, 1).getView().findViewById(R.id.productionListView);
    }

    @Test
    public void aBuildIsPaidAndFinishesOnTimeThroughTheRefreshLoop() {
        ListView list = openProduction();
        build(list, POWER_PLANT, 2);

        assertEquals(2L, CountersManager.buildCounters.get("Power Plant").getBuildAmount());
        // Each Power Plant costs 5 gold: 1080 - 2 * 5 = 1070, which is also the value shown in the
        // header.
        assertEquals(1080L - 2 * 5, ArmyManager.army.getResources());
        assertEquals("1070", text(list.getRootView(), R.id.resourcesValue));
        tick();
        // The build is not due yet, so one refresh adds nothing.
        assertEquals(0L, powerPlant.getAmount());

        makeDue("Power Plant");
        tick();
        assertEquals(2L, powerPlant.getAmount());
        // When a build completes, its counter is removed and a "Production ready" entry goes into
        // the war log.
        assertTrue(CountersManager.buildCounters.isEmpty());
        assertEquals("2 Power Plant", WarLogManager.warLog.get(0).getTitle());
        assertEquals("Production ready", WarLogManager.warLog.get(0).getMessage());
    }

    @Test
    public void finishNowCostsACrystalAndStopDropsTheBuild() {
        // One Power Plant supplies the power that a Resource Mine needs.
        powerPlant.setAmount(1L);
        ProductionUnit mine = ArmyManager.getProductionUnitByName("Resource Mine");
        ListView list = openProduction();
        build(list, RESOURCE_MINE, 1);
        tapRow(list, RESOURCE_MINE);
        latestDialog().findViewById(R.id.finishNow).performClick();
        // Finishing now spends one of the 5 starting crystals.
        assertEquals(4L, ArmyManager.army.getBlackCoins());
        tick();
        assertEquals(1L, mine.getAmount());
        assertTrue(CountersManager.buildCounters.isEmpty());

        build(list, RESOURCE_MINE, 2);
        tapRow(list, RESOURCE_MINE);
        // The negative button stops the build: its counter is dropped, the amount stays at 1, and
        // the gold is not returned.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(CountersManager.buildCounters.isEmpty());
        tick();
        assertEquals(1L, mine.getAmount());
        // Three mines were paid for at 10 each (one finished, two stopped): 1080 - 30 = 1050.
        assertEquals(1080L - 3 * 10, ArmyManager.army.getResources());
    }

    @Test
    public void lockedOrPowerlessUnitsCannotBeBuiltButPowerPlantsCan() {
        // one plant's 10 power all used by five mines: power 0
        powerPlant.setAmount(1L);
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(5L);
        ListView list = openProduction();

        tapRow(list, SPECIAL_FORCES_CENTER);
        // A locked unit opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        tapRow(list, BARRACKS);
        assertEquals("No Power!", dialogMessage());

        tapRow(list, POWER_PLANT);
        assertEquals("Build", latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void thePickerStopsAtCapacityMinesAndGoldAndBuildsStopAtCapacity() {
        powerPlant.setAmount(1L);
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(1L);
        // 35 gold limits the Barracks picker to 35 / 15 = 2 in this test.
        ArmyManager.army.setResources(35L);
        ListView list = openProduction();

        tapRow(list, POWER_PLANT);
        assertEquals(5, picker().getMaxValue());
        tapRow(list, RESOURCE_MINE);
        // level 1 allows three mines
        assertEquals(2, picker().getMaxValue());
        tapRow(list, BARRACKS);
        assertEquals(35 / 15, picker().getMaxValue());

        ArmyManager.army.setResources(1000L);
        // Building five Power Plants fills the build capacity, so the next Resource Mine is
        // refused.
        build(list, POWER_PLANT, 5);
        tapRow(list, RESOURCE_MINE);
        assertEquals("Build Capacity Reached!", dialogMessage());

        // gold for two Dark Markets, but an army owns one at most
        ArmyManager.army.setLevel(5L);
        ArmyManager.army.setResources(2000L);
        tapRow(list, DARK_MARKET);
        // Even with gold for two, the picker caps the Dark Market at one per army.
        assertEquals(1, picker().getMaxValue());
    }
}
