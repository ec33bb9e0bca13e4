/*
 * A bean of a clan's fields plus two lists of ArmyItem. There is no logic beyond the accessors.
 */
package ralvinor.com.www.vo.server;

import java.util.List;

/**
 * A clan with its details and members. The symbol id is a key of ImageUtils.clanSymbols.
 */
public class Clan {

	private String id;
	private String name;
	private String about;
	private int symbolId;
	private String founder;
	private String founderId;
	private long rank;
	private long worth;
	/**
	 * Both lists start null, and the getters return the stored list itself, so changes made
	 * through a getter change the clan.
	 */
	private List<ArmyItem> members;
	private List<ArmyItem> managers;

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

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public int getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(int symbolId) {
		this.symbolId = symbolId;
	}

	public String getFounder() {
		return founder;
	}

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public String getFounderId() {
		return founderId;
	}

	public void setFounderId(String founderId) {
		this.founderId = founderId;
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

	public List<ArmyItem> getMembers() {
		return members;
	}

	public void setMembers(List<ArmyItem> members) {
		this.members = members;
	}

	public List<ArmyItem> getManagers() {
		// Returns the stored list, which stays null unless the field is filled some other way than
		// a setter.
		return managers;
	}
}
