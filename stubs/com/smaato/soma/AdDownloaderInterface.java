// Stand-in for the Smaato SOMA SDK's ad downloader: here the BannerView itself, with no members
// the game calls.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
