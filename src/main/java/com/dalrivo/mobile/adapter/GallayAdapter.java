/*
 * Supplies image views for a gallery of adverts. The constructor pads the caller's list up to four
 * entries with built-in adverts whose links come from string resources. getView creates one
 * ImageView per position, caches it, and starts a background thread that downloads its image. The
 * thread posts the drawable and the view's id to the handler, which finds the view in the activity
 * by that id and sets the image. gotoLink opens an advert's link with a VIEW intent.
 */
package com.dalrivo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.Adverts;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GallayAdapter extends BaseAdapter {

	private List<Adverts> AdvertList;
	private Context myContext;
	/**
	 * Views are kept per position and never recycled, so each position creates its view and starts
	 * its download once.
	 */
	private Map<Integer, ImageView> havImgMap = new HashMap<Integer, ImageView>();
	private final Handler handler;

	public GallayAdapter(Activity act, List<Adverts> AdvertList) {
		super();
		myContext = act;
		this.AdvertList = AdvertList;
		// The Handler binds to the constructing thread's looper, so the adapter must be built on
		// the UI thread for the image update to touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null drawable means the download failed, and the placeholder-free view is left
				// as it is; the view is also skipped if the activity no longer finds it.
				if (msg.obj != null) {
					if (act.findViewById(msg.arg1) != null)
						((ImageView) act.findViewById(msg.arg1)).setImageDrawable((Drawable) msg.obj);
				}
			}

		};
		// Pads to four entries, keeping the existing ones: with 2 adverts, i runs 2 and 3, adding
		// orders 3 and 4 with links homeAD_3 and homeAD_4.
		if (AdvertList.size() < 4) {
			int cl = this.AdvertList.size();
			for (int i = cl; i < 4; i++) {
				Adverts advets = new Adverts();
				switch (i) {
					case 0:
						advets.setOrder(i + 1);
						advets.setImgUrl("http://images.example/upload/201403/1395645647998.jpg");
						advets.setLinkUrl(myContext.getString(R.string.homeAD_1));
						break;
					case 1:
						advets.setOrder(i + 1);
						advets.setImgUrl("http://images.example/upload/201403/1395645647998.jpg");
						advets.setLinkUrl(myContext.getString(R.string.homeAD_2));
						break;
					case 2:
						advets.setOrder(i + 1);
						advets.setImgUrl("http://images.example/upload/201403/1395645647998.jpg");
						advets.setLinkUrl(myContext.getString(R.string.homeAD_3));
						break;
					case 3:
						advets.setOrder(i + 1);
						advets.setImgUrl("http://images.example/upload/201403/1395645647998.jpg");
						advets.setLinkUrl(myContext.getString(R.string.homeAD_4));
						break;
				}
				this.AdvertList.add(advets);
			}
		}

	}

	@Override
	public int getCount() {
		return AdvertList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the advert.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i;
		if (!havImgMap.containsKey(position)) {
			i = new ImageView(myContext);// 实例化一个ImageView
			// The id links the view to its download: position 2 gets id 10002, which the handler
			// looks up.
			i.setId(10000 + position);
			Log.i("AdvertList", AdvertList.get(position).getImgUrl());
			loadImage(AdvertList.get(position).getImgUrl(), i);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			setDemens(i, myContext);
			havImgMap.put(position, i);
		} else {
			i = havImgMap.get(position);
		}
		return i;
	}

	/**
	 * Halves per step away from the centre: offset 0 gives 1, offset ±1 gives 0.5, offset ±2 gives
	 * 0.25; focused does not affect the result.
	 */
	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	public void gotoLink(int i) {
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(AdvertList.get(i)
				.getLinkUrl()));
		myContext.startActivity(viewIntent);

	};

	/**
	 * Full screen width, and a quarter of the screen height plus 130 pixels, for example 1920 tall
	 * gives 610; act must be an Activity because of the cast.
	 */
	public void setDemens(ImageView i, Context act) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int padwidthPixels = dm.widthPixels;
		int padheightPixels = dm.heightPixels;
		Log.i("tg", "padwidthPixels" + padwidthPixels);
		Log.i("tg", "padwidthPixels" + padheightPixels);
		Gallery.LayoutParams params = new Gallery.LayoutParams(padwidthPixels, padheightPixels / 4 + 130);
		i.setLayoutParams(params);

	}

	private void loadImage(final String url, final ImageView i) {
		new Thread() {
			public void run() {
				Drawable d = null;
				try {
					// An IOException leaves d null, which the handler then skips.
					d = Drawable.createFromStream(new URL(url).openStream(), "image.png");
				} catch (IOException e) {

				}
				Message message = handler.obtainMessage();
				message.arg1 = i.getId();
				message.obj = d;
				handler.sendMessage(message);
			}
		}.start();
	}

}
