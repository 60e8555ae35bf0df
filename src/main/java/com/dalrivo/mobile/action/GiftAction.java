/*
 * Fetches a student's gift list and discount coupon list from the server at getServerUrl(4) and
 * parses each reply into Gift objects. It also asks the server whether a coupon serial and
 * password are valid. Each fetch method returns the raw response, and the matching Get...Data
 * method parses it. Both list kinds share the Gift class and are told apart by giftSaleType: 1 for
 * gifts and 2 for discount coupons.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.entity.Gift;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAction {
	public static GiftAction manager;
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static GiftAction getInstance(){
		if(manager == null){
			manager = new GiftAction();
		}
		return manager;
	}
	/**
	 * 礼物列表
	 * @param studnetId
	 * @param ctrlCode
	 * @return
	 */
	public String IGetStudentGiftListServer(String studnetId,String ctrlCode){
		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("studnetId", studnetId));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		String response = NetTool.absRequestWs("IGetStudentGiftList", params, serverResoure.getServerUrl(4), "urn:IGetStudentGiftList");
		return response;
	}
	/**
	 * getStudentGiftListData
	 * @param result
	 * @return
	 */
	public List<Gift> GetStudentGiftListData(String result){
		// The list is replaced by null for null or empty input, and a JSONException partway
		// through the array returns the entries already added.
		List<Gift> giftList = new ArrayList<Gift>();
		try {
			if(result != null && !"".equals(result)){
				JSONObject jsonObject = new JSONObject(result);
				// The giftList value is read as text and parsed again into an array; a missing key
				// throws and yields an empty list, since nothing was added yet.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("giftList"));
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject json = jsonArray.getJSONObject(i);
					Gift g = new Gift();
					g.setExpireTime(json.getString("expireTime"));
					// fee is read as an int, so a non-numeric value throws and ends parsing,
					// returning the gifts read so far.
					g.setFee(json.getInt("fee"));
					g.setStatus(json.getString("status"));
					g.setCreatedTime(json.getString("createdTime"));
					g.setCommitTime(json.getString("commitTime"));
					g.setGiftId(json.getString("giftId"));
					g.setPassword(json.getString("password"));
					g.setSerial(json.getString("serial"));
					// Type 1 marks a gift, as opposed to 2 for the discount coupons parsed below.
					g.setGiftSaleType(1);
					giftList.add(g);
				}
			}else{
				giftList = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftList;
	}
	
	
	
	/**
	 * 折扣券列表
	 * @param studnetId
	 * @param ctrlCode
	 * @return
	 */
	public String IGetStudentSaleListServer(String studnetId,String ctrlCode){
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("studnetId", studnetId));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		String response = NetTool.absRequestWs("IGetStudentSaleList", params, serverResoure.getServerUrl(4), "urn:IGetStudentSaleList");
		return response;
	}
	/**
	 * getStudentSaleListData
	 * @param result
	 * @return
	 */
	public List<Gift> GetStudentSaleListData(String result){
		List<Gift> saleList = new ArrayList<Gift>();
		try {
			if(result != null && !"".equals(result)){
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("saleList"));
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject json = jsonArray.getJSONObject(i);
					Gift g = new Gift();
					g.setExpireTime(json.getString("expireTime"));
					g.setStatus(json.getString("status"));
					g.setCreatedTime(json.getString("createdTime"));
					g.setCommitTime(json.getString("commitTime"));
					// The coupon's "saleid" goes into the giftId field, so both kinds expose their
					// id the same way; coupons carry a discount but no fee.
					g.setGiftId(json.getString("saleid"));
					g.setPassword(json.getString("password"));
					g.setSerial(json.getString("serial"));
					g.setDiscount(json.getString("discount"));
					g.setGiftSaleType(2);
					saleList.add(g);
				}
			}else{
				saleList = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return saleList;
	}
	
	
	
	/**
	 * 检测礼劵是否有效
	 * @param studnetId
	 * @return
	 */
	public String ICheckStudentGiftSaleInvalideServer(String studnetId ,String serial,String password,String ctrlCode){
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("studnetId", studnetId));
		params.add(new BasicNameValuePair("serial", serial));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		
		// The serial and password are sent as given, and the raw reply is returned unparsed.
		String response = NetTool.absRequestWs("ICheckStudentGiftSaleInvalideForAndroid", params, serverResoure.getServerUrl(4), 
				"urn:ICheckStudentGiftSaleInvalideForAndroid");
		
		return response; 
	}
}
