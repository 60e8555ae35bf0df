/*
 * Fetches the home-page advert list from a web service and turns its JSON reply into Adverts
 * objects. IGetHomeAdvertsListForServer sends adType and adPosition through NetTool.absRequestWs
 * and returns the raw reply text. IGetHomeAdvertsListJsonData takes that text and reads its
 * advertsList array. No state is kept, so callers simply create an instance.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.entity.Adverts;
import com.dalrivo.mobile.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertsAction {
	
	/**
	 * IGetHomeAdvertsList-得到首页导航栏所有广告列表
	 * @param adType 广告类型 type=1:首页banner广告
	 * @param adPosition 广告位置(adType=1): position=1 首页banner广告位置1 position=2 首页 banner广告位置2 position=3 首页 banner广告位置3
	 * position=4 首页 banner广告位置4 
	 * @return
	 */
	public String IGetHomeAdvertsListForServer(String adType, String adPosition){
		// Stays null if building the request or the call throws, so callers must handle null as
		// well as reply text.
		String response = null;
		try{
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

			BasicNameValuePair adTypeP = new BasicNameValuePair("adType", adType);
			param.add(adTypeP);
			
			BasicNameValuePair adPositionP = new BasicNameValuePair("adPosition", adPosition);
			param.add(adPositionP);
			
			response = NetTool.absRequestWs("IGetHomeAdvertsList", param, serverResoure.getServerUrl(7), "urn:IGetHomeAdvertsList");
		}catch(Exception e){
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * 解析首页广告列表
	 * @param data IGetHomeAdvertsList接口返回数据
	 * @return
	 */
	public List<Adverts> IGetHomeAdvertsListJsonData(String data){
		List<Adverts> advertsList = new ArrayList<Adverts>();
		try {
			// A null or empty reply gives null rather than an empty list, while an empty
			// advertsList array gives an empty list.
			if (data != null && !"".equals(data)) {
				JSONObject dataJson=new JSONObject(data);
				JSONArray jsonArray=new JSONArray(dataJson.getString("advertsList"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					Adverts adverts=new Adverts();
					if(jsonObject.has("imgUrl")&&!StringUtil.isEmpty(jsonObject.get("imgUrl"))){
						adverts.setImgUrl(jsonObject.get("imgUrl").toString());
					}
					if(jsonObject.has("linkUrl")&&!StringUtil.isEmpty(jsonObject.get("linkUrl"))){
						adverts.setLinkUrl(jsonObject.get("linkUrl").toString());
					}
					// order is read with get, which throws when the key is missing and ends the
					// loop. Text that StringUtil.isInt accepts is parsed, so "3" becomes 3, and
					// anything else, such as "abc", becomes 0.
					if (StringUtil.isInt(jsonObject.get("order").toString())) {
						adverts.setOrder(Integer.parseInt(jsonObject.get("order").toString()));
					} else {
						adverts.setOrder(0);
					}
					advertsList.add(adverts);
				}
			}else{
				advertsList=null;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return advertsList;
	}
}
