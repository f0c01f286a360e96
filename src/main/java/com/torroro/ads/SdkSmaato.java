/*
 * Shows a Smaato banner inside the shared ads layout and reports the outcome through flags and a
 * listener held in AdvtModuleParameters. It runs as an AsyncTask whose Integer parameter indexes
 * AdvtModuleParameters.sdk_networks. doInBackground only parses that entry's p1 and p2 into the
 * publisher and adspace ids. onPostExecute then, on the UI thread, reuses or builds the banner and
 * requests one ad. The listener on a newly built banner sets needToWaitAds and readyToGo, and on
 * success passes the banner's pixel height to globalListener and animates the banner in.
 */
package com.torroro.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;

public class SdkSmaato extends AsyncTask<Integer, Void, Void> {
	/**
	 * View id given to a newly built banner, so a later run finds it in adsLayout and reuses it
	 * instead of adding a second banner.
	 */
	private static final int SMAATO_AD_ID = 1007;

	private int publisherId;
	private int adspaceId;

	@Override
	protected Void doInBackground(Integer... params) {
		// parseInt throws NumberFormatException if p1 or p2 is not a decimal integer; the parsed
		// ids are used later in onPostExecute.
		publisherId=Integer.parseInt(AdvtModuleParameters.sdk_networks[params[0]].p1);
		adspaceId=Integer.parseInt(AdvtModuleParameters.sdk_networks[params[0]].p2);
		return null;
	} 
  
    @Override 
    protected void onPostExecute(Void result) { 
    	
    		AdvtModuleParameters.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					View view = AdvtModuleParameters.adsLayout.findViewById(SMAATO_AD_ID);
											
					if (view!=null) {
					
					Log.i("advtmodule", "GEt Smatto view. !!!!!!!! Chlid Count = "+String.valueOf(AdvtModuleParameters.adsLayout.getChildCount()));
					// A reused banner keeps the settings and listener it got when it was built;
					// the ids parsed in this run are not applied to it, and only a new load is
					// requested below.
					mBanner = (BannerView) view;
					} else {
					Log.i("advtmodule", "Create Smaato view. !!!!!!!! Chlid Count = "+String.valueOf(AdvtModuleParameters.adsLayout.getChildCount()));
					mBanner = new BannerView(AdvtModuleParameters.activity);
					int addGravity=0;
					// (g | 0x30) == g holds only when every bit of 0x30 is already set in gravity;
					// that case places the banner with Gravity.TOP and any other value with
					// Gravity.BOTTOM. The same test picks the animation pivot below.
					if ((AdvtModuleParameters.gravity|0x30)==AdvtModuleParameters.gravity) {
						addGravity=Gravity.TOP;
					} else {
						addGravity=Gravity.BOTTOM;
					}
			        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
			                FrameLayout.LayoutParams.FILL_PARENT, addGravity );
			        AdvtModuleParameters.adsLayout.addView(mBanner, params);
			        
			 		mBanner.getAdSettings().setPublisherId(publisherId); 
			 		mBanner.getAdSettings().setAdspaceId(adspaceId); 
			 		mBanner.setVisibility(View.GONE);
			 		mBanner.setId(SMAATO_AD_ID);
			        mBanner.addAdListener(new AdListenerInterface(){
		
						@Override
						public void onReceiveAd(AdDownloaderInterface arg0,
								ReceivedBannerInterface bannerReceiver) {
							if(bannerReceiver.getErrorCode() != ErrorCode.NO_ERROR){
								// Ad Request failed
								AdvtModule.log("Smaato failed to receive");
								try {
								Log.i("advtmodule", "Failed to receive Smaato view. Childcount = "+String.valueOf(AdvtModuleParameters.adsLayout.getChildCount()));
								// Whether or not the log call throws, a failed request ends with
								// needToWaitAds false and readyToGo true.
								AdvtModuleParameters.needToWaitAds = false;
								AdvtModuleParameters.readyToGo = true;
								} catch (Exception e) {
									AdvtModuleParameters.needToWaitAds = false;
									AdvtModuleParameters.readyToGo = true;
								}
							}else{
								try{
								// Ad Request was successful
								AdvtModule.log("Smaato received");
								Log.i("advtmodule", "Recieved Smaato view. Childcount = "+String.valueOf(AdvtModuleParameters.adsLayout.getChildCount()));
								mBanner.setVisibility(View.VISIBLE);
								int height=0;
								float density=AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;
								// Converts the recommended height from dp to whole pixels, rounded
								// to nearest: 50 dp at density 1.5 gives 50 × 1.5 + 0.5 = 75.5,
								// which is cast to 75.
								height=(int) (AdvtModuleParameters.advtSize.getRecommendedHeight() * density + 0.5f);
								
								
								AdvtModuleParameters.globalListener.onAdsReceived(height);
								if (!AdvtModuleParameters.isViewVisibleNow) {
									AdvtModuleParameters.adsLayout.setVisibility(View.GONE);
								}
								Animation anim;
								float toYs; 
								if ((AdvtModuleParameters.gravity|0x30)==AdvtModuleParameters.gravity) {
									toYs = -1;
								} else {
									toYs = 1;
								}									
								// Scales Y from 0 to full height and leaves X unchanged; the pivot
								// is centred horizontally, and in Y it sits one banner height
								// above the top edge for top gravity (-1) or at the bottom edge
								// otherwise (1).
								anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, toYs);
								anim.setFillAfter(true);
								anim.setDuration(AdvtModuleParameters.animationTime);
								anim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										AdvtModuleParameters.isAnimationAppearInProgress = false;
										mBanner.clearAnimation();
									}
								});
								AdvtModuleParameters.isAnimationAppearInProgress = true;
								mBanner.startAnimation(anim);
								
								AdvtModuleParameters.needToWaitAds = true;
								AdvtModuleParameters.readyToGo = true;
								} catch (Exception e) {
									AdvtModuleParameters.needToWaitAds = false;
									AdvtModuleParameters.readyToGo = true;

								}
							}
						}
			        });

					}
					// Runs for both reused and new banners; auto reload is switched off, so each
					// task run asks for a single banner.
					mBanner.asyncLoadNewBanner();
					mBanner.setAutoReloadEnabled(false);
					mBanner.setAutoReloadFrequency(0);
					}});
            super.onPostExecute(result); 
    } 

    private BannerView mBanner;


}
