/*
 * Builds and sends order and payment web service requests for single products and for the shopping
 * cart, and parses the JSON replies that list cart courses and the student's bills. Most request
 * methods fill a list of BasicNameValuePair from their arguments, call NetTool.absRequestWs with a
 * service name, serverResoure.getServerUrl(4) and the matching urn action, and return the raw
 * reply. Cart replies pair with parsers: IGetStuBuyCartListForServer with getStuBuyCartCourseData,
 * IConfirmBillForBuyCartForServer with GetConfirmBillForBuyCartData,
 * IBuildBillForAndroidBuyCartForServer with GetBuildBillForAndroidBuyCartData, and
 * IGetBillListForServer with getBillMyJHIndexData. IValideBillForServer alone skips NetTool and
 * reads a plain HTTPS reply.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.entity.Bill;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.Grade;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单接口
 * 
 */
public class BillAction
{

    /**
     * Lazily set by getInstance, which creates it on the first call and returns the same object
     * afterwards. The field is public, so other code can also assign it directly.
     */
    public static BillAction manager = null;

    public static BillAction getInstance()
    {
        if (manager == null)
            manager = new BillAction();
        return manager;
    }

    /**
     * 精华豆接口IConfirmBill
     * @param prodType 操作类型
     * @param prodID 产品Id
     * @param beanFee 开课时使用豆数
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @return
     */
    public String IConfirmBillForServer(String prodType, String prodID, String beanFee, String studnetId, String ctrlCode)
    {
        // The five pairs go to the IConfirmBill service. The six-argument overload below adds
        // subCardId and targets IConfirmBillNew instead.
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

        BasicNameValuePair param1 = new BasicNameValuePair("prodType", prodType);
        param.add(param1);

        BasicNameValuePair param2 = new BasicNameValuePair("prodID", prodID);
        param.add(param2);

        BasicNameValuePair param3 = new BasicNameValuePair("beanFee", beanFee);
        param.add(param3);

        BasicNameValuePair param4 = new BasicNameValuePair("studnetId", studnetId);
        param.add(param4);

        BasicNameValuePair param5 = new BasicNameValuePair("ctrlCode", ctrlCode);
        param.add(param5);

        String netResult = NetTool.absRequestWs("IConfirmBill", param, serverResoure.getServerUrl(4), "urn:IConfirmBill");
        
        return netResult;

    }
    
    /**
     * 精华豆接口IConfirmBillNew
     * @param prodType 操作类型
     * @param prodID 产品Id
     * @param subCardId 套餐类型ID(班级课申请,转班,退班操作时，停课操作时,转课时此属性值为空,购买套餐时此属性值不能为空)
     * @param beanFee 开课时使用豆数
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @return
     */
    public String IConfirmBillForServer(String prodType, String prodID,String subCardId, String beanFee, String studnetId, String ctrlCode)
    {
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

        BasicNameValuePair param1 = new BasicNameValuePair("prodType", prodType);
        param.add(param1);

        BasicNameValuePair param2 = new BasicNameValuePair("prodID", prodID);
        param.add(param2);
        
        // subCardId is placed between prodID and beanFee. No check is made here, so an empty value
        // is sent as given.
        BasicNameValuePair param6 = new BasicNameValuePair("subCardId", subCardId);
        param.add(param6);

        BasicNameValuePair param3 = new BasicNameValuePair("beanFee", beanFee);
        param.add(param3);

        BasicNameValuePair param4 = new BasicNameValuePair("studnetId", studnetId);
        param.add(param4);

        BasicNameValuePair param5 = new BasicNameValuePair("ctrlCode", ctrlCode);
        param.add(param5);
        
        // Prints the target address to standard output before the call.
        System.out.println("serverResoure.getServerUrl(4)==:"+serverResoure.getServerUrl(4));
        
        String netResult = NetTool.absRequestWs("IConfirmBillNew", param, serverResoure.getServerUrl(4), "urn:IConfirmBillNew");
        
        return netResult;

    }

