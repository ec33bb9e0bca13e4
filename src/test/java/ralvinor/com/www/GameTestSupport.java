package ralvinor.com.www;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import ralvinor.com.www.services.ArmyServiceApi;
import ralvinor.com.www.services.ClansServiceApi;
import ralvinor.com.www.services.RemoteService;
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
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Clan;
import ralvinor.com.www.vo.server.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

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
        return nextController(from, type).get();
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
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, 0);
        idle();
    }

    // Added for the server jobs (sync, attacks, ranks, messages, clans, account).

    /** The game's own Retrofit interfaces, answering at once on this thread (a second army's calls). */
    public static <T> T api(Class<T> type) {
        Executor now = Runnable::run;
        return new RestAdapter.Builder().setEndpoint(RemoteService.SERVER_ADDRESS).setExecutors(now, now).build().create(type);
    }

    /** Makes one api() call and returns the server's answer. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<Callback<T>> request) {
        Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) { answer[0] = t; }
            public void failure(RetrofitError error) { throw new AssertionError(error); }
        });
        return (T) answer[0];
    }

    /** An army as initArmy makes it, with the given unit amounts ("Light Infantry", 10, ...) and its worth. */
    public static Army newArmy(String name, Object... amounts) {
        Army mine = ArmyManager.army;
        ArmyManager.initArmy(name);
        for (int i = 0; i < amounts.length; i += 2) {
            String unit = (String) amounts[i];
            Unit found = ArmyManager.getProductionUnitByName(unit);
            found = found != null ? found : ArmyManager.getDefenceUnitByName(unit);
            found = found != null ? found : ArmyManager.getAttackUnitByName(unit);
            found.setAmount((Integer) amounts[i + 1]);
        }
        ArmyManager.updateWorth(null);
        Army army = ArmyManager.army;
        ArmyManager.army = mine;
        return army;
    }

    /** Creates the army on the stand-in and returns the server copy (id, token, lastUpdate). */
    public static Army onServer(Army army) {
        return call(cb -> api(ArmyServiceApi.class).createArmy(army, "test", cb));
    }

    /** The server's copy of the army with this access token. */
    public static Army serverCopy(String token) {
        return call(cb -> api(ArmyServiceApi.class).restoreArmy(token, cb));
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appLocal", Context.MODE_PRIVATE);
    }

    public static void saveLocal(Army army) {
        prefs().edit().putString("army", army.serialize()).commit();
    }

    public static Army savedArmy() {
        return Army.create(prefs().getString("army", null));
    }

    /** Every tutorial seen: not a first run, so no intro, bonus dialog or tutorial texts. */
    public static void tutorialsDone() {
        TutorialManager.tutorialMap = new HashMap<>();
        for (String key : new String[] {"HQ", "PRODUCTION", "DEFENCE", "ATTACK_FORCES", "ATTACK", "INTRO", "BONUS_AND_FB"}) {
            TutorialManager.tutorialMap.put(key, true);
        }
        TutorialManager.saveOnLocal(RuntimeEnvironment.getApplication());
        TutorialManager.tutorialMap = null;
    }

    /** Starts the game through the launcher (WelcomeActivity), waits for its sync and shows the HQ. */
    public static NavigationActivity startGame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        waitFor(welcome::isFinishing);
        return startNext(welcome, NavigationActivity.class);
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

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** As startNext, but hands back the controller, for screens that are resumed again later. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    /** A clan change (JOIN or LEAVE) for one army, as the game sends it. */
    public static Clan updateClan(String token, String clanId, String action, String armyId) {
        Clan change = new Clan();
        ArmyItem member = new ArmyItem();
        member.setId(armyId);
        change.setMembers(new ArrayList<>(Collections.singletonList(member)));
        return call(cb -> api(ClansServiceApi.class).updateClan(token, clanId, action, change, cb));
    }
}

