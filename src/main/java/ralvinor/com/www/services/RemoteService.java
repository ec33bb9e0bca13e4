/*
 * Hands out Retrofit client proxies for the six server APIs from one lazily created instance.
 * getInstance creates the singleton on first call. Each getter builds a RestAdapter pointed at
 * SERVER_ADDRESS the first time it is asked and caches the proxy, so later calls return the same
 * object. All six proxies share the endpoint but not an adapter.
 */
package ralvinor.com.www.services;

import retrofit.RestAdapter;

public class RemoteService {

    /**
     * Read once when the class loads, from the server.host system property, with a fallback when
     * the property is absent.
     */
    public static String SERVER_HOST = System.getProperty("server.host", "203.0.113.10");
    /**
     * Built from SERVER_HOST when the class loads, so reassigning SERVER_HOST afterwards leaves
     * this address unchanged. Changing this field only affects proxies whose getter has not run
     * yet.
     */
    public static String SERVER_ADDRESS = "https://" + SERVER_HOST+ ":8081";

    private RanksServiceApi ranksServiceApi;
    private ArmyServiceApi armyServiceApi;
    private AttackServiceApi attackServiceApi;
    private BonusServiceApi bonusServiceApi;
    private ClansServiceApi clansServiceApi;
    private MessagesServiceApi messagesServiceApi;

    private static RemoteService remoteService = null;

    private RemoteService() {

    }

    /**
     * The first call creates the instance, and every later call returns that same instance.
     */
    public static RemoteService getInstance() {
        if (remoteService == null) {
            remoteService = new RemoteService();
        }

        return remoteService;
    }

    public ArmyServiceApi getArmyServiceApi() {
        if(armyServiceApi == null) {
            // Each getter creates its own adapter, and the cached proxy keeps the endpoint it was
            // built with.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            armyServiceApi = restAdapter.create(ArmyServiceApi.class);
        }
        return armyServiceApi;
    }

    public RanksServiceApi getRanksServiceApi() {
        if(ranksServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            ranksServiceApi = restAdapter.create(RanksServiceApi.class);
        }
        return ranksServiceApi;
    }

    public AttackServiceApi getAttackServiceApi() {
        if(attackServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            attackServiceApi = restAdapter.create(AttackServiceApi.class);
        }
        return attackServiceApi;
    }

    public BonusServiceApi getBonusServiceApi() {
        if(bonusServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            bonusServiceApi = restAdapter.create(BonusServiceApi.class);
        }
        return bonusServiceApi;
    }

    public ClansServiceApi getClansServiceApi() {
        if(clansServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            clansServiceApi = restAdapter.create(ClansServiceApi.class);
        }
        return clansServiceApi;
    }

    public MessagesServiceApi getMessagesServiceApi() {
        if(messagesServiceApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
            messagesServiceApi = restAdapter.create(MessagesServiceApi.class);
        }
        return messagesServiceApi;
    }
}
