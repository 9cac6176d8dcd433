/*
 * Runs an ordered series of HTTP requests and reports, for each URL, its response time,
 * content-match results, time to first byte and DNS lookup time, plus a total for the whole
 * series. startExecuting accepts only result types from RESULT_TYPES_1 and hands the sample list
 * to executeUrls. executeUrls drives one shared HttpClient through the samples in order, so
 * cookies, proxy and credentials set for one sample stay on the client for the samples after it.
 * performRequest times the DNS lookup, applies the request settings, retries, follows one redirect
 * and fills a ResultValue through setResultValue and readResponse. Results go into a map keyed by
 * result-type id, and the first failing URL ends the series.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.ThreeDParameter;
import com.bratavik.server.util.SSLFactory;
import com.bratavik.server.util.ServerBundle;

import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.jboss.logging.Logger;

/**
 * Each sample list holds single-element lists: slot 0 URL, 1 connection timeout, 2 retry count, 3
 * method id, then whole lists for credentials (4), proxy (5) and request body (6).
 */
public class HttpExecutor extends AbstractExecutor
    implements
        IQueryExecutor {
    protected static Logger _logger ;
    
    static {
    	_logger = Logger.getLogger(HttpExecutor.class.getName());
    }
    
    /**
     * Value stored for every URL skipped because an earlier URL in the same run failed.
     */
    public final static long HTTP_BREAK_ERROR = ServerBundle
        .getParsedMessage("HTTP_BREAK_ERROR");
    /**
     * Value stored when a request could not be built, resolved, sent or completed; setResultValue
     * also matches it to mark a result as an error.
     */
    public final static long HTTP_IO_ERROR = ServerBundle
        .getParsedMessage("HTTP_IO_ERROR");
    
    /**
     * Result-type ids come from ExecutorHelper.getId in the static block below; if any lookup
     * there throws, the exception is only logged, the remaining ids stay 0 and RESULT_TYPES_1
     * stays null.
     */
    public static int TOTAL_RESPONSE_TIME;
    
    
    /**
     * Wall time of each URL's request, from before method creation to after the response is read.
     */
    public static int URL_1_RESPONSE_TIME;
    public static int URL_2_RESPONSE_TIME;
    public static int URL_3_RESPONSE_TIME;
    public static int URL_4_RESPONSE_TIME;
    public static int URL_5_RESPONSE_TIME;
    public static int URL_6_RESPONSE_TIME;
    public static int URL_7_RESPONSE_TIME;
    public static int URL_8_RESPONSE_TIME;
    public static int URL_9_RESPONSE_TIME;
    public static int URL_10_RESPONSE_TIME;
    
    
    /**
     * Slot id that putResults uses for the content-match results of each URL's response text.
     */
    public static int URL_1_CONTENT_MATCH;
    public static int URL_2_CONTENT_MATCH;
    public static int URL_3_CONTENT_MATCH;
    public static int URL_4_CONTENT_MATCH;
    public static int URL_5_CONTENT_MATCH;
    public static int URL_6_CONTENT_MATCH;
    public static int URL_7_CONTENT_MATCH;
    public static int URL_8_CONTENT_MATCH;
    public static int URL_9_CONTENT_MATCH;
    public static int URL_10_CONTENT_MATCH;
    
    
    /**
     * Response time minus the measured body-read time, per URL.
     */
    public static int URL_1_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_2_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_3_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_4_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_5_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_6_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_7_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_8_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_9_FIRST_BYTE_RESPONSE_TIME;
    public static int URL_10_FIRST_BYTE_RESPONSE_TIME;
    
    /**
     * Time spent in the DNS lookup of each URL's host.
     */
    public static int URL_1_DNS_RESPONSE_TIME;
    public static int URL_2_DNS_RESPONSE_TIME;
    public static int URL_3_DNS_RESPONSE_TIME;
    public static int URL_4_DNS_RESPONSE_TIME;
    public static int URL_5_DNS_RESPONSE_TIME;
    public static int URL_6_DNS_RESPONSE_TIME;
    public static int URL_7_DNS_RESPONSE_TIME;
    public static int URL_8_DNS_RESPONSE_TIME;
    public static int URL_9_DNS_RESPONSE_TIME;
    public static int URL_10_DNS_RESPONSE_TIME;
    
    // layout: TOTAL_RESPONSE_TIME, then for each URL_X:
    //URL_X_RESPONSE_TIME
    //URL_X_CONTENT_MATCH
    //URL_X_FIRST_BYTE_RESPONSE_TIME
    //URL_X_DNS_RESPONSE_TIME
    protected static int[] RESULT_TYPES_1;
    
    static {
        // Registers the https scheme with SSLFactory in HttpClient's static protocol registry, so
        // it applies to every client created afterwards, including the one in executeUrls.
        Protocol.registerProtocol("https", new Protocol("https", new SSLFactory(), 443));
    	try {
    		TOTAL_RESPONSE_TIME = ExecutorHelper.getId("TOTAL_RESPONSE_TIME");
    		
    		URL_1_RESPONSE_TIME = ExecutorHelper.getId("URL_1_RESPONSE_TIME");
    		URL_2_RESPONSE_TIME = ExecutorHelper.getId("URL_2_RESPONSE_TIME");
    		URL_3_RESPONSE_TIME = ExecutorHelper.getId("URL_3_RESPONSE_TIME");
    		URL_4_RESPONSE_TIME = ExecutorHelper.getId("URL_4_RESPONSE_TIME");
    		URL_5_RESPONSE_TIME = ExecutorHelper.getId("URL_5_RESPONSE_TIME");
    		URL_6_RESPONSE_TIME = ExecutorHelper.getId("URL_6_RESPONSE_TIME");
    		URL_7_RESPONSE_TIME = ExecutorHelper.getId("URL_7_RESPONSE_TIME");
    		URL_8_RESPONSE_TIME = ExecutorHelper.getId("URL_8_RESPONSE_TIME");
    		URL_9_RESPONSE_TIME = ExecutorHelper.getId("URL_9_RESPONSE_TIME");
    		URL_10_RESPONSE_TIME = ExecutorHelper.getId("URL_10_RESPONSE_TIME");
    		
    		URL_1_CONTENT_MATCH = ExecutorHelper.getId("URL_1_CONTENT_MATCH");
    		URL_2_CONTENT_MATCH = ExecutorHelper.getId("URL_2_CONTENT_MATCH");
    		URL_3_CONTENT_MATCH = ExecutorHelper.getId("URL_3_CONTENT_MATCH");
    		URL_4_CONTENT_MATCH = ExecutorHelper.getId("URL_4_CONTENT_MATCH");
    		URL_5_CONTENT_MATCH = ExecutorHelper.getId("URL_5_CONTENT_MATCH");
    		URL_6_CONTENT_MATCH = ExecutorHelper.getId("URL_6_CONTENT_MATCH");
    		URL_7_CONTENT_MATCH = ExecutorHelper.getId("URL_7_CONTENT_MATCH");
    		URL_8_CONTENT_MATCH = ExecutorHelper.getId("URL_8_CONTENT_MATCH");
    		URL_9_CONTENT_MATCH = ExecutorHelper.getId("URL_9_CONTENT_MATCH");
    		URL_10_CONTENT_MATCH = ExecutorHelper.getId("URL_10_CONTENT_MATCH");
    		
    		URL_1_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_1_FIRST_BYTE_RESPONSE_TIME");
    		URL_2_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_2_FIRST_BYTE_RESPONSE_TIME");
    		URL_3_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_3_FIRST_BYTE_RESPONSE_TIME");
    		URL_4_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_4_FIRST_BYTE_RESPONSE_TIME");
    		URL_5_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_5_FIRST_BYTE_RESPONSE_TIME");
    		URL_6_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_6_FIRST_BYTE_RESPONSE_TIME");
    		URL_7_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_7_FIRST_BYTE_RESPONSE_TIME");
    		URL_8_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_8_FIRST_BYTE_RESPONSE_TIME");
    		URL_9_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_9_FIRST_BYTE_RESPONSE_TIME");
    		URL_10_FIRST_BYTE_RESPONSE_TIME = ExecutorHelper.getId("URL_10_FIRST_BYTE_RESPONSE_TIME");
    		
    		URL_1_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_1_DNS_RESPONSE_TIME");
    		URL_2_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_2_DNS_RESPONSE_TIME");
    		URL_3_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_3_DNS_RESPONSE_TIME");
    		URL_4_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_4_DNS_RESPONSE_TIME");
    		URL_5_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_5_DNS_RESPONSE_TIME");
    		URL_6_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_6_DNS_RESPONSE_TIME");
    		URL_7_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_7_DNS_RESPONSE_TIME");
    		URL_8_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_8_DNS_RESPONSE_TIME");
    		URL_9_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_9_DNS_RESPONSE_TIME");
    		URL_10_DNS_RESPONSE_TIME = ExecutorHelper.getId("URL_10_DNS_RESPONSE_TIME");
    		
    		// Ten URLs give 41 entries, so at most ten samples have slots: sample i (zero-based)
    		// owns indexes 4*i+1 to 4*i+4, e.g. the third sample, i=2, uses indexes 9 to 12.
    		RESULT_TYPES_1 = new int[] {
    				TOTAL_RESPONSE_TIME,
    				
    				URL_1_RESPONSE_TIME,
    				URL_1_CONTENT_MATCH,
    				URL_1_FIRST_BYTE_RESPONSE_TIME,
    				URL_1_DNS_RESPONSE_TIME,
    				
    				URL_2_RESPONSE_TIME,
    				URL_2_CONTENT_MATCH,
    				URL_2_FIRST_BYTE_RESPONSE_TIME,
    				URL_2_DNS_RESPONSE_TIME,
    				
    				URL_3_RESPONSE_TIME,
    				URL_3_CONTENT_MATCH,
    				URL_3_FIRST_BYTE_RESPONSE_TIME,
    				URL_3_DNS_RESPONSE_TIME,
    				
    				URL_4_RESPONSE_TIME,
    				URL_4_CONTENT_MATCH,
    				URL_4_FIRST_BYTE_RESPONSE_TIME,
    				URL_4_DNS_RESPONSE_TIME,
    				
    				URL_5_RESPONSE_TIME,
    				URL_5_CONTENT_MATCH,
    				URL_5_FIRST_BYTE_RESPONSE_TIME,
    				URL_5_DNS_RESPONSE_TIME,
    				
    				URL_6_RESPONSE_TIME,
    				URL_6_CONTENT_MATCH,
    				URL_6_FIRST_BYTE_RESPONSE_TIME,
    				URL_6_DNS_RESPONSE_TIME,
    				
    				URL_7_RESPONSE_TIME,
    				URL_7_CONTENT_MATCH,
    				URL_7_FIRST_BYTE_RESPONSE_TIME,
    				URL_7_DNS_RESPONSE_TIME,
    				
    				URL_8_RESPONSE_TIME,
    				URL_8_CONTENT_MATCH,
    				URL_8_FIRST_BYTE_RESPONSE_TIME,
    				URL_8_DNS_RESPONSE_TIME,
    				
    				URL_9_RESPONSE_TIME,
    				URL_9_CONTENT_MATCH,
    				URL_9_FIRST_BYTE_RESPONSE_TIME,
    				URL_9_DNS_RESPONSE_TIME,
    				
    				URL_10_RESPONSE_TIME,
    				URL_10_CONTENT_MATCH,
    				URL_10_FIRST_BYTE_RESPONSE_TIME,
    				URL_10_DNS_RESPONSE_TIME
    		};
    	} catch (Exception e) { _logger.error(e);}
    }
    
    /**
     * The requested result types must belong to RESULT_TYPES_1; any other set ends in
     * IllegalArgumentException instead of a result.
     */
    @Override
    public ResultValue[] startExecuting(IExecutorParameter executorParameter) {
        IQueryParameter queryParameter = executorParameter.getQueryParameter();
        List resultTypeValues = executorParameter.getResultTypeValues();
        int[] resultTypes = PerformanceServerUtil.getResultTypes(resultTypeValues);
        
        if(PerformanceServerUtil.isOurCategory(resultTypes,RESULT_TYPES_1)){
                return (executeUrls(queryParameter.getList(), resultTypes, resultTypeValues));
        }
        throw new IllegalArgumentException("No such result types " + resultTypes);
    }

    /**
     * Requests the samples in order and records four results per sample; the first non-normal
     * result stops the loop, sets the total to an error and marks every later sample as skipped.
     */
    private ResultValue[] executeUrls(List samples, int[] resultTypes, List resultTypeValues) {
    	boolean isStopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        long start_time = System.currentTimeMillis();
        boolean ok = true;
        // One client for the whole series, so cookies, proxy settings and credentials persist from
        // one sample to the next.
        HttpClient client = new HttpClient();
        client.getState().setCookiePolicy(2);
        // Remembers which sample failed, so the skip marking after the loop starts at the next
        // one.
        int errorUrlIndex = 0;
        int len_samples = samples.size();
        Map results = new HashMap();
        Object error_rt = null;
        for (int i = 0; i < len_samples; i++) {
            long start = System.currentTimeMillis();
            // Fresh timing holder per sample; performRequest and readResponse fill its DNS and
            // body times.
            HttpTime ht = new HttpTime();
            List sample = (List) samples.get(i);            
            String urlStr = getListItem(sample, 0);            
            
            // An unknown method id throws here, outside the try, and aborts the whole run; a
            // method that cannot be constructed comes back as null instead.
            HttpMethod method = createMethod(urlStr, getListItem(sample, 3));
            try {
            	ResultValue ret = QueryFactory.createResultValueObject();
            	
            	if(method != null){
            		// Slot 1 is the connection timeout, passed to HttpClient as milliseconds.
            		int timeout = Integer.parseInt(getListItem(sample, 1));
                    client.setConnectionTimeout(timeout);
                    performRequest(client, method, sample, urlStr, ret, ht);
                    if(isStopAfterFirst){
                		ret.setValue(HTTP_IO_ERROR);
                		ret.setResultState("E");
                	}
            	} else {
            		// A null method is recorded as an I/O error, which the check below turns into
            		// a failed URL.
            		ret.setValue(HTTP_IO_ERROR);
            		ret.setResultState("E");
            	}
                long end = System.currentTimeMillis();
                
                // All four slots of the failing URL get state E and the same value, e.g. a 404
                // status is stored in each of them.
                if (!ret.isNormal()) {
                	results.put(RESULT_TYPES_1[(4*i)+1],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+1],"E",ret.getValue() ));
                	results.put(RESULT_TYPES_1[(4*i)+2],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+2],"E",ret.getValue() ));
                	results.put(RESULT_TYPES_1[(4*i)+3],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+3],"E",ret.getValue() ));
                	results.put(RESULT_TYPES_1[(4*i)+4],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+4],"E",ret.getValue() ));
                	
                    error_rt= ret.getValue();
                    ok = false;
                    errorUrlIndex = i;
                    break;
                }
                
                // Response time covers DNS lookup, retries, any redirect and reading the body.
                results.put(RESULT_TYPES_1[(4*i)+1],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+1],"N",new Long(end - start)));
                
                //put the content match results of the page into the map
                PerformanceServerUtil.putResults(results,ret.getValue().toString(), resultTypeValues, RESULT_TYPES_1[(4*i)+2]);
                
                // The body-read time is removed and the first-byte offset, always 0 here, is added
                // back; e.g. 500 ms total with 120 ms of body reading gives 380 ms.
                long first = (end - start - ht.getBody() + ht.getFirst());
                results.put(RESULT_TYPES_1[(4*i)+3],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+3],"N",new Long(first)));
                // The DNS time is the int stored by performRequest before the request was sent.
                results.put(RESULT_TYPES_1[(4*i)+4],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+4],"N",new Long(ht.getDNS())));
            } finally {
                // Runs on break and on exceptions too, so the connection is released before the
                // next sample or before leaving.
                if (method != null) {
                    method.releaseConnection();
                }
            }

        }
        
        // E.g. with five samples and a failure at i=1, samples 2 to 4 get state U and
        // HTTP_BREAK_ERROR in slots 9 to 20.
        if (!ok) {
        	//failed
            results.put(TOTAL_RESPONSE_TIME, QueryFactory.createResultValueObject(TOTAL_RESPONSE_TIME, "E", error_rt));
            for (int i = (errorUrlIndex+1); i < len_samples; i++){
                results.put(RESULT_TYPES_1[(4*i)+1],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+1],"U",new Long(HTTP_BREAK_ERROR )));
            	results.put(RESULT_TYPES_1[(4*i)+2],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+2],"U",new Long(HTTP_BREAK_ERROR) ));
            	results.put(RESULT_TYPES_1[(4*i)+3],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+3],"U",new Long(HTTP_BREAK_ERROR) ));
            	results.put(RESULT_TYPES_1[(4*i)+4],QueryFactory.createResultValueObject(RESULT_TYPES_1[(4*i)+4],"U",new Long(HTTP_BREAK_ERROR)));
            	if(isStopAfterFirst) break;
            }
            
        } else {
        	//success
            long end_time = System.currentTimeMillis();
            // The success total also counts client setup and any time spent between samples, so it
            // can exceed the sum of the per-URL times.
            results.put(TOTAL_RESPONSE_TIME, QueryFactory.createResultValueObject(TOTAL_RESPONSE_TIME, "N", new Long(end_time - start_time)));
        }
        
        // Only the requested result types are picked out of the map, in the order of resultTypes.
        return PerformanceServerUtil.getResultValues(resultTypes,results);
    }

    /**
     * Fills ret with an error code or with the response text, and ht with timings; on any early
     * failure it still leaves ret set through setResultValue.
     */
    private void performRequest(HttpClient client,
        HttpMethod method,
        List info,
        String orig_url,
        ResultValue ret, HttpTime ht) {
    	boolean isStopAfterFirst = ExecutorHelper.stopAfterFirst;
        String orig_host = null;
        URI nologin_uri = null;
        try {
        	// A malformed URI, a missing host or an unresolvable name all land in the catch, so no
        	// request is sent and the result is an I/O error.
        	nologin_uri= new URI(orig_url);
            orig_host = nologin_uri.getHost();
            long dnsStart = System.currentTimeMillis();
            // The address is looked up only to time it; the JVM's address cache can make repeat
            // lookups of the same host nearly instant.
            InetAddress.getByName(orig_host);

            long dnsTime = System.currentTimeMillis() - dnsStart;
            
            ht.setDNS((int) dnsTime);
        } catch (Exception uex) {
            _logger.warn(uex);
            _errorbuf.append(uex);
            setResultValue(method,HTTP_IO_ERROR,ret,ht);
            return;
        }

        // necessary headers
        setRequestHeaders(method, orig_host);

        // Credentials, proxy and body must be applied before the first execute; the body step
        // casts to PostMethod, so its flag may be 0 only for method id 1.
        setCredentials2(client, method, (List) info.get(4));
        setProxy2(client, (List) info.get(5));
        setRequestBody2(method, (List) info.get(6));
        // Despite its name, this is true once any attempt in the loop completes without an
        // exception, whatever its status code.
        boolean first_attempt_success = false;
        long first_status = -1;
        // The loop runs retry + 1 times at most, e.g. retry 2 allows three attempts of the same
        // method object.
        short retry = Short.parseShort(getListItem(info, 2));
        for (int k = 0; k <= retry; k++) {
        	first_attempt_success = executeMethod(client, method);
        	if (first_attempt_success || isStopAfterFirst ) {
        		break;
        	}
        }
        
        if (first_attempt_success) {
            first_status = method.getStatusCode();
            // At most one redirect is followed: every branch inside returns or breaks, so a
            // redirect that answers with another 3xx is reported as an error with that status.
            while (first_status == 302
                || first_status == 301
                || first_status == 303
                || first_status == 307) {
                
            	Header headerLocation = method.getResponseHeader("location");
                if (headerLocation != null) {
                    String location_path = headerLocation.getValue();
                    if (location_path == null || location_path.equals("")) {
                        location_path = "/";
                    }
                    
                    try {
                        // The target is the Location value resolved against the original URL.
                        HttpMethod redir_method = new GetMethod(nologin_uri.resolve(location_path).toString());
                        try {
                            // The Host header keeps the original host even when the redirect
                            // points to another host.
                            setRequestHeaders(redir_method, orig_host);
                            // If the redirected request fails to execute, ret is left as it was
                            // created and nothing else is recorded.
                            if (executeMethod(client, redir_method)) {
                                first_status = redir_method.getStatusCode();
                                setResultValue(redir_method,first_status,ret,ht);
                            }
                        } finally {
                            if(redir_method!=null)
                            	redir_method.releaseConnection();
                        }
                        return;
                    } catch (Exception lex) {
                        // has wrong location info,return result
                        _logger.warn("Invalid redirect",lex);
                        _errorbuf.append(lex);
                        break;
                    }
                } else {
                    // no location header,return result
                    break;
                }
            }
        } else {
            // No attempt completed, so the I/O error code stands in for a status.
            first_status = HTTP_IO_ERROR;
        }
        
        setResultValue(method,first_status,ret,ht);
    }

	/**
	 * Statuses of 300 or more and the I/O error code become an E result carrying that number, e.g.
	 * 404; anything else makes the value the response text with state N.
	 */
	private void setResultValue(HttpMethod method, long first_status, ResultValue ret, HttpTime ht) {
		boolean isStopAfterFirst = ExecutorHelper.stopAfterFirst;
		if (first_status >= HttpStatus.SC_MULTIPLE_CHOICES
                || first_status == HTTP_IO_ERROR) {
                ret.setValue(first_status);
                ret.setResultState("E");
                if (!isStopAfterFirst) return;
        }
	
        ret.setValue(readResponse(method,ht));
        ret.setResultState("N");

	}

    /**
     * Host is set from the parsed host name without a port.
     */
    private void setRequestHeaders(HttpMethod method, String host) {
        method.setRequestHeader("Host", host);
        method.setRequestHeader("User-Agent",
        PerformanceConfigProcessor.getUserAgent());
        method.setRequestHeader("Accept", "*/*");
    }

    /**
     * Each slot is a list whose first element is the value; a null element or a short list throws
     * here.
     */
    private static String getListItem(List list, int index) {
        return ((List) list.get(index)).get(0).toString();
    }

    /**
     * The id must parse as an integer and appear in ThreeDParameter.METHODS; a constructor that
     * throws, as for a URL it rejects, is logged and yields null.
     */
    private HttpMethod createMethod(String urlStr, String methodId) {
        HttpMethod method = null;

        int mid = Integer.parseInt(methodId);
        if (isValidMethodId(mid)) {
            try{
                method = createHttpMethod(urlStr, mid);
            }catch(Exception ex){
            	_logger.warn("Prepared method "+ex);
            }
            return method;
        }
        throw new IllegalArgumentException("No such method id: " + mid);
    }

    /**
     * Linear search of the allowed method ids.
     */
    private boolean isValidMethodId(int mid) {
    	boolean isStopAfterFirst = ExecutorHelper.stopAfterFirst;
        for (int i = 0, len_meths = ThreeDParameter.METHODS.length; i < len_meths; i++) {
            if (mid == ThreeDParameter.METHODS[i]){
            	return true;
            }
            if (isStopAfterFirst) break;
        }
        return false;
    }

    /**
     * Maps ids 0 to 4 to GET, POST, HEAD, OPTIONS and PUT; an allowed id outside that range
     * returns null and is reported as an I/O error.
     */
    private HttpMethod createHttpMethod(String url, int id) {
        if (id == 0) {
            return new GetMethod(url);
        } else if (id == 1) {
            return new PostMethod(url);
        } else if (id == 2) {
            return new HeadMethod(url);
        } else if (id == 3) {
            return new OptionsMethod(url);
        } else if (id == 4) {
            return new PutMethod(url);
        }
        return null;
    }

    /**
     * The list holds the flag in slot 0, where 0 means credentials are used, then type, user,
     * password, domain and host; type 0 sets server credentials and any other type sets proxy
     * credentials.
     */
    private void setCredentials2(HttpClient client, HttpMethod method, List info) {
    	boolean isStopAfterFirst = ExecutorHelper.stopAfterFirst;
        int need = Integer.parseInt(info.get(0).toString());
        if (need == 0) {
        	method.setDoAuthentication(true);
        	String uid = info.get(2).toString();
            String pwd = info.get(3).toString();
            String domain = info.get(4).toString();
            String host = info.get(5).toString();
            int type = Integer.parseInt(info.get(1).toString());
            if (type == 0) {
                // server credentials
            	
            	if(domain.length() ==0 && host.length()==0){
            		// With both domain and host empty, plain username and password credentials are
            		// used; otherwise NT credentials carry the domain and host. Null realm and
            		// host apply them to any realm and host.
            		client.getState().setCredentials(null,null, new UsernamePasswordCredentials(uid, pwd));
            		if (!isStopAfterFirst) return;
            	}
                client.getState().setCredentials(null,null, new NTCredentials(uid, pwd, domain, host));
                if (!isStopAfterFirst) return;         
            }
            // proxy credentials
            if(domain.length() ==0 && host.length()==0){
        		client.getState().setProxyCredentials(null,null, new UsernamePasswordCredentials(uid, pwd));
        		if (!isStopAfterFirst) return;
        	}
            client.getState().setProxyCredentials(null,null, new NTCredentials(uid, pwd, domain, host));
        }
    }

    /**
     * Flag 0 in slot 0 turns the proxy on with host from slot 1 and port from slot 2; the setting
     * stays on the shared client for later samples.
     */
    private void setProxy2(HttpClient client, List proxy) {
        int need = Integer.parseInt(proxy.get(0).toString());
        if (need == 0) {
            // proxy setting
            int pport = Integer.parseInt(proxy.get(2).toString());
            client.getHostConfiguration().setProxy(
                proxy.get(1).toString(),
                pport);

        }
    }

    /**
     * After the flag in slot 0, the list alternates names and values, so its size must be odd:
     * e.g. size 5 gives the two pairs (1,2) and (3,4).
     */
    private void setRequestBody2(HttpMethod method, List bodys) {
       boolean isStopAfterFirst =  ExecutorHelper.stopAfterFirst;
        int need = Integer.parseInt(bodys.get(0).toString());
        if (need == 0) {
            int len_bodys = bodys.size();
            NameValuePair[] nvps =
                new NameValuePair[(len_bodys - 1) / 2];
            for (int i = 1; i < len_bodys; i += 2) {
                NameValuePair nvp =
                    new NameValuePair(
                        bodys.get(i).toString(),
                        bodys.get(i + 1).toString());
                nvps[(i - 1) / 2] = nvp;
                if (isStopAfterFirst) break;
            }
            PostMethod pmethod = (PostMethod) method;
            pmethod.setRequestBody(nvps);
        }
    }

    /**
     * Returns true whenever the library call finishes without throwing, including for 4xx and 5xx
     * statuses; both failure kinds are logged and appended to the inherited error buffer.
     */
    private boolean executeMethod(HttpClient client, HttpMethod method) {
        try {
            client.executeMethod(method);            
        } catch (HttpRecoverableException rex) {
        	_logger.warn("Recover connection ------ "+rex);
        	_errorbuf.append(rex);
            return false;
        } catch (Exception ex) {
        	_logger.warn("Http client execute method "+ex);
        	_errorbuf.append(ex);
            return false;
        }
        return true;
    }

    /**
     * The returned text starts with the response headers, then the decoded body; this is the value
     * that putResults checks for content matches.
     */
    private String readResponse(HttpMethod method,HttpTime ht) {
    	boolean isStopAfterFirst = ExecutorHelper.stopAfterFirst;
        StringBuffer sb = new StringBuffer();
        try {
            Header[] headers = method.getResponseHeaders();
            for (int j = 0, len_headers = headers.length; j < len_headers; j++) {
                sb.append(headers[j]);
                if (isStopAfterFirst) break;
            }
            // commons-httpclient gives no body timings: the body read is timed here, and the
            // first byte counts as arriving when the body read starts.
            long bodyStart = System.currentTimeMillis();
            byte[] body = method.getResponseBody();
            // A response with no body, such as a HEAD request, is treated as empty.
            if (body == null) body = new byte[0];
            ht.setBody(System.currentTimeMillis() - bodyStart);
            ht.setFirst(0);

            // Each method createHttpMethod builds extends HttpMethodBase, so the cast holds;
            // without a declared charset the body is decoded as ISO-8859-1.
            String charset = ((HttpMethodBase) method).getResponseCharSet();
            if(charset == null)
                charset = "ISO-8859-1";
            String response_body = new String( body, 0, body.length, charset);
            if (response_body != null) {
                sb.append(response_body);
                String content_charset =
                	PerformanceServerUtil.getContentCharset(response_body);
                // When the body text names a charset the JVM supports, the text is encoded back
                // with the response charset and decoded again with that named charset.
                if (content_charset == null
                    || (!Charset.isSupported(content_charset))) {
                    sb.append(response_body);
                } else {
                	sb.append(new String(response_body.getBytes(charset), content_charset));                }
            }
        } catch (Exception ex) {
        	// A failure here is logged and recorded, and whatever text was gathered before it is
        	// still returned.
        	_logger.warn("Response error",ex);
        	_errorbuf.append(ex);
        }

        return sb.toString();
    }
}
