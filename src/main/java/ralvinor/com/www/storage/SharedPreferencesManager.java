/*
 * Names used by the storage classes. APP_LOCAL is a preferences file name and the others are keys.
 * TUTORIAL serves as both file name and key.
 */
package ralvinor.com.www.storage;

public class SharedPreferencesManager {
    public static final String APP_LOCAL = "appLocal";
    public static final String COUNTERS = "counters";
    public static final String RESOURCES_COUNTER = "resourcesCounters";
    public static final String ARMY = "army";
    public static final String ON_TARGET = "onTarget";
    public static final String WAR_LOG = "warLog";
    public static final String TUTORIAL = "tutorial";

}
