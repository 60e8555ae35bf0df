/*
 * Shows Course objects from a caller-shared list as courselist_item rows with a thumbnail, a free
 * or paid icon, teacher, subject, grade and price. Discounted courses also show the discount price
 * and a day count. Thumbnails load through AsyncImageLoader, with the full URL kept as the
 * ImageView's tag so the callback can find the matching row via findViewWithTag. Text comes from
 * string resources whose "##" marker is replaced by the number.
 */
package com.dalrivo.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.StringUtil;

import java.util.Calendar;
import java.util.List;

public class CourseListAdapter extends BaseAdapter{
	
	private Context myContext;
	private List<Course> list;
	/**
	 * Changed only by setCourseCount, not by addItem or clearList.
	 */
	private int courseCount = 0;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	public CourseListAdapter(Context context, int textViewResourceId, List items, ListView listview) {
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
		// The position is used as the id, so ids move when earlier courses are removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.courselist_item, null);
		}
		
		// A new holder is made each call, so views are looked up again even when convertView is
		// reused.
		ViewHolder holder = null;
		
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.courseImg = (ImageView)convertView.findViewById(R.id.courseListItemImage);
			holder.courseName = (TextView)convertView.findViewById(R.id.courseListItemCourseName);
			holder.itemTeacher = (TextView)convertView.findViewById(R.id.courseListItemTeacher);
            holder.itemSubject = (TextView)convertView.findViewById(R.id.courseListItemSubject);
            holder.itemGrade = (TextView)convertView.findViewById(R.id.courseListItemGrade);
            holder.itemPrice  = (TextView)convertView.findViewById(R.id.courseListItemPrice);
			holder.itemDiscountPrice = (TextView)convertView.findViewById(R.id.courseListItemDiscountPrice);
			holder.itemDiscountDays = (TextView)convertView.findViewById(R.id.courseListItemDiscountDays);
            holder.freeImg = (ImageView)convertView.findViewById(R.id.freeImg);
			convertView.setTag(holder);
		}
		
		Course course = list.get(position);
		
		if(!course.getCourseImgUrl().equals("")){
			String imageUrl = "http://www.learning.example"+course.getCourseImgUrl();
			holder.courseImg.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					 
					// Matches only a view still tagged with this URL, so a recycled row now
					// showing another course does not receive this image.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// With nothing returned at once, the placeholder stays until the callback supplies the
			// drawable.
			if(cachedImage == null){
				holder.courseImg.setImageResource(R.drawable.v2_bg_video);
			}else{
				holder.courseImg.setImageDrawable(cachedImage);
			}
		}else{
			// Removing the tag and drawable stops an earlier course's image from landing here or
			// staying visible; only the placeholder background shows.
			holder.courseImg.setTag(null);
			holder.courseImg.setImageDrawable(null);
			holder.courseImg.setBackgroundResource(R.drawable.v2_bg_video);
		}
        // isFree 0 selects the free icon; any other value selects the paid icon.
        if (course.getIsFree() == 0) 
		{
			holder.freeImg.setImageResource(R.drawable.ico_free);
		}else{
			holder.freeImg.setImageResource(R.drawable.ico_cost);
		}
		holder.courseName.setText(course.getName());
		holder.itemTeacher.setText(myContext.getResources().getString(R.string.course_list_item_teacher_pre)+course.getTeacherName());
		holder.itemSubject.setText(myContext.getResources().getString(R.string.course_list_item_subject_pre)+course.getSubjectStr());
		holder.itemGrade.setText(myContext.getResources().getString(R.string.course_list_item_grade_pre)+course.getGradeStr());
		// The full fee is shown for every course, so with a discount it sits beside the discount
		// price rather than being replaced.
		int price = course.getFee();
		// isDiscount 1 means discounted. INVISIBLE in the other branch keeps the space
		// these views take, so row height does not change between discounted and plain courses.
		if(course.getIsDiscount() == 1){
			holder.itemDiscountPrice.setVisibility(View.VISIBLE);
			holder.itemDiscountDays.setVisibility(View.VISIBLE);
			// E.g. a discount fee of 150 puts "150" where the template has "##".
			holder.itemDiscountPrice.setText(myContext.getResources().getString(R.string.course_list_item_discount_fee).replace("##", course.getDiscountFee()+""));
			Calendar now = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			end.setTime(course.getDiscountEndDate());
			// The discount end date and the current time go to dateBetween, end first, and its
			// result is the day count shown, e.g. 5 fills "##" with "5".
			int days = StringUtil.dateBetween(end, now);
			holder.itemDiscountDays.setText(myContext.getResources().getString(R.string.course_list_item_discount_days).replace("##", days+""));
		}else{
			holder.itemDiscountPrice.setVisibility(View.INVISIBLE);
			holder.itemDiscountDays.setVisibility(View.INVISIBLE);
		}
		holder.itemPrice.setText(myContext.getResources().getString(R.string.course_list_item_fee).replace("##", price+""));
		return convertView;
	}
	
	public void addItem(Course it)
	{ 
		list.add(it); 
	}
	
	private static class ViewHolder 
	{
		ImageView courseImg = null;
		TextView courseName = null;
		TextView itemTeacher = null;
		TextView itemSubject = null;
		TextView itemGrade = null;
		TextView itemPrice = null;
		TextView itemDiscountPrice = null;
		TextView itemDiscountDays = null;
		ImageView freeImg = null;
	}

}
