/*
 * Copies a video file in the background into a device-bound form: the output starts with the bytes
 * of Memory.padID and then holds the whole input. The output sits in the same folder, named as the
 * input without its first two characters. onPostExecute deletes whichever name doInBackground
 * returns.
 */
package com.dalrivo.EncryptionAndDecr;

import android.os.AsyncTask;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.model.Memory;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Encrption extends AsyncTask<String, Object, String> {
	IntefaceCall call;
	public Encrption(IntefaceCall call){
		this.call=call;
	}
	@Override
	protected String doInBackground(String... params) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(BundleFlag.saveVideo + "/" + params[0].toString());
			// The buffer length only sets the chunk size of the copy; the bytes written are the
			// same for any chunk size.
			byte[] buf = new byte[Memory.padID.length()];
			fos = new FileOutputStream(BundleFlag.saveVideo + "/" + params[0].substring(2));
			// prefix the output with the device id
			fos.write(Memory.padID.getBytes());
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// the incomplete copy is removed and the original kept
			return params[0].substring(2);
		} finally {
			try {
				if(fis!=null){
					fis.close();
				}
				if(fos!=null){
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After a full copy, the input name is returned so that the original file is deleted.
		return params[0].toString();
	}

	@Override
	protected void onPostExecute(String params) {
		EUtil.deleteFile(params);
		super.onPostExecute(params);
	}
	
}
