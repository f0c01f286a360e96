// Stand-in for the in-app billing library's controller: the billing service is not rebuilt, so it
// answers unpaid. Only completeTestPurchase, which only tests call, reports an item PURCHASED.
package net.robotmedia.billing;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public final class BillingController {
    private static final Set<AbstractBillingObserver> observers =
            new LinkedHashSet<AbstractBillingObserver>();

    private BillingController() {
    }

    public static void registerObserver(AbstractBillingObserver observer) {
        observers.add(observer);
    }

    /** The service cannot be reached: reports billing as not supported. */
    public static void checkBillingSupported(Context context) {
        for (AbstractBillingObserver o : observers) {
            o.onBillingChecked(false);
        }
    }

    /** Answers the request as billing unavailable; nothing is bought. */
    public static void requestPurchase(Context context, String itemId) {
        for (AbstractBillingObserver o : observers) {
            // Observers are called at once, before this returns, whereas the library answers later
            // from the billing service.
            o.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        }
    }

    /** For tests only: reports itemId as purchased to the registered observers. */
    public static void completeTestPurchase(String itemId) {
        for (AbstractBillingObserver o : observers) {
            o.onPurchaseStateChanged(itemId, Transaction.PurchaseState.PURCHASED);
        }
    }
}
