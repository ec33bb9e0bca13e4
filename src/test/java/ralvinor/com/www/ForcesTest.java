/*
 * Drives the HQ's Defence, Attack Forces and Special Forces tabs under Robolectric the way a
 * player would. Each test sets unit amounts directly on ArmyManager's static army, opens one tab
 * of the HQ activity that the welcome screen started, and taps rows and dialog buttons. It then
 * checks gold, crystals, build counters and the war log. A build completes only after makeDue
 * moves its counter back past the build time and tick runs one second of the main looper, because
 * builds are timed against the real clock.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.server.AttackUnit;

/** Jobs 6, 7 and 8: the Defence, Attack Forces and Special Forces tabs. */
@RunWith(RobolectricTestRunner.class)
public class ForcesTest {

    private WelcomeActivity welcome;

    @Before
    public void setUp() {
        // The game keeps its state in statics that outlive a test, so they are cleared before a
        // new army "Rex" is created through the welcome screen.
        resetGame();
        welcome = createArmy();
        tutorialsSeen();
        // Each test starts from one Power Plant and one Resource Mine; tests that need more raise
        // these amounts again.
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(1L);
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(1L);
    }

    private View openTab(int tab) {
        // startNext only works because createArmy made the welcome activity start
        // NavigationActivity. The tab index picks the pager page: these tests use 2 for defence, 3
        // for attack forces and 4 for special forces.
        return showTab(startNext(welcome, NavigationActivity.class), tab).getView();
    }

    private static void units(String name, long amount) {
        ArmyManager.getAttackUnitByName(name).setAmount(amount);
    }

    @Test
    public void defenceLevelsPerCategoryAndADefenceBuild() {
        // 30 production and attack units against power-weighted defence per category
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(10L);
        // Counting the 10 plants, 3 mines and 17 infantry gives the 30 units the comment above
        // refers to.
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(3L);
        units("Light Infantry", 17L);
        ArmyManager.getDefenceUnitByName("Defensive Wall").setAmount(20L);
        ArmyManager.getDefenceUnitByName("Turret").setAmount(5L);
        ArmyManager.getDefenceUnitByName("Rocket Turret").setAmount(3L);
        View tab = openTab(2);

        assertEquals("67%", text(tab, R.id.soldiersPrecentageValue));
        assertEquals("HIGH", text(tab, R.id.soldiersLevelValue));
        assertEquals("33%", text(tab, R.id.vehiclesPrecentageValue));
        assertEquals("MEDIUM", text(tab, R.id.vehiclesLevelValue));
        assertEquals("30%", text(tab, R.id.tanksPrecentageValue));
        assertEquals("LOW", text(tab, R.id.tanksLevelValue));
        assertEquals("0%", text(tab, R.id.airPrecentageValue));
        assertEquals("NONE", text(tab, R.id.airLevelValue));

        ListView list = (ListView) tab.findViewById(R.id.defecnceListView);
        build(list, 0, 2);
        // The expected gold is the starting 1080 minus 2 gold for each of the 2 walls built.
        assertEquals(1080L - 2 * 2, ArmyManager.army.getResources());
        assertEquals("2/5", text(tab, R.id.buildCapacityValue));
        // Backdating the counter makes the build due, and the following tick runs the HQ loop that
        // completes it: 20 walls plus 2 gives 22.
        makeDue("Defensive Wall");
        tick();
        assertEquals(22L, ArmyManager.getDefenceUnitByName("Defensive Wall").getAmount());
        assertTrue(CountersManager.buildCounters.isEmpty());
        // The war log keeps its newest entry at index 0, so the build's completion message is read
        // from there.
        assertEquals("Defence force ready", WarLogManager.warLog.get(0).getMessage());
        // The soldiers percentage is read only after one more refresh turn, when it has risen from
        // 67% to 73% with the two extra walls.
        tick();
        assertEquals("73%", text(tab, R.id.soldiersPrecentageValue));
    }

