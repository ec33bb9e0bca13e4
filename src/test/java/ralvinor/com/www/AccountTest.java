/*
 * Robolectric tests that drive the account screen through real clicks against a server started
 * before each test and stopped after it. The first test reaches the screen from the drawer, checks
 * that the token is shown and put into the mail intent, and claims one bonus code twice. The
 * second comes from the welcome screen on a fresh start and restores an army by its token.
 * GameTestSupport helpers create armies, make server calls and wait for conditions.
 */
package ralvinor.com.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvinor.com.www.GameTestSupport.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ralvinor.com.www.services.BonusServiceApi;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.vo.server.Army;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the account screen (drawer: Account; Welcome: restore). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // The reset comes before any activity is built, so each test starts from the same state.
        resetGame();
        startServer();
        tutorialsDone();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's startServer does not meet a running
        // server.
        stopServer();
    }

    @Test
    public void accountShowsAndMailsTheTokenAndClaimsABonusCodeOnce() throws Exception {
        Army me = onServer(newArmy("Rex"));
        saveLocal(me);
        // The bonus is created on the server with a value of 25, and the returned string is
        // checked so the crystal sums below rest on it.
        String crystals = call(cb -> api(BonusServiceApi.class).createBonus("admin", "SPRING", "25", cb));
        assertEquals("25", crystals);
        NavigationActivity hq = startGame();
        // Row 2 of the drawer list is Account in NavigationDrawerFragment's section order.
        tapRow((ListView) hq.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), 2);
        AccountActivity account = startNext(hq, AccountActivity.class);
        assertEquals(me.getAccessToken(), text(account, R.id.tokenId));

        account.findViewById(R.id.sendMail).performClick();
        // The mail goes out wrapped in a chooser, so the mail intent itself is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(account).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(me.getAccessToken()));

        EditText bonus = (EditText) account.findViewById(R.id.etBonus);
        // Clicking while the field is empty must start an animation on it.
        account.findViewById(R.id.btnBonus).performClick();
        assertNotNull(bonus.getAnimation());
        bonus.setText("SPRING");
        account.findViewById(R.id.btnBonus).performClick();
        waitFor(() -> "Bonus applied successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The saved army must hold 5 + 25 crystals, the 25 being the bonus created above.
        assertEquals(5 + 25, savedArmy().getBlackCoins());

        bonus.setText("SPRING");
        account.findViewById(R.id.btnBonus).performClick();
        // A second claim of the same code must fail, leave the in-memory crystals at the same sum
        // and keep the bonus button visible.
        waitFor(() -> "Bonus activation failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5 + 25, ArmyManager.army.getBlackCoins());
        assertEquals(View.VISIBLE, account.findViewById(R.id.btnBonus).getVisibility());
    }

    @Test
    public void freshInstallRestoresAnArmyByItsTokenAndSyncsIt() throws Exception {
        Army saved = newArmy("Old", "Power Plant", 7);
        saved.setBlackCoins(40);
        Army old = onServer(saved);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built from the launcher intent, as a fresh start would be, and taken through its full
        // setup.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        welcome.get().findViewById(R.id.restoreYourAccount).performClick();
        AccountActivity account = startNext(welcome.get(), AccountActivity.class);
        // On this path the screen hides the container for the player's own token.
        assertEquals(View.GONE, account.findViewById(R.id.myTokenContainer).getVisibility());

        EditText token = (EditText) account.findViewById(R.id.etToken);
        // With the field empty only the animation is expected; an unknown token must then show a
        // failure toast and clear the field.
        account.findViewById(R.id.btnRestore).performClick();
        assertNotNull(token.getAnimation());
        token.setText("no-such-token");
        account.findViewById(R.id.btnRestore).performClick();
        waitFor(() -> "Failed to restore account!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token.getText().toString());

        token.setText(old.getAccessToken());
        account.findViewById(R.id.btnRestore).performClick();
        // A real token makes the account screen finish, and the locally saved army must then be
        // the server's copy, with its id, name and 40 crystals.
        waitFor(account::isFinishing);
        assertEquals(old.getId(), savedArmy().getId());
        assertEquals("Old", savedArmy().getName());
        assertEquals(40, savedArmy().getBlackCoins());

        // The welcome screen is paused and resumed, as when returning to it; it must then finish
        // and start NavigationActivity.
        welcome.pause().resume();
        waitFor(welcome.get()::isFinishing);
        startNext(welcome.get(), NavigationActivity.class);
        // The 7 Power Plants given to the server army must now be in ArmyManager, so the restore
        // carried units over as well as crystals.
        assertEquals(7, ArmyManager.getProductionUnitByName("Power Plant").getAmount());
    }
}
