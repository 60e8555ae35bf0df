/*
 * Lists courses to buy for BuyCourseListActivity, one buycourselist_item row each, with a
 * thumbnail, name, "grade | subject | teacher" line, price and delete icon. Images come through
 * AsyncImageLoader keyed by a full URL, and the ImageView carries that URL as its tag so the
 * loader's callback can find the right row. Tapping delete removes the course from the shared list
 * and redraws. It then removes the course from the buy cart through StringUtil and asks the
 * activity to refresh.
 */
package com.dalrivo.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.BuyCourseListActivity;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class BuyCourseListAdapter extends BaseAdapter{
	
	private BuyCourseListActivity myContext;
	private List<Course> list;
	/**
	 * Only setCourseCount changes this; removing a row through the delete icon leaves it
	 * unchanged.
	 */
	private int courseCount = 0;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	public BuyCourseListAdapter(BuyCourseListActivity context, int textViewResourceId, List items, ListView listview) {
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.buycourselist_item, null);
		}
		
		// The holder is rebuilt each call, so every view, the delete icon included, is found again
		// even in a recycled row.
		ViewHolder holder = null;
		
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.courseImg = (ImageView)convertView.findViewById(R.id.courseListItemImage);
			holder.courseName = (TextView)convertView.findViewById(R.id.courseListItemCourseName);
			holder.itemTeacher = (TextView)convertView.findViewById(R.id.courseListItemTeacher);
            holder.itemSubject = (TextView)convertView.findViewById(R.id.courseListItemSubject);
            holder.itemGrade = (TextView)convertView.findViewById(R.id.courseListItemGrade);
            holder.deleteImg   = (ImageView)convertView.findViewById(R.id.deleteImg);
			convertView.setTag(holder);
		}
		
		Course course = list.get(position);
		
		if(!course.getCourseImgUrl().equals("")){
			System.out.println("course.getCourseImgUrl()====="+course.getCourseImgUrl());
			String imageUrl = "http://www.learning.example"+course.getCourseImgUrl();
			// Tagging the view with its URL lets the callback match rows: if the row has since
			// been recycled and re-tagged with another URL, findViewWithTag misses it and the late
			// image is dropped.
			holder.courseImg.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					 
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// With nothing returned at once, the placeholder fills the row until the callback sets
			// the loaded drawable.
			if(cachedImage == null){
				holder.courseImg.setImageResource(R.drawable.v2_bg_video);
			}else{
				holder.courseImg.setImageDrawable(cachedImage);
			}
		}else{
			// With no image path, the placeholder is set as the background and as the image, and a
			// recycled row drops the previous course's URL tag so its late image lands nowhere.
			holder.courseImg.setTag(null);
			holder.courseImg.setImageResource(R.drawable.v2_bg_video);
			holder.courseImg.setBackgroundResource(R.drawable.v2_bg_video);
		}
		holder.courseName.setText(course.getName());
		holder.itemTeacher.setVisibility(View.GONE);
		holder.itemSubject.setText(course.getGradeStr()+" | "+course.getSubjectStr()+" | "+course.getTeacherName());
		// Starts with the full fee; the discount branch below overwrites it, e.g. fee 200 and
		// discount fee 150 show the label followed by 150.
		holder.itemGrade.setText(myContext.getResources().getString(R.string.buyCourse_buyCourse_fee)+course.getFee());
		// Refreshed on each bind so a click reads the index of the course now in this row, not of
		// one shown earlier in a recycled view.
		holder.deleteImg.setTag(position);
		
		if(course.getIsDiscount() == 1){
			holder.itemGrade.setText(myContext.getResources().getString(R.string.buyCourse_buyCourse_fee)+course.getDiscountFee());
		}
        
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int postion = (Integer)v.getTag();
				
				// Read before removal so its course id is still available for the cart update.
				Course deletCourse = list.get(postion);
				
				list.remove(postion);
				
				BuyCourseListAdapter.this.notifyDataSetChanged();
				
				StringUtil.deleteCourseToBuyCart(deletCourse.getCourseId());
				
				// Called last, once the row and the cart entry are both gone.
				myContext.onRefresh();
				
			}
		});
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
		ImageView deleteImg = null;
	}

}
