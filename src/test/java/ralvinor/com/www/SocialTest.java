/*
 * Tests the ranking screen and private messages against a game server started locally for each
 * test. setUp puts two armies there, "Other" with 50 Light Infantry and then "Rex" with 10. Only
 * Rex is saved locally as the player. Ranks and messages arrive through network callbacks, so the
 * tests wait with waitFor until a list's adapter is set or a toast appears. MessagesManager.toId
 * carries the chosen recipient from RanksActivity to MessagesActivity. The tests check both ways
 * the ranks are used: opened from the HQ, where they start a new messages screen, and opened as a
 * picker, where they return to the open one.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ralvinor.com.www.services.MessagesServiceApi;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.Message;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the ranks and the messages between armies. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Both armies are created on the server before the game starts, so their ids and access tokens
     * are known to the tests.
     */
    private Army me;
    private Army other;

    @Before
    public void setUp() {
        resetGame();
        startServer();
        tutorialsDone();
        other = onServer(newArmy("Other", "Light Infantry", 50));
        me = onServer(newArmy("Rex", "Light Infantry", 10));
        // Saving only Rex locally makes it the army the game plays as; Other is the one messages
        // go to.
        saveLocal(me);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** HQ, rank: the server's ranking, our row marked, Ok on another army's row opens the messages. */
    private static RanksActivity ranks(NavigationActivity hq) throws Exception {
        hq.findViewById(R.id.showRanks).performClick();
        RanksActivity ranks = startNext(hq, RanksActivity.class);
        ListView rows = list(ranks, R.id.ranksListView);
        // The ranking comes from the server after the screen starts, so the adapter stays null
        // until the answer arrives.
        waitFor(() -> rows.getAdapter() != null);
        return ranks;
    }

    @Test
    public void ranksShowTheServersRankingAndOfferToMessageAnotherArmy() throws Exception {
        NavigationActivity hq = startGame();
        RanksActivity ranks = ranks(hq);

        ListView rows = list(ranks, R.id.ranksListView);
        // Two rows, Other first. Rows show the rank with a leading "#", our own row adds "(you)",
        // and the header shows our rank as the bare number 2.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("#1", text(row(rows, 0), R.id.rankValue));
        assertEquals("Other", text(row(rows, 0), R.id.nameValue));
        assertEquals("Rex(you)", text(row(rows, 1), R.id.nameValue));
        assertEquals("2", text(ranks, R.id.rankValue));

        // Confirming on Other's row sets toId to Other's id and starts a messages screen addressed
        // to it.
        tapRow(rows, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        MessagesActivity messages = startNext(ranks, MessagesActivity.class);
        assertEquals(other.getId(), MessagesManager.toId);
        assertEquals("To: Other", text(messages, R.id.recipient));
    }

    @Test
    public void privateMessagesGoBetweenTwoArmiesAndTheRecipientIsPickedFromTheRanks() throws Exception {
        // Other sends Rex a message directly through the service API with its own token, before
        // the game starts, so Rex's inbox has exactly one item.
        GameTestSupport.<Message>call(cb -> api(MessagesServiceApi.class).sendMessage(other.getAccessToken(), other.getId(), me.getId(), "Hello Rex", false, cb));
        NavigationActivity hq = startGame();
        hq.findViewById(R.id.showMessages).performClick();
        ActivityController<MessagesActivity> controller = nextController(hq, MessagesActivity.class);
        MessagesActivity messages = controller.get();
        ListView received = list(messages, R.id.messagesListView);
        waitFor(() -> received.getAdapter() != null);
        assertEquals(1, received.getAdapter().getCount());
        assertEquals("Other", text(row(received, 0), R.id.sender));
        assertEquals("Hello Rex", text(row(received, 0), R.id.text));
        // Only the shape of the time is checked, two digits, a colon and two digits, since its
        // value depends on the clock.
        assertTrue(text(row(received, 0), R.id.time).matches("\\d\\d:\\d\\d"));
        assertEquals("No recipient", text(messages, R.id.recipient));

        ((EditText) messages.findViewById(R.id.etMessage)).setText("Hi Other");
        messages.findViewById(R.id.btnSend).performClick();
        // With no recipient chosen, confirming the dialog opens RanksActivity to pick one.
        press(DialogInterface.BUTTON_POSITIVE);
        RanksActivity ranks = startNext(messages, RanksActivity.class);
        ListView rows = list(ranks, R.id.ranksListView);
        waitFor(() -> rows.getAdapter() != null);
        tapRow(rows, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // Opened from the messages screen, a pick finishes the ranks screen instead of starting
        // another MessagesActivity. The pick shows up in the messages screen after it is paused
        // and resumed.
        assertTrue(ranks.isFinishing());
        assertNull(shadowOf(ranks).getNextStartedActivity());

        controller.pause().resume();
        assertEquals("To: Other", text(messages, R.id.recipient));
        messages.findViewById(R.id.btnSend).performClick();
        // The toast is the only sign that the send has finished. The message is then read back as
        // Other to check its text and sender name, and the input field must be empty.
        waitFor(() -> "Message sent!".equals(ShadowToast.getTextOfLatestToast()));
        List<Message> sent = call(cb -> api(MessagesServiceApi.class).getMyMessages(other.getAccessToken(), other.getId(), false, cb));
        assertEquals("Hi Other", sent.get(0).getText());
        assertEquals("Rex", sent.get(0).getFromName());
        assertEquals("", text(messages, R.id.etMessage));
    }

    @Test
    public void emptyTextBlinksAndServerFailuresAreToasted() throws Exception {
        NavigationActivity hq = startGame();
        RanksActivity ranks = ranks(hq);
        tapRow(list(ranks, R.id.ranksListView), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        ActivityController<MessagesActivity> controller = nextController(ranks, MessagesActivity.class);
        MessagesActivity messages = controller.get();

        // Sending an empty field does not call the server; it leaves an animation on the field
        // instead.
        View field = messages.findViewById(R.id.etMessage);
        messages.findViewById(R.id.btnSend).performClick();
        assertNotNull(field.getAnimation());

        // With the server stopped, both sending and the reload on resume fail, each with its own
        // toast.
        stopServer();
        ((EditText) field).setText("Anyone?");
        messages.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "Error sending message!".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();
        waitFor(() -> "Error getting messages!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheRecipientPickerWithoutAPickKeepsTheRanksOfferToMessage() throws Exception {
        NavigationActivity hq = startGame();
        hq.findViewById(R.id.showMessages).performClick();
        ActivityController<MessagesActivity> messages = nextController(hq, MessagesActivity.class);
        ((EditText) messages.get().findViewById(R.id.etMessage)).setText("Hi");
        messages.get().findViewById(R.id.btnSend).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        startNext(messages.get(), RanksActivity.class).onBackPressed();
        messages.pause().resume();
        messages.get().onBackPressed();

        RanksActivity ranks = ranks(hq);
        tapRow(list(ranks, R.id.ranksListView), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        startNext(ranks, MessagesActivity.class);
        assertEquals(other.getId(), MessagesManager.toId);
    }
}
