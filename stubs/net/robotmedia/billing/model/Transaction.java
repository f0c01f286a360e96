// Stand-in for the in-app billing library's transaction: only its purchase state.
package net.robotmedia.billing.model;

public final class Transaction {
    private Transaction() {
    }

    public enum PurchaseState {
        /**
         * The library's enum has further states, such as REFUNDED.
         */
        PURCHASED
    }
}
