/*
 * Keeps a list of army items in a static field and stores it as JSON under ON_TARGET in the
 * APP_LOCAL preferences. init loads the stored list and falls back to an empty one. setArmy
 * replaces the whole list with one item and saves it at once.
 */
package ralvinor.com.www.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ralvinor.com.www.vo.server.ArmyItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OnTargetManager {

    public static List<ArmyItem> armyItems;

    public static void init(Context context, Boolean initClearing) {
        loadFromLocal(context);
        // initClearing is unboxed here, so it must not be null. A true value empties the list in
        // memory only, without touching storage.
        if(armyItems == null || initClearing) {
            armyItems = new ArrayList<ArmyItem>();
        }
    }

    public static void setArmy(ArmyItem armyItem, Context context) {
        // A new list is built each time, so only this one item remains after the call.
        armyItems = new ArrayList<ArmyItem>();
        armyItems.add(armyItem);
        saveOnLocal(context);
    }

    public static List<ArmyItem> loadFromLocal(Context context) {
        String onTarget = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).getString(SharedPreferencesManager.ON_TARGET, null);
        armyItems = OnTargetManager.create(onTarget);
        return armyItems;
    }


    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.ON_TARGET, OnTargetManager.serialize());
            editor.commit();
        } catch (Exception e) {
            // Failures are only logged, and the in-memory list is kept.
            Log.i("ON_TARGET_MANAGER", "Create on target on local failed!" + e.getMessage());
        }

    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(armyItems);
    }

    public static List<ArmyItem> create(String serialized) {
        if(serialized == null) {
            // Null input gives null, which init then replaces with an empty list.
            return null;
        }

        Type type = new TypeToken<List<ArmyItem>>(){}.getType();

        Gson gson = new Gson();
        return gson.fromJson(serialized, type);
    }
}
