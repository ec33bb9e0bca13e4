package ralvinor.com.www.vo.client;

/**
 * One store offer. Offers whose id starts with "crystals_" cost money and add crystals; the others
 * cost crystals.
 */
public class InAppPurchase {
    private String id;
    private String name;
    private String description;
    private int crystals;
    private int image;
    private int cost;

    public InAppPurchase(String id, String name, String description, int crystals, int image, int cost) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.crystals = crystals;
        this.image = image;
        this.cost = cost;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCrystals() {
        return crystals;
    }

    public int getImage() {
        return image;
    }

    public int getCost() {
        return cost;
    }
}
