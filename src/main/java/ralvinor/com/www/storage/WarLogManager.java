/*
 * Keeps a capped, sorted list of log items in memory and stores it as JSON under WAR_LOG in the
 * APP_LOCAL preferences. init loads the list or starts an empty one. addLog trims, inserts, sorts
 * and saves in one step.
 */
package ralvinor.com.www.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ralvinor.com.www.vo.client.LogItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WarLogManager {

    /**
     * When the list already holds 40 items, adding one drops one first, so the list never grows
     * past 40.
     */
    public static final int LOG_MAX_SIZE = 40;

    public static List<LogItem> warLog;

    public static void init(Context context, Boolean initClearing) {
        loadWarLogFromLocal(context);
        if(warLog == null || initClearing) {
            warLog = new ArrayList<LogItem>();
        }
    }

    public static void addLog(LogItem logItem, Context context) {

        // Requires init to have run so that warLog is non-null. The item dropped is the last one
        // in the order left by the previous sort.
        if(warLog.size() >= LOG_MAX_SIZE) {
            warLog.remove(warLog.size() - 1);
        }

        warLog.add(logItem);
        // The order comes from LogItem's own comparison, which runs on every add.
        Collections.sort(warLog);

        saveWarLogOnLocal(context);
    }

    public static List<LogItem> loadWarLogFromLocal(Context context) {

        String logList = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).getString(SharedPreferencesManager.WAR_LOG, null);
        warLog = WarLogManager.create(logList);

        return warLog;
    }

    public static void saveWarLogOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.WAR_LOG, WarLogManager.serialize());
            editor.commit();
        } catch (Exception e) {
            Log.i("WAR_LOG_MANAGER", "Create war log on local failed!" + e.getMessage());
        }

    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(warLog);
    }

    public static List<LogItem> create(String serializedList) {
        if(serializedList == null) {
            return null;
        }

        Type type = new TypeToken<List<LogItem>>(){}.getType();

        Gson gson = new Gson();
        return gson.fromJson(serializedList, type);
    }
}
