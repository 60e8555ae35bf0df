/*
 * Backs a ListView of gifts from R.layout.mygiftlist_item. Each row shows either an amount off or
 * a discount rate, plus the date the gift expires. The caller's list is held by reference, and
 * addItem and clearList change it in place. courseCount is only stored and returned here.
 */
package com.dalrivo.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.MyGiftActivity;
import com.dalrivo.mobile.entity.Gift;
import com.dalrivo.mobile.model.AsyncImageLoader;

import java.util.List;

public class MyGiftListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Gift> list;
	private MyGiftActivity myContext;
	private ListView listView;
	private int courseCount = 0;

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public MyGiftListAdapter(MyGiftActivity context, int textViewResourceId,
			List objects, ListView li) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = objects;
		listView = li;
		asyncImageLoader = new AsyncImageLoader();
	}

	private AsyncImageLoader asyncImageLoader;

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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mygiftlist_item, null);
		}
		holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.giftFeeTxt = (TextView) convertView
					.findViewById(R.id.mygiftitem_fee);
			holder.giftDateTxt = (TextView) convertView
					.findViewById(R.id.mygiftitem_date);
			convertView.setTag(holder);
		}

		Gift gift = list.get(position);
		// Sale type 1 shows a fixed amount off. Every other type is read as a rate and scaled by
		// ten. For example, a discount of 0.8 becomes 8.0 and shows as 8.0折, since a float always
		// prints with a decimal point.
		if (gift.getGiftSaleType() == 1) {
			holder.giftFeeTxt.setText("优惠￥" + gift.getFee());
		} else {
			float discount = Float.valueOf(gift.getDiscount()) * 10;
			holder.giftFeeTxt.setText(discount + "折");
		}
		// The expiry value is shown as given, followed by a suffix meaning valid before it.
		holder.giftDateTxt.setText(gift.getExpireTime() + "前有效");
		return convertView;
	}

	public void addItem(Gift gift) {
		list.add(gift);
	}

	private static class ViewHolder {
		TextView giftFeeTxt = null;
		TextView giftDateTxt = null;
	}
}
