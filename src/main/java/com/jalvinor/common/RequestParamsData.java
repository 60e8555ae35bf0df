/*
 * Builds URL-encoded JSON payloads for five kinds of requests: activation, login, registration,
 * payment and payment success. Each builder fills a fresh JSONObject from its arguments, device
 * details from CommonUtil, constants from YunConst and campaign ids. getBaseActivData takes those
 * ids from its QueryData argument, while the other four read them from the stored record through
 * the DBHelper singleton. Missing ids default to 0. Any exception during building or encoding is
 * printed and makes the result null, so callers must check for null before sending.
 */
package com.jalvinor.common;

import android.content.Context;

import com.jalvinor.utils.DBHelper;
import com.jalvinor.utils.QueryData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds only static builders and keeps no state between calls, so each call reads the device data
 * again and, except for getBaseActivData, queries the database again.
 */
public class RequestParamsData {
	/**
	 * Activation payload. Unlike the other builders it does not touch the database: the caller
	 * supplies the QueryData, and when it is missing all four ids are sent as 0.
	 */
	public static String getBaseActivData(Context context,String channelId,String appKey,String accound,
			QueryData queryData){
		JSONObject paramsObj = new JSONObject();
		try {
			// When queryData is present, prodID, cpID and planId are copied as they are, without
			// Integer.parseInt, while the login, register, payment and pay-success builders send
			// parsed ints.
			if(!StringUtil.isEmpty(queryData)){
				paramsObj.put("prodID",queryData.prodID);
				paramsObj.put("cpID", queryData.cpID);
				paramsObj.put("planId", queryData.planId);
				// A null or empty adTypeId is sent as 0, as in the other builders. A non-numeric
				// one still throws, and the whole method then returns null instead of a payload.
				paramsObj.put("adTypeId",StringUtil.isEmpty(queryData.adTypeId) ? 0 : Integer.parseInt(queryData.adTypeId));
			}else{
				paramsObj.put("prodID",0);
				paramsObj.put("cpID", 0);
				paramsObj.put("planId", 0);
				paramsObj.put("adTypeId",0);
			}

			
			paramsObj.put("appkey", appKey);
			paramsObj.put("channelId", channelId);
			paramsObj.put("equipmentID", CommonUtil.getDeviceID(context));
			paramsObj.put("ip", CommonUtil.getDeviceIps());
			paramsObj.put("accountID", accound);
			paramsObj.put("sysType", YunConst.sysType);
			
		    paramsObj.put("resolution", CommonUtil.getPhoneResolution(context));
		    paramsObj.put("systemVersion", CommonUtil.getSdkVersion(context));
		    paramsObj.put("equipmentType", CommonUtil.getSystemModel());
		    
		    
		    // netType is the string "2" when CommonUtil reports Wi-Fi and "1" in every other case.
		    if(CommonUtil.isNetworkTypeWifi(context)){
		    	  paramsObj.put("netType", "2");
		    }else{
		    	paramsObj.put("netType", "1");
		    }
		    
		    paramsObj.put("netService", CommonUtil.getOperatorName(context));
		    paramsObj.put("language", CommonUtil.getLanguage(context));
		    
		    // Country comes from the JVM default locale, not from the context's resources, so it
		    // follows any Locale.setDefault change made inside the app.
		    paramsObj.put("country", Locale.getDefault().getCountry());
		    paramsObj.put("appVersion", CommonUtil.getCurVersion(context));			
		    paramsObj.put("sdkAppVersion", YunConst.jz_yun_sdk_ver);		    
			// The JSON text is form-encoded as UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D and
			// spaces turn into '+'; the receiver must URL-decode it before parsing.
			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		
		// Reached only after an exception, for example a non-numeric adTypeId or a failing
		// CommonUtil call.
		return null;
	}
	
	  /**
	   * Login payload. Ids come from DBHelper.getRecord(), which returns null when the table is
	   * empty or the query fails; every id then falls back to 0.
	   */
	  public static String getUserLoginData(Context context,String channelId,String accountID,int levelId,String appKey){
		  
			JSONObject paramsObj = new JSONObject();
			
			try {
		        QueryData queryData =DBHelper.getInstance(context).getRecord();
		    
		        // Stored ids are text in the database and are parsed here, so "105" becomes 105. A
		        // null record or an empty field gives 0, but a value such as "abc" throws
		        // NumberFormatException and the method returns null.
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.prodID)){
		        	paramsObj.put("prodID",Integer.parseInt(queryData.prodID));
		        }else{
			        paramsObj.put("prodID", 0);
				}
						
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.planId)){
		        	paramsObj.put("planId", Integer.parseInt(queryData.planId));
		        }else{
			        paramsObj.put("planId", 0);
				}	
		        
				paramsObj.put("appkey", appKey);
				paramsObj.put("channelId", channelId);
				paramsObj.put("ip", CommonUtil.getDeviceIps());
				paramsObj.put("equipmentID", CommonUtil.getDeviceID(context));
				
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.cpID)){
		        	paramsObj.put("cpID", Integer.parseInt(queryData.cpID));
		        }else{
			        paramsObj.put("cpID", 0);
				}	
		        		
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.adTypeId)){
		        	paramsObj.put("adTypeId", Integer.parseInt(queryData.adTypeId));
		        }else{
			        paramsObj.put("adTypeId", 0);
				}	  

				paramsObj.put("accountID", accountID);
				paramsObj.put("level", levelId);
				paramsObj.put("sdkAppVersion", YunConst.jz_yun_sdk_ver);
				paramsObj.put("appVersion", CommonUtil.getCurVersion(context));

				// Writes the unencoded payload, including the device id and IP, to standard output
				// on every call.
				System.out.println("paramsObj=======getUserLoginData=======" + paramsObj.toString());
				return URLEncoder.encode(paramsObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		  }
	  
    /**
     * Registration payload, with the same id handling as getUserLoginData. The declared
     * UnsupportedEncodingException only obliges callers to catch it; the catch below already
     * absorbs any encoding error and returns null.
     */
    public static String getUserRegisterData(Context context,String channelId,String accountID,int accountType,int gender,String appKey) throws UnsupportedEncodingException{
		   
			JSONObject paramsObj = new JSONObject();
			
			try {
		        QueryData queryData =DBHelper.getInstance(context).getRecord();
			    
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.prodID)){
		        	paramsObj.put("prodID",Integer.parseInt(queryData.prodID));
		        }else{
			        paramsObj.put("prodID", 0);
				}
						
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.planId)){
		        	paramsObj.put("planId", Integer.parseInt(queryData.planId));
		        }else{
			        paramsObj.put("planId", 0);
				}	
		        
				paramsObj.put("appkey", appKey);
				paramsObj.put("channelId", channelId);
				paramsObj.put("ip", CommonUtil.getDeviceIps());
				paramsObj.put("equipmentID", CommonUtil.getDeviceID(context));
				
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.cpID)){
		        	paramsObj.put("cpID", Integer.parseInt(queryData.cpID));
		        }else{
			        paramsObj.put("cpID", 0);
				}	
		        		
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.adTypeId)){
		        	paramsObj.put("adTypeId", Integer.parseInt(queryData.adTypeId));
		        }else{
			        paramsObj.put("adTypeId", 0);
				}	  

				paramsObj.put("accountID", accountID);
				// accountType and gender are sent as the ints given, with no range check.
				paramsObj.put("accountType", accountType);
				
				paramsObj.put("gender", gender);
				paramsObj.put("sdkAppVersion", YunConst.jz_yun_sdk_ver);
				paramsObj.put("appVersion", CommonUtil.getCurVersion(context));

				return URLEncoder.encode(paramsObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		  }
    
    /**
     * Payment payload, with the same id handling as the login builder. Fee and coin amounts are
     * sent as JSON doubles; org.json's put rejects NaN and infinite doubles with a JSONException,
     * which makes the result null.
     */
    public static String getUserPaymentData(Context context,String channelId,String accountID,double restFee,double totalFee,
    	   double giftFee,String paymentType,String currencyType,double virtualCoinAmount,String iapName,int iapAmount,String billId,String appKey){
		   
			JSONObject paramsObj = new JSONObject();
			
			try {
		        QueryData queryData =DBHelper.getInstance(context).getRecord();
			    
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.prodID)){
		        	paramsObj.put("prodID",Integer.parseInt(queryData.prodID));
		        }else{
			        paramsObj.put("prodID", 0);
				}
						
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.planId)){
		        	paramsObj.put("planId", Integer.parseInt(queryData.planId));
		        }else{
			        paramsObj.put("planId", 0);
				}	
		        
				paramsObj.put("appkey", appKey);
				paramsObj.put("channelId", channelId);
				paramsObj.put("ip", CommonUtil.getDeviceIps());
				paramsObj.put("equipmentID", CommonUtil.getDeviceID(context));
				
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.cpID)){
		        	paramsObj.put("cpID", Integer.parseInt(queryData.cpID));
		        }else{
			        paramsObj.put("cpID", 0);
				}	
		        		
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.adTypeId)){
		        	paramsObj.put("adTypeId", Integer.parseInt(queryData.adTypeId));
		        }else{
			        paramsObj.put("adTypeId", 0);
				}	  

				paramsObj.put("accountID", accountID);
				paramsObj.put("restFee", restFee);
				paramsObj.put("totalFee", totalFee);
				paramsObj.put("giftFee", giftFee);
				
				
		        // firstActivTime is sent as the stored text. When it is missing it falls back to
		        // an empty string rather than 0, unlike the numeric ids.
		        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.firstActivTime)){
		        	paramsObj.put("firstActivTime", queryData.firstActivTime);
		        }else{
			        paramsObj.put("firstActivTime", "");
				}	 

				paramsObj.put("paymentType", paymentType);
				paramsObj.put("currencyType", currencyType);
				paramsObj.put("virtualCoinAmount", virtualCoinAmount);
				paramsObj.put("iapName", iapName);
				paramsObj.put("iapAmount", iapAmount);
				paramsObj.put("sdkAppVersion", YunConst.jz_yun_sdk_ver);
				paramsObj.put("appVersion", CommonUtil.getCurVersion(context));
				paramsObj.put("billId", billId);
				
				return URLEncoder.encode(paramsObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		  }
    
    /**
     * Payment-success payload: a reduced field set with prodID, cpID and adTypeId but no planId,
     * channel, IP or account, tied to the bill by billId.
     */
    public static String getUserPaySuccessData(Context context,String billId,String appKey){
		   
		JSONObject paramsObj = new JSONObject();
		
		try {
	        QueryData queryData =DBHelper.getInstance(context).getRecord();
		    
	        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.prodID)){
	        	paramsObj.put("prodID",Integer.parseInt(queryData.prodID));
	        }else{
		        paramsObj.put("prodID", 0);
			}
	        
			paramsObj.put("equipmentID", CommonUtil.getDeviceID(context));

			if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.cpID)){
	        	paramsObj.put("cpID", Integer.parseInt(queryData.cpID));
	        }else{
		        paramsObj.put("cpID", 0);
			}	
	        		
	        if(!StringUtil.isEmpty(queryData) && !StringUtil.isEmpty(queryData.adTypeId)){
	        	paramsObj.put("adTypeId", Integer.parseInt(queryData.adTypeId));
	        }else{
		        paramsObj.put("adTypeId", 0);
			}	  

			paramsObj.put("billId", billId);
			
			paramsObj.put("appkey", appKey);
			paramsObj.put("sdkAppVersion", YunConst.jz_yun_sdk_ver);
			paramsObj.put("appVersion", CommonUtil.getCurVersion(context));

			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	   }
	}
