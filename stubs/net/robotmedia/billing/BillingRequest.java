// Stand-in for the in-app billing library's request: only its response code.
package net.robotmedia.billing;

public final class BillingRequest {
    private BillingRequest() {
    }

    /** The one answer the stand-in gives: no purchase. */
    public enum ResponseCode {
        /**
         * The library's enum also has RESULT_OK and other codes.
         */
        RESULT_BILLING_UNAVAILABLE
    }
}
