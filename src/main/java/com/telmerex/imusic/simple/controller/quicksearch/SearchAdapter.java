package com.telmerex.imusic.simple.controller.quicksearch;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Suggestions for a search box. The server picks them for the typed text, so the filter keeps the
 * list as it is: the adapter shows the words of the latest update, at most maxMatch of them when
 * maxMatch is 0 or more (-1 shows all).
 */
public class SearchAdapter<T> extends ArrayAdapter<T> {
	private int maxMatch;
	private Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			results.count = getCount();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notifyDataSetChanged();
		}
	};

	public SearchAdapter(Context context, int textViewResourceId, ArrayList<T> objects, int maxMatch) {
		super(context, textViewResourceId, new ArrayList<T>());
		this.maxMatch = maxMatch;
		update(objects);
	}

	/** Replaces the shown words with a copy of objects; call on the main thread. */
	public void update(ArrayList<T> objects) {
		setNotifyOnChange(false);
		clear();
		for (int i = 0; i < objects.size() && (maxMatch < 0 || i < maxMatch); i++) {
			add(objects.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
