/*
 * Supplies list rows held as string maps, taken either as a ready list or built from a title array
 * where each title becomes a one-entry map under the key TITLE. getCount reports the number of
 * maps, and getView hands back the recycled view unchanged.
 */
package com.brideno.kids.song;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter extends BaseAdapter{

	protected Activity ac;
	protected View row;
	protected ArrayList<HashMap<String, String>> data;
	protected LayoutInflater inflater=null;
	
	public MyAdapter(Activity act, ArrayList<HashMap<String, String>> d){
		
		ac = act;
		data = d;
		inflater = (LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	public MyAdapter(Activity act, String[] list) {
		
		ac = act;
		data = new ArrayList<HashMap<String,String>>();
		
		for (String title : list) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TITLE", title);
			data.add(map);
			
		}
		
		inflater = (LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		row = convertView;
		
        return row;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the row's map, so row content must be read
		// from data at that index; getItemId likewise returns the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
