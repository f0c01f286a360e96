// Stand-in for the Smaato SOMA SDK's error codes: success, and the no-ad answer the stand-in gives.
package com.smaato.soma;

public enum ErrorCode {
    NO_ERROR,
    NO_AD_AVAILABLE
}
