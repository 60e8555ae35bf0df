/*
 * Backs a ListView of courses. The caller's list of Course objects is held by reference and read
 * by position, and getView fills one row per course from R.layout.myjh_course_item. Each row shows
 * the name, teacher, lecture count and subject, each built from string-resource prefixes, plus an
 * optional date range and up to two small tip icons. addItem and clearList change the shared list
 * directly. Neither calls notifyDataSetChanged, so the caller must do that before the ListView
 * shows the change.
 */
package com.dalrivo.mobile.adapter;

import android.content.Context;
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
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Course> list;
	private Context myContext;
	private ListView listView;

	/**
	 * The list is stored as given, not copied, so changes made by the caller or through addItem
	 * and clearList are seen by both. Entries must be Course objects, because getView reads them
	 * as Course. textViewResourceId is not used here.
	 */
	public MyCourseAdapter(Context context, int textViewResourceId,
			List objects, ListView li) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = objects;
		listView = li;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void clearList() {
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row ids are just positions, so an id names a different course after items are added or
	 * removed ahead of it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(Course cs) {
		list.add(cs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myjh_course_item, null);
		}
		// A fresh holder is built on each call, so the child views are looked up again even when
		// convertView is a recycled row. A recycled row keeps the visibility its last course left,
		// which is why every branch below sets visibility explicitly.
		holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCourseName = (TextView) convertView
					.findViewById(R.id.myjh_course_name);
			convertView.setTag(holder);

			holder.itemTeacher = (TextView) convertView
					.findViewById(R.id.myjh_course_teacher);
			holder.itemCourseKS = (TextView) convertView
					.findViewById(R.id.myjh_course_ks);
			holder.itemSubject = (TextView) convertView
					.findViewById(R.id.myjh_course_subject);
			holder.itemEndTime = (TextView) convertView
					.findViewById(R.id.myjh_course_endtime);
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

		holder.itemTeacher.setText(myContext
				.getString(R.string.course_list_item_teacher_pre)
				+ cs.getTeacherName());
		// The lecture count sits between a prefix resource and a suffix resource. For example, a
		// count of 12 reads as the prefix, then 12, then the suffix.
		holder.itemCourseKS.setText(myContext.getString(R.string.myjh_coursetime)
				+ cs.getLectureCount()+myContext.getString(R.string.createbill_lc_end));// 所需课时
		holder.itemSubject.setText(myContext
				.getString(R.string.course_list_item_subject_pre)
				+ cs.getSubjectStr());

		// The date line shows only when an end time is present, and then reads begin~end. With no
		// end time it is hidden, even if a begin date exists.
		if (!StringUtil.isEmpty(cs.getEndtime())) {// 截止时间
			holder.itemEndTime.setText(myContext.getString(R.string.createbill_totalDay_start)
					+ cs.getBeginDate()
					+ "~"
					+ cs.getEndtime());
			holder.itemEndTime.setVisibility(View.VISIBLE);
		} else {
			holder.itemEndTime.setVisibility(View.GONE);
		}
		
		// 显示小标签
		if (!StringUtil.isEmpty(cs.getSystemtipID())) {
			// The tip id is tested for 20 and for 21 independently. A course may therefore show
			// the new icon, the hot icon, both, or neither while the tip layout stays visible. An
			// empty tip id hides the whole layout.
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
	 * Caches the row's child views; getView fills every field before it reads any of them.
	 */
	private static class ViewHolder {
		TextView itemCourseName = null;
		TextView itemTeacher = null;// 老师
		TextView itemCourseKS = null;// 所需课时
		TextView itemSubject = null;// 科目
		TextView itemEndTime = null;// 截止时间
		
		LinearLayout systipLayout = null;
		ImageView ico_new = null;
		ImageView ico_hot = null;
	}
}
