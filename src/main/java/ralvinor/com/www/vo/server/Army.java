/*
 * Holds one army's state as a plain value object that Gson turns into JSON and back. serialize
 * writes every field of this instance, including the access token, clan data and all unit lists,
 * and create rebuilds an Army from such a string. The unit lists hold ProductionUnit, DefenceUnit
 * and AttackUnit objects, which share their name, amount, cost and image fields through Unit.
 * selectiveClone builds a reduced copy that keeps rank, worth and each unit's amount and nothing
 * else. Getters and setters pass list and map references through unchanged, so a caller that edits
 * a returned list edits this army.
 */
package ralvinor.com.www.vo.server;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Army implements Serializable {

	/**
	 * Used by AttackUnit and DefenceUnit to tag each unit; NONE is a real value of its own,
	 * distinct from a null category.
	 */
	public enum UnitCategory {
		SOLDIERS, VEHICLES, TANKS, AIR, SEA, NONE
	}
	
	/**
	 * Gson writes this enum as the constant's name, so renaming a constant stops older JSON from
	 * being read back into offlineMode.
	 */
	public enum OfflineMode {
		DEFENCE, PRODUCTION
	}
	
	private String id;
	private String name;
	private String accessToken;
	
	private int aggressiveRank;
	private int powerUsageInPrecentage;
	private long rank;
	private long resources;
	private long blackCoins;
	private long worth;
	private long joinedClanDate;
	
	private long level;
	private long power;
	// time of last update.
	private long lastUpdate;
	private OfflineMode offlineMode;
	private String clanId;
	private long totalSuccessfullAttacks;
	private List<ProductionUnit> productionUnits;
	private List<DefenceUnit> defenceUnits;
	private List<AttackUnit> attackUnits;
	private List<Attack> attacks;
	private List<ArmyItem> enemies;
	/**
	 * Free-form string pairs; null unless setProperties is called, since no constructor creates
	 * the map.
	 */
	private Map<String,String> properties;
	
	public Army () {
		
	}
	
	/**
	 * Sets only the given fields; id, access token, rank, worth, clan fields, attacks, enemies and
	 * properties stay null or 0. The three lists are kept as passed, not copied, so later changes
	 * by the caller show up in this army and in serialize output.
	 */
	public Army(String name, long level, long power, long resources, long blackCoins,
			OfflineMode offlineMode,
			List<ProductionUnit> productionUnits,
			List<DefenceUnit> defenceUnits,
			List<AttackUnit> attackUnits) {
		this.name = name;
		this.level = level;
		this.power = power;
		this.resources = resources;
		this.blackCoins = blackCoins;
		this.offlineMode = offlineMode;
		this.productionUnits = productionUnits;
		this.defenceUnits = defenceUnits;
		this.attackUnits = attackUnits;
	}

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

	public long getResources() {
		return resources;
	}

	public void setResources(long resources) {
		this.resources = resources;
	}


	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	public OfflineMode getOfflineMode() {
		return offlineMode;
	}

	public void setOfflineMode(OfflineMode offlineMode) {
		this.offlineMode = offlineMode;
	}

	public List<ProductionUnit> getProductionUnits() {
		return productionUnits;
	}

	public void setProductionUnits(List<ProductionUnit> productionUnits) {
		this.productionUnits = productionUnits;
	}

	public List<DefenceUnit> getDefenceUnits() {
		return defenceUnits;
	}

	public void setDefenceUnits(List<DefenceUnit> defenceUnits) {
		this.defenceUnits = defenceUnits;
	}

	public List<AttackUnit> getAttackUnits() {
		return attackUnits;
	}

	public void setAttackUnits(List<AttackUnit> attackUnits) {
		this.attackUnits = attackUnits;
	}

	public long getWorth() {
		return worth;
	}

	public void setWorth(long worth) {
		this.worth = worth;
	}

	public List<Attack> getAttacks() {
		return attacks;
	}

	public void setAttacks(List<Attack> attacks) {
		this.attacks = attacks;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public long getBlackCoins() {
		return blackCoins;
	}

	public void setBlackCoins(long blackCoins) {
		this.blackCoins = blackCoins;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getTotalSuccessfullAttacks() {
		return totalSuccessfullAttacks;
	}

	public void setTotalSuccessfullAttacks(long totalSuccessfulAttacks) {
		this.totalSuccessfullAttacks = totalSuccessfulAttacks;
	}

	public int getAggressiveRank() {
		return aggressiveRank;
	}

	public void setAggressiveRank(int aggressiveRank) {
		this.aggressiveRank = aggressiveRank;
	}

	public int getPowerUsageInPrecentage() {
		return powerUsageInPrecentage;
	}

	public void setPowerUsageInPrecentage(int powerUsageInPrecentage) {
		this.powerUsageInPrecentage = powerUsageInPrecentage;
	}

	public List<ArmyItem> getEnemies() {
		return enemies;
	}

	public void setEnemies(List<ArmyItem> enemies) {
		this.enemies = enemies;
	}
	
	/**
	 * JSON keys follow the field names, so renaming a field changes its key and keeps create from
	 * filling that field from JSON written before the rename.
	 */
	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Returns null for null input without calling Gson. Fields absent from the JSON keep the
	 * defaults left by the no-arg constructor; for example, a missing level reads as 0 and a
	 * missing enemies list as null.
	 */
	public static Army create(String serializedData) {
		if (serializedData == null) return null;
		Gson gson = new Gson();
		return gson.fromJson(serializedData, Army.class);
	}
	
	/**
	 * Return a clone of this army with only rank, worth and army units
	 */
	public Army selectiveClone() {
		// All three unit lists of this army must be non-null, because each for-each below throws
		// NullPointerException on a null list.
		Army out = new Army();
		out.setRank(rank);
		out.setWorth(worth);
		
		out.productionUnits = new ArrayList<ProductionUnit>();
		for (ProductionUnit p : getProductionUnits()) {
			// Each copied unit carries only its amount; its name, costs, build time and power stay
			// null or 0.
			ProductionUnit p1 = new ProductionUnit();
			p1.setAmount(p.getAmount());
			out.productionUnits.add(p1);
		}
		
		out.defenceUnits = new ArrayList<DefenceUnit>();
		for (DefenceUnit p : getDefenceUnits()) {
			DefenceUnit p1 = new DefenceUnit();
			p1.setAmount(p.getAmount());
			out.defenceUnits.add(p1);
		}
		
		out.attackUnits = new ArrayList<AttackUnit>();
		for (AttackUnit p : getAttackUnits()) {
			// The copy's health is 100 from AttackUnit's field initializer, not the source unit's
			// health.
			AttackUnit p1 = new AttackUnit();
			p1.setAmount(p.getAmount());
			out.attackUnits.add(p1);
		}

		return out;
	}

	public String getClanId() {
		return clanId;
	}

	public void setClanId(String clanId) {
		this.clanId = clanId;
	}

	public long getJoinedClanDate() {
		return joinedClanDate;
	}

	public void setJoinedClanDate(long joinedClanDate) {
		this.joinedClanDate = joinedClanDate;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
	
}
