/*
 * Shows one row per card: its name, its course count after a label, and a bind-to-end date range
 * when an end time exists. Rows are reused through convertView, so every field is set on each
 * bind. The list is the caller's own list, and addItem and clearList change it without notifying
 * the view.
 */
package com.dalrivo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.CardClan;
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class MyCardAdapter extends BaseAdapter// 重写BaseAdapter实现自己的Adapter
{

	private List<CardClan> list;

	private Context myContext;
	private LayoutInflater mInflater;

	private ListView listView;

	/**
	 * The raw list is read as CardClan elements; any other element type makes getView throw a
	 * ClassCastException.
	 */
	public MyCardAdapter(Context context, int txtViewResourceId, List objects, ListView listview) {
		super();
		this.myContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = objects;
		this.listView = listview;

	}

	public int getCount() {

		return list.size();
	}

	/**
	 * Empties the list but keeps it, so the adapter stays usable.
	 */
	public void clearList() {
		list.clear();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public void addItem(CardClan cardClan) {
		list.add(cardClan);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myjh_card_item, null);

		}
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCardName = (TextView) convertView.findViewById(R.id.myjh_card_name);
			convertView.setTag(holder);
			holder.itemCourseKS = (TextView) convertView.findViewById(R.id.myjh_card_kcs);
			holder.itemEndTime = (TextView) convertView.findViewById(R.id.myjh_card_endtime);
			convertView.setTag(holder);

		}
		// 取出bean对象中的数据
		CardClan cardClan = list.get(position);
		holder.itemCardName.setText(cardClan.getCardClanName());
		// The count is appended to the label resource, for example label plus 12.
		holder.itemCourseKS.setText(myContext.getString(R.string.myjh_lecturecount)
				+ cardClan.getCourseCount());
		// The range is built as start label, then bind time, "~", then end time, each passed
		// through StringUtil.formatDate. Without an end time the text is cleared so a reused row
		// shows no earlier card's range.
		if (!StringUtil.isEmpty(cardClan.getEndTime())) {
			holder.itemEndTime
					.setText(myContext.getString(R.string.createbill_totalDay_start)
							+ StringUtil.formatDate(cardClan.getBindTime()) + "~"
							+ StringUtil.formatDate(cardClan.getEndTime()));
		} else {
			holder.itemEndTime.setText("");
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView itemCardName = null;
		TextView itemCourseKS = null;
		TextView itemEndTime = null;

	}

}
