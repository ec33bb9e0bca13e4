/*
 * A plain getter-and-setter bean with no logic. Unset numbers stay 0 and unset strings stay null.
 */
package ralvinor.com.www.vo.server;

/**
 * One army as the ranks, clan members and the on-target list show it.
 */
public class ArmyItem {

	private String id;
	private String name;
	/**
	 * rank, worth and level are longs, so values beyond the int range fit, while aggressiveRank is
	 * an int.
	 */
	private long rank;
	private long worth;
	private long level;
	private int aggressiveRank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getWorth() {
		return worth;
	}

	public void setWorth(long worth) {
		this.worth = worth;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public int getAggressiveRank() {
		return aggressiveRank;
	}

	public void setAggressiveRank(int aggressiveRank) {
		this.aggressiveRank = aggressiveRank;
	}
}
