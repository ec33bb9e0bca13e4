/*
 * Tracks which tutorial sections have been seen, as a map of section names to flags stored as JSON
 * in its own TUTORIAL preferences file. On a first run, with nothing stored, init creates all
 * seven sections as false, saves them and leaves isFirstTime true. Otherwise init sets isFirstTime
 * to false.
 */
package ralvinor.com.www.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TutorialManager {

    public static Map<String, Boolean> tutorialMap;

    public static final String HQ = "HQ";
    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEFENCE = "DEFENCE";
    public static final String ATTACK_FORCES = "ATTACK_FORCES";
    public static final String ATTACK = "ATTACK";
    public static final String INTRO = "INTRO";
    public static final String BONUS_AND_FB = "BONUS_AND_FB";


    /**
     * Starts true and is set false only by init, when a stored map exists.
     */
    public static Boolean isFirstTime = true;
    public static Boolean isStopTOuchAnimation = false;

    public static void init(Context context) {
        loadFromLocal(context);
        if(tutorialMap == null) {
            tutorialMap = new HashMap<String, Boolean>();
            tutorialMap.put(HQ, false);
            tutorialMap.put(PRODUCTION, false);
            tutorialMap.put(DEFENCE, false);
            tutorialMap.put(ATTACK_FORCES, false);
            tutorialMap.put(ATTACK, false);
            tutorialMap.put(INTRO, false);
            tutorialMap.put(BONUS_AND_FB, false);

            // Saved at once so the next launch finds a map and counts as a later run.
            saveOnLocal(context);

        } else {
            isFirstTime = false;
        }


    }

    public static Map<String, Boolean> loadFromLocal(Context context) {
        // Reads the TUTORIAL file rather than APP_LOCAL, so this map lives apart from the other
        // stored data.
        String tutorial = context.getSharedPreferences(SharedPreferencesManager.TUTORIAL, Context.MODE_PRIVATE).getString(SharedPreferencesManager.TUTORIAL, null);
        tutorialMap = TutorialManager.create(tutorial);

        return tutorialMap;
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.TUTORIAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.TUTORIAL, TutorialManager.serialize());
            editor.commit();
        } catch (Exception e) {
            Log.i("TUTORIAL", "Create tutorial on local failed!" + e.getMessage());
        }

    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(tutorialMap);
    }

    public static Map<String, Boolean> create(String serializedCounters) {
        if(serializedCounters == null) {
            // A missing entry gives null, which init reads as a first run.
            return null;
        }

        Type typeOfMap = new TypeToken<Map<String, Boolean>>(){}.getType();

        Gson gson = new Gson();
        return gson.fromJson(serializedCounters, typeOfMap);
    }
}
