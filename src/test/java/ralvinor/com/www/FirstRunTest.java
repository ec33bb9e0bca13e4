/*
 * Robolectric tests for a new army's first start: the intro screen, each HQ tab's tutorial and
 * builds that finish at once. setUp creates an army and opens the HQ. The stored helper reads the
 * tutorial map saved in the tutorial preferences, and tap clicks a view several times and then
 * lets the main looper idle. The tests check what is shown and whether each tutorial is stored as
 * done, including after a new HQ start.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.SharedPreferencesManager;
import ralvinor.com.www.storage.TutorialManager;

/** Jobs 18 and 20: a new army's first start: the intro, the tabs' tutorials, builds at once. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private NavigationActivity hq;

    @Before
    public void setUp() {
        resetGame();
        hq = startNext(createArmy(), NavigationActivity.class);
    }

    private boolean stored(String tutorial) {
        // The tutorial map is read back from the preferences, not from
        // TutorialManager.tutorialMap, so the test checks what was saved.
        return TutorialManager.create(hq.getSharedPreferences(SharedPreferencesManager.TUTORIAL, Context.MODE_PRIVATE)
                .getString(SharedPreferencesManager.TUTORIAL, null)).get(tutorial);
    }

    private static void tap(View root, int id, int times) {
        for (int i = 0; i < times; i++) {
            root.findViewById(id).performClick();
        }
        // Clicks may post work to the main looper; idling runs it before the next check.
        idle();
    }

    @Test
    public void theIntroOpensOnFirstStartAndAgainFromTheDrawer() {
        IntroActivity intro = startNext(hq, IntroActivity.class);
        View page = intro.getWindow().getDecorView();
        String firstPage = text(page, R.id.tutorialText);
        // Four taps on next are not enough: the intro has more pages and stays open.
        tap(page, R.id.nextTutorial, 4);
        assertNotEquals(firstPage, text(page, R.id.tutorialText));
        assertFalse(intro.isFinishing());
        tap(page, R.id.nextTutorial, 1);
        // The fifth tap on next ends the intro and stores it as done.
        assertTrue(intro.isFinishing());
        assertTrue(stored(TutorialManager.INTRO));

        // Drawer item 4 clears the stored intro flag and opens the intro again.
        tapDrawer(hq, 4);
        assertFalse(stored(TutorialManager.INTRO));
        intro = startNext(hq, IntroActivity.class);
        // Skip ends the intro at once and marks it done, both in memory and in preferences.
        tap(intro.getWindow().getDecorView(), R.id.skipTutorial, 1);
        assertTrue(intro.isFinishing());
        assertTrue(TutorialManager.tutorialMap.get(TutorialManager.INTRO));
        assertTrue(stored(TutorialManager.INTRO));
    }

    @Test
    public void tabTutorialsGoByNextOrSkipAndAreRemembered() {
        View production = showTab(hq, 1).getView();
        View tutorial = production.findViewById(R.id.tutorialContainer);
        String firstText = text(production, R.id.tutorialText);
        tap(production, R.id.nextTutorial, 4);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertNotEquals(firstText, text(production, R.id.tutorialText));
        // Like the intro, the tab tutorial closes on the fifth tap on next.
        tap(production, R.id.nextTutorial, 1);
        assertEquals(View.GONE, tutorial.getVisibility());
        assertTrue(stored(TutorialManager.PRODUCTION));

        View defence = showTab(hq, 2).getView();
        // Skip closes the Defence tutorial and stores it as done.
        tap(defence, R.id.skipTutorial, 1);
        assertEquals(View.GONE, defence.findViewById(R.id.tutorialContainer).getVisibility());
        assertTrue(stored(TutorialManager.DEFENCE));

        // the next start shows only the tutorials not finished yet
        NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, showTab(again, 1).getView().findViewById(R.id.tutorialContainer).getVisibility());
        assertEquals(View.GONE, showTab(again, 2).getView().findViewById(R.id.tutorialContainer).getVisibility());
        assertEquals(View.VISIBLE, showTab(again, 3).getView().findViewById(R.id.tutorialContainer).getVisibility());
    }

    @Test
    public void theFirstRunBuildsAtOnce() {
        ListView list = (ListView) showTab(hq, 1).getView().findViewById(R.id.productionListView);
        // Row 0 is the Power Plant; on the first run the build finishes at once, with no counter
        // left, and still costs 5 gold each.
        build(list, 0, 2);
        assertEquals(2L, ArmyManager.getProductionUnitByName("Power Plant").getAmount());
        assertTrue(CountersManager.buildCounters.isEmpty());
        assertEquals(1080L - 2 * 5, ArmyManager.army.getResources());
    }
}
