/*
 * Sends requests over HTTP with Apache Commons HttpClient, turning a Properties map into either
 * POST form parameters or a GET query string, and returns the response body as text. Each call
 * builds a fresh HttpClient, so calls share no connection state. setSSL instead changes JVM-wide
 * trust-store system properties that affect every later SSL connection in the process. Any failure
 * is logged and reported as the literal string no response, so callers cannot tell a failed call
 * from a server that answered with that text.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpRequestSender implements Serializable {
  /**
   * These are global system properties, so they must be set before the first SSL connection that
   * should use this trust store.
   */
  public static void setSSL(String trustStoreURL, String trustStorePWD) {
    System.setProperty("javax.net.ssl.trustStore", trustStoreURL);
    System.setProperty("javax.net.ssl.trustStorePassword", trustStorePWD);
  }
  
  public static String sendRequestAndGetResponseByPostMode(String url, Properties properties)
  {
	  // Delegates with a default connection timeout of 30000 ms.
	  return sendRequestAndGetResponseByPostMode(url,properties,30000);
  }
  
  /**
   * method submit
   *
   * @param url               URL
   * @param properties        a Properties
   * @param connectionTimeout connection timeout in milliseconds
   */
  public static String sendRequestAndGetResponseByPostMode(String url, Properties properties,int connectionTimeout) {
    System.out.println("SendRequest==> " + url);
    try {
      HttpClient httpClient = new HttpClient();
      // A timeout of zero or less leaves the HttpClient default in place.
      if (connectionTimeout > 0) {
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
      }
      PostMethod postMethod = new PostMethod(url);
      for (Map.Entry<Object, Object> entry : properties.entrySet()) {
        String paramName = entry.getKey().toString();
        String paramValue = entry.getValue().toString();
        postMethod.addParameter(paramName, paramValue);
      }
      
      System.out.println("POST parameters:");
      properties.list(System.out);
      System.out.println("======================================");
      httpClient.executeMethod(postMethod);
      // The body is returned for any HTTP status; only exceptions lead to the fallback string.
      return postMethod.getResponseBodyAsString();
    } catch (Exception e) {
      Logger2.error(e);
    }
    return "no response";
  }

  public static String sendRequestAndGetResponseByGetMode(String url, Properties parameter) {
       try {
      HttpClient httpClient = new HttpClient();
      String urlWithParameters = appendQueryParams(url, parameter);
      HttpMethod httpMethod = new GetMethod(urlWithParameters);
      httpClient.executeMethod(httpMethod);
      return httpMethod.getResponseBodyAsString();
    } catch (Exception e) {
      Logger2.info(e);
    }
    return "no response";
  }

  /**
   * Builds url?a=1&b=2 for the entries a=1 and b=2, with names and values appended verbatim; pairs
   * follow the iteration order of Properties, which is not insertion order.
   */
  private static String appendQueryParams(String url, Properties parameters) {
	  boolean isFirstParam = true;
    StringBuffer sb = new StringBuffer(url);
    for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
      String paramName = entry.getKey().toString();
      String paramValue = entry.getValue().toString();
      if (isFirstParam) {
        sb.append("?");
        isFirstParam = false;
      } else {
        sb.append("&");
      }
      sb.append(paramName).append("=").append(paramValue);
    }
    return sb.toString();
  }
}
