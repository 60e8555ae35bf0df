/*
 * Keeps two small JSON arrays in private SharedPreferences. The first holds per-category count
 * strings in file "paramCountJson" under key "jsonObject". The second holds per-category flag
 * strings in file "paramFlagJson" under key "jsonflagObject". Each save method reads the stored
 * array, or builds a default one when nothing is stored yet, replaces the one slot for the given
 * type and commits the whole array back. The reader methods scan the stored array for the entry
 * whose dataType matches and fall back to 0 or "true".
 */
package com.dalrivo.mobile.action;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalrivo.mobile.model.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveDataAction {
	Handler handler;
	private Activity myAct;
	public SaveDataAction(Activity act) {
		myAct = act;
	}
	/**
	 * Count slots are fixed by position: 0 mycourse, 1 myfreecourse, 2 livelog, 3 download, 4
	 * bill, each defaulting to data "0". Only the slot named by datatype is replaced. An
	 * unrecognised datatype still writes the array back unchanged, or writes the five defaults on
	 * first use. Example: saveJsonData(ctx, "bill", "3") on empty storage stores five entries, the
	 * last with data "3".
	 */
	public void saveJsonData(Context context, String datatype, String data) {
		SharedPreferences sp = context.getSharedPreferences("paramCountJson", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    try { 
	    	JSONObject mycoursejson = new JSONObject();
	    	mycoursejson.put("dataType", "mycourse");
	    	mycoursejson.put("data", "0");
			
	    	JSONObject myfreecoursejson = new JSONObject();
	    	myfreecoursejson.put("dataType", "myfreecourse");
	    	myfreecoursejson.put("data", "0");
	    	
	    	JSONObject livelogjson = new JSONObject();
	    	livelogjson.put("dataType", "livelog");
	    	livelogjson.put("data", "0");
	    	
	    	JSONObject downloadjson = new JSONObject();
	    	downloadjson.put("dataType", "download");
	    	downloadjson.put("data", "0");
	    	
	    	JSONObject billjson = new JSONObject();
	    	billjson.put("dataType", "bill");
	    	billjson.put("data", "0");
	    	
		    // Nothing stored yet reads back as "", so the first save always writes all five
		    // default slots, not just the requested one.
		    JSONArray jsonarry = null;
		    if (StringUtil.isEmpty(getJsonData(context))) {
		    	jsonarry = new JSONArray();
		    	jsonarry.put(0, mycoursejson);
		    	jsonarry.put(1, myfreecoursejson);
		    	jsonarry.put(2, livelogjson);
		    	jsonarry.put(3, downloadjson);
		    	jsonarry.put(4, billjson);
				
			} else {
				// If the stored text is not a valid JSON array, JSONException is thrown, caught
				// below, and nothing is committed.
				String str = getJsonData(context);
				jsonarry = new JSONArray(str);
			}
			if (StringUtil.isSame("mycourse", datatype)) {
				mycoursejson.put("dataType", "mycourse");
			    	mycoursejson.put("data", data=="" ? "0" : data);
			    	jsonarry.put(0, mycoursejson);
			}else if (StringUtil.isSame("myfreecourse", datatype)) {
				myfreecoursejson.put("dataType", "myfreecourse");
			    	myfreecoursejson.put("data", data=="" ? "0" : data);
			    	jsonarry.put(1, myfreecoursejson);
			}else if (StringUtil.isSame("livelog", datatype)) {
				livelogjson.put("dataType", "livelog");
			    	livelogjson.put("data", data=="" ? "0" : data);
			    	jsonarry.put(2, livelogjson);
			}else if (StringUtil.isSame("download", datatype)) {
				downloadjson.put("dataType", "download");
			    	downloadjson.put("data", data=="" ? "0" : data);
			    	jsonarry.put(3, downloadjson);
			}else if (StringUtil.isSame("bill", datatype)) {
				billjson.put("dataType", "bill");
			    	billjson.put("data", data=="" ? "0" : data);
			    	jsonarry.put(4, billjson);
			}
		    // The whole array is rewritten on every call, and commit writes it synchronously
		    // before returning.
		    editor.putString("jsonObject", jsonarry.toString());
		    editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as saveJsonData with four flag slots: 0 mycourseflag, 1 livelogflag, 2
	 * downloadflag, 3 billflag, each defaulting to flag "true". param is stored exactly as passed.
	 */
	public void saveFlagJsonData(Context context, String datatype, String param) {
		SharedPreferences sp = context.getSharedPreferences("paramFlagJson", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    try {
	    	JSONObject mycoursejson = new JSONObject();
	    	mycoursejson.put("dataType", "mycourseflag");
	    	mycoursejson.put("flag", "true");
			
	    	JSONObject livelogjson = new JSONObject();
	    	livelogjson.put("dataType", "livelogflag");
	    	livelogjson.put("flag", "true");
	    	
	    	JSONObject downloadjson = new JSONObject();
	    	downloadjson.put("dataType", "downloadflag");
	    	downloadjson.put("flag", "true");
	    	
	    	JSONObject billjson = new JSONObject();
	    	billjson.put("dataType", "billflag");
	    	billjson.put("flag", "true");	    	
	    	JSONArray jsonarry = null;
		    if (StringUtil.isEmpty(getJsonflagData(context))) {
		    	jsonarry = new JSONArray();
		    	jsonarry.put(0, mycoursejson);
		    	jsonarry.put(1, livelogjson);
		    	jsonarry.put(2, downloadjson);
		    	jsonarry.put(3, billjson); 
			} else {
				String str = getJsonflagData(context);
				jsonarry = new JSONArray(str);
			}
			if (StringUtil.isSame("mycourseflag", datatype)) {
				mycoursejson.put("dataType", "mycourseflag");
			    	mycoursejson.put("flag", param);
			    	jsonarry.put(0, mycoursejson);
			}else if (StringUtil.isSame("livelogflag", datatype)) {
				livelogjson.put("dataType", "livelogflag");
			    	livelogjson.put("flag", param);
			    	jsonarry.put(1, livelogjson);
			}else if (StringUtil.isSame("downloadflag", datatype)) {
				downloadjson.put("dataType", "downloadflag");
			    	downloadjson.put("flag", param);
			    	jsonarry.put(2, downloadjson);
			}else if (StringUtil.isSame("billflag", datatype)) {
				billjson.put("dataType", "billflag");
			    	billjson.put("flag", param);
			    	jsonarry.put(3, billjson);
			}
		    editor.putString("jsonflagObject", jsonarry.toString());
		    editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when no flag array has been saved, which the save and read methods take as the
	 * signal to use defaults.
	 */
	public String getJsonflagData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("paramFlagJson", Context.MODE_PRIVATE);
		String jsonObject = sp.getString("jsonflagObject", "");
		return jsonObject;
	}
	
	/**
	 * Returns "" when no count array has been saved; saveJsonData then builds the default
	 * five-slot array.
	 */
	public String getJsonData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("paramCountJson", Context.MODE_PRIVATE);
		String jsonObject = sp.getString("jsonObject", "");
		return jsonObject;
	}
	
	/**
	 * Returns the flag of the entry whose dataType equals myData, or "true" when nothing is stored
	 * or no entry matches. If several entries match, the last one wins.
	 */
	public String getJsonflagContext(String myData, Context context) {
		String flagfirst = "true";
		try {
			if (!StringUtil.isEmpty(getJsonflagData(context))) {
	        	JSONArray billListJson = new JSONArray(getJsonflagData(context));
				for (int i = 0; i < billListJson.length(); i++) {
					// Entries whose string form is empty are skipped before being read as objects.
					if (!StringUtil.isEmpty(billListJson.get(i).toString())) {
						JSONObject json = billListJson.getJSONObject(i); 
						if (StringUtil.isSame((String)json.get("dataType"), myData)) {
							flagfirst = (String)json.get("flag");
						}	
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flagfirst;
	}
	
	/**
	 * Parses the data string of the matching entry as an int, returning 0 when nothing is stored,
	 * nothing matches or data is empty. Example: a stored bill entry with data "3" gives 3 for
	 * myData "bill". A non-numeric data string makes Integer.parseInt throw NumberFormatException,
	 * which is not a JSONException and so reaches the caller.
	 */
	public int getJsonCountBytypeAndContext(String myData, Context context) {
		int dataResult = 0;
		try {
			if (!StringUtil.isEmpty(getJsonData(context))) {
	        	JSONArray billListJson = new JSONArray(getJsonData(context));
				for (int i = 0; i < billListJson.length(); i++) {
					if (!StringUtil.isEmpty(billListJson.get(i).toString())) {
						JSONObject json = billListJson.getJSONObject(i); 
						if (StringUtil.isSame((String)json.get("dataType"), myData)) {
							String data = (String)json.get("data");
							if (!StringUtil.isEmpty(data)) {
								dataResult = Integer.parseInt(data);
							}
						}	
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataResult;
	}
	
}
