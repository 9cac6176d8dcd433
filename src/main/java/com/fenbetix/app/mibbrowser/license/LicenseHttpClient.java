/*
 * Static helpers that send license requests as HTTP POST or GET with Apache Commons HttpClient and
 * return the response body as a string. Any failure is reported as the text "no response" rather
 * than an exception. Each call builds its own client, so no connection state is shared between
 * requests, while setSSL sets JVM-wide trust-store system properties.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class LicenseHttpClient implements Serializable {
    public static void setSSL(String trustStore, String trustPassphrase) {
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", trustPassphrase);
    }

    /**
     * Uses a 30-second connect timeout, the same as requestLicense uses for every command except
     * 5.
     */
    public static String sendRequestAndGetResponseByPostMode(String coreurl, Properties parameter) {
        return sendRequestAndGetResponseByPostMode(coreurl, parameter, 30000);
    }

    /**
     * Only the connect timeout is set; waiting for the reply uses the library default. Parameters
     * go as form fields in Properties iteration order and are also printed to standard output. Any
     * exception is logged and yields "no response".
     */
    public static String sendRequestAndGetResponseByPostMode(String coreurl, Properties parameter, int connectionTimeout) {
        String response = "no response";
        System.out.println("SendRequest==> " + coreurl);
        try {
            HttpClient client = new HttpClient();
            HttpConnectionManagerParams params = client.getHttpConnectionManager().getParams();
            params.setConnectionTimeout(connectionTimeout);
            PostMethod method = new PostMethod(coreurl);
            Iterator it = parameter.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                method.addParameter(entry.getKey().toString(), entry.getValue().toString());
            }
            System.out.println("POST parameters:");
            parameter.list(System.out);
            System.out.println("======================================");
            client.executeMethod(method);
            response = method.getResponseBodyAsString();
        } catch (Exception _e) {
            Logger2.error(_e);
        }
        return response;
    }

    public static String sendRequestAndGetResponseByGetMode(String coreurl, Properties parameter) {
        String response = "no response";
        try {
            HttpClient client = new HttpClient();
            String url = buildGetUrl(coreurl, parameter);
            HttpMethod method = new GetMethod(url);
            client.executeMethod(method);
            response = method.getResponseBodyAsString();
        } catch (Exception e) {
            Logger2.info(e);
        }
        return response;
    }

    /**
     * Keys and values are appended without URL encoding, in hash-table order; for example, two
     * entries a=1 and b=2 give coreurl?a=1&b=2 or coreurl?b=2&a=1.
     */
    private static String buildGetUrl(String coreurl, Properties parameter) {
        boolean first = true;
        StringBuffer url = new StringBuffer(coreurl);
        Set entrySet = parameter.entrySet();
        Iterator it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            if (first) {
                url.append("?");
                first = false;
            } else {
                url.append("&");
            }
            url.append(key).append("=").append(value);
        }
        return url.toString();
    }
}
