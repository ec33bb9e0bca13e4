/*
 * Static fields holding a message target for the whole process; callers assign and read them
 * directly.
 */
package ralvinor.com.www.storage;

public class MessagesManager {

    public static String toId = null; /** armyId or clanId */
    public static String to = null;
    public static Boolean isClan = false;
    public static Boolean fromMessages = false;

}
