/*
 * Robolectric tests that drive the attack flow against a test server that is started before and
 * stopped after each test. The attackRange helper goes from the Attack Center tab through the
 * first attack's confirmation to the army list, and attacked finds a target's row in
 * ArmyManager.armyItemsAroundMe and taps it. The tests then check the result screen, gold, losses
 * and saved state. attackOn sends an attack straight through the service API, so a test can be
 * attacked before the game starts. The tests also cover the first-run notice, the attack alarm
 * with its war log, and putting an attacker on target so that it shows in ranks and the range.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import ralvinor.com.www.ads.AdmobManager;
import ralvinor.com.www.services.AttackServiceApi;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.Attack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 11: attacking another army, being attacked, the war log and the target. */
@RunWith(RobolectricTestRunner.class)
public class AttackTest {

    @Before
    public void setUp() {
        // Game state is cleared before the server starts, so each test begins from an empty game
        // and a fresh server.
        resetGame();
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Attack Center tab, the first attack (Destroy Enemy Soldiers), Attack: the army list. */
    private static SelectArmyActivity attackRange(NavigationActivity hq) throws Exception {
        // Page 5 of the HQ pager is the Attack Center; row 0 is the first attack, and the positive
        // button confirms it.
        hq.hqTabsFragment.getPager().setCurrentItem(5);
        tapRow(list(hq, R.id.attackCenterListView), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        SelectArmyActivity select = startNext(hq, SelectArmyActivity.class);
        ListView enemies = list(select, R.id.enemiesListView);
        // The army list is filled asynchronously from the server, so the helper waits for an
        // adapter before it returns.
        waitFor(() -> enemies.getAdapter() != null);
        return select;
    }

    /** Taps the target in the army list: the attack goes out, then the result screen. */
    private static AttackResultActivity attack(SelectArmyActivity select, String targetId) throws Exception {
        // Only the built result activity is needed here; tests that must recreate the screen call
        // attacked and keep the controller.
        return attacked(select, targetId).get();
    }

    private static ActivityController<AttackResultActivity> attacked(SelectArmyActivity select, String targetId) throws Exception {
        int row = 0;
        // The row index follows ArmyManager.armyItemsAroundMe, which the list shows in order; if
        // the target is absent, get throws IndexOutOfBoundsException and ends the test.
        while (!ArmyManager.armyItemsAroundMe.get(row).getId().equals(targetId)) {
            row++;
        }
        tapRow(list(select, R.id.enemiesListView), row);
        // The select screen finishes once the attack's answer is handled, so waiting for that
        // makes sure the result activity has been started.
        waitFor(select::isFinishing);
        return nextController(select, AttackResultActivity.class);
    }

    private static Attack attackOn(Army target, Army attacker) {
        // The attacker's own access token is used, so the server records the attacker as the one
        // attacking the target.
        return call(cb -> api(AttackServiceApi.class).attackArmy(attacker.getAccessToken(), target.getId(), attacker.getId(), 1, cb));
    }

    @Test
    public void successfulAttackIsPaidForAndBringsGoldAndTheEnemysLosses() throws Exception {
        // Tutorials are marked done so that the normal attack dialog appears instead of the
        // first-time notice.
        tutorialsDone();
        Army enemy = onServer(newArmy("Enemy", "Power Plant", 3));
        saveLocal(newArmy("Rex", "Light Infantry", 10, "Heavy Troopers", 5));
        NavigationActivity hq = startGame();

        SelectArmyActivity select = attackRange(hq);
        assertEquals("Destroy Enemy Soldiers", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Confirming the attack already costs 10 gold out of the starting 1080, before any target
        // is chosen.
        assertEquals(1080 - 10, ArmyManager.army.getResources());
        assertEquals(2, list(select, R.id.enemiesListView).getAdapter().getCount());
        ActivityController<AttackResultActivity> screen = attacked(select, enemy.getId());
        // turning the phone recreates the screen: the gold is paid once
        AttackResultActivity result = screen.recreate().get();

        assertEquals("SUCCESS", text(result, R.id.attackResult));
        assertEquals("+20", text(result, R.id.resourceAdded));
        // 1070 after the fee plus the 20 shown on screen, both in memory and in the saved army;
        // after the recreate it would read 1110 if the gold were paid twice.
        assertEquals(1070 + 20, ArmyManager.army.getResources());
        assertEquals(1070 + 20, savedArmy().getResources());
        assertEquals("-1", text(result, R.id.worthDamageValue));
        ListView destroyed = list(result, R.id.destroyedListView);
        assertEquals("1 Power Plant", text(row(destroyed, 0), R.id.nameValue));
        // Light Infantry fought once and lost 25 health, from 100 to 75.
        assertEquals(75, ArmyManager.getAttackUnitByName("Light Infantry").getHealth());
        assertEquals(1, savedArmy().getTotalSuccessfullAttacks());

        // Back to the attack center: the first attack's notice, then the loaded ad is shown.
        int[] shown = {0};
        // An InterstitialAd subclass counts calls to show(), so the test can see whether returning
        // to the attack center shows the loaded ad.
        AdmobManager.mInterstitialAd = new InterstitialAd(result) {
            @Override
            public void show() {
                shown[0]++;
                super.show();
            }
        };
        AdmobManager.requestNewInterstitial();
        result.findViewById(R.id.btnAttackCenter).performClick();
        // The positive button closes the first attack's notice; the ad is shown only after that,
        // and then the result screen finishes.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shown[0]);
        assertTrue(result.isFinishing());
    }

    @Test
    public void failedAttacksCostAShareOfTheAttackingUnits() throws Exception {
        tutorialsDone();
        Army enemy = onServer(newArmy("Enemy", "Defensive Wall", 100));
        saveLocal(newArmy("Rex", "Light Infantry", 20, "Heavy Troopers", 10));
        NavigationActivity hq = startGame();

        // Too damaged to fight: the health is below every threshold (0 to 29) the check can draw.
        // Attacks can take health below 0: units at 10 lose 25 each time they fight.
        ArmyManager.getAttackUnitByName("Light Infantry").setHealth(-15);
        AttackResultActivity result = attack(attackRange(hq), enemy.getId());
        assertEquals("FAILURE", text(result, R.id.attackResult));
        assertEquals("Our Light Infantry failed us in combat!", text(result, R.id.attackResultMessage));
        int lost = ArmyManager.lastAttackMyUnitsLostPrecentage;
        assertEquals(lost + "% of your attack units destroyed!", text(result, R.id.myUnitsDestroyed));
        // The expected loss is lost/10 rounded up: with lost at 25, (25 + 9) / 10 = 3 units are
        // lost, so 17 of the 20 remain.
        assertEquals(20 - (lost + 9) / 10, ArmyManager.getAttackUnitByName("Light Infantry").getAmount());
        assertEquals(0, ArmyManager.army.getTotalSuccessfullAttacks());

        // Repaired, they reach the enemy, whose defence (100) beats our attack (40).
        ArmyManager.getAttackUnitByName("Light Infantry").setHealth(100);
        // The count is taken before the second attack, so only that attack's losses are measured.
        long heavyTroopers = ArmyManager.getAttackUnitByName("Heavy Troopers").getAmount();
        result = attack(attackRange(hq), enemy.getId());
        assertEquals("Defence was too strong!", text(result, R.id.attackResultMessage));
        lost = ArmyManager.lastAttackMyUnitsLostPrecentage;
        assertEquals(lost + "% of your attack units destroyed!", text(result, R.id.myUnitsDestroyed));
        // With lost at 30, (30 * 5 + 99) / 100 = 2 Heavy Troopers are lost; the + 99 rounds the
        // loss up.
        assertEquals(heavyTroopers - (lost * 5 + 99) / 100, ArmyManager.getAttackUnitByName("Heavy Troopers").getAmount());
        assertEquals(0, savedArmy().getTotalSuccessfullAttacks());
        // Two attack fees of 10 each and no gold from either failure.
        assertEquals(1080 - 2 * 10, ArmyManager.army.getResources());
    }

    @Test
    public void firstRunArmyGetsTheFirstTimeNoticeInsteadOfTheAttackDialog() throws Exception {
        // Without tutorialsDone this army counts as first run.
        saveLocal(newArmy("Rex", "Light Infantry", 10, "Heavy Troopers", 5));
        NavigationActivity hq = startGame();

        hq.hqTabsFragment.getPager().setCurrentItem(5);
        tapRow(list(hq, R.id.attackCenterListView), 0);
        assertEquals("First Time Attack", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The notice replaces the attack dialog, so no attack is selected and no fee is charged.
        assertNull(ArmyManager.selectedAttack);
        assertEquals(1080, ArmyManager.army.getResources());
    }

    @Test
    public void attackOnUsIsAppliedOnceAfterTheSyncThatBringsIt() throws Exception {
        tutorialsDone();
        Army me = onServer(newArmy("Rex", "Power Plant", 5, "Defensive Wall", 3));
        saveLocal(me);
        // The attack is made on the server before the game starts, so the first sync brings it in.
        attackOn(me, onServer(newArmy("Enemy", "Light Infantry", 100)));

        startGame();
        AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attack Alarm", shadowOf(alarm).getTitle());
        assertEquals("We have been attacked 1 times!", text(alarm.getWindow().getDecorView(), R.id.messageAction));
        assertEquals("Total units destroyed: 2", text(alarm.getWindow().getDecorView(), R.id.totalUnitsDestroyed));
        // The two destroyed units are one Power Plant (5 to 4) and one Defensive Wall (3 to 2),
        // which gives the total of 2 in the alarm.
        assertEquals(4, savedArmy().getProductionUnits().get(0).getAmount());
        assertEquals(2, savedArmy().getDefenceUnits().get(0).getAmount());
        assertEquals(1, WarLogManager.warLog.size());
        assertEquals("Enemy attacked us successfully!", WarLogManager.warLog.get(0).getTitle());

        // A second reset and start runs the sync again; the same alarm object, unchanged amounts
        // and one log entry show that the attack is not applied twice.
        resetGame();
        startGame();
        assertSame(alarm, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, ArmyManager.getProductionUnitByName("Power Plant").getAmount());
        assertEquals(1, WarLogManager.warLog.size());
    }

    @Test
    public void attackerPutOnTargetFromTheWarLogIsMarkedInRanksAndJoinsTheAttackRange() throws Exception {
        tutorialsDone();
        Army me = onServer(newArmy("Rex", "Light Infantry", 20, "Heavy Troopers", 10));
        saveLocal(me);
        Army enemy = onServer(newArmy("Enemy", "Light Infantry", 100));
        // With 22 more armies of 50 Light Infantry and an enemy of 100, Rex's 20 and 10 units rank
        // last of 24 armies.
        for (int i = 0; i < 22; i++) {
            onServer(newArmy("Army" + i, "Light Infantry", 50));
        }
        attackOn(me, enemy);
        NavigationActivity hq = startGame();

        hq.findViewById(R.id.showWarLog).performClick();
        WarLogActivity log = startNext(hq, WarLogActivity.class);
        tapRow(list(log, R.id.warLogListView), 0);
        // Row 0 of the war log is the enemy's attack; confirming its dialog puts that attacker on
        // target.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(enemy.getId(), OnTargetManager.armyItems.get(0).getId());

        hq.findViewById(R.id.showRanks).performClick();
        RanksActivity ranks = startNext(hq, RanksActivity.class);
        ListView rows = list(ranks, R.id.ranksListView);
        waitFor(() -> rows.getAdapter() != null);
        // The target, at rank 1, is the first row, and its name carries the "(target)" suffix.
        assertEquals("Enemy(target)", text(row(rows, 0), R.id.nameValue));

        // We rank last of 24: the range is the 10 armies above us and us, and the target (rank 1) on top.
        SelectArmyActivity range = attackRange(hq);
        assertEquals(12, ArmyManager.armyItemsAroundMe.size());
        assertEquals(enemy.getId(), ArmyManager.armyItemsAroundMe.get(0).getId());
        assertEquals(me.getId(), ArmyManager.armyItemsAroundMe.get(11).getId());
        // Ranks 14 to 23 are the ten armies above us at rank 24, so the first of them follows the
        // target at index 1.
        assertEquals(14, ArmyManager.armyItemsAroundMe.get(1).getRank());
        // Row 11 is our own army; tapping it only shows a toast, and the select screen stays open.
        tapRow(list(range, R.id.enemiesListView), 11);
        assertEquals("You can't attack yourself!", ShadowToast.getTextOfLatestToast());
        assertFalse(range.isFinishing());
    }
}
