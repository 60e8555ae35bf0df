/*
 * Turns a device-bound video file into a playable copy on a background thread. It reads a
 * Base64-encoded id from a file under the storage root and checks that the video file starts with
 * that id. If it does, the rest of the file is copied to a file with a "d" prefix in the same
 * folder. A progress dialog is shown from onPreExecute until onPostExecute passes the result
 * string to the callback: either the new file name or a localized error message.
 */
package com.dalrivo.EncryptionAndDecr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Decryption extends AsyncTask<String, Integer, String>{

	Context mContext;
	IntefaceCall call ;
	private ProgressDialog progressDialog;
	Activity activity;
	/**
	 * Running total of bytes written, kept as a double so that the percentage below divides in
	 * floating point.
	 */
	private double dowmCount;
	public Decryption(Activity activity,Context con,IntefaceCall call){
		this.mContext=con;
		this.call=call;
		this.activity=activity;
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog = ProgressDialog.show(mContext, null,
				mContext.getResources().getString(R.string.loadding));
		// The user can dismiss the dialog, but nothing here ties that to the task, so the copy
		// keeps running.
		progressDialog.setCancelable(true);
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String assets) {
		super.onPostExecute(assets);
		

		// This runs on the UI thread, and the callback gets the result before the dialog closes.
		call.DecrypttionMediaUrl(assets);
		progressDialog.cancel();
		progressDialog.dismiss();
	}
	@Override
	protected String doInBackground(final String... assets) {
		FileInputStream fis1 = null;
		FileInputStream fis = null;
		FileOutputStream fosDe = null;
		try {
			// Default video folder under external storage, used when nothing has set one yet.
			if(BundleFlag.saveVideo==null){
				BundleFlag.saveVideo=EUtil.getRootPath()+"/dalrivo/video";
			}
			String mac_c_1 = null;

			fis1 = new FileInputStream(EUtil.getRootPath()+"/dalrivo/imei/imei.txt");
			byte[] namedata = new byte[1024];
			fis1.read(namedata);
			fis1.close();
			mac_c_1 = new String(Base64.decode(namedata, Base64.DEFAULT),
					"utf-8").trim();
			fis = new FileInputStream(BundleFlag.saveVideo  + "/" + assets[0].toString());
			InputStream in = new BufferedInputStream(fis);
			byte[] urw = new byte[1024];
			byte[] blank=new byte[1024];
			// the encrypted file starts with the device id it was written for
			in.read(blank, 0, mac_c_1.length());
			// The header read takes as many bytes as the id has characters; the unused zero bytes
			// left in blank are removed by trim before the compare.
			String enblank=new String(blank);
				if (enblank.trim().equals(mac_c_1)) {
					int fileSize=0;
					// The bytes left after the header serve as the total for the percentage.
					fileSize = in.available();
					fosDe = new FileOutputStream(BundleFlag.saveVideo + "/" +"d"
							+ assets[0].toString());

					int i = 0;
					while ((i = in.read(urw)) != -1) {
						fosDe.write(urw, 0, i);
						
						dowmCount += i; 						
						// Example: with 2048 bytes left, the first 1024-byte chunk gives 1024 /
						// 2048 * 100 = 50.
						double x_double = dowmCount / fileSize * 100.0;			
						publishProgress((int)x_double );
					}
					fosDe.flush();
					fosDe.close();
					fis.close();
			} else {
				Log.i("ishang", "不相等");
				// A header that doesn't match the stored id gives the device-error message, and no
				// output file is created.
				fis.close();
				return mContext.getResources().getString(
						R.string.EquipmentError);
			}

		} catch (Exception e) {
			// Any failure, such as a missing id file or video file, gives the no-video message.
			e.printStackTrace();
			return mContext.getResources().getString(R.string.myjh_coursedetail_novideo);
		} finally {
			try {
				if(fis1!=null){
					fis1.close();
				}
				if(fis!=null){
					fis.close();
				}
				if(fosDe!=null){
					fosDe.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	
		// On success the result is the decrypted file's name, relative to the video folder.
		return "d"+assets[0].toString();
	}
	

}
