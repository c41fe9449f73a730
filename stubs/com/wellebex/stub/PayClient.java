/* Stand-in for the billing service (see README): it answers unpaid; only a test's own call sets it paid. */
package com.wellebex.stub;

import android.content.Context;

public class PayClient {
    private static boolean paid;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Whether the amount was paid. */
    public static boolean pay(Context context, String amount) {
        return paid;
    }
}
