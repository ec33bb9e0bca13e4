/*
 * Holds the data for one attack option: a numeric type, title and description, the units it
 * requires, defence levels per unit category, its resource and black-coin costs, and an image
 * value. It only stores values, which are passed in through the constructor and read or replaced
 * through getters and setters. No field is checked or derived.
 */
package ralvinor.com.www.vo.client;

import ralvinor.com.www.vo.server.Army;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttackDescriptor {
    private int type;
    private String title;
    private String description;
    /**
     * The constructor requires a LinkedHashMap here, so the given order is kept, but the setter
     * accepts any Map.
     */
    private Map<String,Integer> requiredAttackUnits;
    private Map<Army.UnitCategory,String> defenceLevelToAvoid;
    /**
     * resourcesCost is an int while blackCoinsCost is a long, so the two cost fields have
     * different ranges.
     */
    private int resourcesCost;
    private int image;
    private long blackCoinsCost;

    public AttackDescriptor(int type, String title, String description, LinkedHashMap<String, Integer> requiredAttackUnits,
                            Map<Army.UnitCategory, String> defenceLevelToAvoid, int resourcesCost, int image,long blackCoinsCost) {
        this.type = type;
        this.title = title;
        this.description = description;
        // Both maps are stored by reference and not copied, so later changes made by the caller,
        // or through the getters, show up in this descriptor.
        this.requiredAttackUnits = requiredAttackUnits;
        this.defenceLevelToAvoid = defenceLevelToAvoid;
        this.resourcesCost = resourcesCost;
        this.image = image;
        this.blackCoinsCost = blackCoinsCost;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public Map<String, Integer> getRequiredAttackUnits() {
        return requiredAttackUnits;
    }
    public void setRequiredAttackUnits(Map<String, Integer> requiredAttackUnits) {
        this.requiredAttackUnits = requiredAttackUnits;
    }
    public Map<Army.UnitCategory, String> getDefenceLevelToAvoid() {
        return defenceLevelToAvoid;
    }
    public void setDefenceLevelToAvoid(Map<Army.UnitCategory, String> defenceLevelToAvoid) {
        this.defenceLevelToAvoid = defenceLevelToAvoid;
    }
    public int getResourcesCost() {
        return resourcesCost;
    }
    public void setResourcesCost(int resourcesCost) {
        this.resourcesCost = resourcesCost;
    }
    public int getImage() {
        return image;
    }
    public void setImage(int image) {
        this.image = image;
    }
    public long getBlackCoinsCost() {
        return blackCoinsCost;
    }
    public void setBlackCoinsCost(long blackCoinsCost) {
        this.blackCoinsCost = blackCoinsCost;
    }
}