    /**
     * IBuildBill创建订单
     * @param payTypeId 支付类型
     * @param prodType 操作类型
     * @param prodID 产品Id
     * @param beanFee 开课时使用豆数
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @param promoCode 促销代码
     * @param giftSaleType 赠送Type
     * @param giftSaleId 赠送Id
     * @return
     */
    public String IBuildBillForServer(String payTypeId, String prodType, String prodID, String beanFee, String studnetId, String ctrlCode, String promoCode, String giftSaleType,
            String giftSaleId)
    {
        // Nine pairs for IBuildBill. No argument is checked, so promoCode and the two gift fields
        // are sent even when empty.
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

        BasicNameValuePair param1 = new BasicNameValuePair("payTypeId", payTypeId);
        param.add(param1);

        BasicNameValuePair param2 = new BasicNameValuePair("prodType", prodType);
        param.add(param2);

        BasicNameValuePair param3 = new BasicNameValuePair("prodID", prodID);
        param.add(param3);

        BasicNameValuePair param4 = new BasicNameValuePair("beanFee", beanFee);
        param.add(param4);

        BasicNameValuePair param5 = new BasicNameValuePair("studnetId", studnetId);
        param.add(param5);

        BasicNameValuePair param6 = new BasicNameValuePair("ctrlCode", ctrlCode);
        param.add(param6);

        BasicNameValuePair param7 = new BasicNameValuePair("promoCode", promoCode);
        param.add(param7);

        BasicNameValuePair param8 = new BasicNameValuePair("giftSaleType", giftSaleType);
        param.add(param8);

        BasicNameValuePair param9 = new BasicNameValuePair("giftSaleId", giftSaleId);
        param.add(param9);

        String netResult = NetTool.absRequestWs("IBuildBill", param, serverResoure.getServerUrl(4), "urn:IBuildBill");
        return netResult;

    }
    
    
    /**
     * IBuildBillNewCard创建订单
     * @param payTypeId 支付类型
     * @param prodType 操作类型
     * @param prodID 产品Id
     * @param subCardId 套餐类型ID(班级课申请,转班,退班操作时，停课操作时,转课时此属性值为空,购买套餐时此属性值不能为空)
     * @param beanFee 开课时使用豆数
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @param promoCode 促销代码
     * @param giftSaleType 赠送Type
     * @param giftSaleId 赠送Id
     * @return
     */
    public String IBuildBillForServer(String payTypeId, String prodType, String prodID,String subCardId, String beanFee, String studnetId, String ctrlCode, String promoCode, String giftSaleType,
            String giftSaleId)
    {
        // Same as the nine-argument build call, with subCardId after prodID, and sent to
        // IBuildBillNewCard. Java picks between the two overloads by argument count: ten strings
        // or nine.
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

        BasicNameValuePair param1 = new BasicNameValuePair("payTypeId", payTypeId);
        param.add(param1);

        BasicNameValuePair param2 = new BasicNameValuePair("prodType", prodType);
        param.add(param2);

        BasicNameValuePair param3 = new BasicNameValuePair("prodID", prodID);
        param.add(param3);
        
        BasicNameValuePair param10 = new BasicNameValuePair("subCardId", subCardId);
        param.add(param10);

        BasicNameValuePair param4 = new BasicNameValuePair("beanFee", beanFee);
        param.add(param4);

        BasicNameValuePair param5 = new BasicNameValuePair("studnetId", studnetId);
        param.add(param5);

        BasicNameValuePair param6 = new BasicNameValuePair("ctrlCode", ctrlCode);
        param.add(param6);

        BasicNameValuePair param7 = new BasicNameValuePair("promoCode", promoCode);
        param.add(param7);

        BasicNameValuePair param8 = new BasicNameValuePair("giftSaleType", giftSaleType);
        param.add(param8);

        BasicNameValuePair param9 = new BasicNameValuePair("giftSaleId", giftSaleId);
        param.add(param9);

        String netResult = NetTool.absRequestWs("IBuildBillNewCard", param, serverResoure.getServerUrl(4), "urn:IBuildBillNewCard");
        return netResult;

    }

    /**
     * IFinishBill完成订单
     * @param billId 订单ID
     * @param studnetId 学生账号
     * @param c_rsa_private 
     * @param ctrlCode 控制码
     * @return
     */
    public String IFinishBillForServer(String billId, String studnetId, String c_rsa_private, String ctrlCode)
    {
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

        BasicNameValuePair param1 = new BasicNameValuePair("billId", billId);
        param.add(param1);

        BasicNameValuePair param2 = new BasicNameValuePair("studnetId", studnetId);
        param.add(param2);

        // c_rsa_private is passed through unchanged like the other three values; this method
        // neither creates nor reads it.
        BasicNameValuePair param3 = new BasicNameValuePair("c_rsa_private", c_rsa_private);
        param.add(param3);

        BasicNameValuePair param4 = new BasicNameValuePair("ctrlCode", ctrlCode);
        param.add(param4);

        String netResult = NetTool.absRequestWs("IFinishBill", param, serverResoure.getServerUrl(4), "urn:IFinishBill");
        return netResult;
    }

