/*
 * Drives the HQ's NavigationActivity through its drawer, its tabs, Back and the community screen.
 * Drawer rows 1, 2 and 3 start the store, the account screen and the community screen. The bonus
 * dialog's button also reaches the community screen. Every test starts from a reset game with an
 * army created and the tutorials marked as seen. The community screen is expected to pass its page
 * on as a VIEW intent and finish. When nothing can show the page, it is expected to show a toast
 * and still finish.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvinor.com.www.storage.TutorialManager;

/** Jobs 17 and 19: the drawer, the tabs, Back, and the community page. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The welcome screen that created the army; each test takes the HQ from the activity it
     * started next.
     */
    private WelcomeActivity welcome;

    @Before
    public void setUp() {
        resetGame();
        welcome = createArmy();
        tutorialsSeen();
    }

    /**
     * Shared check for both ways into the community screen: a VIEW intent with the page's address
     * is started, and the community activity itself is finishing.
     */
    private static void assertOpensTheCommunityPage(CommunityActivity community) {
        Intent page = shadowOf(community).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://community.example/groups/army", page.getDataString());
        assertTrue(community.isFinishing());
    }

    @Test
    public void drawerOpensStoreAndAccount() {
        NavigationActivity hq = startNext(welcome, NavigationActivity.class);
        tapDrawer(hq, 1);
        startNext(hq, InAppActivity.class);
        tapDrawer(hq, 2);
        startNext(hq, AccountActivity.class);
    }

    @Test
    public void communityOpensFromTheDrawerAndTheBonusDialog() {
        // Marking this tutorial as unseen is what makes the HQ open the bonus dialog on start,
        // whose title the next lines check.
        TutorialManager.tutorialMap.put(TutorialManager.BONUS_AND_FB, false);
        NavigationActivity hq = startNext(welcome, NavigationActivity.class);

        assertEquals("Bonus and Facebook Group", shadowOf(latestDialog()).getTitle().toString());
        latestDialog().findViewById(R.id.btnFacebook).performClick();
        assertOpensTheCommunityPage(startNext(hq, CommunityActivity.class));

        tapDrawer(hq, 3);
        assertOpensTheCommunityPage(startNext(hq, CommunityActivity.class));
    }

    @Test
    public void tabNamesAndBack() {
        NavigationActivity hq = startNext(welcome, NavigationActivity.class);
        // Tab 3 is titled "Attack Forces". The first Back returns the pager to item 0, titled
        // "HQ", and shows no dialog. Only a Back on item 0 asks "Really Exit?".
        showTab(hq, 3);
        assertEquals("Attack Forces", hq.getSupportActionBar().getTitle());

        hq.onBackPressed();
        idle();
        assertEquals(0, hq.hqTabsFragment.getPager().getCurrentItem());
        assertEquals("HQ", hq.getSupportActionBar().getTitle());
        assertNull(ShadowDialog.getLatestDialog());

        hq.onBackPressed();
        idle();
        assertEquals("Really Exit?", shadowOf(latestDialog()).getTitle().toString());
        // The negative button closes the exit dialog and leaves the HQ running.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
        assertFalse(hq.isFinishing());
    }

    @Test
    public void withoutABrowserTheCommunityPageIsRefusedPolitely() {
        NavigationActivity hq = startNext(welcome, NavigationActivity.class);
        // Activities must now resolve: nothing here handles a web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapDrawer(hq, 3);
        CommunityActivity community = startNext(hq, CommunityActivity.class);
        assertEquals("There is no browser installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(community.isFinishing());
    }
}
