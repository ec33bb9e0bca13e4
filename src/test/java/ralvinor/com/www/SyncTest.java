/*
 * Tests WelcomeActivity's sync of a locally saved army with the local game server before the HQ
 * opens. On the first start, the server creates the army and the saved copy gets its id, access
 * token and a non-zero lastUpdate. Later starts send the saved army back as an update under the
 * same id. Clan membership is checked against the server's member list. With the server down, the
 * HQ still opens and the saved army is kept as it was.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static ralvinor.com.www.GameTestSupport.*;

import ralvinor.com.www.services.ClansServiceApi;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.Clan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: WelcomeActivity syncs a saved army with the game server, then opens the HQ. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() {
        resetGame();
        startServer();
        tutorialsDone();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void firstStartCreatesTheArmyOnTheServerAndTheNextUpdatesIt() throws Exception {
        saveLocal(newArmy("Rex"));
        startGame();

        // The first start must save the army with the server's id and a lastUpdate other than 0;
        // the server copy, looked up by token, has the same id and name.
        Army created = savedArmy();
        assertNotEquals(0, created.getLastUpdate());
        Army onServer = serverCopy(created.getAccessToken());
        assertEquals(created.getId(), onServer.getId());
        assertEquals("Rex", onServer.getName());

        // Resources changed only locally reach the server on the next start, 700 here, and the id
        // stays the same.
        created.setResources(700);
        saveLocal(created);
        resetGame();
        startGame();

        assertEquals(700, serverCopy(created.getAccessToken()).getResources());
        assertEquals(created.getId(), savedArmy().getId());
        assertNotNull(ArmyManager.beforeArmy);
    }

    @Test
    public void syncKeepsOurClanAndDropsItOnceTheMembersLackUs() throws Exception {
        Army founder = onServer(newArmy("Founder"));
        // The founder creates the clan through the API and Rex joins it. Rex's saved army names
        // the clan, so the sync has a clan to check.
        Clan clan = call(cb -> api(ClansServiceApi.class).createClan(founder.getAccessToken(), "Wolves", "We howl", 1, "Founder", cb));
        Army me = onServer(newArmy("Rex"));
        updateClan(me.getAccessToken(), clan.getId(), "JOIN", me.getId());
        me.setClanId(clan.getId());
        saveLocal(me);

        startGame();
        assertEquals(clan.getId(), ArmyManager.clan.getId());
        assertEquals(clan.getId(), savedArmy().getClanId());

        // The founder removes Rex. On the next start the game drops the clan, clears the saved
        // clanId and shows the kicked-off toast.
        updateClan(founder.getAccessToken(), clan.getId(), "LEAVE", me.getId());
        resetGame();
        startGame();
        assertNull(ArmyManager.clan);
        assertNull(savedArmy().getClanId());
        assertEquals("You have been kicked off the clan or your clan doesn't exits anymore...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownStillOpensTheHq() throws Exception {
        // With the server down on the first start, the HQ still opens and lastUpdate stays 0.
        stopServer();
        saveLocal(newArmy("Rex"));
        assertNotNull(startGame());
        assertEquals(0, savedArmy().getLastUpdate());

        Army synced = savedArmy();
        // The id, token and lastUpdate of 1 are set by hand. With no server they must survive the
        // next start unchanged.
        synced.setId("a1");
        synced.setAccessToken("t1");
        synced.setLastUpdate(1);
        saveLocal(synced);
        resetGame();
        assertNotNull(startGame());
        assertEquals(1, savedArmy().getLastUpdate());
    }
}