    /**
     * 验证平板是否可以购买课程
     * @param billId 账单ID
     * @return
     */
    public String IValideBillForServer(String billId)
    {
        // Starts as "" and is returned unchanged unless the reply parses and its code is success,
        // so "" covers both a refusal and any failure.
        String return_result = "";
        
        try{ 
            // The bill id is appended directly to the query string, and the request goes through a
            // plain URLConnection rather than NetTool.
            URL url = new URL("https://www.edu-portal.example/wap/AliPayPadValide.do?billId="+billId); 
            URLConnection conn = url.openConnection(); 
            
            // The reply is decoded as GBK and its lines are joined with no separator, so a JSON
            // body split over several lines still parses as one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"GBK")); 
            
            StringBuffer result = new StringBuffer(); 
            String line; 
            while ((line = reader.readLine()) != null) { 
               result.append(line); 
            } 
            reader.close(); 
            
            if(!StringUtil.isEmpty(result)){ 
                JSONObject json = new JSONObject(result.toString());
                String status = "";
                if(!StringUtil.isEmpty(json)){ 
                    status = json.getString("code"); 
                    // For example, {"code":"success","data":"1"} returns "1" and {"code":"fail"}
                    // returns "". A missing code or data key throws, and the catch below also
                    // yields "".
                    if(StringUtil.isSame("success", status)){ 
                        return_result = json.getString("data"); 
                    } 
                }     
            } 
        }catch(Exception e){
            // Any exception from connecting, reading or parsing is swallowed and turned into the
            // empty result.
            return_result = "";
        }
        
       
        return return_result;
    }
    
