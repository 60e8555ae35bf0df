/*
 * Lists the user's bills with id, remaining fee, the names of their courses or cards, and one of
 * three status widgets. Status "4" shows finished; any other status with source "android" shows a
 * pay button; the rest show awaiting. The pay button's tag packs bill fields into a '#'-joined
 * string, and the shared toBuyclickListener splits it. By field count it opens BillBuildActivity
 * with gift sale data (four fields) or CreateBillActivity for a card (six fields). The private
 * fields hold the values of the last click parsed.
 */
package com.dalrivo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.BillBuildActivity;
import com.dalrivo.mobile.activity.CreateBillActivity;
import com.dalrivo.mobile.entity.Bill;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;

import java.util.List;

public class MyBillListAdapter extends BaseAdapter// 重写BaseAdapter实现自己的Adapter
{

	private List<Bill> list;

	private Context myContext;
	private LayoutInflater mInflater;
	private ListView listView;

	public MyBillListAdapter(Context context, int txtViewResourceId, List<Bill> objects,
			ListView myjh_billListView) {
		super();
		this.myContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = objects;
		this.listView = myjh_billListView;

	}

	public int getCount() {

		return list.size();
	}

	public void clearList() {
		list.clear();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Does not notify; the caller refreshes the list view after adding.
	 */
	public void addItem(Bill bill) {
		list.add(bill);
	}

	/**
	 * convertView参数用于将之前加载好的布局进行缓存，以便之后可以进行重用
	 **/
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mybilllist, null);
		}
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();

			holder.billID = (TextView) convertView.findViewById(R.id.myjh_billId);
			holder.restfee = (TextView) convertView.findViewById(R.id.bill_restfee);
			holder.bill_toPayStatus = (Button) convertView.findViewById(R.id.bill_status);
			holder.bill_finishedStatus = (TextView) convertView
					.findViewById(R.id.bill_finishedstatus);
			holder.bill_awaitingStatus = (TextView) convertView
					.findViewById(R.id.bill_awaitingstatus);
			// 订单中课程或卡名称
			holder.billcourseOrCardNameLayout = (LinearLayout) convertView
					.findViewById(R.id.myjh_billCourseOrCardName);
			// 订单项布局
			holder.courseAndCardItem = (LinearLayout) convertView
					.findViewById(R.id.courseAndCardItem);
			convertView.setTag(holder);

		}
		// 取出bean对象中的数据

		Bill bill = list.get(position);
		holder.billID.setText(bill.getBillId());
		// Tags the layout with this bill's id; each name view below is added only while the tag
		// matches the bill being bound.
		holder.billcourseOrCardNameLayout.setTag(bill.getBillId());
		// 动态加载课程和卡的名字
		// Cleared first, because a recycled row still holds the previous bill's names.
		holder.billcourseOrCardNameLayout.removeAllViews();
		if (!StringUtil.isEmpty(bill.getChecker())) {

			// Checker holds comma-separated names, so "A,B" produces two child rows.
			String[] courseorcardNames = bill.getChecker().split(",");
			for (int i = 0; i < courseorcardNames.length; i++) {
				View childcourseorcardName = LayoutInflater.from(myContext).inflate(
						R.layout.mybillcourseorcardname_item, null);
				TextView myjhcoursecardname = (TextView) childcourseorcardName
						.findViewById(R.id.myjh_course_card_name);
				myjhcoursecardname.setText(courseorcardNames[i]);
				if (StringUtil.isSame(bill.getBillId(),
						holder.billcourseOrCardNameLayout.getTag().toString())) {
					holder.billcourseOrCardNameLayout.addView(childcourseorcardName);
				}
			}

		}

		holder.restfee.setText(bill.getRestFee() + "元");

		// Exactly one of the three status views is made visible for each of the three status and
		// source combinations.
		if (StringUtil.isSame(bill.getStatus(), "4")) {
			holder.bill_toPayStatus.setVisibility(View.GONE);
			holder.bill_awaitingStatus.setVisibility(View.GONE);
			holder.bill_finishedStatus.setVisibility(View.VISIBLE);
		} else if (!StringUtil.isSame(bill.getStatus(), "4")
				&& StringUtil.isSame(bill.getBillSource(), "android")) {
			holder.bill_toPayStatus.setVisibility(View.VISIBLE);
			holder.bill_toPayStatus.setOnClickListener(toBuyclickListener);

			System.out.println("bill.getType() " + bill.getBillId() + "#" + bill.getPayTypeId()
					+ "#" + bill.getCardno() + "#" + bill.getCardClanTypeId() + "#"
					+ bill.getChecker() + "#" + bill.getMemo());
			// Cleared first so a recycled button cannot keep another bill's data; for a type other
			// than 1, 5 or 12 the tag stays null, which the listener reads as "null", one field,
			// and ignores.
			holder.bill_toPayStatus.setTag(null);
			// Type 1 packs four fields: id#payTypeId#type#saleMemo. Types 5 and 12 pack six:
			// id#payTypeId#cardno#cardClanTypeId#checker#memo. A '#' inside any value changes the
			// count and the branch taken.
			if (StringUtil.isSame(bill.getType(), "1")) {
				holder.bill_toPayStatus.setTag(bill.getBillId() + "#" + bill.getPayTypeId() + "#"
						+ bill.getType() + "#" + bill.getSaleMemo());
			} else if (StringUtil.isSame(bill.getType(), "5")
					|| StringUtil.isSame(bill.getType(), "12")) {
				holder.bill_toPayStatus.setTag(bill.getBillId() + "#" + bill.getPayTypeId() + "#"
						+ bill.getCardno() + "#" + bill.getCardClanTypeId() + "#"
						+ bill.getChecker() + "#" + bill.getMemo());
			}

			holder.bill_awaitingStatus.setVisibility(View.GONE);
			holder.bill_finishedStatus.setVisibility(View.GONE);
		} else if (!StringUtil.isSame(bill.getStatus(), "4")
				&& !StringUtil.isSame(bill.getBillSource(), "android")) {
			holder.bill_toPayStatus.setVisibility(View.GONE);
			holder.bill_awaitingStatus.setVisibility(View.VISIBLE);
			holder.bill_finishedStatus.setVisibility(View.GONE);
		}
		return convertView;

	}

	private static class ViewHolder {

		TextView billID = null;

		TextView restfee = null;

		Button bill_toPayStatus = null;

		TextView bill_finishedStatus = null;

		TextView bill_awaitingStatus = null;

		LinearLayout billcourseOrCardNameLayout = null;

		LinearLayout courseAndCardItem = null;
	}

	/**
	 * Overwritten on each click; only the latest parsed tag is held.
	 */
	private String billID;
	private String payType;
	private String cartname;// 办卡时创建账单传的值
	private String prodID;// 办卡时创建账单传的值
	private String cardClanTypeId;// 办卡时创建账单传的值
	private String cartlistendate;// 办卡时创建账单传的值
	private String prodType;// 创建账单传的值
	private String giftSaleType_giftSaleId;// 创建账单传的值

	private View.OnClickListener toBuyclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String data = String.valueOf(v.getTag());
			// The limit -1 keeps trailing empty fields, so an empty saleMemo or memo keeps the count.
			String[] dataArray = data.split("#", -1);
			System.out.println("dataArray.length " + dataArray.length);
			// A tag with no '#' gives one field and does nothing.
			if (dataArray.length > 1) {
				billID = dataArray[0];
				payType = dataArray[1];
				if (dataArray.length == 4) {
					prodType = dataArray[2];
					giftSaleType_giftSaleId = dataArray[3];
					// 根据giftSaleType_giftSaleId获取礼品类型，礼品Id
					String[] giftSaleType_giftSaleIds = giftSaleType_giftSaleId.split("_");
					String giftSaleType = "";
					String giftSaleId = "";
					// 当该订单的订单项没有礼品产品信息时giftSaleType_giftSaleIds给出的数据为空
					if (giftSaleType_giftSaleIds.length > 1) {
						giftSaleType = giftSaleType_giftSaleIds[0];
						giftSaleId = giftSaleType_giftSaleIds[1];
					}
					// 用户进行购买，将产品类型和该产品名称传入到创建订单的页面
					Intent goBuyIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("billId", billID);
					bundle.putString("payType", payType);
					bundle.putString("prodType", prodType);
					bundle.putString("giftSaleType", giftSaleType);
					bundle.putString("giftSaleId", giftSaleId);
					// The student id comes from the static Memory state, not from the bill.
					bundle.putString("studentID", Memory.studentID);
					System.out.println("billId " + billID + " payType" + payType + "giftSaleType"
							+ giftSaleType + "giftSaleId" + giftSaleId + " studentID "
							+ Memory.studentID);
					goBuyIntent.setClass(myContext, BillBuildActivity.class);
					goBuyIntent.putExtras(bundle);
					myContext.startActivity(goBuyIntent);
				} else if (dataArray.length == 6) {
					prodID = dataArray[2];
					cardClanTypeId = dataArray[3];
					cartname = dataArray[4];
					cartlistendate = dataArray[5];
					// 用户进行购买，将产品类型和该产品名称传入到创建订单的页面
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("billId", billID);
					bundle.putString("prodID", prodID);
					bundle.putString("subCardId", cardClanTypeId);
					bundle.putString("goodIds", "");
					bundle.putString("cartname", cartname);
					bundle.putString("cartlistendate", cartlistendate);
					bundle.putString("prodType", Paytype.buyType_cardclan);
					intent.setClass(myContext, CreateBillActivity.class);
					intent.putExtras(bundle);
					myContext.startActivity(intent);
				}

			}

		}
	};

}
