/*
 * Checks that the game's music follows the player: the building track plays in the HQ, and the
 * battle track takes over once an attack is chosen and the HQ leaves the screen. The building
 * track returns when the attack result screen sends the player back. A create listener on
 * ShadowMediaPlayer records each MediaPlayer the game makes. The test then compares the raw
 * resource each one was given, and finally checks that the players switched away from ended.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.MediaManager;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Attack;

/** Job 21: the building track, the battle track in the attack screens, and back. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** The player the game created last, which MediaManager plays. */
    private MediaPlayer player;

    @Before
    public void setUp() {
        resetGame();
        // The listener is registered before any activity is built, because it only sees players
        // created after it is set. Each new player overwrites the field, so player always holds
        // the latest one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    /**
     * The track is identified by the R.raw id the player was loaded from, and it must also be
     * playing, not just prepared.
     */
    private void assertPlaying(int track) {
        assertEquals(track, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void buildingTrackAtStartBattleTrackInTheAttackAndBuildingTrackAfter() {
        WelcomeActivity welcome = createArmy();
        tutorialsSeen();
        // what "Destroy Enemy Soldiers" needs; the ranks are cached, so no server is asked
        ArmyManager.getAttackUnitByName("Light Infantry").setAmount(10L);
        ArmyManager.getAttackUnitByName("Heavy Troopers").setAmount(5L);
        ArmyItem enemy = new ArmyItem();
        enemy.setId("enemy");
        ArmyManager.armyItems = Collections.singletonList(enemy);
        ActivityController<NavigationActivity> hq =
                Robolectric.buildActivity(NavigationActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        idle();
        assertPlaying(R.raw.player_build_stuff);
        // Keeps the building player so its END state can be checked at the end, after player has
        // moved on to newer ones.
        MediaPlayer building = player;

        // Picks the first enemy in the attack center list on tab 5, confirms the dialog and
        // expects SelectArmyActivity to start from it.
        tapRow((ListView) showTab(hq.get(), 5).getView().findViewById(R.id.attackCenterListView), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        startNext(hq.get(), SelectArmyActivity.class);
        // The HQ is paused and stopped, as Android does when the next screen covers it. The
        // inAttack flag and the battle track are only checked after that.
        hq.pause().stop();
        assertTrue(MediaManager.inAttack);
        assertPlaying(R.raw.music_for_batlle);
        MediaPlayer battle = player;

        // the server's answer to the attack, as SelectArmyActivity hands it on
        ArmyManager.lastAttack = new Attack();
        // The result screen is built after these are set, so it sees a successful attack of type
        // 1.
        ArmyManager.lastAttack.setType(1);
        ArmyManager.lastAttack.setAttackResult(Attack.AttackResult.SUCCESS);
        AttackResultActivity result = Robolectric.buildActivity(AttackResultActivity.class).setup().get();
        // The result screen itself keeps the battle track; only its attack center button switches
        // back.
        assertPlaying(R.raw.music_for_batlle);
        result.findViewById(R.id.btnAttackCenter).performClick();
        // The switch back is checked only after idle(), with the flag cleared and the result
        // screen finishing.
        idle();
        assertFalse(MediaManager.inAttack);
        assertPlaying(R.raw.player_build_stuff);
        assertTrue(result.isFinishing());
        // a track that is switched away from is let go
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(building).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(battle).getState());
    }
}
