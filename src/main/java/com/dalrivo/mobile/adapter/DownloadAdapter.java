/*
 * Shows each downloaded lecture as a row with its course name, its lecture title and a bracketed
 * lecture number, and lets the user play or delete it. Each row is a map in the list handed over
 * by the hosting activity. The play button passes the row's file path to a Decryption task built
 * from that activity. The delete button asks for confirmation first, then removes the database
 * record and the file, prunes the lecture from the xml data in BundleFlag.list and saves it.
 * Finally it drops the row and refreshes both this adapter and the SectionedAdapter.
 */
package com.dalrivo.mobile.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.db.DBHelper;
import com.dalrivo.EncryptionAndDecr.Decryption;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.DownLoadCourseListActivity;
import com.dalrivo.xml.CompleteFileData;
import com.dalrivo.xml.CompleteLecture;
import com.dalrivo.xml.write;
import com.dalrivo.xml.xmlData;

import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter// 重写BaseAdapter实现自己的Adapter
{

	/**
	 * Row maps read by key: fileID, courseName, lectureTitle, endListen, filePath, BundleFlag,
	 * xmlData, letureComplete and fileData; the list is public and is the caller's own list
	 * object.
	 */
	public List<Map<Object, Object>> list;
	/**
	 * Told to refresh after a delete, alongside this adapter, so the outer list also drops the
	 * removed row.
	 */
	private SectionedAdapter adapter;

	private DownLoadCourseListActivity myContext;
	private LayoutInflater mInflater;
	// 资源管理类
	private Resources res;
	public boolean showType = false;

	public DownloadAdapter(DownLoadCourseListActivity context, int txtViewResourceId, List objects,
			SectionedAdapter adapter) {
		super();
		this.myContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = objects;
		this.adapter = adapter;
		res = myContext.getResources();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Leaves list null, so this belongs at the end of the adapter's life; getCount would then
	 * throw a NullPointerException.
	 */
	public void clearList() {
		list.clear();
		list = null;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download_course_item, null);
		}
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCourseName = (TextView) convertView
					.findViewById(R.id.download_item_coursename);
			holder.itemLectureName = (TextView) convertView.findViewById(R.id.download_item_lecture);
			holder.itemCourseplay = (Button) convertView.findViewById(R.id.download_item_playvideo);
			holder.itemCoursedelete = (Button) convertView
					.findViewById(R.id.download_item_deletevideo);
			convertView.setTag(holder);
		}
		// 课节信息
		String jiexinxi = "(" + res.getString(R.string.padv3_di) + list.get(position).get("fileID")
				+ res.getString(R.string.padv3_public_jie) + ")";
		// Row text: the course name, then the lecture title followed by the bracketed lecture
		// number built above from fileID.
		holder.itemCourseName.setText(list.get(position).get("courseName").toString());
		holder.itemLectureName.setText(list.get(position).get("lectureTitle").toString()
				+ jiexinxi);
		// 设置标志位
		holder.itemCoursedelete.setTag(position);
		// The position is written onto both buttons on every bind, because rows are recycled and
		// the listeners read the row back from the tag at click time.
		holder.itemCourseplay.setTag(position);

		holder.itemCoursedelete.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				deleteVideo(tag);

			}

		});
		holder.itemCourseplay.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int postion = (Integer) v.getTag();
				String endTime = (String) list.get(postion)
						.get("endListen");
				String filepath = (String) list.get(postion)
						.get("filePath");
				// 解密算法

				Decryption decode = new Decryption(myContext, myContext, myContext);
				// Decryption receives the activity for all three constructor arguments and is
				// started with the row's file path.
				decode.execute(filepath);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView itemCourseName = null;
		TextView itemLectureName = null;
		Button itemCourseplay = null;
		Button itemCoursedelete = null;

	}

	/**
	 * Only the positive button changes anything; Cancel just closes the dialog, leaving the file,
	 * record and row intact.
	 */
	private void deleteVideo(final int position) {

		new AlertDialog.Builder(myContext)
				.setTitle(res.getString(R.string.download_tishi))
				.setMessage(res.getString(R.string.download_suredeletefilenow))
				.setPositiveButton(res.getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String filepath = list.get(position)
										.get("filePath").toString();
								// The database record is keyed by the same file path that is then
								// deleted from storage.
								DBHelper.getInstance(myContext).deleteDomnUpload(filepath);
								// 删除下载的文件
								EUtil.deleteFile(filepath);
								// 删除xml文件保存的节点
								BundleFlag.list = (List<xmlData>) list.get(position).get(
										"BundleFlag");
								xmlData xml = (xmlData) list.get(position).get(
										"xmlData");
								// The xml node's lecture list, which the lecture below is removed
								// from when its last file goes.
								List<CompleteLecture> leture = xml.getLectureList();
								CompleteLecture lecture = (CompleteLecture) list.get(position).get(
										"letureComplete");
								CompleteFileData fileData = (CompleteFileData) list.get(position)
										.get("fileData");
								// Prunes from the bottom up: a lecture with 2 files loses only
								// this file and stays; a lecture with 1 file is removed whole, and
								// if that empties the node's lecture list, the node leaves
								// BundleFlag.list.
								if (lecture.getCompleteFileDataList().size() > 1) {
									lecture.getCompleteFileDataList().remove(fileData);
								} else {
									leture.remove(lecture);
									if (leture.size() <= 0) {
										BundleFlag.list.remove(xml);
									}
								}
								// 保存xml文件中数据
								write.saveTag(BundleFlag.list, BundleFlag.videoInfo);
								// The row is removed only after every field above has been read
								// from it, since removal shifts later positions down.
								list.remove(position);
								notifyDataSetChanged();
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton(res.getString(R.string.Cancel), null).create().show();

	}

}
