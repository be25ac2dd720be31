/*
 * Tracks which of four page-indicator images is highlighted. The constructor finds four ImageViews
 * in the given layout and maps each passed class to its array position. next, prev and setIndex
 * then move the highlight by unfocusing the current Index and focusing the new one, so that index
 * always names the highlighted image.
 */
package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmerex.imusic.simple.controller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexController {
	private Context context;	
	/**
	 * Position of the highlighted image, from 0 to max - 1; max matches the four images added in
	 * the constructor.
	 */
	private int index=0;
	private List<Index> indexList = new ArrayList<Index>();	
	private int max = 4;
	private Class<?>[] clazzs;
	/**
	 * Class to position, filled from the constructor's array order, so clazz[0] selects the first
	 * image.
	 */
	private Map<Class<?>,Integer> indexClassMap;
	
	public IndexController(Context context,ViewGroup back,Class<?>[] clazz) {
		this.clazzs = clazz;
		this.context = context;
		
		ImageView index_number = (ImageView)back.findViewById(R.id.index_1);
		indexList.add(new Index(index_number));
		index_number = (ImageView)back.findViewById(R.id.index_2);
		indexList.add(new Index(index_number));
		index_number = (ImageView)back.findViewById(R.id.index_3);
		indexList.add(new Index(index_number));
		index_number = (ImageView)back.findViewById(R.id.index_4);
		indexList.add(new Index(index_number));
		
		indexClassMap = new HashMap<Class<?>,Integer>();
		for(int i=0;i<clazzs.length;i++){
			indexClassMap.put(clazzs[i], i);
		}
		
	}
	
	public void next(){
		// Stops at the last image: with max 4, index 3 stays at 3.
		if(index < max - 1 ){
			indexList.get(index).setFocus(false);
			index ++;
			indexList.get(index).setFocus(true);
		}
	}
	
	public void prev(){
		// Stops at the first image, so calling prev at 0 changes nothing.
		if(index !=0){
			indexList.get(index).setFocus(false);
			index --;
			indexList.get(index).setFocus(true);
		}
	}
	
	public void setIndex(Class<?> clazz){
		// clazz must be one of the classes given to the constructor; otherwise the lookup yields
		// null and unboxing it throws. Its position is used directly as an image position, so it
		// must be below 4.
		int toIndex = indexClassMap.get(clazz);
		indexList.get(index).setFocus(false);
		indexList.get(toIndex).setFocus(true);
		index = toIndex;
	}
	
	class Index{
		private ImageView indexImage;
		private boolean focus;
		
		public Index(ImageView imageView){
			this.indexImage = imageView;
			if(imageView .getId() == R.drawable.index_focus){
				setFocus(true);
			}else if(imageView .getId() == R.drawable.index_unfocus){
				setFocus(false);
			}
		}

		public boolean isFocus() {
			return focus;
		}

		/**
		 * Keeps the flag and the background drawable in step.
		 */
		public void setFocus(boolean focus) {
			this.focus = focus;
			if(focus){
				indexImage.setBackgroundResource(R.drawable.index_focus);
			}else{
				indexImage.setBackgroundResource(R.drawable.index_unfocus);
			}
		}
		
		
	}

}
