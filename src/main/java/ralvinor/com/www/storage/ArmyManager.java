/*
 * Keeps the player's army as static state and applies the game rules to it. The starting unit
 * tables come first, followed by unlock checks, worth, power, level and rank calculations, attack
 * requirements and the bookkeeping of damage and losses. Nearly every method reads the static army
 * field, so initArmy or loadArmyFromLocal must run before them; saveArmyOnLocal writes that same
 * object to shared preferences. Level and rank checks derive a new value from counters on the
 * army, store it, open a dialog and add a war log entry. Attack data flows from the cached
 * descriptors and the per-type unit requirements into checkIfTooDamaged, applyDamageOnUnits and
 * applyDestruction, which change the health and amounts of attack units in place. Units are looked
 * up by display name throughout, so the names in the starting tables act as keys.
 */
package ralvinor.com.www.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import ralvinor.com.www.R;
import ralvinor.com.www.dialogs.DialogCallBack;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.utils.Encryption;
import ralvinor.com.www.utils.MathUtils;
import ralvinor.com.www.vo.client.AttackDescriptor;
import ralvinor.com.www.vo.client.InAppPurchase;
import ralvinor.com.www.vo.client.LogItem;
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Attack;
import ralvinor.com.www.vo.server.AttackUnit;
import ralvinor.com.www.vo.server.Clan;
import ralvinor.com.www.vo.server.ClanItem;
import ralvinor.com.www.vo.server.DefenceUnit;
import ralvinor.com.www.vo.server.ProductionUnit;
import ralvinor.com.www.vo.server.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class works as one shared store: any screen that calls it sees
 * and changes the same army and the same cached lists.
 */
public class ArmyManager {

    /**
     * 450000 ms is seven and a half minutes (450000 / 60000 = 7.5).
     */
    public static final int PRODUCTION_CYCLE_MS = 450000;
    public static final int RESOURCES_PER_CYCLE = 5;
    /**
     * Equals getMaxResourcesAllowed at level 1, since 24 * (1 + 2) * 15 = 1080, so a new army
     * starts with a full store.
     */
    public static final int INITIAL_RESOURCES = 1080;
    public static final int BLACK_COINS = 5;
    /**
     * Health points a unit loses each time it is sent on an attack; calculateNewHealth subtracts
     * it only from the share of units that were used.
     */
    public static final long UNIT_ATTACK_DAMAGE = 25L;
    public static final int REPAIR_COST = 10;
    public static final int FINISH_NOW_COST = 1;
    /**
     * getBuildCapacity multiplies the level by this value, so level 3 gives 15.
     */
    public static final int BUILD_CAPACITY_MULTIPLIER = 5;
    public static final int MAX_BLACK_MARKET_UNITS = 1;
    public static final int ARMIES_RANGE = 10;

    /**
     * Milliseconds per minute and per second, used to build the unit times in the starting tables.
     * They are plain int statics, and the largest use, MINUTE*30 = 1,800,000, stays well inside
     * int range.
     */
    public static int MINUTE = 1000 * 60;
    public static int SECOND = 1000;
    /**
     * The one army that nearly every method here reads and changes in place. It is null until
     * initArmy or loadArmyFromLocal sets it, and any call that reads it before then throws a
     * NullPointerException.
     */
    public static Army army = null;
    public static Army beforeArmy = null;
    public static Attack lastAttack = null;
    /**
     * Read by checkIfTooDamaged to pick the unit requirements, so it must be set before that call.
     */
    public static AttackDescriptor selectedAttack = null;
    public static int lastAttackMyUnitsLostPrecentage;
    public static String lastInAppCategory;
    /**
     * Lazy cache filled by initAttacksDescriptors. getAttackDescriptorByType loops over it
     * directly, so it must be filled first.
     */
    public static List<AttackDescriptor> attackDescriptors = null;
    /**
     * Lazy cache filled by initInAppPurchases and searched by getInAppPurchaseById.
     */
    public static List<InAppPurchase> inAppPurchases = null;
    /**
     * Ordered list that findPositionOfMe scans to give the army's 1-based place.
     */
    public static List<ArmyItem> armyItems = null;
    public static List<ArmyItem> armyItemsAroundMe = null;
    public static List<ClanItem> clanItems = null;
    public static Clan clan = null;
    public static Encryption encryption = null;
    /**
     * Text returned by getAttackResultMesssage for any result other than SUCCESS; it stays null
     * until something assigns it.
     */
    public static String failedMessage;

    /**
     * Replaces the static army with a new level-1 army that holds the full starting tables for
     * production, defence and attack. Rank starts at -1 and worth at 0, while aggressive rank
     * starts at 1, which is the value calculateAggressiveRank returns below five successes.
     * Nothing is saved here, so saveArmyOnLocal must follow for the new army to survive a restart.
     */
    public static void initArmy(String name){
        army = new Army();
        army.setName(name);
        army.setLevel(1L);
        army.setPower(100L);
        army.setRank(-1L);
        army.setWorth(0L);
        army.setAggressiveRank(1);
        army.setResources(INITIAL_RESOURCES);
        army.setBlackCoins(BLACK_COINS);
        army.setOfflineMode(Army.OfflineMode.PRODUCTION);
        army.setProductionUnits(getInitProductionUnits());
        army.setDefenceUnits(getInitDefenceUnits());
        army.setAttackUnits(getInitAttackUnits());
        army.setTotalSuccessfullAttacks(0L);
    }

    /**
     * Starting production table with one entry per building name. The names act as lookup keys for
     * getProductionUnitByName and the unlock checks, so renaming a row breaks those string
     * matches. The last argument of each row (1,1,1,1,2,2,3,3,4,4,5,5,5) matches the level that
     * isProductionUnitEnabled asks for that building. Only the Power Plant row has a positive
     * sixth argument; the others are negative, which fits calculatePower negating the consumers'
     * total.
     */
    private static List<ProductionUnit> getInitProductionUnits() {
        List<ProductionUnit> initProductionUnits = new ArrayList<>();
        initProductionUnits.add(new ProductionUnit("Power Plant",1,0L,5L,10000L,10L, R.drawable.prod_power_plant,1));
        initProductionUnits.add(new ProductionUnit("Resource Mine",2,0L,10L,MINUTE*2,-2L,R.drawable.prod_resources_mine,1));
        initProductionUnits.add(new ProductionUnit("Barracks",3,0L,15L,MINUTE*2,-2L,R.drawable.prod_barracks,1));
        initProductionUnits.add(new ProductionUnit("Special Forces Center",4,0L,20L,MINUTE*3,-5L,R.drawable.prod_special_forces,1));
        initProductionUnits.add(new ProductionUnit("Light Factory",3,0L,40L,MINUTE*3,-6L,R.drawable.prod_light_factory,2));
        initProductionUnits.add(new ProductionUnit("Production Facility",4,0L,50L,MINUTE*5,-7L,R.drawable.prod_prod_facility,2));
        initProductionUnits.add(new ProductionUnit("Heavy Factory",4,0L,60L,MINUTE*3,-8L,R.drawable.prod_heavy,3));
        initProductionUnits.add(new ProductionUnit("Technology Facility",4,0L,100L,MINUTE*5,-9L,R.drawable.prod_tech_facility,3));
        initProductionUnits.add(new ProductionUnit("Air port",4,0L,150L,MINUTE*6,-10L,R.drawable.prod_air_port,4));
        initProductionUnits.add(new ProductionUnit("High Tech Factory",5,0L,175L,MINUTE*10,-11L,R.drawable.prod_hightech,4));
        initProductionUnits.add(new ProductionUnit("Sea Port",4,0L,200L,MINUTE*12,-12L,R.drawable.prod_sea_port,5));
        initProductionUnits.add(new ProductionUnit("Marin Research Lab",5,0L,250L,MINUTE*15,-13L,R.drawable.prod_marin,5));
        initProductionUnits.add(new ProductionUnit("Dark Market",30,0L,1000L,MINUTE*30,-25L, R.drawable.prod_black_market,5));

        return initProductionUnits;
    }

    /**
     * Starting defence table. Each row names the attack category it guards, and
     * getTotalDefenceByCategory sums rows by that category: SOLDIERS and TANKS have two rows each,
     * and VEHICLES, AIR and SEA have one each.
     */
    private static List<DefenceUnit> getInitDefenceUnits() {
        List<DefenceUnit> initDefenceUnits = new ArrayList<>();
        initDefenceUnits.add(new DefenceUnit("Defensive Wall",1, Army.UnitCategory.SOLDIERS,0L,2L,MINUTE*1, R.drawable.def_wall,2L));
        initDefenceUnits.add(new DefenceUnit("Bunker",2, Army.UnitCategory.SOLDIERS,0L,5L,MINUTE*3, R.drawable.def_bunker,4L));
        initDefenceUnits.add(new DefenceUnit("Turret",2, Army.UnitCategory.VEHICLES,0L,7L,MINUTE*2, R.drawable.def_turret,5L));
        initDefenceUnits.add(new DefenceUnit("Rocket Turret",3, Army.UnitCategory.TANKS,0L,10L,MINUTE*2, R.drawable.def_rocket,5L));
        initDefenceUnits.add(new DefenceUnit("Anti tanks",4, Army.UnitCategory.TANKS,0L,12L,MINUTE*2, R.drawable.def_anti_tanks,5L));
        initDefenceUnits.add(new DefenceUnit("Anti aircraft",6, Army.UnitCategory.AIR,0L,15L,MINUTE*3, R.drawable.def_anti_air,7L));
        initDefenceUnits.add(new DefenceUnit("Anti Ships",8, Army.UnitCategory.SEA,0L,20L,MINUTE*3, R.drawable.def_antiship,10L));

        return initDefenceUnits;
    }

