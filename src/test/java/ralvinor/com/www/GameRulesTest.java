/*
 * Checks the game rules at their boundary values by calling the storage managers and DateUtils
 * directly, without opening any screen. Each test starts from a cleared game state and a fresh
 * army "Rex".
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.utils.DateUtils;
import ralvinor.com.www.vo.client.LogItem;

import java.util.AbstractMap;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the jobs rest on, at their edges: the war log's size, rank steps, power, unit losses, times. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * This is Robolectric's application context, which is passed to the manager calls that need
     * one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GameTestSupport.resetGame();
        ArmyManager.initArmy("Rex");
    }

    @Test
    public void warLogKeepsTheNewestFortyEntriesNewestFirst() {
        // Adding 41 entries, one more than the log keeps, pushes out "entry 1" and leaves entries
        // 41 down to 2, newest first.
        WarLogManager.init(context, true);
        for (int i = 1; i <= 41; i++) {
            WarLogManager.addLog(new LogItem("entry " + i, "", 1000L * i, 0), context);
        }
        assertEquals(40, WarLogManager.warLog.size());
        assertEquals("entry 41", WarLogManager.warLog.get(0).getTitle());
        assertEquals("entry 2", WarLogManager.warLog.get(39).getTitle());
        // Initialising the log again with false keeps the trimmed list, so "entry 41" stays first.
        WarLogManager.init(context, false);
        assertEquals("entry 41", WarLogManager.warLog.get(0).getTitle());
    }

    @Test
    public void armyRankClimbsOneStepAtATime() {
        // Four successful attacks keep the army at rank 1, and the fifth raises it to rank 2.
        ArmyManager.army.setTotalSuccessfullAttacks(4);
        assertEquals(1, ArmyManager.calculateAggressiveRank(context));
        ArmyManager.army.setTotalSuccessfullAttacks(5);
        assertEquals(2, ArmyManager.calculateAggressiveRank(context));
        // From 18 on the next step depends on the stored rank: (rank * 3 + 1) * (rank + 1).
        ArmyManager.army.setAggressiveRank(2);
        ArmyManager.army.setTotalSuccessfullAttacks(20);
        // With a stored rank of 2 the next step needs (2·3+1)·(2+1) = 21 attacks, so 20 falls
        // short and the call returns 1. With 100 attacks the call returns 3.
        assertEquals(1, ArmyManager.calculateAggressiveRank(context));
        ArmyManager.army.setTotalSuccessfullAttacks(100);
        assertEquals(3, ArmyManager.calculateAggressiveRank(context));
        ArmyManager.army.setAggressiveRank(3);
        // For rank 3 the next threshold is (3·3+1)·(3+1) = 40.
        assertEquals(40, ArmyManager.getNextAggressiveRankValue());
    }

    @Test
    public void powerRunsOutWhenUsageExceedsThePlants() {
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(1);
        ArmyManager.getProductionUnitByName("Barracks").setAmount(2);
        ArmyManager.updatePower(context);
        // With one plant and two barracks, 60% of the power is left. Six barracks use more than
        // the plant supplies, so power drops to 0 and the message reports that production has
        // stopped.
        assertEquals(60, ArmyManager.army.getPower());
        ArmyManager.getProductionUnitByName("Barracks").setAmount(6);
        ArmyManager.updatePower(context);
        assertEquals(0, ArmyManager.army.getPower());
        assertEquals("No Production!", ArmyManager.getPowerMessage());
    }

    @Test
    public void unitLossesMatchNamesInAnyCaseAndStopAtZero() {
        ArmyManager.getDefenceUnitByName("Bunker").setAmount(3);
        ArmyManager.getAttackUnitByName("Bomber").setAmount(10);
        // The upper-case name still finds the Bunker, and the loss of 5 against only 3 bunkers
        // leaves 0 rather than a negative amount.
        ArmyManager.updateAttackOnUnit(new AbstractMap.SimpleEntry<>("BUNKER", 5L), ArmyManager.army);
        ArmyManager.updateAttackOnUnit(new AbstractMap.SimpleEntry<>("bomber", 4L), ArmyManager.army);
        // An unknown unit name is skipped: no amount changes and no exception is thrown.
        ArmyManager.updateAttackOnUnit(new AbstractMap.SimpleEntry<>("Unknown", 4L), ArmyManager.army);
        assertEquals(0, ArmyManager.getDefenceUnitByName("Bunker").getAmount());
        assertEquals(6, ArmyManager.getAttackUnitByName("Bomber").getAmount());
        // Losing 4 bombers counts as −28 worth, which is 7 for each bomber, given as a negative
        // number.
        assertEquals(-4 * 7, ArmyManager.getWorthDamage(java.util.Collections.singletonMap("Bomber", 4L)));
    }

    @Test
    public void buildTimesShowEachPartAndCountdownsIgnoreTheTimeZone() {
        // Parts that are zero are left out and the numbers are not padded: 90 minutes reads
        // "1H:30M" and 65 seconds reads "1M:5S".
        assertEquals("1H:30M", DateUtils.getBuildTimeString(90 * 60000L));
        assertEquals("5M", DateUtils.getBuildTimeString(5 * 60000L));
        assertEquals("1M:5S", DateUtils.getBuildTimeString(65000L));
        TimeZone zone = TimeZone.getDefault();
        try {
            // This zone's offset is not a whole hour, so "02:05" for 125 seconds shows that the
            // countdown is not shifted by the zone. The finally block restores the default zone
            // for the other tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("02:05", DateUtils.getCountDownString(125000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
