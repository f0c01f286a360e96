// Stand-in for the Smaato SOMA SDK's received banner: only its error code.
package com.smaato.soma;

public interface ReceivedBannerInterface {
    ErrorCode getErrorCode();
}
