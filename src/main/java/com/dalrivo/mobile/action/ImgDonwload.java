package com.dalrivo.mobile.action;

import android.content.Context;

import com.dalrivo.Eutil.EUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载欢迎页广告图片
 */
public class ImgDonwload {

	/**
	 * Downloads imageUrl on a background thread into a temporary file, then renames it to
	 * dalrivo/welcome/jinghuawelcome on external storage, so a reader never sees half a file.
	 */
	public static void donwloadImg(Context context, final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(EUtil.getRootPath(), "dalrivo/welcome");
				File tmp = new File(dir, "jinghuawelcome.tmp");
				try {
					dir.mkdirs();
					InputStream in = new URL(imageUrl).openStream();
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					File target = new File(dir, "jinghuawelcome");
					target.delete();
					tmp.renameTo(target);
				} catch (Exception e) {
					e.printStackTrace();
					tmp.delete();
				}
			}
		}).start();
	}
}