    /**
     * 精华豆接口IGetStuBuyCartList-得到购物车课程
     * @param studnetId 学生Id
     * @param courseIdArr	课程Id数组：89267290,1343353258,1633046284
     * @param ctrlCode	控制码
     * @return
     */
    public String IGetStuBuyCartListForServer(String studnetId,String courseIdArr,String ctrlCode){
    	
    	ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair studnetIdP = new BasicNameValuePair("studnetId", studnetId);
		param.add(studnetIdP);

		// courseIdArr is sent as one value; this method does not split or check the ids in it.
		BasicNameValuePair courseIdArrP = new BasicNameValuePair("courseIdArr", courseIdArr);
		param.add(courseIdArrP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		param.add(ctrlCodeP);
							
		System.out.println("IGetStuBuyCartList==="+serverResoure.getServerUrl(4));
		String response = NetTool.absRequestWs("IGetStuBuyCartList", param, serverResoure.getServerUrl(4), "urn:IGetStuBuyCartList");
		// Prints the address and the full reply to standard output; the reply itself is returned
		// unchanged.
		System.out.println("IGetStuBuyCartList==response="+response);
		return response;
    }
    
    /**
     * 解析购物车中课程数据
     * @param data 购物车中课程Json
     * @return
     */
    public List<Course> getStuBuyCartCourseData(String data){
		// Parses the reply of IGetStuBuyCartListForServer. Null or empty input returns null, and
		// an empty courseList array returns an empty list.
		List<Course> courseList = new ArrayList<Course>();
		try {
			if (data != null && !"".equals(data)) {
				
					JSONObject dataJson = new JSONObject(data);
					
					JSONArray courseJsonArray = new JSONArray(dataJson.getString("courseList"));
	
					for (int i = 0; i < courseJsonArray.length(); i++) {
						
						JSONObject itemjson = courseJsonArray.getJSONObject(i);
						
						Course course = new Course();
						// Every key in this loop is read with getString or getInt, which throw
						// when the key is missing or, for getInt, cannot be read as a number. The
						// exception ends the loop, and the list keeps only the courses parsed
						// before it. This reply uses courseID, while the confirm and build parsers
						// read courseId.
						course.setCourseId(itemjson.getString("courseID"));
						course.setListenDay(itemjson.getInt("listenDay"));
						course.setIsDiscount(itemjson.getInt("isDiscount"));
						course.setFee(itemjson.getInt("fee"));
						course.setDiscountFee(itemjson.getInt("discountFee"));
						course.setTeacherName(itemjson.getString("teacher"));		
						course.setSubjectStr(itemjson.getString("subject"));
						// The grade text goes through Grade.getValue before it is stored as the
						// grade string.
						course.setGradeStr(Grade.getValue(itemjson.getString("grade")));
						course.setCourseImgUrl(itemjson.getString("buycardImgUrl"));// buycardImgUrl购物车图片
						course.setName(itemjson.getString("courseName"));
						
						courseList.add(course);
					}
			}
			else{
				courseList = null;
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return courseList;
	}
    
    /**
     * 确认购物车订单
     * @param prodType 操作类型：购物车下单
     * @param prodID 购物车中的课程：131321,12334,232
     * @param beanFee 开课时使用豆数
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @return
     */
    public String IConfirmBillForBuyCartForServer(String prodType,String prodID,int beanFee,String studnetId,String ctrlCode){
    	
    	ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair prodTypeP = new BasicNameValuePair("prodType", prodType);
		param.add(prodTypeP);

		BasicNameValuePair prodIDP = new BasicNameValuePair("prodID", prodID);
		param.add(prodIDP);

		// beanFee arrives as an int and is turned into text by concatenation, so 30 becomes "30".
		// The other confirm and build methods already take it as a String.
		BasicNameValuePair beanFeep = new BasicNameValuePair("beanFee", beanFee+"");
		param.add(beanFeep);

		BasicNameValuePair studnetIdP = new BasicNameValuePair("studnetId", studnetId);
		param.add(studnetIdP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		param.add(ctrlCodeP);
							
		System.out.println("IGetStuBuyCartList==="+serverResoure.getServerUrl(4));
		String response = NetTool.absRequestWs("IConfirmBillForBuyCart", param, serverResoure.getServerUrl(4), "urn:IConfirmBillForBuyCart");
		System.out.println("IGetStuBuyCartList==response="+response);
		return response;
    }
    
    /**
     * 解析下单信息
     * @param data 购物车中提交的课程是否能提交下单
     * @return 
     */
    public List<Course> GetConfirmBillForBuyCartData(String data){
    	// Same shape as getStuBuyCartCourseData, but reads courseId and no teacher or image
    	// fields. Null or empty input gives null, and a parse error leaves only the courses read
    	// so far.
    	List<Course> courseList = new ArrayList<Course>();
		try {
			if (data != null && !"".equals(data)) {
				
					JSONObject dataJson = new JSONObject(data);
					
					JSONArray courseJsonArray = new JSONArray(dataJson.getString("courseList"));
	
					for (int i = 0; i < courseJsonArray.length(); i++) {
						
						JSONObject itemjson = courseJsonArray.getJSONObject(i);
						
						Course course = new Course();
						
						course.setCourseId(itemjson.getString("courseId"));
						course.setName(itemjson.getString("courseName"));
						course.setFee(itemjson.getInt("fee"));
						course.setDiscountFee(itemjson.getInt("discountFee"));
						course.setSubjectStr(itemjson.getString("subject"));
						course.setIsDiscount(itemjson.getInt("isDiscount"));
						course.setListenDay(itemjson.getInt("listenDay"));
						course.setGradeStr(Grade.getValue(itemjson.getString("grade")));
						
						
						courseList.add(course);
					}
			}
			else{
				courseList = null;
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return courseList;
    }
    
    /**
     * 创建Android购物车订单
     * @param payTypeId 支付类型
     * @param prodType 操作类型
     * @param prodID 购物车中的课程
     * @param beanFee 开课时使用豆数
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @param promoCode 促销代码
     * @param giftSaleType 赠送Type
     * @param giftSaleId 赠送Id
     * @return
     */
    public String IBuildBillForAndroidBuyCartForServer(String payTypeId, String prodType, String prodID, String beanFee, String studnetId, String ctrlCode, String promoCode, String giftSaleType,
            String giftSaleId){

    	// Nine pairs in the same order as the nine-argument IBuildBillForServer, sent to
    	// IBuildBillForAndroidBuyCart. Here prodID carries the cart's course ids.
    	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

    	BasicNameValuePair payTypeIdP = new BasicNameValuePair("payTypeId", payTypeId);
		params.add(payTypeIdP);

		BasicNameValuePair prodTypeP = new BasicNameValuePair("prodType", prodType);
		params.add(prodTypeP);

		BasicNameValuePair prodIDP = new BasicNameValuePair("prodID", prodID);
		params.add(prodIDP);

		BasicNameValuePair beanFeeP = new BasicNameValuePair("beanFee", beanFee);
		params.add(beanFeeP);

		BasicNameValuePair studnetIdP = new BasicNameValuePair("studnetId", studnetId);
		params.add(studnetIdP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		params.add(ctrlCodeP);

		BasicNameValuePair promoCodeP = new BasicNameValuePair("promoCode", promoCode);
		params.add(promoCodeP);

		BasicNameValuePair giftSaleTypeP = new BasicNameValuePair("giftSaleType", giftSaleType);
		params.add(giftSaleTypeP);

		BasicNameValuePair giftSaleIdP = new BasicNameValuePair("giftSaleId", giftSaleId);
		params.add(giftSaleIdP);
		System.out.println("IGetStuBuyCartList==="+serverResoure.getServerUrl(4));
		String response = NetTool.absRequestWs("IBuildBillForAndroidBuyCart", params, serverResoure.getServerUrl(4), "urn:IBuildBillForAndroidBuyCart");
		System.out.println("IGetStuBuyCartList==response="+response);
		return response;
    }
    
    /**
     * 未购买的账单二次支付
     * @param studentId 学生id
     * @param ctrlCode 控制码
     * @param billId 需要支付的订单号
     * @return
     */
    public String IBillSecondPayForServer(String studentId,String ctrlCode,String billId){

    	// Sends the key "studentId" rather than the "studnetId" key used by the other bill calls.
    	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair studentIdP = new BasicNameValuePair("studentId", studentId);
		params.add(studentIdP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		params.add(ctrlCodeP);

		BasicNameValuePair billIdP = new BasicNameValuePair("billId", billId);
		params.add(billIdP);

		String response = NetTool.absRequestWs("IBillSecondPay", params, serverResoure.getServerUrl(4), "urn:IBillSecondPay");
		System.out.println("IBillSecondPayForServer==response="+response);

		return response;
    }
    
    /**
     * 下单后解析出来的Android课程信息
     * @param data Android购物车下单后返回数据
     * @return
     */
    public List<Course> GetBuildBillForAndroidBuyCartData(String data){
		// Only courseId and courseName are read for each item, so other Course fields keep their
		// defaults. The input and the parsed array are also printed to standard output.
		List<Course> courseList = new ArrayList<Course>();
		try {
			if (data != null && !"".equals(data)) {
					System.out.println("data==="+data);
					JSONObject dataJson = new JSONObject(data);
					
					JSONArray courseJsonArray = new JSONArray(dataJson.getString("courseList"));
					System.out.println("array==="+courseJsonArray);
					for (int i = 0; i < courseJsonArray.length(); i++) {
						
						JSONObject itemjson = courseJsonArray.getJSONObject(i);
						
						Course course = new Course();
						course.setCourseId(itemjson.getString("courseId"));
						course.setName(itemjson.getString("courseName"));

						courseList.add(course);
					}
			}
			else{
				courseList = null;
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return courseList;
    }
    
    /**
     * Android购物车订单支付
     * @param billId 订单号
     * @param studnetId 学生账号
     * @param ctrlCode 控制码
     * @return
     */
    public String IBuildBillForAndroidRefresh(String billId,String studnetId,String ctrlCode){
    	// Sends billId, studnetId and ctrlCode to IBuildBillForAndroidRefresh and returns the
    	// reply unchanged.
    	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair billIdP = new BasicNameValuePair("billId", billId);
		params.add(billIdP);

		BasicNameValuePair studnetIdP = new BasicNameValuePair("studnetId", studnetId);
		params.add(studnetIdP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		params.add(ctrlCodeP);

		String response = NetTool.absRequestWs("IBuildBillForAndroidRefresh", params, serverResoure.getServerUrl(4), "urn:IBuildBillForAndroidRefresh");
		System.out.println("IGetStuBuyCartList==response="+response);
		return response;
    				    	
    }
    
    /**
     * 精华动态首页 :得到学生订单类
     * @param studnetId 学生Id
     * @param ctrlCode 控制码
     * @return
     */
    public String IGetBillListForServer(String studnetId,String ctrlCode){
		// Sends only the student id and control code. Its reply is the input expected by
		// getBillMyJHIndexData below.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair studnetIdP = new BasicNameValuePair("studnetId", studnetId);
		params.add(studnetIdP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		params.add(ctrlCodeP);
		                                                           
		String response = NetTool.absRequestWs("IGetBillList", params, serverResoure.getServerUrl(4), "urn:IGetBillList");
		System.out.println("IGetBillListForServer   "+response);
		return response;
    }
    
    /**
     * 精华动态首页 :解析得到学生订单类数据
     * @param data IGetBillListForServer接口返回数据
     * @return
     */
    public List<Bill> getBillMyJHIndexData(String data){
    	// Unlike the other parsers, any Exception here, JSON or not, makes the result null instead
    	// of a partial list.
    	List<Bill> billList = new ArrayList<Bill>();
    	try {
    		// Empty input, as judged by StringUtil.isEmpty, and the literal "{}" both return null.
    		if(StringUtil.isEmpty(data)||StringUtil.isSame("{}",data)){
    			billList=null;
    		}
    		else{
    			// The body is parsed only when ErrorMessage.errorMessage returns an empty string
    			// for it; any other result gives null.
    			if (data != null && "".equals(ErrorMessage.errorMessage(data))) {	
    				JSONObject billListJson=new JSONObject(data);
    				JSONArray billListJArray=new JSONArray(billListJson.getString("billList"));
    				 
    				// An empty billList array, as judged by StringUtil.isEmpty, returns null
    				// rather than an empty list.
    				if(StringUtil.isEmpty(billListJArray))
    					billList=null;
    				else{
    					billList = new ArrayList<Bill>();
    					for (int i = 0; i < billListJArray.length(); i++) {
    						Bill bill = new Bill();
    						JSONObject jsonObject=billListJArray.getJSONObject(i);
    						// billId is the only required key: getString throws without it, and
    						// the catch below then makes the whole result null. Other fields are
    						// set only when their key is present, but a non-numeric restFee,
    						// currentCardEndMonth or beanFee also throws and nulls the result.
    						bill.setBillId(jsonObject.getString("billId"));
    						
    						if (jsonObject.has("source"))
    							bill.setBillSource(jsonObject.getString("source"));
    						
    						if (jsonObject.has("type"))
    							bill.setType(jsonObject.getString("type"));

    						if (jsonObject.has("payType"))
    							bill.setPayTypeId(jsonObject.getString("payType"));
    						
    						if (jsonObject.has("status"))
    							bill.setStatus(jsonObject.getString("status"));

    						// Keys do not map to fields of the same name. cardOrCourseId fills
    						// cardClanTypeId, cardClanTypeId fills cardno, courseName fills
    						// checker, and the integer currentCardEndMonth is stored in memo as
    						// text, so 6 becomes "6".
    						if (jsonObject.has("cardOrCourseId"))
    							bill.setCardClanTypeId(jsonObject.getString("cardOrCourseId"));

    						if (jsonObject.has("restFee"))
    							bill.setRestFee(jsonObject.getInt("restFee"));

    						if (jsonObject.has("courseName"))
    							bill.setChecker(jsonObject.getString("courseName"));

    						if (jsonObject.has("currentCardEndMonth"))
    							bill.setMemo(jsonObject.getInt("currentCardEndMonth")+"");

    						// The gift memo is set only when both keys exist, and the two values
    						// are joined with an underscore: giftSaleType "2" and giftSaleId "15"
    						// give "2_15".
    						if(jsonObject.has("giftSaleType")&&jsonObject.has("giftSaleId")){
    							bill.setSaleMemo(jsonObject.getString("giftSaleType")+"_"+jsonObject.getString("giftSaleId"));
    						}
    						if (jsonObject.has("beanFee"))
    			                bill.setBeanFee(jsonObject.getInt("beanFee"));
    						if (jsonObject.has("cardClanTypeId"))
    			                bill.setCardno(jsonObject.getString("cardClanTypeId"));
    						
    						if (jsonObject.has("promptText"))
    							bill.setPromptText(jsonObject.getString("promptText"));
    						if (jsonObject.has("promptText"))
    							bill.setPromptText(jsonObject.getString("promptText"));
    						// bankUrl is copied when present; a bill without it keeps the Bill
    						// default.
    						if (jsonObject.has("bankUrl"))
    							bill.setBankUrl(jsonObject.getString("bankUrl"));
    		
    						billList.add(bill);		
    					}
    				}
    			}else
    				billList=null;

    		}		
		} catch (Exception e) {
			e.printStackTrace();
			billList=null;
		}
		return billList;
    	
    }
}
