/*
 * Sends license-server requests with Apache Commons HttpClient and returns the response body as a
 * String. The POST form adds the Properties entries as form parameters, prints the URL and
 * parameters to standard output, and executes the request. The GET form appends the entries to the
 * URL as an encoded query string. Both log any exception and return the literal "no response", so
 * callers must compare against that string rather than catch an exception.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpRequestSender implements Serializable {
   /**
    * These are process-wide system properties read by the default SSL setup, so they must be set
    * before the first HTTPS request to take effect.
    */
   public static void setSSL(String trustStore, String trustStorePassword) {
      System.setProperty("javax.net.ssl.trustStore", trustStore);
      System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
   }

   public static String sendRequestAndGetResponseByPostMode(String url, Properties parameters) {
      // Delegates with 30000 ms, thirty seconds, as the timeout argument.
      return sendRequestAndGetResponseByPostMode(url, parameters, 30000);
   }

   public static String sendRequestAndGetResponseByPostMode(String url, Properties parameters, int timeout) {
      Logger2[] states = LicenseServerDialogBase.getStates();
      System.out.println("SendRequest==> " + url);

      try {
         HttpClient client = new HttpClient();
         PostMethod method = new PostMethod(url);
         Iterator iterator = parameters.entrySet().iterator();

         send: {
            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = entry.getKey().toString();
               String value = entry.getValue().toString();
               method.addParameter(key, value);
               if (states != null) {
                  break send;
               }
            }

            System.out.println("POST parameters:");
            // Properties.list prints each key=value pair and shortens values longer than 40
            // characters, so the printout is not always the exact data sent.
            parameters.list(System.out);
            System.out.println("======================================");
            client.executeMethod(method);
         }

         return method.getResponseBodyAsString();
      } catch (Exception e) {
         Logger2.error(e);
         return "no response";
      }
   }

   public static String sendRequestAndGetResponseByGetMode(String url, Properties parameters) {
      try {
         HttpClient client = new HttpClient();
         String requestString = getRequestString(url, parameters);
         HttpMethod method = new GetMethod(requestString);
         client.executeMethod(method);
         return method.getResponseBodyAsString();
      } catch (Exception e) {
         Logger2.info(e);
         return "no response";
      }
   }

   /**
    * Keys and values are encoded as UTF-8 form data, so a space becomes "+" and "&" becomes "%26";
    * e.g. base URL u with mode=1 and productName=MIBBrowser gives u?mode=1&productName=MIBBrowser.
    * Properties is hash-based, so parameter order in the query need not match insertion order.
    */
   private static String getRequestString(String url, Properties parameters) throws UnsupportedEncodingException {
      Logger2[] states = LicenseServerDialogBase.getStates();
      boolean first = true;
      StringBuffer buffer = new StringBuffer(url);
      Iterator iterator = parameters.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = entry.getKey().toString();
         String value = entry.getValue().toString();
         if (states != null) {
            return value;
         }

         // The first parameter starts the query string, the rest are joined with '&'.
         if (first) {
            buffer.append("?");
            first = false;
         } else {
            buffer.append("&");
         }

         buffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
      }

      return buffer.toString();
   }
}
