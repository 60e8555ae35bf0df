/*
 * Supplies a ListView with one row per Course from a list shared with the caller, inflating
 * billbuildlist_item and showing only each course's name. The adapter keeps the caller's list
 * object itself, so addItem and clearList change the caller's list too. The ListView redraws only
 * after notifyDataSetChanged.
 */
package com.dalrivo.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.BillBuildActivity;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.AsyncImageLoader;

import java.util.List;

public class BillBuildListAdapter extends BaseAdapter{
	
	private BillBuildActivity myContext;
	private List<Course> list;
	/**
	 * Held apart from the list size: addItem and clearList never update it, only setCourseCount
	 * does.
	 */
	private int courseCount = 0;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	public BillBuildListAdapter(BillBuildActivity context, int textViewResourceId, List items, ListView listview) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = items;
		listView = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	public void clearList(){
		list.clear();
	}
	
	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the row index, so after a removal the same course gets a different id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.billbuildlist_item, null);
		}
		
		// A fresh holder is built on every call, so the view lookup runs and the tag is replaced
		// even when convertView was recycled.
		ViewHolder holder = null;
		
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.courseName = (TextView)convertView.findViewById(R.id.courseListItemCourseName);
			convertView.setTag(holder);
		}
		
		Course course = list.get(position);

		holder.courseName.setText(course.getName());
		
		return convertView;
	}
	
	public void addItem(Course it)
	{ 
		list.add(it); 
	}
	
	private static class ViewHolder 
	{
		TextView courseName = null;
	}

}
