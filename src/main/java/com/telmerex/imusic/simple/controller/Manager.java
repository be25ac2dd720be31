/*
 * Shows a list screen whose rows pair a label from the manager_array string resource with an icon.
 * onCreate binds the list view to ManagerItemAdapter and attaches ManagerItemClickListener. The
 * adapter reads its strings once when it is built and creates each row view on request by
 * position.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class Manager extends Activity
{
	private ListView managerLV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.manager);
		managerLV=(ListView)this.findViewById(R.id.lvManagerItems);
		managerLV.setAdapter(new ManagerItemAdapter());
		managerLV.setOnItemClickListener(new ManagerItemClickListener());
	}
	/**
	 * Serves rows by position; itemStrs and itemImages are matched index for index, so row 2 shows
	 * itemStrs[2] beside itemImages[2].
	 */
	class ManagerItemAdapter extends BaseAdapter
	{
		private String[] itemStrs;
		private Integer[] itemImages={R.drawable.icon,R.drawable.icon,R.drawable.icon,R.drawable.icon,R.drawable.icon,R.drawable.icon};
		protected ManagerItemAdapter() {
			// Reads through the outer activity's resources, so the adapter can only be built once
			// the activity exists, as onCreate does.
			itemStrs=getResources().getStringArray(R.array.manager_array);
		}
		@Override
		public int getCount() {
			return itemStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return itemStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			// Inflates a fresh row on every call and ignores convertView, so no row view is reused
			// while scrolling.
			itemView=LayoutInflater.from(Manager.this).inflate(R.layout.manageritem, null);
			((ImageView)itemView.findViewById(R.id.itemImg)).setImageResource(itemImages[position]);
			((TextView)itemView.findViewById(R.id.txtManagerItem)).setText(itemStrs[position]);
			return itemView;
		}

	}
	class ManagerItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
		}
		
	}
}
