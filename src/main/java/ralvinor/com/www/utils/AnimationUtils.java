/*
 * Runs one-shot animations on a given view: alpha fades, a repeating blink and a repeating
 * horizontal slide. Each method builds a fresh Animation, sets it up and starts it at once, so
 * calls share nothing.
 */
package ralvinor.com.www.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    public static void fadeOut(View view, int duration) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The fade waits a fixed second before starting, whatever duration is passed.
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(duration);
        view.startAnimation(fadeOut);
    }

    public static void fadeIn(View view, int duration) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);
        view.startAnimation(fadeIn);
    }

    public static void blink(View view, int duration, int repeatCount) {
        final Animation animBlink = new AlphaAnimation(1.0f, 0.0f);
        animBlink.setDuration(duration); //You can manage the blinking time with this parameter
        animBlink.setInterpolator(new LinearInterpolator());
        // With REVERSE mode each repeat plays backwards, so a repeatCount of 3 gives four passes:
        // out, in, out, in.
        animBlink.setRepeatCount(repeatCount);
        animBlink.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animBlink);
    }

    public static void moveRightToLeft(View view) {
        // Offsets are pixels from the view's own position: it starts 150 px to the right and ends
        // 150 px to the left.
        TranslateAnimation slide = new TranslateAnimation(150.0f, -150f, 0.0f, 0.0f);
        slide.setDuration(2000);
        // The first pass plus 100 repeats gives 101 runs of 2 s each.
        slide.setRepeatCount(100);
        slide.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(slide);
    }
}