    @Test
    public void attackForcesAreCappedByTheirFactoriesAndRepairRestoresHealth() {
        ArmyManager.getProductionUnitByName("Barracks").setAmount(3L);
        AttackUnit infantry = ArmyManager.getAttackUnitByName("Light Infantry");
        infantry.setAmount(4L);
        infantry.setHealth(40);
        ListView list = (ListView) openTab(3).findViewById(R.id.attackForcesListView);

        tapRow(list, 0);
        // The picker's maximum equals the 3 Barracks set above, which is the factory cap this test
        // checks.
        assertEquals(3, picker().getMaxValue());
        picker().setValue(3);
        press(DialogInterface.BUTTON_POSITIVE);
        // Three infantry at 2 gold each leave 1074 gold, the figure the repair step starts from.
        assertEquals(1080L - 3 * 2, ArmyManager.army.getResources());
        makeDue("Light Infantry");
        tick();
        assertEquals(7L, infantry.getAmount());
        // 4 units at 40 and 3 new at 100
        assertEquals(66, infantry.getHealth());
        assertEquals("Attack force ready", WarLogManager.warLog.get(0).getMessage());

        tapRow(list, 0);
        // Because the units are damaged, the unit dialog shows its repair section; pressing it
        // restores full health for 10 gold.
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.repairContainer).getVisibility());
        latestDialog().findViewById(R.id.repairBtn).performClick();
        assertEquals(100, infantry.getHealth());
        assertEquals(1074L - 10, ArmyManager.army.getResources());
        assertEquals("Unit Repaired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialForcesCostCrystalsAndComeOneOfEach() {
        // The army is raised to level 9 and given a powered Dark Market so that the special forces
        // rows can be built.
        ArmyManager.army.setLevel(9L);
        // three plants power the Dark Market
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(3L);
        ArmyManager.getProductionUnitByName("Dark Market").setAmount(1L);
        ArmyManager.army.setBlackCoins(12L);
        View tab = openTab(4);
        ListView list = (ListView) tab.findViewById(R.id.attackForcesListView);

        tapRow(list, 0);
        assertEquals("Sabotage Soldier", shadowOf(latestDialog()).getTitle().toString());
        // Special forces come one of each, so the picker allows no more than 1.
        assertEquals(1, picker().getMaxValue());
        press(DialogInterface.BUTTON_POSITIVE);
        // One Sabotage Soldier costs 5 crystals and 15 gold, and the tab's crystal counter is
        // redrawn to the remaining 7.
        assertEquals(12L - 5, ArmyManager.army.getBlackCoins());
        assertEquals(1080L - 15, ArmyManager.army.getResources());
        assertEquals("7", text(tab, R.id.blackCoinsValue));
        makeDue("Sabotage Soldier");
        tick();
        assertEquals(1L, ArmyManager.getAttackUnitByName("Sabotage Soldier").getAmount());

        tapRow(list, 0);
        // Once the single unit exists, tapping its row again shows a message in place of the
        // picker.
        assertEquals("Maximum Amount Reached!", dialogMessage());
        ArmyManager.army.setBlackCoins(4L);
        // With only 4 crystals, the unit in row 1 is refused for lack of crystals.
        tapRow(list, 1);
        assertEquals("Not Enough Crystals!", dialogMessage());
    }

    @Test
    public void finishNowAndRepairAreRefusedWithoutTheirPrice() {
        ArmyManager.getProductionUnitByName("Barracks").setAmount(1L);
        ArmyManager.getAttackUnitByName("Heavy Troopers").setAmount(2L);
        ArmyManager.getAttackUnitByName("Heavy Troopers").setHealth(50);
        // With no crystals, "finish now" must be refused, and the running infantry build has to
        // stay unfinished.
        ArmyManager.army.setBlackCoins(0L);
        ListView list = (ListView) openTab(3).findViewById(R.id.attackForcesListView);

        build(list, 0, 1);
        tapRow(list, 0);
        latestDialog().findViewById(R.id.finishNow).performClick();
        assertEquals("Not enough crystals", ShadowToast.getTextOfLatestToast());
        assertFalse(CountersManager.buildCounters.get("Light Infantry").isFinishNow());

        // Setting gold to 9 makes it too low to repair the half-damaged Heavy Troopers in row 1,
        // so their health and the gold must both stay unchanged.
        ArmyManager.army.setResources(9L);
        tapRow(list, 1);
        latestDialog().findViewById(R.id.repairBtn).performClick();
        assertEquals("Not enough gold", ShadowToast.getTextOfLatestToast());
        assertEquals(50, ArmyManager.getAttackUnitByName("Heavy Troopers").getHealth());
        assertEquals(9L, ArmyManager.army.getResources());
    }
}
