/*
 * Thin static wrappers over one shared loopj AsyncHttpClient. Each method puts YunConst.BASE_URL
 * in front of the given path and passes the handler to the client, which calls it back
 * asynchronously.
 */
package com.jalvinor.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalvinor.common.YunConst;

public class HttpNetworkUtil {

	public static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once when the class loads, so the 11000 ms timeout applies to every request made
		// through this shared client.
		client.setTimeout(11000);
	}

	public static AsyncHttpClient getClient() { 
		return client;
	}

	public static void get(String urlString, JsonHttpResponseHandler res)
	{
		client.get(YunConst.BASE_URL + urlString, res);
	}

	public static void post(Context myContext, String urlString, AsyncHttpResponseHandler res) // 这里是跟服务器交互的方法
	{
		client.post(myContext, YunConst.BASE_URL + urlString, null, res);
	}

	/**
	 * Prints the base URL and the params to standard output before posting.
	 */
	public static void post(Context myContext, String urlString, RequestParams params,AsyncHttpResponseHandler res) // 这里是跟服务器交互的方法
	{

		System.out.println("YunConst.BASE_URL====" + YunConst.BASE_URL);
		System.out.println("YunConst.BASE_URL====" + params);
		client.post(myContext, YunConst.BASE_URL + urlString, params, res);
	}

	public static void post(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组

	{
		client.post(YunConst.BASE_URL + urlString, res);
	}

	public static void post(String urlString, RequestParams params,JsonHttpResponseHandler res) // 带参数，获取json对象或者数组

	{
		client.post(YunConst.BASE_URL + urlString, params, res);
	}
	

	/**
	 * Although it is named post, this sends a GET request to the prefixed path.
	 */
	public static void post(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据

	{
		client.get(YunConst.BASE_URL + uString, bHandler);
	}
	
}
