package ralvinor.com.www;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import gameserver.GameServer;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.MediaManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.client.BuildCounter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /** Starts the game from the launcher and creates army "Rex"; the HQ it starts is not built yet. */
    public static WelcomeActivity createArmy() {
        // Animator duration scale off, as for UI tests on a device: the Power Plant row restarts its
        // pulse on every redraw, which would keep idle() advancing the clock while a build runs.
        ValueAnimator.setDurationScale(0f);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        ((EditText) welcome.findViewById(R.id.armyName)).setText("Rex");
        welcome.findViewById(R.id.createBtn).performClick();
        return welcome;
    }

    /** As on a later start: intro, bonus dialog and tab tutorials seen, no first-run builds. */
    public static void tutorialsSeen() {
        for (String key : TutorialManager.tutorialMap.keySet()) {
            TutorialManager.tutorialMap.put(key, true);
        }
        TutorialManager.isFirstTime = false;
    }

    /** Swipes the HQ pager to a tab and returns that tab's fragment. */
    public static Fragment showTab(NavigationActivity hq, int tab) {
        ViewPager pager = hq.hqTabsFragment.getPager();
        pager.setCurrentItem(tab);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** Taps a list row as the user does (the row's view when it is laid out). */
    public static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, 0);
        idle();
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int which) {
        latestDialog().getButton(which).performClick();
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** One turn of the HQ refresh loop (posted every second), then the layout pass it asks for. */
    public static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static NumberPicker picker() {
        return (NumberPicker) latestDialog().findViewById(R.id.buildAmountNumberPicker);
    }

    /** The title of the message a build dialog shows instead of the picker. */
    public static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(R.id.messageTitle)).getText().toString();
    }

    /** Taps a unit's row, picks the amount and presses Build. */
    public static void build(ListView list, int row, int amount) {
        tapRow(list, row);
        picker().setValue(amount);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The app's clock is real time: move the unit's running build back so that it is due. */
    public static void makeDue(String unitName) {
        BuildCounter running = CountersManager.buildCounters.get(unitName);
        CountersManager.putBuildCounter(new BuildCounter(running.getUnit(),
                System.currentTimeMillis() - running.getUnit().getBuildTime() - 1000, running.getBuildAmount(), running.getType()));
    }

    /** Taps a section of the navigation drawer: 0 HQ, 1 Store, 2 Account, 3 Community, 4 Intro. */
    public static void tapDrawer(NavigationActivity hq, int position) {
        tapRow((ListView) hq.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), position);
    }
}
