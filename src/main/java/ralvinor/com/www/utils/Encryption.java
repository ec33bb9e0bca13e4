package ralvinor.com.www.utils;

/**
 * Declared by ArmyManager.encryption; nothing calls it yet.
 */
public class Encryption {
}
