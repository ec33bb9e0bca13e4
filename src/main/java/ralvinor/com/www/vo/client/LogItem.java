/*
 * A value object with two constructors. The short one leaves the attacker fields at null, 0 and
 * null; the long one fills them as well. No field has a setter, so an entry is fixed once built.
 */
package ralvinor.com.www.vo.client;

/**
 * One war log entry. Entries of an attack on us also carry the attacker, so he can be put on
 * target. Sorting puts the newest entry first.
 */
public class LogItem implements Comparable<LogItem> {
    private String title;
    private String message;
    private long time;
    private int image;
    private String attackerId;
    private int attackType;
    private String attackerName;
    /**
     * Boxed, so entries built without an attack result hold null rather than false; callers must
     * check before unboxing.
     */
    private Boolean isAttackSuccess;

    public LogItem(String title, String message, long time, int image) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
    }

    public LogItem(String title, String message, long time, int image, String attackerId, int attackType, String attackerName, Boolean isAttackSuccess) {
        this(title, message, time, image);
        this.attackerId = attackerId;
        this.attackType = attackType;
        this.attackerName = attackerName;
        this.isAttackSuccess = isAttackSuccess;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public int getImage() {
        return image;
    }

    public String getAttackerId() {
        return attackerId;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public Boolean getIsAttackSuccess() {
        return isAttackSuccess;
    }

    @Override
    public int compareTo(LogItem another) {
        // The arguments are reversed: for times 100 and 200, the item at 200 compares as smaller
        // and sorts first. Long.compare avoids the overflow that subtracting the times could hit.
        return Long.compare(another.time, time);
    }
}
