/*
 * Describes one production unit type and how many of it an army holds, adding production power and
 * a power value to the shared Unit fields.
 */
package ralvinor.com.www.vo.server;

public class ProductionUnit extends Unit {

	private int productionPower;
	private long power;
	
	public ProductionUnit () {
		
	}
	
	/**
	 * Leaves costs, build time, power and availableAtLevel at 0.
	 */
	public ProductionUnit(String name, int productionPower, long count) {
		setName(name);
		setAmount(count);
		this.productionPower = productionPower;
	}

	public int getProductionPower() {
		return productionPower;
	}

	public void setProductionPower(int productionPower) {
		this.productionPower = productionPower;
	}

	public long getPower() {
		return power;
	}

	public void setPower(long power) {
		this.power = power;
	}
	
	/**
	 * Sets every Unit field except blackCoinsCost, which stays 0.
	 */
	public ProductionUnit(String name, int productionPower, long count, long cost, long buildTime, long power, int image, int availableAtLevel) {
		setName(name);
		this.productionPower = productionPower;
		setAmount(count);
		setBuildTime(buildTime);
		setResourcesCost(cost);
		setImage(image);
		this.power = power;
		setAvailableAtLevel(availableAtLevel);
	}
	
}
