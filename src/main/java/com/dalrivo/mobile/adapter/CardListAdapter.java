/*
 * Binds CardClanType entries from a caller-shared list to cardclantypelist_item rows showing a
 * card image, name, subject, listen date and fee. Images load through AsyncImageLoader, with the
 * full URL set as the ImageView's tag. The tag lets the callback find the row in the ListView that
 * is still waiting for that image.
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
import com.dalrivo.mobile.entity.CardClanType;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class CardListAdapter extends BaseAdapter{
	
	private Context myContext;
	private List<CardClanType> list;
	/**
	 * Set only through setCourseCount; adding or clearing items never changes it.
	 */
	private int courseCount = 0;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	
	public CardListAdapter(Context context, int textViewResourceId, List items, ListView listview) {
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
			convertView = mInflater.inflate(R.layout.cardclantypelist_item, null);
		}
		
		// Rebuilt each call, so all nine views are looked up again even for a recycled row.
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
		
		CardClanType cardClanType = list.get(position);
		
		if(!cardClanType.getCardImgForPad().equals("")){
			String imageUrl = "http://www.learning.example"+cardClanType.getCardImgForPad();
			holder.courseImg.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					 
					// Finds the view only if its tag still equals this URL; a row re-bound to
					// another card has a different tag and is skipped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			if(cachedImage == null){
				holder.courseImg.setImageResource(R.drawable.v2_bg_video);
			}else{
				holder.courseImg.setImageDrawable(cachedImage);
			}
		}else{
			// Clearing the tag and drawable keeps a late image of the previous card out of this
			// recycled row, leaving only the background placeholder visible.
			holder.courseImg.setTag(null);
			holder.courseImg.setImageDrawable(null);
			holder.courseImg.setBackgroundResource(R.drawable.v2_bg_video);
		}
		holder.courseName.setText(cardClanType.getCardClanName());
		// The card's subject is shown in the view looked up as the teacher field, in the
		// page_orangetext color.
		holder.itemTeacher.setText(cardClanType.getSubject());
		holder.itemTeacher.setTextColor(myContext.getResources().getColor(R.color.page_orangetext));
		holder.itemGrade.setText(cardClanType.getListenDate());
		String cardClanFee = cardClanType.getFee();//精币数量
		// Only a non-empty fee containing "精币" is rewritten, e.g. "30精币" becomes "30元"; other
		// values are shown unchanged.
		if(!StringUtil.isEmpty(cardClanFee)&&cardClanFee.contains("精币")){
			cardClanFee = cardClanFee.replace("精币", "元");
		}
		holder.itemPrice.setText(cardClanFee);
        
		return convertView;
	}
	
	public void addItem(CardClanType it)
	{ 
		// New cards appear only after the caller calls notifyDataSetChanged.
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