    /**
     * Starting attack table of twenty units. The first fifteen pass 0L as the eighth argument and
     * the last five pass 5L; getCurrentLevelAttackUnits and getCurrentLevelSpecialAttackUnits
     * split the list on whether getBlackCoinsCost is zero. The last argument of each row matches
     * the level that isAttackUnitEnabled asks for that unit, for example 6 for Sonic Strike
     * Vehicle and 9 for Amphibic Aircraft Carrier.
     */
    private static List<AttackUnit> getInitAttackUnits() {
        List<AttackUnit> initAttackUnits = new ArrayList<>();
        initAttackUnits.add(new AttackUnit("Light Infantry",1, Army.UnitCategory.SOLDIERS,0L,2L,SECOND*10, R.drawable.soldier_light_infantry,0L,1));
        initAttackUnits.add(new AttackUnit("Heavy Troopers",2, Army.UnitCategory.SOLDIERS,0L,5L,SECOND*15, R.drawable.soldier_heavy_trooper,0L,1));
        initAttackUnits.add(new AttackUnit("Special Forces",3, Army.UnitCategory.SOLDIERS,0L,7L,SECOND*25, R.drawable.soldier_special,0L,1));
        initAttackUnits.add(new AttackUnit("Patrol Recon",3, Army.UnitCategory.VEHICLES,0L,10L,SECOND*15, R.drawable.vehicle_patrol_recon,0L,2));
        initAttackUnits.add(new AttackUnit("Light Strike Vehicle",4, Army.UnitCategory.VEHICLES,0L,15L,SECOND*15, R.drawable.vehicle_light_strike,0L,2));
        initAttackUnits.add(new AttackUnit("Armoured Vehicle",5, Army.UnitCategory.VEHICLES,0L,20L,SECOND*20, R.drawable.vehicle_armoured,0L,2));
        initAttackUnits.add(new AttackUnit("Light Combat Tank",3, Army.UnitCategory.TANKS,0L,10L,SECOND*20, R.drawable.tank_light,0L,3));
        initAttackUnits.add(new AttackUnit("Heavy Battle Tank",4, Army.UnitCategory.TANKS,0L,25L,SECOND*30, R.drawable.tank_heavy,0L,3));
        initAttackUnits.add(new AttackUnit("Advanced Battle Tank",5, Army.UnitCategory.TANKS,0L,30L,SECOND*35, R.drawable.tank_special,0L,3));
        initAttackUnits.add(new AttackUnit("Light Aircraft",4, Army.UnitCategory.AIR,0L,4L,SECOND*20, R.drawable.air_light,0L,4));
        initAttackUnits.add(new AttackUnit("Jet Fighter",6, Army.UnitCategory.AIR,0L,10L,SECOND*30, R.drawable.air_fighter,0L,4));
        initAttackUnits.add(new AttackUnit("Bomber",7, Army.UnitCategory.AIR,0L,15L,SECOND*35, R.drawable.air_bomber,0L,4));
        initAttackUnits.add(new AttackUnit("Light Boat",4, Army.UnitCategory.SEA,0L,4L,SECOND*25, R.drawable.sea_light_boat,0L,5));
        initAttackUnits.add(new AttackUnit("Destroyer",10, Army.UnitCategory.SEA,0L,10L,SECOND*30, R.drawable.sea_destroyer,0L,5));
        initAttackUnits.add(new AttackUnit("Submarine",12, Army.UnitCategory.SEA,0L,15L,SECOND*40, R.drawable.sea_submarin,0L,5));
        initAttackUnits.add(new AttackUnit("Sabotage Soldier",10, Army.UnitCategory.SOLDIERS,0L,15L,MINUTE*30, R.drawable.soldier_sabotage,5L,5));
        initAttackUnits.add(new AttackUnit("Sonic Strike Vehicle",10, Army.UnitCategory.VEHICLES,0L,15L,MINUTE*30, R.drawable.vehicle_sonic,5L,6));
        initAttackUnits.add(new AttackUnit("Stealth Tank",10, Army.UnitCategory.TANKS,0L,15L,MINUTE*30, R.drawable.tank_stealth,5L,7));
        initAttackUnits.add(new AttackUnit("Nuclear Bomber",10, Army.UnitCategory.AIR,0L,15L,MINUTE*30, R.drawable.air_nuclear,5L,8));
        initAttackUnits.add(new AttackUnit("Amphibic Aircraft Carrier",10, Army.UnitCategory.SEA,0L,15L,MINUTE*30, R.drawable.sea_carrier,5L,9));

        return initAttackUnits;
    }

    /**
     * Sums unit counts, not worth or power, over the production rows of the army passed in; an
     * army with no rows gives 0. The three totals take the army as a parameter, so they work on
     * any army and not only on the static one.
     */
    public static long getTotalProductionUnits(Army army) {
        long retTotal = 0;
        for (ProductionUnit productionUnit : army.getProductionUnits()) {
            retTotal+=productionUnit.getAmount();
        }
        return retTotal;
    }

    /**
     * Count of defence units, summed the same way.
     */
    public static long getTotalDefenceUnits(Army army) {
        long retTotal = 0;
        for (DefenceUnit defenceUnit : army.getDefenceUnits()) {
            retTotal+=defenceUnit.getAmount();
        }
        return retTotal;
    }

    /**
     * Count of attack units; getDefencePrecentage adds it to the production count to form its
     * divisor.
     */
    public static long getTotalAttackUnits(Army army) {
        long retTotal = 0;
        for (AttackUnit attackUnit : army.getAttackUnits()) {
            retTotal+=attackUnit.getAmount();
        }
        return retTotal;
    }

    /**
     * Writes the serialized static army under key "army" in the private "appLocal" preferences.
     * commit() writes before it returns. Any exception, including one from a null army, is logged
     * and swallowed, so the caller gets no sign that the save failed.
     */
    public static void saveArmyOnLocal(Context context) {
        try{
            SharedPreferences settings = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("army", army.serialize());
            editor.commit();
        }catch(Exception e){
            Log.i("WELCOME","Create army failed!" + e.getMessage());
        }
    }

