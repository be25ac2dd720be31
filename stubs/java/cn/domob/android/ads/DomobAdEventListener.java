// Stand-in for the Domob ad SDK's listener interface; the stand-in DomobAdView never calls it.
package cn.domob.android.ads;

public interface DomobAdEventListener {

	void onDomobAdReturned(DomobAdView adView);

	void onDomobAdFailed(DomobAdView adView, DomobAdManager.ErrorCode errorCode);

	void onDomobAdClicked(DomobAdView adView);

	void onDomobAdOverlayPresented(DomobAdView adView);

	void onDomobAdOverlayDismissed(DomobAdView adView);

	void onDomobLeaveApplication(DomobAdView adView);
}
