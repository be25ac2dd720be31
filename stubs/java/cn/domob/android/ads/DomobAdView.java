// Stand-in for the Domob ad SDK's banner view: an empty view that stays GONE, so the screen that
// hosts it hides the ad area. It loads no ads and never calls its listener; the app depends on
// none of it.
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class DomobAdView extends RelativeLayout {

	public DomobAdView(Context context, String publisherId, String adSize) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setKeyword(String keyword) {
	}

	public void setUserGender(String gender) {
	}

	public void setUserBirthdayStr(String birthday) {
	}

	public void setUserPostcode(String postcode) {
	}

	public void setAdEventListener(DomobAdEventListener listener) {
	}
}
