package billing;

import android.app.Activity;

/** Test code only: a store that answers paid, and the way back to the unpaid stand-in. */
public class PaidBilling extends Billing {

    @Override
    public boolean purchase(Activity activity, String productId) {
        return true;
    }

    public static void install() {
        Billing.install(new PaidBilling());
    }

    public static void uninstall() {
        Billing.install(new Billing());
    }
}
