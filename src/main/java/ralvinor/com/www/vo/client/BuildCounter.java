package ralvinor.com.www.vo.client;

import ralvinor.com.www.vo.server.Unit;

/**
 * One running build: which unit, since when, how many and of which type (PRODUCTION, DEFENCE or
 * ATTACK). finishNow is set when the player pays to finish it at once.
 */
public class BuildCounter {
    private Unit unit;
    private long startTime;
    private long buildAmount;
    private String type;
    private boolean finishNow;

    public BuildCounter(Unit unit, long startTime, long buildAmount, String type) {
        this.unit = unit;
        this.startTime = startTime;
        this.buildAmount = buildAmount;
        this.type = type;
    }

    public Unit getUnit() {
        return unit;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getBuildAmount() {
        return buildAmount;
    }

    public String getType() {
        return type;
    }

    public boolean isFinishNow() {
        return finishNow;
    }

    public void setFinishNow(boolean finishNow) {
        this.finishNow = finishNow;
    }
}
