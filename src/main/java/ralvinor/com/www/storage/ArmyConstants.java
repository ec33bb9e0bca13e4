/*
 * Display names for buildings and units, kept as string constants. The string value, not the
 * constant name, is what code holds at runtime, and several values differ from their constant
 * names.
 */
package ralvinor.com.www.storage;

public class ArmyConstants {
    /**
     * Buildings and facilities.
     */
    public static final String AIR_PORT = "Air port";
    public static final String SEA_PORT = "Sea Port";
    public static final String LIGHT_FACTORY = "Light Factory";
    public static final String HEAVY_FACTORY = "Heavy Factory";
    public static final String HIGH_TECH_FACTORY = "High Tech Factory";
    public static final String BARRACKS = "Barracks";
    public static final String PRODUCTION_FACILITY = "Production Facility";
    public static final String RESOURCE_MINE = "Resource Mine";
    public static final String TECHNOLOGY_FACILITY = "Technology Facility";

    /**
     * Tank units.
     */
    public static final String LIGHT_COMBAT_TANK = "Light Combat Tank";
    public static final String ADVANCED_BATTLE_TANK = "Advanced Battle Tank";
    public static final String HEAVY_BATTLE_TANK = "Heavy Battle Tank";
    public static final String STEALTH_TANK = "Stealth Tank";


    /**
     * Ground vehicles.
     */
    public static final String LIGHT_STRIKE_VEHICLE = "Light Strike Vehicle";
    public static final String ARMOURED_VEHICLE = "Armoured Vehicle";
    public static final String SONIC_STRIKE_VECHICLE = "Sonic Strike Vehicle";

    public static final String MARIN_RESEARCH_LAB = "Marin Research Lab";

    /**
     * Infantry units, plus the building whose value is Special Forces Center.
     */
    public static final String LIGHT_INFANTRY = "Light Infantry";
    public static final String HEAVY_TROOPERS = "Heavy Troopers";
    public static final String SPECIAL_FORCES = "Special Forces";
    public static final String SABOTAGE_SOLDIER = "Sabotage Soldier";
    public static final String SPECIAL_FORCES_BARRACKS = "Special Forces Center";

    /**
     * These values do not match their constant names; for example, NUCLEAR_BOMB holds "Nuclear
     * Bomber".
     */
    public static final String UNDERWATER_AIRCRAFT_CARRIER = "Amphibic Aircraft Carrier";
    public static final String NUCLEAR_BOMB = "Nuclear Bomber";
    public static final String BOMBER = "Bomber";

    /**
     * Mixed group of buildings, aircraft and naval units.
     */
    public static final String DARK_MARKET = "Dark Market";
    public static final String PATROL_RECON = "Patrol Recon";
    public static final String LIGHT_AIRCRAFT = "Light Aircraft";
    public static final String SUBMARINE = "Submarine";
    public static final String DESTROYER = "Destroyer";
    public static final String JET_FIGHTER = "Jet Fighter";
    public static final String POWER_PLANT = "Power Plant";
    public static final String LIGHT_BOAT = "Light Boat";

}
