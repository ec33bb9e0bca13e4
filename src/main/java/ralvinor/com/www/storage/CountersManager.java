/*
 * Keeps build counters and a resource counter in static fields and mirrors them to app
 * preferences. init loads both from the APP_LOCAL file. putBuildCounter and deleteBuildCounter
 * only change memory, so callers must call saveCountersOnLocal to persist the map as JSON.
 * getCountInProgress sums the pending build amounts of one category.
 */
package ralvinor.com.www.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ralvinor.com.www.vo.client.BuildCounter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CountersManager {

    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEFENCE = "DEFENCE";
    public static final String ATTACK = "ATTACK";


    /**
     * Keyed by each counter's unit name. It stays null when nothing was stored and nothing has
     * been put yet.
     */
    public static Map<String, BuildCounter> buildCounters;
    public static long resourcesCounter = 0;

    public static void init(Context context) {
        loadCountersFromLocal(context);
        loadResourcesCounterFromLocal(context);
    }

    public static Map<String, BuildCounter> loadCountersFromLocal(Context context) {

        // A missing key yields null, which create turns into a null map.
        String counters = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).getString(SharedPreferencesManager.COUNTERS, null);
        buildCounters = CountersManager.create(counters);

        return buildCounters;
    }


    public static void saveCountersOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.COUNTERS, CountersManager.serialize());
            // commit writes synchronously. Any exception is only logged, so a failed save leaves
            // memory and storage out of step.
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create counters on local failed!" + e.getMessage());
        }

    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(buildCounters);
    }

    public static Map<String, BuildCounter> create(String serializedCounters) {
        if(serializedCounters == null) {
            // Null input gives null rather than an empty map, so callers must handle a null
            // result.
            return null;
        }

        Type typeOfMap = new TypeToken<Map<String, BuildCounter>>(){}.getType();

        Gson gson = new Gson();
        return gson.fromJson(serializedCounters, typeOfMap);
    }

    // RESOURCES
    public static long loadResourcesCounterFromLocal(Context context) {

        // Defaults to 0 when no value has been stored.
        resourcesCounter = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).getLong(SharedPreferencesManager.RESOURCES_COUNTER, 0);

        return resourcesCounter;
    }

    public static void saveResourcesCounterOnLocal(Context context, long counter) {
        // The in-memory value changes before the write, so it is updated even if saving fails.
        resourcesCounter = counter;
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(SharedPreferencesManager.RESOURCES_COUNTER, resourcesCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!" + e.getMessage());
        }

    }

    public static void putBuildCounter(BuildCounter buildCounter) {
        if(buildCounters == null) {
            buildCounters = new HashMap<String, BuildCounter>();
        }

        // A counter with the same unit name replaces the earlier one, so at most one counter
        // exists per unit.
        buildCounters.put(buildCounter.getUnit().getName(), buildCounter);


    }

    public static void deleteBuildCounter(BuildCounter buildCounter) {
        // Requires buildCounters to be non-null, meaning it was loaded or put to earlier.
        buildCounters.remove(buildCounter.getUnit().getName());
    }

    public static long getCountInProgress(String type) {
        if(buildCounters == null) {
            return 0;
        }

        // Only counters whose type equals the requested one are added. For example, PRODUCTION
        // counters with amounts 5 and 3 plus an ATTACK counter of 2 give 8 for PRODUCTION. Any
        // type other than the three constants gives 0.
        long retCount = 0;
        for(BuildCounter buildCounter: CountersManager.buildCounters.values()) {
            if(type.equals(PRODUCTION) && buildCounter.getType().equals(PRODUCTION)) {
                retCount+= buildCounter.getBuildAmount();
            } else if(type.equals(DEFENCE) && buildCounter.getType().equals(DEFENCE)) {
                retCount+= buildCounter.getBuildAmount();
            } else if(type.equals(ATTACK) && buildCounter.getType().equals(ATTACK)) {
                retCount+= buildCounter.getBuildAmount();
            }
        }

        return retCount;
    }

}
