/*
 * Static flags, all false at start, that mark parts of the game data as needing a refresh; they
 * are shared by the whole process.
 */
package ralvinor.com.www.storage;

public class DirtyManager {

    public static boolean updateHq = false;
    public static boolean updateProduction = false;
    public static boolean updateDefence = false;
    public static boolean updateAttackForces = false;
    public static boolean updateSpecialForces = false;
    public static boolean updateRanks = false;
    public static boolean updateClans = false;
    public static boolean updateMyClan = false;


    /**
     * Marks all eight areas for refresh at once.
     */
    public static void updateAll() {
        updateProduction = true;
        updateDefence = true;
        updateAttackForces = true;
        updateSpecialForces = true;
        updateRanks = true;
        updateClans = true;
        updateMyClan = true;
        updateHq = true;
    }




}
