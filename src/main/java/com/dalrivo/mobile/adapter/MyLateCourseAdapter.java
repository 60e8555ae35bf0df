/*
 * Backs a ListView of courses using R.layout.myjh_latecourse_item. Each row shows the name,
 * lecture count, a star rating from the stage id, a classic marker or a season character, a strip
 * of teacher views and up to two small tip icons; the listening-period line is always hidden.
 * Teacher photos load through a shared AsyncImageLoader, whose callback looks up the target
 * ImageView in the ListView by its URL tag, so the tag set in getView must equal the URL the
 * loader reports back. The caller's list is held by reference and changed in place.
 */
package com.dalrivo.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.Teacher;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class MyLateCourseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Course> list;
	private Context myContext;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * The list is kept as given, so the caller and this adapter see the same entries.
	 * textViewResourceId is not used.
	 */
	public MyLateCourseAdapter(Context context, int textViewResourceId,
			List objects, ListView li) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = objects;
		listView = li;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * This empties the caller's list as well, but keeps the reference, so the adapter stays usable.
	 */
	public void clearList() {
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift when items are inserted or removed before them.
		return position;
	}

	public void addItem(Course cs) {
		list.add(cs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myjh_latecourse_item, null);
		}
		// The holder is rebuilt on each call, so all ten child views are looked up again even for
		// recycled rows.
		holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCourseName = (TextView) convertView
					.findViewById(R.id.myjh_course_name);
			holder.itemCourseKS = (TextView) convertView
			.findViewById(R.id.myjh_course_ks);
	holder.itemListen = (TextView) convertView
			.findViewById(R.id.myjh_course_endtime);

holder.itemStage = (TextView) convertView
			.findViewById(R.id.myjh_courseitem_stage);
holder.seasonTxt = (TextView) convertView
			.findViewById(R.id.myjh_course_name_season);
holder.classesTxt = (TextView) convertView
			.findViewById(R.id.myjh_course_name_classes);
	holder.myTeacherImgLayout = (LinearLayout)convertView.findViewById(R.id.myjh_teacherimg_Layout);
	holder.systipLayout = (LinearLayout) convertView
	.findViewById(R.id.myjh_course_systipLayout);
holder.ico_new = (ImageView) convertView
			.findViewById(R.id.myjh_course_ico_new);
holder.ico_hot = (ImageView) convertView
			.findViewById(R.id.myjh_course_ico_hot);
	convertView.setTag(holder);
	}
	Course cs = list.get(position);
