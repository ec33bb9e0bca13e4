/*
 * Describes one attack unit type and how many of it an army holds, adding a category, attack power
 * and health to the shared Unit fields. Two constructors fill different subsets of those fields.
 */
package ralvinor.com.www.vo.server;

public class AttackUnit extends Unit {

	private Army.UnitCategory unitCategory;
	private int attackPower;
	/**
	 * Starts at 100 on every construction path, including Gson reading JSON that has no health
	 * key.
	 */
	private int health = 100;
	
	public AttackUnit() {
		
	}
	
	/**
	 * Leaves resource cost, black-coin cost, build time and availableAtLevel at 0.
	 */
	public AttackUnit(String name, int attackPower, Army.UnitCategory unitCategory, long count) {
		setName(name);
		setAmount(count);
		this.attackPower = attackPower;
		this.unitCategory = unitCategory;
	}

	public int getAttackPower() {
		return attackPower;
	}

	public void setAttackPower(int attackPower) {
		this.attackPower = attackPower;
	}

	public Army.UnitCategory getUnitCategory() {
		return unitCategory;
	}

	public void setUnitCategory(Army.UnitCategory unitCategory) {
		this.unitCategory = unitCategory;
	}

	/**
	 * The image argument is stored, but getImage derives its value from the name.
	 */
	public AttackUnit(String name, int attackPower, Army.UnitCategory unitCategory, long count, long cost, long buildTime, int image, long blackCoinsCost, int availableAtLevel ) {
		setName(name);
		this.attackPower = attackPower;
		this.unitCategory = unitCategory;
		setImage(image);
		setAmount(count);
		setBuildTime(buildTime);
		setResourcesCost(cost);
		setBlackCoinsCost(blackCoinsCost);
		setAvailableAtLevel(availableAtLevel);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}
	
	
}
