/*
 * Describes one defence unit type and how many of it an army holds, adding a category, defence
 * power and its own power value to the shared Unit fields.
 */
package ralvinor.com.www.vo.server;

public class DefenceUnit extends Unit {

	private Army.UnitCategory unitCategory;
	private int defencePower;
	/**
	 * Separate from Army's power field; it is set only by the eight-argument constructor or
	 * setPower, and it is 0 otherwise.
	 */
	private long power;
	
	public DefenceUnit() {
		
	}
	
	public DefenceUnit(String name, int defencePower, Army.UnitCategory unitCategory, long count) {
		setName(name);
		setAmount(count);
		this.defencePower = defencePower;
		this.unitCategory = unitCategory;
	}

	public int getDefencePower() {
		return defencePower;
	}

	public void setDefencePower(int defencePower) {
		this.defencePower = defencePower;
	}

	public Army.UnitCategory getUnitCategory() {
		return unitCategory;
	}

	public void setUnitCategory(Army.UnitCategory unitCategory) {
		this.unitCategory = unitCategory;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}

	/**
	 * Leaves blackCoinsCost and availableAtLevel at 0, and the image argument has no effect on
	 * what getImage returns.
	 */
	public DefenceUnit(String name, int defencePower, Army.UnitCategory unitCategory, long count, long cost, long buildTime, int image, long power) {
		setAmount(count);
		this.unitCategory = unitCategory;
		this.defencePower = defencePower;
		setImage(image);
		setName(name);
		setBuildTime(buildTime);
		setResourcesCost(cost);
		this.power = power;
	}
	
	
}