    /**
     * Reads back what saveArmyOnLocal stored and replaces the static army with the result of
     * Army.create; the same object is stored and returned. When nothing was saved, the null
     * default of getString is what Army.create receives.
     */
    public static Army loadArmyFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        String serializedArmy = settings.getString("army", null);
        army = Army.create(serializedArmy);
        return army;
    }

    /**
     * Level times BUILD_CAPACITY_MULTIPLIER: level 1 gives 5 and level 4 gives 20.
     */
    public static long getBuildCapacity() {
        return army.getLevel()* BUILD_CAPACITY_MULTIPLIER;
    }

    /**
     * Resource ceiling of 24 * mines * 15, where mines is the limit from getMaxResourcesMines.
     * Level 2 gives 24 * 4 * 15 = 1440.
     */
    public static long getMaxResourcesAllowed() {
        return 24*getMaxResourcesMines()*15L;
    }

    /**
     * Two more than the level: level 1 allows 3 mines and level 5 allows 7.
     */
    public static long getMaxResourcesMines() {
        return army.getLevel()+2L;
    }

    /**
     * Derives the rank that the success count earns, at most one step above the stored rank. Below
     * 5 successes the result is 1, and from 5 to 17 it is 2. From 18 on, the result is the stored
     * rank plus one when the count reaches (rank*3+1)*(rank+1); otherwise it falls back to 1,
     * which checkArmyRank ignores because it only applies larger values. Example: stored rank 2
     * with 25 successes needs 7*3 = 21 and yields 3, while stored rank 3 with 25 needs 10*4 = 40
     * and yields 1.
     */
    public static int calculateAggressiveRank(Context context) {
        int retRank = 1;
        int rankMultiplier = 3;

        if (army.getTotalSuccessfullAttacks()>=5) {
            if (army.getTotalSuccessfullAttacks()>=5&&army.getTotalSuccessfullAttacks()<18) {
                retRank = 2;
            } else {

                // Threshold for leaving the stored rank: rank 4 needs 13*5 = 65 successes and rank
                // 5 needs 16*6 = 96.
                int tmpCount = (army.getAggressiveRank() * rankMultiplier + 1) * (army.getAggressiveRank() + 1);
                if (army.getTotalSuccessfullAttacks() >= tmpCount) {
                    retRank = army.getAggressiveRank() + 1;
                }
            }
        }
        return retRank;
    }

    /**
     * Success count needed for the next rank, built on the same steps as calculateAggressiveRank.
     * Below five successes it returns 5; otherwise it applies the threshold formula to the stored
     * rank.
     */
    public static int getNextAggressiveRankValue() {
        int rankMultiplier = 3;
        if (army.getTotalSuccessfullAttacks()<5) {
            return 5;
        } else if (army.getTotalSuccessfullAttacks()>=5&&army.getTotalSuccessfullAttacks()<18) {
            // Rank 2's step, as the formula below gives it: (2*3+1)*(2+1).
            return 21;
        } else {
            // Uses the stored rank, so the value only moves after checkArmyRank has raised that
            // rank; a stored rank of 3 gives 40.
            return (army.getAggressiveRank() * rankMultiplier + 1) * (army.getAggressiveRank() + 1);
        }
    }

    /**
     * Returns the literal "TRUE" when the building may be built, or else the first unmet
     * requirement as display text. For each building the level is checked before any prerequisite
     * building, and prerequisites are checked in the order written, so a level-1 army asking for
     * Light Factory sees "Requires Level 2" even without a Power Plant. Power Plant and any
     * unlisted name fall through to "TRUE". Every prerequisite name must exist in the army,
     * because getProductionUnitByName returns null for unknown names and the getAmount call would
     * then throw.
     */
    public static String isProductionUnitEnabled(ProductionUnit unit) {

        // Resource Mine needs only a Power Plant and has no level gate.
        if (unit.getName().equals("Resource Mine")) {
            if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
                return "Requires Power Plant";
            }
        } else if (unit.getName().equals("Barracks")) {
            if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
                return "Requires Power Plant";
            }
            if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
                return "Requires Resource Mine";
            }
        } else if (unit.getName().equals("Special Forces Center")) {
            if (ArmyManager.getProductionUnitByName("Barracks").getAmount()==0) {
                return "Requires Barracks";
            }
        } else if (unit.getName().equals("Light Factory")) {
            if (army.getLevel()<2) {
                return "Requires Level 2";
            }
            if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
                return "Requires Power Plant";
            }
            if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
                return "Requires Resource Mine";
            }
        } else if (unit.getName().equals("Production Facility")) {
            if (army.getLevel()<2) {
                return "Requires Level 2";
            }
            if (ArmyManager.getProductionUnitByName("Light Factory").getAmount()==0) {
                return "Requires Light Factory";
            }
        } else if (unit.getName().equals("Heavy Factory")) {
            if (army.getLevel()<3) {
                return "Requires Level 3";
            }
            if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
                return "Requires Power Plant";
            }
            if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
                return "Requires Resource Mine";
            }
        } else if (unit.getName().equals("Technology Facility")) {
            if (army.getLevel()<3) {
                return "Requires Level 3";
            }
            if (ArmyManager.getProductionUnitByName("Heavy Factory").getAmount()==0) {
                return "Requires Heavy Factory";
            }
        } else if (unit.getName().equals("Air port")) {
            if (army.getLevel()<4) {
                return "Requires Level 4";
            }
            if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
                return "Requires Power Plant";
            }
            if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
                return "Requires Resource Mine";
            }
        } else if (unit.getName().equals("High Tech Factory")) {
            if (army.getLevel()<4) {
                return "Requires Level 4";
            }
            if (ArmyManager.getProductionUnitByName("Air port").getAmount()==0) {
                return "Requires Air port";
            }
        } else if (unit.getName().equals("Sea Port")) {
            if (army.getLevel()<5) {
                return "Requires Level 5";
            }
            if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
                return "Requires Power Plant";
            }
            if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
                return "Requires Resource Mine";
            }
        } else if (unit.getName().equals("Marin Research Lab")) {
            if (army.getLevel()<5) {
                return "Requires Level 5";
            }
            if (ArmyManager.getProductionUnitByName("Sea Port").getAmount()==0) {
                return "Requires Sea Port";
            }
        } else if (unit.getName().equals("Dark Market")) {
            if (army.getLevel()<5) {
                return "Requires Level 5";
            }
        }
        return "TRUE";
    }

    /**
     * Every defence unit passes the same gate: first a Power Plant, then a Resource Mine. It
     * returns "TRUE" once both have a nonzero amount.
     */
    public static String isDefenceUnitEnabled(DefenceUnit unit) {
        if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
            return "Requires Power Plant";
        }
        if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
            return "Requires Resource Mine";
        }
        return "TRUE";
    }

    /**
     * Every attack unit first passes a shared gate: Power Plant, then Resource Mine. Each unit is
     * then matched by name to a level and to the one building that trains it. For the first
     * fifteen units these are the same pairs that getTotalProductionForAttackUnit uses, and the
     * last five need the Dark Market at levels 5 to 9. Unlisted names pass with "TRUE" once the
     * shared gate is met.
     */
    public static String isAttackUnitEnabled(AttackUnit unit) {
        if (ArmyManager.getProductionUnitByName("Power Plant").getAmount()==0) {
            return "Requires Power Plant";
        }
        if (ArmyManager.getProductionUnitByName("Resource Mine").getAmount()==0) {
            return "Requires Resource Mine";
        }

        if (unit.getName().equals("Light Infantry")||unit.getName().equals("Heavy Troopers")) {
            if (ArmyManager.getProductionUnitByName("Barracks").getAmount()==0) {
                return "Requires Barracks";
            }
        } else if (unit.getName().equals("Special Forces")) {
            if (ArmyManager.getProductionUnitByName("Special Forces Center").getAmount()==0) {
                return "Requires Special Forces Center";
            }
        } else if (unit.getName().equals("Patrol Recon")||unit.getName().equals("Light Strike Vehicle")) {
            if (army.getLevel()<2) {
                return "Requires Level 2";
            }
            if (ArmyManager.getProductionUnitByName("Light Factory").getAmount()==0) {
                return "Requires Light Factory";
            }
        } else if (unit.getName().equals("Armoured Vehicle")) {
            if (army.getLevel()<2) {
                return "Requires Level 2";
            }
            if (ArmyManager.getProductionUnitByName("Production Facility").getAmount()==0) {
                return "Requires Production Facility";
            }
        } else if (unit.getName().equals("Light Combat Tank")||unit.getName().equals("Heavy Battle Tank")) {
            if (army.getLevel()<3) {
                return "Requires Level 3";
            }
            if (ArmyManager.getProductionUnitByName("Heavy Factory").getAmount()==0) {
                return "Requires Heavy Factory";
            }
        } else if (unit.getName().equals("Advanced Battle Tank")) {
            if (army.getLevel()<3) {
                return "Requires Level 3";
            }
            if (ArmyManager.getProductionUnitByName("Technology Facility").getAmount()==0) {
                return "Requires Technology Facility";
            }
        } else if (unit.getName().equals("Light Aircraft")||unit.getName().equals("Jet Fighter")) {
            if (army.getLevel()<4) {
                return "Requires Level 4";
            }
            if (ArmyManager.getProductionUnitByName("Air port").getAmount()==0) {
                return "Requires Air port";
            }
        } else if (unit.getName().equals("Bomber")) {
            if (army.getLevel()<4) {
                return "Requires Level 4";
            }
            if (ArmyManager.getProductionUnitByName("High Tech Factory").getAmount()==0) {
                return "Requires High Tech Factory";
            }
        } else if (unit.getName().equals("Light Boat")||unit.getName().equals("Destroyer")) {
            if (army.getLevel()<5) {
                return "Requires Level 5";
            }
            if (ArmyManager.getProductionUnitByName("Sea Port").getAmount()==0) {
                return "Requires Sea Port";
            }
        } else if (unit.getName().equals("Submarine")) {
            if (army.getLevel()<5) {
                return "Requires Level 5";
            }
            if (ArmyManager.getProductionUnitByName("Marin Research Lab").getAmount()==0) {
                return "Requires Marin Research Lab";
            }
        } else if (unit.getName().equals("Sabotage Soldier")) {
            if (army.getLevel()<5) {
                return "Requires Level 5";
            }
            if (ArmyManager.getProductionUnitByName("Dark Market").getAmount()==0) {
                return "Requires Dark Market";
            }
        } else if (unit.getName().equals("Sonic Strike Vehicle")) {
            if (army.getLevel()<6) {
                return "Requires Level 6";
            }
            if (ArmyManager.getProductionUnitByName("Dark Market").getAmount()==0) {
                return "Requires Dark Market";
            }
        } else if (unit.getName().equals("Stealth Tank")) {
            if (army.getLevel()<7) {
                return "Requires Level 7";
            }
            if (ArmyManager.getProductionUnitByName("Dark Market").getAmount()==0) {
                return "Requires Dark Market";
            }
        } else if (unit.getName().equals("Nuclear Bomber")) {
            if (army.getLevel()<8) {
                return "Requires Level 8";
            }
            if (ArmyManager.getProductionUnitByName("Dark Market").getAmount()==0) {
                return "Requires Dark Market";
            }
        } else if (unit.getName().equals("Amphibic Aircraft Carrier")) {
            if (army.getLevel()<9) {
                return "Requires Level 9";
            }
            if (ArmyManager.getProductionUnitByName("Dark Market").getAmount()==0) {
                return "Requires Dark Market";
            }
        }

        return "TRUE";
    }

    /**
     * Recomputes worth from the current unit amounts and stores it on the army. checkLevel reads
     * the stored value, so this call must come first for a level check to count new units.
     */
    public static void updateWorth(Context context) {
            army.setWorth(calculateWorth());
    }

    /**
     * Sums each unit's own power value times its amount over all three unit kinds. Example: 3
     * units with production power 5 and 2 units with attack power 10 give 15 + 20 = 35.
     */
    private static long calculateWorth() {
        long retWorth = 0;
        for (ProductionUnit productionUnit : army.getProductionUnits()) {
            retWorth += productionUnit.getProductionPower() * productionUnit.getAmount();
        } for (DefenceUnit defenceUnit : army.getDefenceUnits()) {
            retWorth += defenceUnit.getDefencePower() * defenceUnit.getAmount();
        } for (AttackUnit attackUnit : army.getAttackUnits()) {
            retWorth += attackUnit.getAttackPower() * attackUnit.getAmount();
        }
        return retWorth;
    }

    /**
     * Stores the remaining-power percentage from calculatePower on the army; getPowerMessage and
     * getPowerMessageColor read that stored value.
     */
    public static void updatePower(Context context) {

            army.setPower(calculatePower());

    }

    /**
     * Raises the stored rank when calculateAggressiveRank yields a larger value, then shows the
     * rank dialog and logs the event. Results are capped at 25, and a result of 1 never applies.
     * The rank is stored before getNameForArmyRank and getImageForArmyRank run, so the log entry
     * shows the new rank. Unlike checkLevel, no save follows here.
     */
    public static void checkArmyRank(FragmentActivity activity, LayoutInflater inflater, View fragmentView) {

        DialogCallBack dialogCallBack = new DialogCallBack() {
            @Override
            public void refresh() {

            }
        };

        int currentRank = calculateAggressiveRank(activity);
        if (currentRank<=25&&currentRank>army.getAggressiveRank()&&currentRank>1) {
            army.setAggressiveRank(currentRank);
            DialogManager.openArmyRankDialog(inflater, activity, fragmentView, "Army Rank Upgrade", dialogCallBack);
            WarLogManager.addLog(new LogItem(activity.getResources().getString(R.string.army_rank_up), activity.getResources().getString(R.string.army_rank_up_message)+" "+getNameForArmyRank(), System.currentTimeMillis(), getImageForArmyRank()), activity);
        }
    }

    // Remaining power in percent: power plants produce, every other production unit consumes
    private static long calculatePower() {
        // Producers and consumers are summed separately, each as power times amount.
        long totalPower = 0;
        long totalPowerUsage = 0;
        for (ProductionUnit productionUnit : army.getProductionUnits()) {
            if (productionUnit.getName().equals("Power Plant")) {
                totalPower += productionUnit.getPower()*productionUnit.getAmount();
            } else {
                totalPowerUsage += productionUnit.getPower()*productionUnit.getAmount();
            }
        }
        // With no producing power the method returns 0 and skips the percentage call.
        if (totalPower!=0) {
            // The usage total is negated so that consumers with negative power count as a positive
            // share of the supply. That share is taken from 100 and floored at 0. Example: 2
            // plants of power 10 give 20, one mine and one barracks at -2 each give -4, and 4 out
            // of 20 is 20 percent, leaving 80.
            long retVal = 100-MathUtils.getPercentage(-1*totalPowerUsage, totalPower);
            retVal = retVal<0?0:retVal;
            return retVal;
        } else {
            return 0;
        }
    }

    /**
     * Recomputes the level from the stored worth. When the new level is higher, it stores it,
     * shows the level dialog, logs the event and saves; it never lowers the level. Worth must be
     * refreshed by updateWorth first for new units to count. The level is set before
     * getImageForLevel runs, so the log uses the new level's image. A single call can jump several
     * levels: at level 1 a worth of 500 gives ceil(2.5) = 3.
     */
    public static void checkLevel(FragmentActivity activity, LayoutInflater inflater, View fragmentView) {

        DialogCallBack dialogCallBack = new DialogCallBack() {
            @Override
            public void refresh() {

            }
        };

        int newCalculatedLevel = getLevel();
        if (newCalculatedLevel>army.getLevel()) {
            army.setLevel(newCalculatedLevel);
            DialogManager.openLevelDialog(inflater, activity, fragmentView, "Level Up", dialogCallBack);
            WarLogManager.addLog(new LogItem(activity.getResources().getString(R.string.level_up_title), activity.getResources().getString(R.string.level_up_message)+" "+newCalculatedLevel, System.currentTimeMillis(), getImageForLevel()), activity);
            saveArmyOnLocal(activity);
        }
    }

    /**
     * Worth that getLevel must exceed to move past the current level: level * level * 2 * 100, so
     * 200 at level 1 and 800 at level 2. Reaching it exactly is not enough, since 200 at level 1
     * gives ceil(1.0) = 1.
     */
    public static long getNextLevelWorth() {
        return army.getLevel()*(army.getLevel()*2L)*100L;
    }

    /**
     * Divides worth by twice the stored level and then by 100, and rounds up, so the divisor grows
     * with the level the army already has. Example at level 2: worth 801 gives ceil(801 / 4 / 100)
     * = ceil(2.0025) = 3, while worth 800 gives 2. A worth of 0 gives 0, which checkLevel ignores.
     */
    private static int getLevel() {
        return (int) Math.ceil((double)army.getWorth() / (army.getLevel()*2L) / 100.0);
    }

    /**
     * Linear search by exact, case-sensitive name over the static army; returns the first match or
     * null. Many callers call getAmount on the result directly, so the names they use must stay
     * present in the army.
     */
    public static ProductionUnit getProductionUnitByName(String name) {

        for (ProductionUnit unit : army.getProductionUnits()) {
            if (unit.getName().equals(name)) {
                return unit;
            }
        }

        return null;
    }

    /**
     * Same exact-name search over the defence rows, returning null when the name is absent.
     */
    public static DefenceUnit getDefenceUnitByName(String name) {
        for (DefenceUnit unit : army.getDefenceUnits()) {
            if (unit.getName().equals(name)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Same search over the attack rows. checkIfTooDamaged, applyDamageOnUnits and applyDestruction
     * rely on every name from getRequiredUnits being found here.
     */
    public static AttackUnit getAttackUnitByName(String name) {
        for (AttackUnit unit : army.getAttackUnits()) {
            if (unit.getName().equals(name)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Sums amount times defence power for the rows whose category equals the argument. With the
     * starting table, SOLDIERS collects the Defensive Wall and Bunker rows, and a category with no
     * rows gives 0.
     */
    public static long getTotalDefenceByCategory(Army.UnitCategory unitCategory) {
        long retTotal = 0;
        for (DefenceUnit unit : army.getDefenceUnits()) {
            if (unit.getUnitCategory().equals(unitCategory)) {
                retTotal+=unit.getAmount()*unit.getDefencePower();
            }
        }

        return retTotal;
    }

    /**
     * Compares one category's defence strength with the count of attack plus production units;
     * defence units are not part of the divisor. More attack or production units therefore lower
     * the figure even when the defence stays the same.
     */
    public static int getDefencePrecentage(Army.UnitCategory unitCategory) {
        long totalUnits = getTotalAttackUnits(army)+getTotalProductionUnits(army);
        long totalDefence = getTotalDefenceByCategory(unitCategory);

        return MathUtils.getPercentage(totalDefence, totalUnits);
    }

    /**
     * Bands: exactly 0 is NONE, 1 to 32 is LOW, 33 to 66 is MEDIUM, and 67 and up is HIGH;
     * negative values also land in LOW. getDefenceLevelsToAvoid stores these same strings.
     */
    public static String getDefenceLevelText(int precentage) {
        if (precentage==0) {
            return "NONE";
        } else if (precentage<33){
            return "LOW";
        } else if (precentage>=33&&precentage<=66) {
            return "MEDIUM";
        } else if (precentage>66) {
            return "HIGH";
        }
        return "NONE";
    }

    /**
     * Colour for the same bands as getDefenceLevelText, given as hex strings with alpha first.
     * Both methods carry their own copy of the thresholds, so a change to the bands must be made
     * in both.
     */
    public static String getDefenceLevelColor(int precentage) {
        if (precentage==0) {
            return "#66000000";
        } else if (precentage<33){
            return "#96ff0007";
        } else if (precentage>=33&&precentage<=66) {
            return "#bdff851c";
        } else if (precentage>66) {
            return "#a027dc10";
        }
        return "#96ff0007";
    }

    /**
     * The checks run in sequence and later ones override earlier ones. Power 0 first matches
     * "Warning!" and then ends as "No Production!", 31 to 99 keeps "Stable", and 100 or more gives
     * "Excellent".
     */
    public static String getPowerMessage() {
        String retMessage = "Stable";

        if (army.getPower()<=30) {
            retMessage ="Warning!";
        }

        if (army.getPower()>=100) {
            retMessage ="Excellent";
        }

        if (army.getPower()==0) {
            retMessage ="No Production!";
        }
        return retMessage;
    }

    /**
     * Colour resource for the bands of getPowerMessage: medium for 1 to 30, low for 0, and high
     * for both 31 to 99 and 100 and above.
     */
    public static int getPowerMessageColor() {
        int retMessageColor = R.color.high;

        if (army.getPower()<=30 && army.getPower()!=0) {
            retMessageColor =R.color.medium;
        } else if (army.getPower()<100){
            if (army.getPower()==0) {
                retMessageColor = R.color.low;
            }
        }
        return retMessageColor;
    }

    /**
     * Returns the count of the building that trains the given unit, using the same
     * unit-to-building pairs that isAttackUnitEnabled checks. The five Dark Market units and any
     * unknown name return 0. It accepts any Unit, but it matches only attack unit names.
     */
    public static long getTotalProductionForAttackUnit(Unit attackUnit) {
        if (attackUnit.getName().equals("Light Infantry")||attackUnit.getName().equals("Heavy Troopers")) {
            return ArmyManager.getProductionUnitByName("Barracks").getAmount();
        } else if (attackUnit.getName().equals("Special Forces")) {
            return ArmyManager.getProductionUnitByName("Special Forces Center").getAmount();
        } else if (attackUnit.getName().equals("Patrol Recon")||attackUnit.getName().equals("Light Strike Vehicle")) {
            return ArmyManager.getProductionUnitByName("Light Factory").getAmount();
        } else if (attackUnit.getName().equals("Armoured Vehicle")) {
            return ArmyManager.getProductionUnitByName("Production Facility").getAmount();
        } else if (attackUnit.getName().equals("Light Combat Tank")||attackUnit.getName().equals("Heavy Battle Tank")) {
            return ArmyManager.getProductionUnitByName("Heavy Factory").getAmount();
        } else if (attackUnit.getName().equals("Advanced Battle Tank")) {
            return ArmyManager.getProductionUnitByName("Technology Facility").getAmount();
        } else if (attackUnit.getName().equals("Light Aircraft")||attackUnit.getName().equals("Jet Fighter")) {
            return ArmyManager.getProductionUnitByName("Air port").getAmount();
        } else if (attackUnit.getName().equals("Bomber")) {
            return ArmyManager.getProductionUnitByName("High Tech Factory").getAmount();
        } else if (attackUnit.getName().equals("Light Boat")||attackUnit.getName().equals("Destroyer")) {
            return ArmyManager.getProductionUnitByName("Sea Port").getAmount();
        } else if (attackUnit.getName().equals("Submarine")) {
            return ArmyManager.getProductionUnitByName("Marin Research Lab").getAmount();
        } else {
            return 0;
        }
    }

    /**
     * Builds the seventeen attack descriptors once and caches them; later calls return the same
     * list object, so changes to a descriptor last as long as the cache does. Each descriptor's
     * type is passed to getRequiredUnits and getDefenceLevelsToAvoid, so a new type needs a branch
     * in both. Types 10 to 12 pass 0 as the sixth argument and 2 as the last, while all the others
     * pass a positive sixth value and 0 last.
     */
    public static List<AttackDescriptor> initAttacksDescriptors() {
        if (attackDescriptors==null) {
            attackDescriptors = new ArrayList<>();

            attackDescriptors.add(new AttackDescriptor(1,
                    "Destroy Enemy Soldiers",
                    "Destroy 10% of enemy soldiers",
                    getRequiredUnits(1),
                    getDefenceLevelsToAvoid(1),
                    10,
                    R.drawable.att_soldiers,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(2,
                    "Destroy Ground Defence",
                    "Destroy 5% of enemy defence",
                    getRequiredUnits(2),
                    getDefenceLevelsToAvoid(2),
                    15,
                    R.drawable.att_defence,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(3,
                    "Destroy power Plants",
                    "Destroy 10% of enemy power plants",
                    getRequiredUnits(3),
                    getDefenceLevelsToAvoid(3),
                    20,
                    R.drawable.att_power_plants,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(4,
                    "Destroy production",
                    "Destroy 5% of enemy production",
                    getRequiredUnits(4),
                    getDefenceLevelsToAvoid(4),
                    30,
                    R.drawable.att_production,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(5,
                    "Destroy anti tanks",
                    "Destroy 15% of enemy rocket turrets and 15% anti tanks",
                    getRequiredUnits(5),
                    getDefenceLevelsToAvoid(5),
                    30,
                    R.drawable.att_anti_tanks,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(6,
                    "Destroy anti aircraft",
                    "Destroy 15% of enemy anti air craft",
                    getRequiredUnits(6),
                    getDefenceLevelsToAvoid(6),
                    40,
                    R.drawable.att_anti_aircraft,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(7,
                    "Destroy Enemy Tanks",
                    "Destroy 15% of enemy tanks",
                    getRequiredUnits(7),
                    getDefenceLevelsToAvoid(7),
                    40,
                    R.drawable.att_tanks,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(8,
                    "Destroy Enemy Planes",
                    "Destroy 10% of enemy planes",
                    getRequiredUnits(8),
                    getDefenceLevelsToAvoid(8),
                    40,
                    R.drawable.att_planes,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(9,
                    "Destroy resource Mines",
                    "Destroy 15% of resource mines",
                    getRequiredUnits(9),
                    getDefenceLevelsToAvoid(9),
                    50,
                    R.drawable.att_resources_mine,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(10,
                    "Steal Resources",
                    "Steal 10% of enemy resources",
                    getRequiredUnits(10),
                    getDefenceLevelsToAvoid(10),
                    0,
                    R.drawable.att_steal_resources,
                    2
                    ));

            attackDescriptors.add(new AttackDescriptor(11,
                    "Defence Forces fist",
                    "Destroy 20% of enemy defence",
                    getRequiredUnits(11),
                    getDefenceLevelsToAvoid(11),
                    0,
                    R.drawable.att_defence_fist,
                    2
                    ));

            attackDescriptors.add(new AttackDescriptor(12,
                    "Total War",
                    "Destroy 10% of all enemy unit",
                    getRequiredUnits(12),
                    getDefenceLevelsToAvoid(12),
                    0,
                    R.drawable.att_total_war,
                    2
                    ));

            attackDescriptors.add(new AttackDescriptor(13,
                    "Sabotage production",
                    "Destroy 10% of enemy production",
                    getRequiredUnits(13),
                    getDefenceLevelsToAvoid(13),
                    100,
                    R.drawable.soldier_sabotage,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(14,
                    "Sonic Strike",
                    "Destroy 15% of enemy attack forces",
                    getRequiredUnits(14),
                    getDefenceLevelsToAvoid(14),
                    150,
                    R.drawable.vehicle_sonic,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(15,
                    "Stealth Attack",
                    "Destroy 15% of enemy defence",
                    getRequiredUnits(15),
                    getDefenceLevelsToAvoid(15),
                    200,
                    R.drawable.tank_stealth,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(16,
                    "Nuke Bombing",
                    "Destroy 10% of all enemy units",
                    getRequiredUnits(16),
                    getDefenceLevelsToAvoid(16),
                    250,
                    R.drawable.air_nuclear,
                    0
                    ));

            attackDescriptors.add(new AttackDescriptor(17,
                    "Underwater Strike",
                    "Destroy 15% of all enemy units",
                    getRequiredUnits(17),
                    getDefenceLevelsToAvoid(17),
                    300,
                    R.drawable.sea_carrier,
                    0
                    ));
        }
        return attackDescriptors;
    }

    /**
     * Linear search by type over the cached list; returns null for an unknown type.
     * initAttacksDescriptors must have run first, because a null cache makes the loop throw.
     */
    public static AttackDescriptor getAttackDescriptorByType(int type){
        for (AttackDescriptor attackDescriptor : attackDescriptors) {
            if (attackDescriptor.getType() == type) {
                return attackDescriptor;
            }
        }
        return null;
    }

    /**
     * Builds the five purchase entries once, with the same caching rule as initAttacksDescriptors.
     * The first argument of each entry is the id that getInAppPurchaseById matches.
     */
    public static List<InAppPurchase> initInAppPurchases() {
        if (inAppPurchases==null) {

            inAppPurchases = new ArrayList<>();
            inAppPurchases.add(new InAppPurchase("internal_gold_max", "Fill Gold Bar", "Fill your gold bar to maximum", 0, R.drawable.internal_gold_max, 5));
            inAppPurchases.add(new InAppPurchase("crystals_10","10 Crystals","Fill up 10 more crystals",10,R.drawable.crystals_10,1));
            inAppPurchases.add(new InAppPurchase("crystals_25","25 Crystals","Fill up 25 more crystals",25,R.drawable.crystals_25,5));
            inAppPurchases.add(new InAppPurchase("crystals_100","100 Crystals","Fill up 100 more crystals",100,R.drawable.crystals_100,10));
            inAppPurchases.add(new InAppPurchase("crystals_300","300 Crystals","Fill up 300 more crystals",300,R.drawable.crystals_300,20));

        }

        return inAppPurchases;
    }

    /**
     * Exact, case-sensitive match on id, returning null when the id is absent. initInAppPurchases
     * must have filled the cache first.
     */
    public static InAppPurchase getInAppPurchaseById(String id){
        for (InAppPurchase purchase : inAppPurchases) {
            if (purchase.getId().equals(id)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Maps each attack type to the attack units it needs and how many of each. The LinkedHashMap's
     * insertion order is the order in which checkIfTooDamaged, applyDamageOnUnits and
     * applyDestruction visit the units, so the first damaged unit in this order is the one
     * reported. A type outside 1 to 17 gives an empty map, and those three methods then do
     * nothing. Every key must match an attack unit name exactly.
     */
    public static LinkedHashMap<String, Integer> getRequiredUnits(int type) {

        LinkedHashMap<String, Integer> retRequiredUnits = new LinkedHashMap<>();

        if (type==1) {
            retRequiredUnits.put("Light Infantry", 10);
            retRequiredUnits.put("Heavy Troopers", 5);
        } else if (type==2) {
            retRequiredUnits.put("Light Infantry", 10);
            retRequiredUnits.put("Heavy Troopers", 10);
            retRequiredUnits.put("Special Forces", 2);
        } else if (type==3) {
            retRequiredUnits.put("Light Infantry", 10);
            retRequiredUnits.put("Heavy Troopers", 10);
            retRequiredUnits.put("Special Forces", 2);
            retRequiredUnits.put("Patrol Recon", 5);
            retRequiredUnits.put("Light Strike Vehicle", 5);
        } else if (type==4) {
            retRequiredUnits.put("Light Infantry", 10);
            retRequiredUnits.put("Heavy Troopers", 10);
            retRequiredUnits.put("Special Forces", 2);
            retRequiredUnits.put("Patrol Recon", 5);
            retRequiredUnits.put("Light Strike Vehicle", 5);
            retRequiredUnits.put("Armoured Vehicle", 1);
            retRequiredUnits.put("Light Combat Tank", 3);
            retRequiredUnits.put("Heavy Battle Tank", 3);
        } else if (type==5) {
            retRequiredUnits.put("Light Aircraft", 10);
            retRequiredUnits.put("Jet Fighter", 10);
            retRequiredUnits.put("Bomber", 2);
        } else if (type==6) {
            retRequiredUnits.put("Light Infantry", 10);
            retRequiredUnits.put("Heavy Troopers", 10);
            retRequiredUnits.put("Special Forces", 2);
            retRequiredUnits.put("Patrol Recon", 5);
            retRequiredUnits.put("Light Strike Vehicle", 5);
            retRequiredUnits.put("Armoured Vehicle", 1);
            retRequiredUnits.put("Light Combat Tank", 3);
            retRequiredUnits.put("Heavy Battle Tank", 3);
            retRequiredUnits.put("Advanced Battle Tank", 1);
        } else if (type==7) {
            retRequiredUnits.put("Special Forces", 10);
            retRequiredUnits.put("Light Aircraft", 3);
            retRequiredUnits.put("Jet Fighter", 3);
            retRequiredUnits.put("Bomber", 1);
        } else if (type==8) {
            retRequiredUnits.put("Special Forces", 10);
            retRequiredUnits.put("Light Combat Tank", 5);
            retRequiredUnits.put("Heavy Battle Tank", 5);
            retRequiredUnits.put("Advanced Battle Tank", 5);
        } else if (type==9) {
            retRequiredUnits.put("Light Infantry", 10);
            retRequiredUnits.put("Heavy Troopers", 10);
            retRequiredUnits.put("Special Forces", 2);
            retRequiredUnits.put("Patrol Recon", 5);
            retRequiredUnits.put("Light Strike Vehicle", 5);
            retRequiredUnits.put("Armoured Vehicle", 1);
            retRequiredUnits.put("Light Combat Tank", 3);
            retRequiredUnits.put("Heavy Battle Tank", 3);
            retRequiredUnits.put("Advanced Battle Tank", 1);
            retRequiredUnits.put("Light Aircraft", 3);
            retRequiredUnits.put("Jet Fighter", 3);
        } else if (type==10) {
            retRequiredUnits.put("Special Forces", 10);
            retRequiredUnits.put("Armoured Vehicle", 10);
            retRequiredUnits.put("Submarine", 10);
        } else if (type==11) {
            retRequiredUnits.put("Light Aircraft", 10);
            retRequiredUnits.put("Jet Fighter", 10);
            retRequiredUnits.put("Bomber", 10);
        } else if (type==12) {
            retRequiredUnits.put("Light Infantry", 5);
            retRequiredUnits.put("Heavy Troopers", 5);
            retRequiredUnits.put("Special Forces", 5);
            retRequiredUnits.put("Patrol Recon", 5);
            retRequiredUnits.put("Light Strike Vehicle", 5);
            retRequiredUnits.put("Armoured Vehicle", 5);
            retRequiredUnits.put("Light Combat Tank", 5);
            retRequiredUnits.put("Heavy Battle Tank", 5);
            retRequiredUnits.put("Advanced Battle Tank", 5);
            retRequiredUnits.put("Light Aircraft", 5);
            retRequiredUnits.put("Jet Fighter", 5);
            retRequiredUnits.put("Bomber", 5);
            retRequiredUnits.put("Light Boat", 5);
            retRequiredUnits.put("Destroyer", 5);
            retRequiredUnits.put("Submarine", 5);
        } else if (type==13) {
            retRequiredUnits.put("Sabotage Soldier", 1);
        } else if (type==14) {
            retRequiredUnits.put("Sonic Strike Vehicle", 1);
        } else if (type==15) {
            retRequiredUnits.put("Stealth Tank", 1);
        } else if (type==16) {
            retRequiredUnits.put("Nuclear Bomber", 1);
        } else if (type==17) {
            retRequiredUnits.put("Amphibic Aircraft Carrier", 1);
        }
        return retRequiredUnits;
    }

    /**
     * Draws one random health floor from MathUtils.getRandom(0,30) per call. It returns the name
     * of the first required unit of the selected attack whose health is below that floor, or null
     * when none is. Because the floor is random, the same army can pass one call and fail the
     * next; a unit at health 20 fails whenever the draw is above 20. selectedAttack must be set,
     * and each required name must exist among the attack units.
     */
    public static String checkIfTooDamaged() {
        int minimalHealthValue = MathUtils.getRandom(0,30);
        LinkedHashMap<String, Integer> requiredUnits = getRequiredUnits(selectedAttack.getType());
        for (Map.Entry<String, Integer> entry : requiredUnits.entrySet()) {
            AttackUnit curAttackUnit = ArmyManager.getAttackUnitByName(entry.getKey());
            // The comparison is strict: a unit whose health equals the drawn floor passes.
            if (curAttackUnit.getHealth() < minimalHealthValue) {
                return curAttackUnit.getName();
            }
        }
        return null;
    }

    /**
     * Maps each attack type to a defence level per category, written with the strings that
     * getDefenceLevelText returns. Every type from 13 upward, not only 13 to 17, gets the same
     * single entry, and types below 1 get an empty map.
     */
    public static LinkedHashMap<Army.UnitCategory, String> getDefenceLevelsToAvoid(int type) {


        LinkedHashMap<Army.UnitCategory, String> retDefenceLevels = new LinkedHashMap<>();

        if (type==1) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "MEDIUM");
        } else if (type==2) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "MEDIUM");
        }  else if (type==3) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "LOW");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "LOW");
        } else if (type==4) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "LOW");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.AIR, "HIGH");
        } else if (type==5) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.AIR, "MEDIUM");
        } else if (type==6) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "LOW");
        } else if (type==7) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.AIR, "HIGH");
        } else if (type==8) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "HIGH");
        } else if (type==9) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "HIGH");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.AIR, "MEDIUM");
        } else if (type==10) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "LOW");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "LOW");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "LOW");
            retDefenceLevels.put(Army.UnitCategory.AIR, "LOW");
            retDefenceLevels.put(Army.UnitCategory.SEA, "HIGH");
        } else if (type==11) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "LOW");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "LOW");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "LOW");
            retDefenceLevels.put(Army.UnitCategory.AIR, "HIGH");
        } else if (type==12) {
            retDefenceLevels.put(Army.UnitCategory.SOLDIERS, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.VEHICLES, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.TANKS, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.AIR, "MEDIUM");
            retDefenceLevels.put(Army.UnitCategory.SEA, "MEDIUM");
        } else if (type>=13) {
            // Types 13 and above get one entry keyed by UnitCategory.NONE instead of levels per
            // category.
            retDefenceLevels.put(Army.UnitCategory.NONE, "NONE");
        }

        return retDefenceLevels;
    }

    /**
     * Returns a new list holding the same unit objects as the army, with no filtering. Changing a
     * unit through it changes the army, but adding to or removing from the list does not.
     */
    public static List<ProductionUnit> getCurrentLevelProductionUnits() {
        List<ProductionUnit> retProductionUnits = new ArrayList<>();
        for (ProductionUnit productionUnit : army.getProductionUnits()) {
            retProductionUnits.add(productionUnit);
        }

        return retProductionUnits;
    }

    /**
     * Attack units whose getBlackCoinsCost is exactly 0, in table order.
     */
    public static List<AttackUnit> getCurrentLevelAttackUnits() {
        List<AttackUnit> retAttackUnits = new ArrayList<>();
        for (AttackUnit attackUnit : army.getAttackUnits()) {
            if (attackUnit.getBlackCoinsCost()==0) {
                retAttackUnits.add(attackUnit);
            }
        }

        return retAttackUnits;
    }

    /**
     * Units with a positive getBlackCoinsCost, the opposite of getCurrentLevelAttackUnits; a
     * negative cost would appear in neither list.
     */
    public static List<AttackUnit> getCurrentLevelSpecialAttackUnits() {
        List<AttackUnit> retAttackUnits = new ArrayList<>();
        for (AttackUnit attackUnit : army.getAttackUnits()) {
            if (attackUnit.getBlackCoinsCost()>0) {
                retAttackUnits.add(attackUnit);
            }
        }
        return retAttackUnits;
    }

    /**
     * Production units whose available level equals the current level exactly, so units from
     * earlier levels are left out.
     */
    public static List<ProductionUnit> getCurrentLevelNewProductionUnits() {
        List<ProductionUnit> retProductionUnits = new ArrayList<>();
        for (ProductionUnit productionUnit : army.getProductionUnits()) {
            if (army.getLevel()==productionUnit.getAvailableAtLevel()) {
                retProductionUnits.add(productionUnit);
            }
        }
        return retProductionUnits;
    }

    /**
     * Same exact-level filter over attack units. Unlike getCurrentLevelAttackUnits, it also
     * includes the special units.
     */
    public static List<AttackUnit> getCurrentLevelNewAttackUnits() {
        List<AttackUnit> retAttackUnits = new ArrayList<>();
        for (AttackUnit attackUnit : army.getAttackUnits()) {
            if (army.getLevel()==attackUnit.getAvailableAtLevel()) {
                retAttackUnits.add(attackUnit);
            }
        }
        return retAttackUnits;
    }

    /**
     * Builds a name-to-image map in list order. A repeated name keeps its first position but takes
     * the later image, because put on an existing key leaves its place in a LinkedHashMap
     * unchanged.
     */
    public static LinkedHashMap<String, Integer> convertProductionsToMap(List<ProductionUnit> productionUnitList) {
        LinkedHashMap<String, Integer> retList = new LinkedHashMap<String, Integer>();
        for (ProductionUnit productionUnit : productionUnitList) {
            retList.put(productionUnit.getName(), productionUnit.getImage());
        }
        return retList;
    }

    /**
     * Same conversion for attack units.
     */
    public static LinkedHashMap<String, Integer> convertAttacksToMap(List<AttackUnit> attackUnitList) {
        LinkedHashMap<String, Integer> retList = new LinkedHashMap<String, Integer>();
        for (AttackUnit attackUnit : attackUnitList) {
            retList.put(attackUnit.getName(), attackUnit.getImage());
        }
        return retList;
    }

    /**
     * Image for the stored level: 10 and above share the level-10 image, levels 1 to 9 each have
     * their own, and 0 or a negative level keeps the level-1 default.
     */
    public static int getImageForLevel() {

        int retId = R.drawable.level_1_hq;

        if (army.getLevel()>=10) {
            retId = R.drawable.level_10_hq;
        } else {
            switch ((int) army.getLevel()) {
                case 1:
                    retId = R.drawable.level_1_hq;
                    break;
                case 2:
                    retId = R.drawable.level_2_hq;
                    break;
                case 3:
                    retId = R.drawable.level_3_hq;
                    break;
                case 4:
                    retId = R.drawable.level_4_hq;
                    break;
                case 5:
                    retId = R.drawable.level_5_hq;
                    break;
                case 6:
                    retId = R.drawable.level_6_hq;
                    break;
                case 7:
                    retId = R.drawable.level_7_hq;
                    break;
                case 8:
                    retId = R.drawable.level_8_hq;
                    break;
                case 9:
                    retId = R.drawable.level_9_hq;
                    break;
                case 10:
                    retId = R.drawable.level_10_hq;
                    break;
            }
        }
        return retId;
    }

    /**
     * Image for the stored rank, offset by one: rank n maps to r(n+1) for ranks 1 to 23, ranks 24
     * and above map to r25, and 0 or less keep r1.
     */
    public static int getImageForArmyRank() {

        int retId = R.drawable.r1;

        if (army.getAggressiveRank()>=24) {
            retId = R.drawable.r25;
        } else {
            switch (army.getAggressiveRank()) {
                case 1:
                    retId = R.drawable.r2;
                    break;
                case 2:
                    retId = R.drawable.r3;
                    break;
                case 3:
                    retId = R.drawable.r4;
                    break;
                case 4:
                    retId = R.drawable.r5;
                    break;
                case 5:
                    retId = R.drawable.r6;
                    break;
                case 6:
                    retId = R.drawable.r7;
                    break;
                case 7:
                    retId = R.drawable.r8;
                    break;
                case 8:
                    retId = R.drawable.r9;
                    break;
                case 9:
                    retId = R.drawable.r10;
                    break;
                case 10:
                    retId = R.drawable.r11;
                    break;
                case 11:
                    retId = R.drawable.r12;
                    break;
                case 12:
                    retId = R.drawable.r13;
                    break;
                case 13:
                    retId = R.drawable.r14;
                    break;
                case 14:
                    retId = R.drawable.r15;
                    break;
                case 15:
                    retId = R.drawable.r16;
                    break;
                case 16:
                    retId = R.drawable.r17;
                    break;
                case 17:
                    retId = R.drawable.r18;
                    break;
                case 18:
                    retId = R.drawable.r19;
                    break;
                case 19:
                    retId = R.drawable.r20;
                    break;
                case 20:
                    retId = R.drawable.r21;
                    break;
                case 21:
                    retId = R.drawable.r22;
                    break;
                case 22:
                    retId = R.drawable.r23;
                    break;
                case 23:
                    retId = R.drawable.r24;
                    break;
                case 24:
                    retId = R.drawable.r25;
                    break;
            }
        }
        return retId;
    }

    /**
     * Same mapping for a rank passed in, independent of the static army.
     */
    public static int getImageForArmyRank(int aggresiveRank) {

        int retId = R.drawable.r1;

        if (aggresiveRank>=24) {
            retId = R.drawable.r25;
        } else {
            switch (aggresiveRank) {
                case 1:
                    retId = R.drawable.r2;
                    break;
                case 2:
                    retId = R.drawable.r3;
                    break;
                case 3:
                    retId = R.drawable.r4;
                    break;
                case 4:
                    retId = R.drawable.r5;
                    break;
                case 5:
                    retId = R.drawable.r6;
                    break;
                case 6:
                    retId = R.drawable.r7;
                    break;
                case 7:
                    retId = R.drawable.r8;
                    break;
                case 8:
                    retId = R.drawable.r9;
                    break;
                case 9:
                    retId = R.drawable.r10;
                    break;
                case 10:
                    retId = R.drawable.r11;
                    break;
                case 11:
                    retId = R.drawable.r12;
                    break;
                case 12:
                    retId = R.drawable.r13;
                    break;
                case 13:
                    retId = R.drawable.r14;
                    break;
                case 14:
                    retId = R.drawable.r15;
                    break;
                case 15:
                    retId = R.drawable.r16;
                    break;
                case 16:
                    retId = R.drawable.r17;
                    break;
                case 17:
                    retId = R.drawable.r18;
                    break;
                case 18:
                    retId = R.drawable.r19;
                    break;
                case 19:
                    retId = R.drawable.r20;
                    break;
                case 20:
                    retId = R.drawable.r21;
                    break;
                case 21:
                    retId = R.drawable.r22;
                    break;
                case 22:
                    retId = R.drawable.r23;
                    break;
                case 23:
                    retId = R.drawable.r24;
                    break;
                case 24:
                    retId = R.drawable.r25;
                    break;
            }
        }
        return retId;
    }

    /**
     * Display name for the stored rank. Ranks 24 and above return "General of the Armies", ranks 1
     * to 23 go through the switch, and 0 or less keep the "Sergeant" default. checkArmyRank calls
     * it after storing the new rank.
     */
    public static String getNameForArmyRank() {
        String retName = "Sergeant";

        if (army.getAggressiveRank()>=24) {
            retName = "General of the Armies";
        } else {
            switch (army.getAggressiveRank()) {
                case 1:
                    retName = "Private";
                    break;
                case 2:
                    retName = "Private First Class";
                    break;
                case 3:
                    retName = "Specialist";
                    break;
                case 4:
                    retName = "Corporal";
                    break;
                case 5:
                    retName = "Sergeant";
                    break;
                case 6:
                    retName = "Staff Sergeant";
                    break;
                case 7:
                    retName = "Sergeant First Class";
                    break;
                case 8:
                    retName = "Master Sergeant";
                    break;
                case 9:
                    retName = "First Sergeant";
                    break;
                case 10:
                    retName = "Sergeant Major";
                    break;
                case 11:
                    retName = "Command Sergeant Major";
                    break;
                case 12:
                    retName = "Sergeant Major of the Army";
                    break;
                case 13:
                    retName = "Second Lieutenant";
                    break;
                case 14:
                    retName = "First Lieutenant";
                    break;
                case 15:
                    retName = "Captain";
                    break;
                case 16:
                    retName = "Major";
                    break;
                case 17:
                    retName = "Lieutenant Colonel";
                    break;
                case 18:
                    retName = "Colonel";
                    break;
                case 19:
                    retName = "Brigadier General";
                    break;
                case 20:
                    retName = "Major General";
                    break;
                case 21:
                    retName = "Lieutenant General";
                    break;
                case 22:
                    retName = "General";
                    break;
                case 23:
                    retName = "3rd General of the Army";
                    break;
                case 24:
                    retName = "General of the Army";
                    break;
                case 25:
                    retName = "General of the Armies";
                    break;
            }
        }
        return retName;
    }

    /**
     * Resource reward per attack type: types 3 and 4 share 40, and types 5 to 9 share 50. Types 14
     * to 17 and any unknown type give 0.
     */
    public static int getSuccessAttackResources(int type) {
        int resources = 0;

        if (type==1) {
           resources = 20;
        } else if (type==2) {
            resources = 25;
        } else if (type==3||type==4) {
            resources = 40;
        } else if (type==5) {
            resources = 50;
        } else if (type==6) {
            resources = 50;
        } else if (type==7) {
            resources = 50;
        } else if (type==8) {
            resources = 50;
        } else if (type==9) {
            resources = 50;
        } else if (type==10) {
            resources = 60;
        } else if (type==11) {
            resources = 70;
        } else if (type==12) {
            resources = 80;
        } else if (type==13) {
            resources = 90;
        }

        return resources;
    }

    /**
     * Returns fixed text for SUCCESS. Any other result returns failedMessage as it stands, which
     * is null if nothing has assigned it.
     */
    public static String getAttackResultMesssage(Attack.AttackResult attackResult) {
        return attackResult.equals(Attack.AttackResult.SUCCESS)?"Epic Victory!":failedMessage;
    }

    /**
     * Lowers the health of each unit kind the attack type requires, spreading the damage over the
     * share that was sent. calculateNewHealth takes the current amount as the total, so running
     * applyDestruction first would change the total it divides by.
     */
    public static void applyDamageOnUnits(int attackType) {
        LinkedHashMap<String, Integer> requiredUnits = ArmyManager.getRequiredUnits(attackType);
        for (Map.Entry<String, Integer> entry : requiredUnits.entrySet()) {
            AttackUnit curAttackUnit = ArmyManager.getAttackUnitByName(entry.getKey());
            long newHealth = calculateNewHealth(curAttackUnit.getAmount(), entry.getValue(), curAttackUnit.getHealth());
            curAttackUnit.setHealth((int) newHealth);
        }
    }

    /**
     * Blends the health of units already held with new units at full health, weighted by count.
     * The current amount is read as the old count, so this must run before the amount is added to
     * the unit. Example: 10 units at 50 plus 10 new ones score 500 + 1000 out of 2000, or 75
     * percent.
     */
    public static void applyHealthWithNewUnits(AttackUnit arsenalUnit, long amount) {
        long oldScore = arsenalUnit.getAmount()*arsenalUnit.getHealth();
        long newScore = amount*100L;

        arsenalUnit.setHealth(MathUtils.getPercentage(oldScore + newScore,(arsenalUnit.getAmount()+amount)*100L ));
    }

    /**
     * Removes losses from each required unit kind in place on the static army's units. An elite
     * attack removes exactly one of each kind; otherwise the loss is MathUtils.getValue of
     * randomLost and the required count.
     */
    public static void applyDestruction(int attackType, int randomLost, boolean isElite) {
        LinkedHashMap<String, Integer> requiredUnits = ArmyManager.getRequiredUnits(attackType);
        for (Map.Entry<String, Integer> entry : requiredUnits.entrySet()) {
            AttackUnit curAttackUnit = ArmyManager.getAttackUnitByName(entry.getKey());
            if (!isElite) {
                // The loss is computed separately for each entry, from the same randomLost and
                // that entry's required count.
                curAttackUnit.setAmount(curAttackUnit.getAmount()-MathUtils.getValue(randomLost, entry.getValue()));
            } else {
                curAttackUnit.setAmount(curAttackUnit.getAmount()-1L);
            }
        }
    }

    /**
     * 1-based place of the static army in armyItems, matched by id; returns -1 when the list is
     * null or does not hold the army. Example: if the army's id is on the third item, the result
     * is 3.
     */
    public static int findPositionOfMe() {
        if (armyItems!=null) {
            int retPosition = 1;
            for (ArmyItem armyItem : armyItems) {
                if (!armyItem.getId().equals(army.getId())) {
                    retPosition++;
                } else {
                    return retPosition;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Health after an attack as a share of full health: units left behind keep their health, and
     * the used ones lose UNIT_ATTACK_DAMAGE. Example: total 20, used 10 and health 100 give 10*100
     * + 10*75 = 1750 out of 2000, or 87.5 percent, which getPercentage returns as a whole number.
     */
    private static long calculateNewHealth(long total, Integer used, int health) {
        long oldScore = (total-used)*health;
        long usedScore = used*(health-UNIT_ATTACK_DAMAGE);

        return MathUtils.getPercentage(oldScore+usedScore,total*100);
    }

    /**
     * Applies one entry of a loss map to the army passed in, which need not be the static one.
     * Production rows are searched first, then defence, then attack, and the first kind that holds
     * the name takes the whole loss. A name shared across kinds therefore reduces only the
     * earliest kind's row.
     */
    public static void updateAttackOnUnit(Map.Entry<String, Long> unitLost, Army armyToUpdate) {
        Boolean isFound = updateProductionUnit(unitLost, armyToUpdate);

        // A name found among production rows never reaches the defence or attack search.
        if (!isFound) {
            isFound = updateDefenceUnit(unitLost, armyToUpdate);
            if (!isFound) {
                updateAttackUnit(unitLost, armyToUpdate);
            }
        }
    }

    /**
     * Matches names without regard to case by upper-casing both sides. The first matching row
     * loses the count and is floored at 0, so a loss of 5 against 3 units leaves 0. Returns
     * whether any row matched.
     */
    private static Boolean updateProductionUnit(Map.Entry<String, Long> unitLost, Army armyToUpdate) {
        boolean isFound=false;
        for (ProductionUnit productionUnit : armyToUpdate.getProductionUnits()) {
            if (productionUnit.getName().toUpperCase().equals(unitLost.getKey().toUpperCase())) {
                productionUnit.setAmount(productionUnit.getAmount() - unitLost.getValue());
                if (productionUnit.getAmount()<0) {
                    productionUnit.setAmount(0L);
                }
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Same case-insensitive match and zero floor, applied to defence rows.
     */
    private static Boolean updateDefenceUnit(Map.Entry<String, Long> unitLost, Army armyToUpdate) {
        boolean isFound=false;
        for (DefenceUnit defenceUnit : armyToUpdate.getDefenceUnits()) {
            if (defenceUnit.getName().toUpperCase().equals(unitLost.getKey().toUpperCase())) {
                defenceUnit.setAmount(defenceUnit.getAmount() - unitLost.getValue());
                if (defenceUnit.getAmount()<0) {
                    defenceUnit.setAmount(0L);
                }
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Same case-insensitive match and zero floor, applied to attack rows.
     */
    private static Boolean updateAttackUnit(Map.Entry<String, Long> unitLost, Army armyToUpdate) {
        boolean isFound=false;
        for (AttackUnit attackUnit : armyToUpdate.getAttackUnits()) {
            if (attackUnit.getName().toUpperCase().equals(unitLost.getKey().toUpperCase())) {
                attackUnit.setAmount(attackUnit.getAmount() - unitLost.getValue());
                if (attackUnit.getAmount()<0) {
                    attackUnit.setAmount(0L);
                }
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Returns the worth lost through a loss map as a negative number, or 0. Names are looked up in
     * the static army by exact case, production first, then attack, then defence; this differs
     * from updateAttackOnUnit, which tries defence before attack. Names found nowhere add nothing,
     * and a null or empty map returns 0. Example: 2 lost units with attack power 10 give -20.
     */
    public static long getWorthDamage(Map<String, Long> unitsLost) {
        if (unitsLost!=null&&unitsLost.size()!=0) {
            long totalWorthLost = 0;
            for (Map.Entry<String, Long> unitLost : unitsLost.entrySet()) {
                ProductionUnit productionUnit = ArmyManager.getProductionUnitByName(unitLost.getKey());
                if (productionUnit != null) {
                    // Each kind contributes its own power value, the same value calculateWorth
                    // multiplies for that kind, so the total equals the drop in worth those losses
                    // cause.
                    totalWorthLost -= productionUnit.getProductionPower() * unitLost.getValue();
                } else {
                    AttackUnit attackUnit = ArmyManager.getAttackUnitByName(unitLost.getKey());
                    if (attackUnit != null) {
                        totalWorthLost -= attackUnit.getAttackPower() * unitLost.getValue();
                    } else {
                        DefenceUnit defenceUnit = ArmyManager.getDefenceUnitByName(unitLost.getKey());
                        if (defenceUnit != null) {
                            totalWorthLost -= defenceUnit.getDefencePower() * unitLost.getValue();
                        }
                    }
                }

            }
            return totalWorthLost;
        } else {
            return 0;
        }

    }
}