holder.itemCourseName.setText(cs.getName());

	holder.itemCourseKS.setText("课讲：共"
			+ cs.getLectureCount()+myContext.getString(R.string.createbill_lc_end));
	// This layout keeps the listening-period view but always hides it.
	holder.itemListen.setVisibility(View.GONE);

	// The check before each addView below compares against this course id tag.
	holder.myTeacherImgLayout.setTag(cs.getCourseId());
	
	// Reset first, so a recycled row never shows the last course's stars when this stage id is
	// empty or unknown.
	holder.itemStage.setText("");
	if(!StringUtil.isEmpty(cs.getStageId())){
		// Stage ids 5, 8, 9, 10 and 11 map to one to five stars; any other id leaves the text
		// empty.
		if(StringUtil.isSame(cs.getStageId(), "5")){
			holder.itemStage.setText("★☆☆☆☆");
		}else if(StringUtil.isSame(cs.getStageId(), "8")){
			holder.itemStage.setText("★★☆☆☆");
		}else if(StringUtil.isSame(cs.getStageId(), "9")){
			holder.itemStage.setText("★★★☆☆");
		}else if(StringUtil.isSame(cs.getStageId(), "10")){
			holder.itemStage.setText("★★★★☆");
		}else if(StringUtil.isSame(cs.getStageId(), "11")){
			holder.itemStage.setText("★★★★★");
		}
	}
	// Only "1" marks a classic course. The season text is then hidden without being reset.
	if(StringUtil.isSame("1", cs.getIsClassic())){//是经典课程
		holder.classesTxt.setVisibility(View.VISIBLE);
		holder.seasonTxt.setVisibility(View.GONE);
	}else{//不是经典做判断
		// Codes 15 to 18 map to autumn, winter, spring and summer. Any other code leaves the
		// text empty but still shows it.
		holder.seasonTxt.setText("");
		if(StringUtil.isSame("15", cs.getSecondCourseClassStr())){
			holder.seasonTxt.setText("秋");
		}else if(StringUtil.isSame("16", cs.getSecondCourseClassStr())){
			holder.seasonTxt.setText("寒");
		}else if(StringUtil.isSame("17", cs.getSecondCourseClassStr())){
			holder.seasonTxt.setText("春");
		}else if(StringUtil.isSame("18", cs.getSecondCourseClassStr())){
			holder.seasonTxt.setText("暑");
		}
		holder.classesTxt.setVisibility(View.GONE);
		holder.seasonTxt.setVisibility(View.VISIBLE);
	}
	// 清空所有基项
	holder.myTeacherImgLayout.removeAllViews();
	// All teacher views were removed just above, so each call rebuilds the strip from this
	// course's teacher list alone. An empty list leaves the strip blank.
	if(!StringUtil.isEmpty(cs.getTeacherList())){
			List<Teacher> myList = cs.getTeacherList();
			for (int i = 0; i < myList.size(); i++) {
				Teacher td = myList.get(i);
				View v = LayoutInflater.from(myContext).inflate(
						R.layout.myfreebuy_item_teacherimg_item, null);
				TextView teacherName = (TextView)v.findViewById(R.id.myjh_course_teachername);
				ImageView imageView = (ImageView) v
						.findViewById(R.id.myjh_course_teacherimg);
				teacherName.setText(td.getTeacherName());
					// A blank image name shows the default picture without loading. A null name
					// throws, since equals is called on it.
					if(!td.getTeacherImg().equals("")){
						
						String url = "http://www.edu-portal.example/" + td.getTeacherImg();
						// The callback matches on this tag. findViewWithTag returns the first view
						// in the ListView with an equal tag, so if two teachers share a photo URL,
						// the callback updates only one view.
						imageView.setTag(url);
						
						 // 动态数据加载
				        Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,url, new AsyncImageLoader.ImageCallback() {
				                // A null drawable, or no view in the list still carrying the URL,
				                // leaves the image unchanged.
				                public void imageLoaded(Drawable imageDrawable, String imageUrl ) {
				                    ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				                    if (imageViewByTag != null && imageDrawable!=null) {
				                    	imageViewByTag.setImageDrawable(imageDrawable);
				                    }
				                }
				        });
				        // 动态图片加载完成之前,需要采用默认图片先加载
				        if (cachedImage == null) {
				            // No cached image yet, so the default stays until the callback sets
				            // the loaded one.
				            imageView.setImageResource(R.drawable.myfreebuy_bg);
				        }else{
				        	imageView.setImageDrawable(cachedImage);
				        }
					}else{
						imageView.setImageResource(R.drawable.myfreebuy_bg);
					}
					if(StringUtil.isSame(cs.getCourseId(), holder.myTeacherImgLayout.getTag().toString()))
						holder.myTeacherImgLayout.addView(v);
				
			}
		}
		// 显示小标签
		if (!StringUtil.isEmpty(cs.getSystemtipID())) {
			// Tip ids 20 and 21 are checked separately, so both icons can show at once. An empty
			// id hides the whole tip layout.
			holder.systipLayout.setVisibility(View.VISIBLE);
			if (StringUtil.isContain(cs.getSystemtipID(), "20")) {// New标签
				holder.ico_new.setVisibility(View.VISIBLE);
			} else {
				holder.ico_new.setVisibility(View.GONE);
			}
			if (StringUtil.isContain(cs.getSystemtipID(), "21")) {// hot标签
				holder.ico_hot.setVisibility(View.VISIBLE);
			} else {
				holder.ico_hot.setVisibility(View.GONE);
			}
		} else {
			holder.systipLayout.setVisibility(View.GONE);
		}
	return convertView;
	}

	/**
	 * Holds the ten child views that one getView call fills and reads.
	 */
	private static class ViewHolder {
		TextView itemCourseName = null;
		TextView itemCourseKS = null;// 所需课时
		TextView itemListen = null;// 有效时间
		TextView itemStage = null;//难度级别
		TextView seasonTxt = null;//季
		TextView classesTxt = null;//经
		LinearLayout myTeacherImgLayout = null;
		LinearLayout systipLayout = null;
		ImageView ico_new = null;
		ImageView ico_hot = null;
	}
}
