/*
 * Binds Course objects from a caller-shared list to billconfirmlist_item rows, showing the name, a
 * "grade | subject" line and the fee views. The teacher view is hidden on every bind. The fee
 * views are chosen per row by the course's discount flag.
 */
package com.dalrivo.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.BillConfirmActivity;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.AsyncImageLoader;

import java.util.List;

public class BillConfirmListAdapter extends BaseAdapter{
	
	private BillConfirmActivity myContext;
	private List<Course> list;
	/**
	 * Only setCourseCount changes this; adding or clearing items leaves it as it was.
	 */
	private int courseCount = 0;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	public BillConfirmListAdapter(BillConfirmActivity context, int textViewResourceId, List items, ListView listview) {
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
	
	/**
	 * Empties the caller's list too, since the adapter holds that same list object.
	 */
	public void clearList(){
		list.clear();
	}
	
	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift after the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.billconfirmlist_item, null);
		}
		
		// The holder is rebuilt on each call, so all five views are found again even for a
		// recycled convertView.
		ViewHolder holder = null;
		
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.courseName = (TextView)convertView.findViewById(R.id.courseListItemCourseName);
			holder.itemTeacher = (TextView)convertView.findViewById(R.id.courseListItemTeacher);
            holder.itemSubject = (TextView)convertView.findViewById(R.id.courseListItemSubject);
            holder.feeTxt = (TextView)convertView.findViewById(R.id.courseListItemfee);
			holder.discountPriceTxt = (TextView)convertView.findViewById(R.id.courseListItemdisfee);
			convertView.setTag(holder);
		}
		
		Course course = list.get(position);

		holder.courseName.setText(course.getName());
		// Set to GONE on every bind, so no teacher text appears in this list.
		holder.itemTeacher.setVisibility(View.GONE);
		// For grade "G3" and subject "Math" this reads "G3 | Math".
		holder.itemSubject.setText(course.getGradeStr()+" | "+course.getSubjectStr());
		
		// With a discount (isDiscount 1) the full fee stays visible beside the discounted one, e.g.
		// ￥200 and ￥150. Without one, the plain fee goes into the discount field and the full-fee
		// view is hidden.
		if(course.getIsDiscount() == 1){
			// Made visible again here because a recycled row may have been bound to a plain-fee
			// course that set it GONE.
			holder.feeTxt.setVisibility(View.VISIBLE);
			holder.feeTxt.setText("￥"+course.getFee());
			holder.discountPriceTxt.setText("￥"+course.getDiscountFee());
		}else{
			holder.discountPriceTxt.setText("￥"+course.getFee());
			holder.feeTxt.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void addItem(Course it)
	{ 
		// Adds to the shared list without a redraw; call notifyDataSetChanged afterwards.
		list.add(it); 
	}
	
	private static class ViewHolder 
	{
		TextView courseName = null;
		TextView itemTeacher = null;
		TextView itemSubject = null;
		TextView feeTxt=null;
		TextView discountPriceTxt = null;
	}

}
