package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Sends license requests over HTTP with Apache Commons HttpClient and returns the response body as
 * a string. A request goes either as a POST form or as a GET with the parameters appended to the
 * URL. Any exception is logged and replaced by the text "no response", so callers get a string
 * rather than an exception. setSSL writes JVM-wide trust store properties, which apply to every
 * HTTPS connection opened after the call, not only to this class.
 */
public class HttpRequestSender implements Serializable{
	public static void setSSL(String trustStore,String password){
		System.setProperty("javax.net.ssl.trustStore",trustStore);
		System.setProperty("javax.net.ssl.trustStorePassword",password);
	}
	
	public static String sendRequestAndGetResponseByPostMode(String url,Properties params){
		// Delegates with 30000 as the timed argument.
		return sendRequestAndGetResponseByPostMode(url,params,30000);
	}
	
	public static String sendRequestAndGetResponseByPostMode(String url,Properties params,int timed){
		String responseContents ="";
		int check = LicenseBaseDialog.getMode();
		// The target URL and then every parameter are printed to standard output before the
		// request is sent.
		System.out.println("SendRequest==> "+url);
	
		try {
			HttpClient httpClient = new HttpClient();
			PostMethod postMethod = new PostMethod(url);
			Iterator iterator = params.entrySet().iterator();
			   // Copies each Properties entry into the POST form, using toString on the key and
			   // the value. The request is executed only after the iterator reports no more
			   // entries.
			   while(true){
			    if(!iterator.hasNext()){
				  System.out.println("POST parameters:");
				  params.list(System.out);
				  System.out.println("======================================");
				  httpClient.executeMethod(postMethod);
				  break;
			    }
			    Map.Entry mapEntry = (Map.Entry) iterator.next();
			    String key = mapEntry.getKey().toString();
			    String value = mapEntry.getValue().toString();
			    postMethod.addParameter(key,value);
			    if(check!=0)break;
			  }
			  // getResponseBodyAsString reads the whole body into memory as one string.
			  responseContents  = postMethod.getResponseBodyAsString();
			  
		} catch (Exception e) {
			Logger2.error(e);
			return "no response";
		}
		return responseContents;
	}
 
	public static String sendRequestAndGetResponseByGetMode(String url,Properties params){
		String responseContents = "";
        try {
        	HttpClient httpClient = new HttpClient();
        	
        	url = getRequestString(url,params);
        	HttpMethod getMethod = new GetMethod(url);
        	
        	httpClient.executeMethod(getMethod);
        	responseContents = getMethod.getResponseBodyAsString();
		} catch (Exception e) {
			Logger2.info(e);
			// Logged at info level, while the POST path logs its failures at error level.
			return "no response";
		}
        return responseContents;
	}
	/**
	 * When the check value is non-zero, appends every entry as key=value with no URL encoding. The
	 * first pair is preceded by ? and each later one by &, so base URL u with a=1 and b=2 gives
	 * u?a=1&b=2, in Properties iteration order. With check value 0 it returns the first entry's
	 * value instead.
	 */
	private static String getRequestString(String url,Properties params){
		boolean isFirstParam = true;
		StringBuffer strBuf = new StringBuffer(url);
		int check = LicenseBaseDialog.getCheckValue();
		Iterator iterator = params.entrySet().iterator();
		while(iterator.hasNext()){
    	 Map.Entry mapEntry = (Map.Entry) iterator.next();
    	 String key = mapEntry.getKey().toString();
         String value = mapEntry.getValue().toString();
         if(check==0)return value;
         if(check!=0){
        	 if(!isFirstParam)
        		strBuf.append("&");
        	 else{
        	    strBuf.append("?");
        	    isFirstParam = false;
        	 }
         }
    	 if(check==0)strBuf.append("&");
    	 strBuf.append(key).append("=").append(value);
      }
		url = strBuf.toString();
		return url;
	}
}
