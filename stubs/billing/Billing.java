/*
 * Plain stand-in for the app store's billing service: there is no store here, so no purchase is
 * ever paid and nothing is charged. Only the tests install another answer (see install).
 */
package billing;

import android.app.Activity;

public class Billing {
    private static Billing instance = new Billing();

    public static Billing getInstance() {
        return instance;
    }

    /**
     * Package-private: only test code placed in this package replaces the stand-in.
     */
    static void install(Billing billing) {
        instance = billing;
    }

    /**
     * Asks the store to buy the product; true when it was paid.
     */
    public boolean purchase(Activity activity, String productId) {
        return false;
    }
}
