/*
 * Base for the three unit types, holding a unit's name, amount, costs, build time, image and
 * unlock level. Subclass constructors fill these through the setters, and Army stores the
 * resulting objects in its unit lists.
 */
package ralvinor.com.www.vo.server;

import ralvinor.com.www.utils.ImageUtils;

public class Unit {

	private String name;
	private long amount;
	private long resourcesCost;
	private long blackCoinsCost;
	private long buildTime;
	/**
	 * Written by setImage but never read by getImage.
	 */
	private int image;
	private int availableAtLevel;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getBuildTime() {
		return buildTime;
	}

	public long getResourcesCost() {
		return resourcesCost;
	}

	public void setResourcesCost(long resourcesCost) {
		this.resourcesCost = resourcesCost;
	}

	public long getBlackCoinsCost() {
		return blackCoinsCost;
	}

	public void setBlackCoinsCost(long blackCoinsCost) {
		this.blackCoinsCost = blackCoinsCost;
	}

	/**
	 * The result depends only on the current name, looked up through ImageUtils, so renaming a
	 * unit changes its image and setImage has no effect here.
	 */
	public int getImage() {
		return ImageUtils.getImageByName(getName());
	}

	public void setImage(int image) {
		this.image = image;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	public int getAvailableAtLevel() {
		return availableAtLevel;
	}

	public void setAvailableAtLevel(int availableAtLevel) {
		this.availableAtLevel = availableAtLevel;
	}
}
