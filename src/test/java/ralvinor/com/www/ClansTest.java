/*
 * Robolectric tests for clans, run against a test server, with Rex at level 3 stored there in
 * setUp. Helpers open the clans list and wait until ArmyManager.clanItems is loaded, open a clan's
 * HQ and wait for its members, and read a clan back from the server to check membership. The tests
 * join another army's clan, create one with name, about text and symbol, and use a founder's
 * messages and member removal. Each test checks the screens, the saved army's clan id and the clan
 * as the server returns it.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ralvinor.com.www.services.ClansServiceApi;
import ralvinor.com.www.services.MessagesServiceApi;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Clan;
import ralvinor.com.www.vo.server.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 14 (and the clan messages of job 13): clans from the HQ. */
@RunWith(RobolectricTestRunner.class)
public class ClansTest {

    private Army me;

    @Before
    public void setUp() {
        resetGame();
        startServer();
        tutorialsDone();
        Army rex = newArmy("Rex");
        // Level 3 is the minimum for clans; a lower level gets the "Level 3 is Required" dialog.
        rex.setLevel(3);
        me = onServer(rex);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private static ActivityController<ClansActivity> clans(NavigationActivity hq) throws Exception {
        hq.findViewById(R.id.showClans).performClick();
        ActivityController<ClansActivity> clans = nextController(hq, ClansActivity.class);
        // The clans list is fetched from the server, so clanItems stays null until the answer
        // arrives.
        waitFor(() -> ArmyManager.clanItems != null);
        return clans;
    }

    private static ClanHQActivity clanHq(ClansActivity clans, int row) throws Exception {
        tapRow(list(clans, R.id.clansListView), row);
        ClanHQActivity hq = startNext(clans, ClanHQActivity.class);
        // The members list is filled after the clan loads, so the helper waits for its adapter.
        waitFor(() -> list(hq, R.id.membersListView).getAdapter() != null);
        return hq;
    }

    private static boolean isMember(Clan clan, String armyId) {
        // Linear search by army id; a clan without members gives false.
        for (ArmyItem member : clan.getMembers()) {
            if (member.getId().equals(armyId)) {
                return true;
            }
        }
        return false;
    }

    private static Clan serverClan(String id) {
        return call(cb -> api(ClansServiceApi.class).getClan("t", id, cb));
    }

    @Test
    public void belowLevelThreeClansShowTheLevelDialogAndLeave() throws Exception {
        // newArmy is left at its default level, below 3.
        saveLocal(onServer(newArmy("Low")));
        NavigationActivity hq = startGame();
        hq.findViewById(R.id.showClans).performClick();
        ClansActivity clans = startNext(hq, ClansActivity.class);

        assertEquals("Level 3 is Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the level dialog closes the clans screen.
        assertTrue(clans.isFinishing());
    }

    @Test
    public void joinAnotherArmysClanThenSeeItsHqWaitForMessagesAndLeave() throws Exception {
        Army founder = onServer(newArmy("Founder"));
        // The founder creates the clan through the API, so Rex sees an existing clan to join.
        Clan wolves = call(cb -> api(ClansServiceApi.class).createClan(founder.getAccessToken(), "Wolves", "We howl", 2, "Founder", cb));
        saveLocal(me);
        NavigationActivity hq = startGame();

        ClansActivity clans = clans(hq).get();
        assertEquals("Wolves", text(row(list(clans, R.id.clansListView), 0), R.id.nameValue));
        tapRow(list(clans, R.id.clansListView), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "You joined the clan successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(wolves.getId(), savedArmy().getClanId());
        assertTrue(isMember(serverClan(wolves.getId()), me.getId()));
        // After a join the list is fetched again, so the test waits for it before checking the
        // changed rows.
        waitFor(() -> ArmyManager.clanItems != null);
        assertEquals(View.GONE, clans.findViewById(R.id.newClanContainer).getVisibility());
        assertEquals("Wolves(your clan)", text(row(list(clans, R.id.clansListView), 0), R.id.nameValue));

        ClanHQActivity clanHq = clanHq(clans, 0);
        assertEquals("Wolves Clan Member", text(clanHq, R.id.clanTitleValue));
        assertEquals("Founder", text(clanHq, R.id.founderValue));
        // The two members of ten are the founder and Rex; Rex's row is marked "(you)".
        assertEquals("2/10", text(clanHq, R.id.membersValue));
        assertEquals("Rex(you)", text(row(list(clanHq, R.id.membersListView), 1), R.id.nameValue));

        clanHq.findViewById(R.id.aboutContainer).performClick();
        assertEquals("We howl", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        clanHq.findViewById(R.id.showMessages).performClick();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clan Messages", shadowOf(wait).getTitle());
        // Clan messages are not open yet: the dialog shows the wait, and confirming it starts no
        // messages screen.
        assertEquals("24 hours left!", text(wait.getWindow().getDecorView(), R.id.tvDescription));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(clanHq).getNextStartedActivity());

        clanHq.findViewById(R.id.btnLeave).performClick();
        waitFor(() -> "You left the clan successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(clanHq.isFinishing());
        assertNull(savedArmy().getClanId());
        // After leaving, the saved army has no clan id and the server clan keeps only its founder.
        assertEquals(1, serverClan(wolves.getId()).getMembers().size());
    }

    @Test
    public void joinedClanOpensFromTheShownListWhileTheListIsFetchedAgain() throws Exception {
        Army founder = onServer(newArmy("Founder"));
        GameTestSupport.<Clan>call(cb -> api(ClansServiceApi.class).createClan(founder.getAccessToken(), "Wolves", "We howl", 2, "Founder", cb));
        saveLocal(me);
        ClansActivity clans = clans(startGame()).get();
        tapRow(list(clans, R.id.clansListView), 0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // one task at a time until the join's answer is handled: the list is then asked for again
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The main looper runs one task at a time until the join's toast appears, polling for up
        // to 500 rounds and sleeping 20 ms whenever it is idle, so the list refetch is asked for
        // but not yet applied.
        for (int i = 0; i < 500 && !"You joined the clan successfully!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }

        // a row still shown is tapped before the list comes back (or when it fails to)
        ListView rows = list(clans, R.id.clansListView);
        // The old row is tapped while the refetch is pending; the clan HQ must still start from
        // it.
        rows.performItemClick(row(rows, 0), 0, 0);
        startNext(clans, ClanHQActivity.class);
    }

    @Test
    public void createClanWithNameAboutAndSymbolMakesUsItsFounder() throws Exception {
        saveLocal(me);
        NavigationActivity hq = startGame();
        ActivityController<ClansActivity> clans = clans(hq);
        clans.get().findViewById(R.id.newClanContainer).performClick();
        CreateClanActivity create = startNext(clans.get(), CreateClanActivity.class);

        View name = create.findViewById(R.id.etName);
        View about = create.findViewById(R.id.etAbout);
        create.findViewById(R.id.btnCreateClan).performClick();
        // Create with an empty name animates the name field and creates nothing; the same then
        // happens for the about field.
        assertNotNull(name.getAnimation());
        ((EditText) name).setText("Bears");
        create.findViewById(R.id.btnCreateClan).performClick();
        assertNotNull(about.getAnimation());
        ((EditText) about).setText("We growl");
        // Row 3 of the symbol list becomes symbolId 3 on the server.
        tapRow(list(create, R.id.listView), 3);
        create.findViewById(R.id.btnCreateClan).performClick();
        // The create screen finishes once the server has answered, and the new clan id is saved on
        // the army.
        waitFor(create::isFinishing);

        Clan bears = serverClan(savedArmy().getClanId());
        assertEquals("Bears", bears.getName());
        assertEquals("We growl", bears.getAbout());
        assertEquals(3, bears.getSymbolId());
        assertEquals(me.getId(), bears.getFounderId());
        assertEquals("Rex", bears.getFounder());

        // Pausing and resuming the clans screen fetches the list again, which now holds Rex's
        // clan.
        clans.pause().resume();
        waitFor(() -> ArmyManager.clanItems != null);
        assertEquals(View.GONE, clans.get().findViewById(R.id.newClanContainer).getVisibility());
        assertEquals("Bears Clan Founder", text(clanHq(clans.get(), 0), R.id.clanTitleValue));
    }

    @Test
    public void founderReadsAndSendsClanMessagesAndThrowsAMember() throws Exception {
        Clan bears = call(cb -> api(ClansServiceApi.class).createClan(me.getAccessToken(), "Bears", "We growl", 3, "Rex", cb));
        // The clan id is set on the local army so the game starts with Rex as the founder of
        // Bears.
        me.setClanId(bears.getId());
        saveLocal(me);
        Army cub = onServer(newArmy("Cub"));
        updateClan(cub.getAccessToken(), bears.getId(), "JOIN", cub.getId());
        // The last argument marks Cub's message as a clan message.
        GameTestSupport.<Message>call(cb -> api(MessagesServiceApi.class).sendMessage(cub.getAccessToken(), cub.getId(), bears.getId(), "Hi clan", true, cb));
        NavigationActivity hq = startGame();
        ClanHQActivity clanHq = clanHq(clans(hq).get(), 0);

        clanHq.findViewById(R.id.showMessages).performClick();
        MessagesActivity messages = startNext(clanHq, MessagesActivity.class);
        assertTrue(MessagesManager.isClan);
        assertEquals("To: Bears", text(messages, R.id.recipient));
        ListView received = list(messages, R.id.messagesListView);
        waitFor(() -> received.getAdapter() != null);
        assertEquals("Cub", text(row(received, 0), R.id.sender));
        assertEquals("Hi clan", text(row(received, 0), R.id.text));
        ((EditText) messages.findViewById(R.id.etMessage)).setText("Welcome");
        messages.findViewById(R.id.btnSend).performClick();
        waitFor(() -> received.getAdapter().getCount() == 2);
        // The newest message is shown first, so the sent text is in row 0.
        assertEquals("Welcome", text(row(received, 0), R.id.text));

        ListView members = list(clanHq, R.id.membersListView);
        // The member order comes from the loaded clan, so Cub's row is found from ArmyManager.clan
        // rather than assumed.
        int cubRow = ArmyManager.clan.getMembers().get(0).getId().equals(cub.getId()) ? 0 : 1;
        tapRow(members, cubRow);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Member was thrown successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, serverClan(bears.getId()).getMembers().size());
        // After the throw, only the founder remains in the clan.
        assertTrue(isMember(serverClan(bears.getId()), me.getId()));
    }
}
