/*
 * Maps game item names and clan symbol indices to drawable resource ids, both held in static maps
 * that are filled once when the class loads. getImageByName reads the name map, while clanSymbols
 * and selectedSymbol are public and can be read or changed directly from anywhere. A private
 * helper shrinks a bitmap to fit a box while keeping its aspect ratio.
 */
package ralvinor.com.www.utils;

import android.graphics.Bitmap;

import ralvinor.com.www.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageUtils {

	/**
	 * Keys are matched exactly, case and spacing included, so "Air port" must be passed exactly as
	 * written here.
	 */
	static Map<String, Integer> imageMapping = new HashMap<String, Integer> ();
	static {
		// Entries are grouped by drawable prefix (prod_, def_, soldier_, vehicle_, tank_, air_,
		// sea_), with a mixed group at the end.
		imageMapping.put("Power Plant", R.drawable.prod_power_plant);
		imageMapping.put("Resource Mine", R.drawable.prod_resources_mine);
		imageMapping.put("Barracks", R.drawable.prod_barracks);
        imageMapping.put("Special Forces Center", R.drawable.prod_special_forces);
        imageMapping.put("Light Factory", R.drawable.prod_light_factory);
        imageMapping.put("Production Facility", R.drawable.prod_prod_facility);
        imageMapping.put("Heavy Factory", R.drawable.prod_heavy);
        imageMapping.put("Technology Facility", R.drawable.prod_tech_facility);
        imageMapping.put("Air port", R.drawable.prod_air_port);
        imageMapping.put("High Tech Factory", R.drawable.prod_hightech);
        imageMapping.put("Sea Port", R.drawable.prod_sea_port);
        imageMapping.put("Marin Research Lab", R.drawable.prod_marin);
        imageMapping.put("Dark Market", R.drawable.prod_black_market);

        imageMapping.put("Defensive Wall", R.drawable.def_wall);
        imageMapping.put("Bunker", R.drawable.def_bunker);
        imageMapping.put("Turret", R.drawable.def_turret);
        imageMapping.put("Rocket Turret", R.drawable.def_rocket);
        imageMapping.put("Anti tanks", R.drawable.def_anti_tanks);
        imageMapping.put("Anti aircraft", R.drawable.def_anti_air);
        imageMapping.put("Anti Ships", R.drawable.def_antiship);

        imageMapping.put("Light Infantry", R.drawable.soldier_light_infantry);
        imageMapping.put("Heavy Troopers", R.drawable.soldier_heavy_trooper);
        imageMapping.put("Special Forces", R.drawable.soldier_special);

        imageMapping.put("Patrol Recon", R.drawable.vehicle_patrol_recon);
        imageMapping.put("Light Strike Vehicle", R.drawable.vehicle_light_strike);
        imageMapping.put("Armoured Vehicle", R.drawable.vehicle_armoured);

        imageMapping.put("Light Combat Tank", R.drawable.tank_light);
        imageMapping.put("Heavy Battle Tank", R.drawable.tank_heavy);
        imageMapping.put("Advanced Battle Tank", R.drawable.tank_special);

        imageMapping.put("Light Aircraft", R.drawable.air_light);
        imageMapping.put("Jet Fighter", R.drawable.air_fighter);
        imageMapping.put("Bomber", R.drawable.air_bomber);

        imageMapping.put("Light Boat", R.drawable.sea_light_boat);
        imageMapping.put("Destroyer", R.drawable.sea_destroyer);
        imageMapping.put("Submarine", R.drawable.sea_submarin);
        imageMapping.put("Sabotage Soldier", R.drawable.soldier_sabotage);
        imageMapping.put("Sonic Strike Vehicle", R.drawable.vehicle_sonic);
        imageMapping.put("Stealth Tank", R.drawable.tank_stealth);
        imageMapping.put("Nuclear Bomber", R.drawable.air_nuclear);
        imageMapping.put("Amphibic Aircraft Carrier", R.drawable.sea_carrier);
    }

    /**
     * A LinkedHashMap keeps insertion order, so iteration yields keys 0 to 13 in order, each
     * paired with the cs_ drawable numbered one higher.
     */
    public  static LinkedHashMap<Integer, Integer> clanSymbols = new LinkedHashMap<Integer, Integer> ();
    static {
        clanSymbols.put(0, R.drawable.cs_1);
        clanSymbols.put(1, R.drawable.cs_2);
        clanSymbols.put(2, R.drawable.cs_3);
        clanSymbols.put(3, R.drawable.cs_4);
        clanSymbols.put(4, R.drawable.cs_5);
        clanSymbols.put(5, R.drawable.cs_6);
        clanSymbols.put(6, R.drawable.cs_7);
        clanSymbols.put(7, R.drawable.cs_8);
        clanSymbols.put(8, R.drawable.cs_9);
        clanSymbols.put(9, R.drawable.cs_10);
        clanSymbols.put(10, R.drawable.cs_11);
        clanSymbols.put(11, R.drawable.cs_12);
        clanSymbols.put(12, R.drawable.cs_13);
        clanSymbols.put(13, R.drawable.cs_14);

    }

    /**
     * Starts at 0, the first key of clanSymbols. Because it is public and static, one value is
     * shared by the whole process.
     */
    public static Integer selectedSymbol = 0;

    /**
     * Only shrinks and never enlarges: each side is fitted in turn, and the other side is scaled
     * by the same factor. For 400x200 into 200x200, width fits first and gives 200x100; for
     * 100x400, height fits and gives 50x200. The final sizes are truncated to int.
     */
    private static Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
        float width = bm.getWidth();
        float height = bm.getHeight();
        if (width > newWidth) {
            height = height * (newWidth / width);
            width = newWidth;
        }
        if (height > newHeight) {
            width = width * (newHeight / height) ;
            height = newHeight;
        }

        bm = Bitmap.createScaledBitmap(bm, (int)width, (int)height, true);
        return bm;
    }

    public static int getImageByName(String name) {
        // The Integer from get is unboxed, so a name missing from the map throws
        // NullPointerException instead of returning a default.
        return imageMapping.get(name);
    }

}
