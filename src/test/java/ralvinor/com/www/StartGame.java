/*
 * Starts the app in Robolectric from its launcher intent and saves PNG screenshots under
 * target/screens. Native graphics mode is used so the views really draw. The welcome screen is
 * always saved. When the army.name system property is set, the test also creates that army and
 * saves the HQ. It runs as a JUnit test but asserts nothing. The server it starts is stopped in
 * finally, even when a step throws.
 */
package ralvinor.com.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the tests: starts the game as Android does, through the
 * manifest's launcher intent, with the stand-in server on 127.0.0.1, and saves what the screen shows
 * under target/screens. Given -Darmy.name it types the name, presses Create and saves the HQ.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameTestSupport.resetGame();
        GameTestSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The activity class comes from the launcher intent's component, so the manifest
            // decides the first screen. The intent itself is passed on as the activity's own
            // intent.
            Activity welcome = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            GameTestSupport.idle();
            save(welcome, "welcome");

            String armyName = System.getProperty("army.name");
            // A missing or empty army.name stops after the welcome screenshot.
            if (armyName != null && !armyName.isEmpty()) {
                ((EditText) welcome.findViewById(R.id.armyName)).setText(armyName);
                welcome.findViewById(R.id.createBtn).performClick();
                // The HQ is whatever activity Create started; if Create started none, next is null
                // and the run fails on getComponent.
                Intent next = shadowOf(welcome).getNextStartedActivity();
                Activity hq = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                GameTestSupport.idle();
                save(hq, "hq");
            }
        } finally {
            GameTestSupport.stopServer();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup() must already have measured
        // it. Android's createBitmap throws when a width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens relative to the working directory if it is missing. The result is
        // not checked, so a failure shows up when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
