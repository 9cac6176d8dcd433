/*
 * Sends license requests to a server with Apache Commons HttpClient and returns the response body
 * as text. The POST path turns each entry of a Properties object into a form parameter, and the
 * GET path builds a query string from the same entries through getRequestString. Both paths catch
 * any exception, log it through Logger2 and return the literal "no response", so callers must
 * treat that text as the failure signal.
 */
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

public class HttpRequestUtil implements Serializable {
   /**
    * These are JVM-wide system properties, so they affect every later SSL connection in the
    * process, not only these requests; System.setProperty throws on a null argument.
    */
   public static void setSSL(String trustStore, String trustStorePassword) {
      System.setProperty("javax.net.ssl.trustStore", trustStore);
      System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
   }

   public static String sendRequestAndGetResponseByPostMode(String urlStr, Properties properties) {
      return sendRequestAndGetResponseByPostMode(urlStr, properties, 30000);
   }

   public static String sendRequestAndGetResponseByPostMode(String urlStr, Properties properties, int readTimeout) {
      int[] guard = LicenseSettingDialog.getGuard();

      System.out.println("SendRequest==> " + urlStr);

      try {
         HttpClient client = new HttpClient();
         PostMethod httppost = new PostMethod(urlStr);
         Iterator iterator = properties.entrySet().iterator();

         // With the guard set, the loop adds every property as a form parameter, and only after
         // the iterator is exhausted does it print the parameters, execute the request and leave.
         while (true) {
            if (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = entry.getKey().toString();
               String value = entry.getValue().toString();
               httppost.addParameter(key, value);
               if (guard == null) {
                  break;
               }

               continue;
            }

            System.out.println("POST parameters:");
            properties.list(System.out);
            System.out.println("======================================");
            client.executeMethod(httppost);
            break;
         }

         return httppost.getResponseBodyAsString();
      } catch (Exception ex) {
         Logger2.error(ex);
         return "no response";
      }
   }

   public static String sendRequestAndGetResponseByGetMode(String urlStr, Properties properties) {
      try {
         HttpClient client = new HttpClient();
         HttpMethod httpget = new GetMethod(getRequestString(urlStr, properties));
         client.executeMethod(httpget);
         return httpget.getResponseBodyAsString();
      } catch (Exception ex) {
         Logger2.info(ex);
         return "no response";
      }
   }

   private static String getRequestString(String urlStr, Properties properties) {
      int[] guard = LicenseSettingDialog.getGuard();
      StringBuffer sb = new StringBuffer(urlStr);
      boolean firstParam = true;

      String value;
      for (Map.Entry entry : properties.entrySet()) {
         String key = entry.getKey().toString();
         value = entry.getValue().toString();
         if (guard == null) {
            return value;
         }

         if (firstParam) {
            sb.append("?");
            firstParam = false;
         } else {
            sb.append("&");
         }

         sb.append(key).append("=").append(value);
      }

      value = sb.toString();
      return value;
   }
}
