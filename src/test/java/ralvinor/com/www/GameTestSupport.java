package ralvinor.com.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import gameserver.GameServer;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.MediaManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.storage.WarLogManager;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shared by the tests: a fresh game, the stand-in server on loopback, and waiting for the main
 * looper (Retrofit posts its callbacks there).
 */
public class GameTestSupport {

    public static GameServer server;

    /** Robolectric keeps the app's statics between tests: drop them, as a new process would. */
    public static void resetGame() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000000000, 0));
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.lastAttack = null;
        ArmyManager.selectedAttack = null;
        ArmyManager.lastInAppCategory = null;
        ArmyManager.armyItems = null;
        ArmyManager.armyItemsAroundMe = null;
        ArmyManager.clanItems = null;
        ArmyManager.clan = null;
        CountersManager.buildCounters = null;
        CountersManager.resourcesCounter = 0;
        DirtyManager.updateHq = DirtyManager.updateProduction = DirtyManager.updateDefence = false;
        DirtyManager.updateAttackForces = DirtyManager.updateSpecialForces = false;
        DirtyManager.updateRanks = DirtyManager.updateClans = DirtyManager.updateMyClan = false;
        TutorialManager.tutorialMap = null;
        TutorialManager.isFirstTime = true;
        WarLogManager.warLog = null;
        OnTargetManager.armyItems = null;
        MessagesManager.toId = null;
        MessagesManager.to = null;
        MessagesManager.isClan = false;
        MessagesManager.fromMessages = false;
        MediaManager.inAttack = false;
    }

    public static void startServer() {
        server = GameServer.start(8081);
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (a server answer has been handled). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }
}
