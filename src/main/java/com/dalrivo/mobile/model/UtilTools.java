package com.dalrivo.mobile.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Toast;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.activity.BreakOffWifiActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用工具：网络状态、提示、设备信息、筛选项及SD卡图片
 */
public class UtilTools {

	private static final String[] GRADES = { "6", "高三", "5", "高二", "4", "高一", "3", "初三", "2", "初二",
			"1", "初一" };
	private static final String[] SUBJECTS = { "1", "语文", "2", "数学", "3", "英语", "4", "物理", "5", "化学",
			"6", "生物", "7", "政治", "8", "历史", "9", "地理" };
	private static final String[] CARD_TYPES = { "", "全部" };

	/** Type name of the connected active network, such as "WIFI", or null when offline. */
	public String isLinkNet(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// a connected network without a type name still counts as online
				return info.getTypeName() != null ? info.getTypeName() : "UNKNOWN";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** "WIFI" on Wi-Fi, another type name on mobile data, null when offline. */
	public String getNetState(Context context) {
		String type = isLinkNet(context);
		return type == null ? null : type.toUpperCase();
	}

	/** Opens the offline home and finishes the calling screen. */
	public void gotoDefault(Activity activity) {
		activity.startActivity(new Intent(activity, BreakOffWifiActivity.class));
		activity.finish();
	}

	public void toastShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Wi-Fi MAC address, or "" when it cannot be read. */
	public String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** Settings.Secure.ANDROID_ID, or "" when unset. */
	public String getAndroid_Id(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Grade filter entries (keys "id", "grade"); ids follow entity.Grade. */
	public List<HashMap<String, String>> getGrade(Context context) {
		return entries(GRADES, "grade");
	}

	/** Subject filter entries (keys "id", "subject"); ids follow entity.Subject. */
	public List<HashMap<String, String>> getSubject(Context context) {
		return entries(SUBJECTS, "subject");
	}

	/** Card type filter entries (keys "id", "cardType"); only "all" ("") is known. */
	public List<HashMap<String, String>> getCardType(Context context) {
		return entries(CARD_TYPES, "cardType");
	}

	/** Subject name for a subject code, or "" for an unknown code. */
	public String getSubjectName(String code) {
		for (int i = 0; i < SUBJECTS.length; i += 2) {
			if (SUBJECTS[i].equals(code)) {
				return SUBJECTS[i + 1];
			}
		}
		return "";
	}

	private static List<HashMap<String, String>> entries(String[] pairs, String labelKey) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pairs.length; i += 2) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", pairs[i]);
			map.put(labelKey, pairs[i + 1]);
			list.add(map);
		}
		return list;
	}

	/** External storage root. */
	public static String getSDPath() {
		return EUtil.getRootPath();
	}

	/** Decodes getSDPath()+path; null when the file is missing or not an image. */
	public static Bitmap getBitmapFromSDGetPath(String path) throws IOException {
		File f = new File(getSDPath() + path);
		return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/** Decodes the picture saved as getSDPath()+"/dalrivo/"+name+".png"; null when missing. */
	public static Bitmap getBitmapFromSD(String name) throws IOException {
		return getBitmapFromSDGetPath("/dalrivo/" + name + ".png");
	}

	/** Writes bitmap as PNG to getSDPath()+dir+name+".png". */
	public static void saveBitmapToSD(String dir, String name, Bitmap bitmap) throws IOException {
		File folder = new File(getSDPath() + dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
