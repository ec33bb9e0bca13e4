/*
 * A plain bean, lighter than Clan: it carries a member count instead of member lists, and no about
 * text or founder.
 */
package ralvinor.com.www.vo.server;

/**
 * One clan as the clans list shows it.
 */
public class ClanItem {

	private String id;
	private String name;
	private long rank;
	private long worth;
	/**
	 * Only a number; the members themselves are listed on Clan.
	 */
	private int membersCount;
	private int symbolId;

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

	public int getMembersCount() {
		return membersCount;
	}

	public void setMembersCount(int membersCount) {
		this.membersCount = membersCount;
	}

	public int getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(int symbolId) {
		this.symbolId = symbolId;
	}
}
