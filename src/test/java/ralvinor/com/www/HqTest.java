/*
 * Opens the HQ overview tab for a freshly created army and checks what it shows and how it
 * changes. The figures checked include worth, power, gold and the change figures measured against
 * ArmyManager.beforeArmy. Other tests check gold mined per production cycle up to the maximum, and
 * the rank and level dialogs that open when their thresholds are passed. Each test sets amounts on
 * the static army before the HQ is shown, because the checks happen when the tab opens.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.client.LogItem;
import ralvinor.com.www.vo.server.Army;

/** Jobs 3 and 4: the HQ overview, level up and army rank up. */
@RunWith(RobolectricTestRunner.class)
public class HqTest {

    private WelcomeActivity welcome;
    private Army army;

    @Before
    public void setUp() {
        resetGame();
        welcome = createArmy();
        tutorialsSeen();
        // This keeps a reference to the static army so that the tests can change it and read it
        // back directly.
        army = ArmyManager.army;
    }

    private View openHq() {
        NavigationActivity hq = startNext(welcome, NavigationActivity.class);
        return showTab(hq, 0).getView();
    }

    @Test
    public void hqShowsTheArmyAndItsChangesSinceTheLastSync() {
        // The clone is taken before any change, so every "(+n)" field measures the difference from
        // this snapshot.
        ArmyManager.beforeArmy = army.selectiveClone();
        army.setLevel(2L);
        army.setResources(700L);
        army.setBlackCoins(9L);
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(2L);
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(3L);
        ArmyManager.getDefenceUnitByName("Bunker").setAmount(4L);
        ArmyManager.getAttackUnitByName("Light Infantry").setAmount(6L);

        View v = openHq();

        // worth: plants 2*1 + mines 3*2 + bunkers 4*2 + infantry 6*1
        assertEquals("22", text(v, R.id.worthValue));
        assertEquals("(+22)", text(v, R.id.worthValueChange));
        // plants give 2*10, mines use 3*2: 30% used
        assertEquals("70% (Stable)", text(v, R.id.powerValue));
        assertEquals("700", text(v, R.id.resourcesValue));
        assertEquals("Gold Max: 1440", text(v, R.id.maxResources));
        assertEquals("9", text(v, R.id.blackCoinsValue));
        assertEquals("Not Available", text(v, R.id.rankValue));
        assertEquals(View.GONE, v.findViewById(R.id.rankValueChange).getVisibility());
        assertEquals("2", text(v, R.id.levelValue));
        // The 2 plants and 3 mines give 5 production units.
        assertEquals("5", text(v, R.id.productionUnitsValue));
        assertEquals("(+5)", text(v, R.id.productionUnitsValueChange));
        assertEquals("4", text(v, R.id.defenceForcesValue));
        assertEquals("(+4)", text(v, R.id.defenceForcesValueChange));
        assertEquals("6", text(v, R.id.attackForcesValue));
        assertEquals("(+6)", text(v, R.id.attackForcesValueChange));
        // At worth 22 no level or rank threshold is crossed, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goldIsMinedPerCycleUpToTheMaximumAndRedrawnEachTurn() {
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(2L);
        army.setResources(500L);
        // Moving the counter back by three full cycles and one second means three cycles are owed
        // when the HQ opens.
        CountersManager.resourcesCounter = System.currentTimeMillis() - 3 * ArmyManager.PRODUCTION_CYCLE_MS - 1000;

        View v = openHq();
        // 3 cycles * 5 gold * 2 mines
        assertEquals("530", text(v, R.id.resourcesValue));
        assertEquals(530L, army.getResources());

        army.setResources(1075L);
        // One more cycle would bring 1075 gold to 1085, so the test expects the value to stop at
        // the 1080 maximum after one tick.
        CountersManager.resourcesCounter = System.currentTimeMillis() - ArmyManager.PRODUCTION_CYCLE_MS - 1000;
        tick();
        assertEquals("1080", text(v, R.id.resourcesValue));
        assertEquals(1080L, army.getResources());
    }

    @Test
    public void growthOpensTheArmyRankAndLevelDialogsWithTheirRewards() {
        // worth 7 * 30 = 210, above the 200 that level 1 needs
        ArmyManager.getProductionUnitByName("Dark Market").setAmount(7L);
        // Five successful attacks pass the rank 2 step, and the worth of 210 passes the level
        // threshold, so both dialogs open: the rank dialog first, then the level dialog.
        army.setTotalSuccessfullAttacks(5L);
        openHq();

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        assertEquals("Army Rank Upgrade", title(shown.get(0)));
        assertEquals("Level Up", title(shown.get(1)));
        assertEquals(2, army.getAggressiveRank());
        assertEquals(2L, army.getLevel());
        // The two rewards add 140 gold to the starting 1080, and the expected crystals rise by 10
        // above the starting 5.
        assertEquals(1080L + 2 * 20 + 100, army.getResources());
        assertEquals(5L + 5 + 5, army.getBlackCoins());
        // Each dialog adds one entry to the war log, which logMessage then looks up by its title.
        assertEquals(2, WarLogManager.warLog.size());
        assertEquals("Your army rank is now Private First Class", logMessage("Army Rank Up"));
        assertEquals("Your army reached level 2", logMessage("Level Up"));
    }

    @Test
    public void noDialogAtTheThresholds() {
        // worth exactly 200 and 4 successful attacks: level 1 and rank 1 stay
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(200L);
        army.setTotalSuccessfullAttacks(4L);
        openHq();

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(1L, army.getLevel());
        assertEquals(1, army.getAggressiveRank());
        assertEquals(1080L, army.getResources());
        assertTrue(WarLogManager.warLog.isEmpty());
    }

    private static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    private static String logMessage(String title) {
        // The search returns the first entry with a matching title, or null if there is none.
        for (LogItem item : WarLogManager.warLog) {
            if (item.getTitle().equals(title)) {
                return item.getMessage();
            }
        }
        return null;
    }
}
