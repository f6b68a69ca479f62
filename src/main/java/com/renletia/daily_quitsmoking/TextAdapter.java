/*
 * Feeds a list view from a caller-supplied list of string-keyed maps, one map per row. getView
 * inflates list_row_addtask and fills its title and info text views from each map's "title" and
 * "info" values. getItemId parses each map's "id" value as an int. The add, remove, clear and
 * resize methods change that same list in place.
 */
package com.renletia.daily_quitsmoking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAdapter extends BaseAdapter {
	private LayoutInflater m_Inflater = null;
	/**
	 * Reassigned on every getView call, so it holds only the holder of the row most recently
	 * bound.
	 */
	private ListItemHolderAddTask m_ListItemView;
	ArrayList<HashMap<String, Object>> m_ListItem = new ArrayList<HashMap<String, Object>>();
	Context m_Context = null;

	public TextAdapter(Context cc, ArrayList<HashMap<String, Object>> item) 
	{  
		// Keeps the caller's list reference, so changes made through this adapter and changes made
		// by the caller affect the same rows.
		m_ListItem = item;
		m_Context = cc;
		m_Inflater = LayoutInflater.from(cc);
	}

	@Override
	public int getCount() {
		return m_ListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return m_ListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The "id" value's text must parse as an int. A missing key raises NullPointerException,
		// and non-numeric text raises NumberFormatException.
		return Integer.parseInt(m_ListItem.get(position).get("id").toString());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = m_Inflater.inflate(R.layout.list_row_addtask, null);
			m_ListItemView = new ListItemHolderAddTask();
			m_ListItemView.m_TextTitle = (TextView) convertView
					.findViewById(R.id.list_row_title);
			m_ListItemView.m_TextInfo = (TextView) convertView
					.findViewById(R.id.list_row_info);
			convertView.setTag(m_ListItemView);
		} else {
			m_ListItemView = (ListItemHolderAddTask) convertView.getTag();
		}
		// Each map needs non-null "title" and "info" entries, or toString throws
		// NullPointerException.
		m_ListItemView.m_TextTitle.setText(m_ListItem.get(position).get("title").toString());
		m_ListItemView.m_TextInfo.setText(m_ListItem.get(position).get("info").toString());
		return convertView;
	}
	
	public void RemoveItem(int index){
		// These mutators do not call notifyDataSetChanged, so the list view shows the change only
		// after that is called.
		m_ListItem.remove(index);
	}

	public void AddItem(int index, HashMap<String, Object> object){
		m_ListItem.add(index, object);
	}
	
	public void AddItem(HashMap<String, Object> object) {
		m_ListItem.add(object);
	}
	
	public void clear() {
		m_ListItem.clear();
	}

	/**
	 * Replaces every row with size empty maps; zero or a negative size leaves the list empty. The
	 * new maps have no keys, so getView and getItemId fail on them until they are filled.
	 */
	public void ModifyListSize(int size) {
		m_ListItem.clear();
		for (int i = 0; i < size; i++) { // 动态数组
			HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
			m_ListItem.add(l_ItemMapInfo);
		}
	}	
}
