/*
 * Robolectric tests for creating an army on the welcome screen reached through the app's launcher
 * intent. A filled-in name saves a new army to the "appLocal" preferences and opens the HQ on its
 * first tab. An empty name only animates the field and starts nothing.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.vo.server.Army;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: create an army on the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateArmyTest {

    @Before
    public void setUp() {
        GameTestSupport.resetGame();
    }

    private WelcomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is the one the package manager gives for this app, so the test also
        // checks that the welcome screen is the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    @Test
    public void createArmySavesItAndOpensHq() {
        WelcomeActivity welcome = launch();
        ((EditText) welcome.findViewById(R.id.armyName)).setText("Rex");
        welcome.findViewById(R.id.createBtn).performClick();

        // The army is saved as a string under "army" in the "appLocal" preferences, and
        // Army.create turns it back into an object.
        Army saved = Army.create(welcome.getSharedPreferences("appLocal", Context.MODE_PRIVATE).getString("army", null));
        assertEquals("Rex", saved.getName());
        assertEquals(1, saved.getLevel());
        assertEquals(1080, saved.getResources());
        assertEquals(5, saved.getBlackCoins());
        // A new army starts with 13 production, 7 defence and 20 attack unit types.
        assertEquals(13, saved.getProductionUnits().size());
        assertEquals(7, saved.getDefenceUnits().size());
        assertEquals(20, saved.getAttackUnits().size());
        // The welcome screen finishes after starting the HQ.
        assertTrue(welcome.isFinishing());

        NavigationActivity navigation = GameTestSupport.startNext(welcome, NavigationActivity.class);
        Fragment tabs = navigation.getSupportFragmentManager().findFragmentByTag("HQ_FRAGMENT");
        assertNotNull(tabs);
        // The HQ opens on pager page 0, titled "HQ".
        assertEquals(0, navigation.hqTabsFragment.getPager().getCurrentItem());
        assertEquals("HQ", navigation.getSupportActionBar().getTitle());
    }

    @Test
    public void emptyNameOnlyBlinksTheField() {
        WelcomeActivity welcome = launch();
        welcome.findViewById(R.id.createBtn).performClick();

        // With no name, no army is created, the button stays visible and no activity is started.
        assertNull(ArmyManager.army);
        assertNotNull(welcome.findViewById(R.id.armyName).getAnimation());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.createBtn).getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
