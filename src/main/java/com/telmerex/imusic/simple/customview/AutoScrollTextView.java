package com.telmerex.imusic.simple.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoScrollTextView extends TextView {

	public AutoScrollTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
    /**    
     * 文字宽度超过控件宽度时视为始终得到焦点，以便滚动显示
     */    
    @Override    
    public boolean isFocused() {
    	// Measured again on every focus query, so text changes take effect without extra
    	// bookkeeping.
    	// TextView's own constructor asks before the text is set.
    	float textLength = getText() == null ? 0 : getPaint().measureText(getText().toString());
    	if (textLength > getWidth()){
    		return true;
    	}
		return super.isFocused();   
    }    

}
