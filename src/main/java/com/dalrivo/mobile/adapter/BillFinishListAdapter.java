/*
 * Shows each Course of a caller-shared list as a billfinish_item row with its name and fee text.
 * The fee comes from getFeeInfo as a string. It gets a "元" suffix unless it equals the literal
 * "价格", which is shown as is.
 */
package com.dalrivo.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.BillFinishBuyCartActivity;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class BillFinishListAdapter extends BaseAdapter{
	
	private BillFinishBuyCartActivity myContext;
	private List<Course> list;
	/**
	 * Kept apart from the list size; only setCourseCount changes it.
	 */
	private int courseCount = 0;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	public BillFinishListAdapter(BillFinishBuyCartActivity context, int textViewResourceId, List items, ListView listview) {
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
		// Returns the index as the id, so a course's id changes when courses before it are
		// removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.billfinish_item, null);
		}
		
		// A new holder is created and both views are found on every call, including for recycled
		// rows.
		ViewHolder holder = null;
		
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.courseName = (TextView)convertView.findViewById(R.id.billfinish_item_coursename);
			holder.coruseFee  = (TextView)convertView.findViewById(R.id.billfinish_item_coursefee);
			convertView.setTag(holder);
		}
		
		Course course = list.get(position);

		holder.courseName.setText(course.getName());
		// For fee info "120" the row shows "120元"; the literal "价格" is shown without the suffix.
		if(StringUtil.isSame(course.getFeeInfo(), "价格")){
			holder.coruseFee.setText(course.getFeeInfo());
		}else{
			holder.coruseFee.setText(course.getFeeInfo()+"元");
		}
		return convertView;
	}
	
	public void addItem(Course it)
	{ 
		// The ListView shows the new course only after notifyDataSetChanged.
		list.add(it); 
	}
	
	private static class ViewHolder 
	{
		TextView courseName = null;
		TextView coruseFee  = null;
	}

}
