/*
 * Checks a file on a remote FTP host and reports three results for a monitor: a content value, the
 * file size and the elapsed time. startExecuting validates the requested result types and hands
 * off to queryFtp. queryFtp calls fetchFtpFile to connect through OpenConnectionsCache, locate the
 * file and optionally read it. It then applies the mode from query parameter 3, comparing a digest
 * of the contents with one stored in ServerConfig under "performance.ftp" plus the monitor id. A
 * failure is reported by putting one error code into all three result types, and removeTemp
 * deletes the stored digest.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.FileUtil;
import com.bratavik.common.util.StreamUtils;
import com.bratavik.server.util.ServerBundle;
import com.bratavik.server.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.jboss.logging.Logger;

public class FtpExecutor extends AbstractExecutor implements IQueryExecutor {
    protected static Logger _logger = Logger.getLogger(LogFileExecutor.class.getName());
    /**
     * Error codes parsed from ServerBundle messages; on failure one of them becomes the value of
     * every FTP result type.
     */
    private static final long FTP_FILE_IO_ERROR         = ServerBundle.getParsedMessage("FTP_FILE_IO_ERROR");
    private static final long FTP_FILE_NOT_EXIST        = ServerBundle.getParsedMessage("FTP_FILE_NOT_EXIST");
    private static final long FTP_FILE_CONTENT_CHANGED_ERROR = ServerBundle.getParsedMessage("FTP_FILE_CONTENT_CHANGED_ERROR");
    /**
     * The COMPARED_ codes refer to the local reference file used in COMPARE_TO_SAVED_CONTENTS
     * mode, not to the remote file.
     */
    private static final long COMPARED_FTP_FILE_IO_ERROR         = ServerBundle.getParsedMessage("COMPARED_FTP_FILE_IO_ERROR");
    private static final long COMPARED_FTP_FILE_NOT_EXIST        = ServerBundle.getParsedMessage("COMPARED_FTP_FILE_NOT_EXIST");
    private static final long FTP_FILE_NON_READ = ServerBundle.getParsedMessage("FTP_FILE_NON_READ");
    
    /**
     * Result-type ids resolved in the static block below; if ExecutorHelper.getId throws, the
     * error is only logged and any id not yet assigned stays 0.
     */
    private static int FTP_FILE_CONTENT_MATCH;
    private static int FTP_FILE_SIZE;
    private static int FTP_FILE_RTT;
    static{
        try{
            FTP_FILE_CONTENT_MATCH = ExecutorHelper.getId("FTP_FILE_CONTENT_MATCH");
            FTP_FILE_SIZE          = ExecutorHelper.getId("FTP_FILE_SIZE");
            FTP_FILE_RTT           = ExecutorHelper.getId("FTP_FILE_RTT");
            
        }catch(Exception e){
            _logger.error(e); 
        }
    }
    
    /**
     * Maps the requested result-type names to ids and throws IllegalArgumentException when
     * isOurCategory rejects them for the three FTP types.
     */
    @Override
    public ResultValue[] startExecuting(IExecutorParameter ep) {
        IQueryParameter qp = ep.getQueryParameter();
        List sanNames = ep.getResultTypeValues();
        int monitorId = ep.getMonitorId();

        int[] sans = PerformanceServerUtil.getResultTypes(sanNames);
        if (!PerformanceServerUtil.isOurCategory(sans,
                new int[] { FTP_FILE_CONTENT_MATCH,FTP_FILE_SIZE,FTP_FILE_RTT})) {
            throw new IllegalArgumentException("No such result types " + Arrays.toString(sans));
        }
        return queryFtp(qp, sanNames, sans ,monitorId);
    }
    
    /**
     * Reports whether FTP_FILE_CONTENT_MATCH is among the requested ids; with stopAfterFirst set,
     * only the first entry is examined.
     */
    private boolean containsContentMatch(int[] sans){
    	int t = 0;   
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	    	   	
	    while(t < sans.length){
	        if(sans[t] == FTP_FILE_CONTENT_MATCH)  return true;
	        t++;
	        if(stopAfterFirst)
	            break;
	    }	
        return false;    
    }
    
    /**
     * Parameter 3 selects the mode: NO_CONTENT_CHECKING, COMPARE_TO_LAST_CONTENTS,
     * COMPARE_TO_SAVED_CONTENTS, or any other text, which reads the file and computes its digest
     * without comparing it.
     */
    protected ResultValue[] queryFtp(IQueryParameter qp, List sanNames,
            int[] sans ,int monitorId) {
        
        final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        
        Map values = new HashMap();
        
        // The timer starts before the fetch, so the RTT result covers connecting, listing,
        // downloading and the digest work, not only the network round trip.
        long startTime = System.currentTimeMillis();

        String servicesToMonitor = qp.get(3).toString();
        // Contents are downloaded unless the mode is NO_CONTENT_CHECKING and the content-match
        // type was not requested; NO_CONTENT_CHECKING with content match requested still reads the
        // file.
        boolean needToCheckContent = true;
        if(servicesToMonitor.equalsIgnoreCase("NO_CONTENT_CHECKING") && !containsContentMatch(sans))
            needToCheckContent = false;
            
        FtpResultValue rv = this.fetchFtpFile(qp, needToCheckContent ,monitorId);
        if(!rv.isNormal()) {
            // A failed fetch carries a Long error code as its value, which is copied into all
            // three result types.
            putResultErrors(values, "E", ((Long)rv.getValue()).longValue());
            return PerformanceServerUtil.getResultValues(sans, values);
        }
        
        String digest = null;
        // No digest is computed in NO_CONTENT_CHECKING mode, so digest stays null there.
        if (!servicesToMonitor.equalsIgnoreCase("NO_CONTENT_CHECKING"))
        	digest = PerformanceServerUtil.getDigest((String) rv.getValue());
        
        boolean diff = false;
        // Rolling comparison: the stored digest is replaced whenever it differs, so each run is
        // compared with the run before it. Example: the first run stores D1 and reports no change;
        // a run seeing D2 flags a change and stores D2; the next run seeing D2 again passes.
        first:		if (servicesToMonitor.equalsIgnoreCase("COMPARE_TO_LAST_CONTENTS")) {
                	String propKey = "performance.ftp" + monitorId;
                	String oldDigest = ServerConfig.getProperty(propKey);
                	
    	            second: {
    	            	// With no stored digest (first run, or after removeTemp) the current one
    	            	// becomes the baseline; when stopAfterFirst is off, the comparison is then
    	            	// skipped for this run.
    	            	if (oldDigest == null) {
    	                	ServerConfig.updateProperty(propKey, digest);
    	                	if(!stopAfterFirst)  break second;
    	            	}
    	            	if (!oldDigest.equals(digest)) {
    	                	ServerConfig.updateProperty(propKey, digest);
    	                	diff = true;
    	            	}
    	            }
    	            if(!stopAfterFirst)  break first;
		}
        
        // Fixed comparison: the baseline comes from a local reference file and, unlike the mode
        // above, is not overwritten on a change, so later runs keep comparing with the same
        // reference until removeTemp clears it.
        if (servicesToMonitor.equalsIgnoreCase("COMPARE_TO_SAVED_CONTENTS")) {
                	String propKey = "performance.ftp" + monitorId;
                	String oldDigest = ServerConfig.getProperty(propKey);
                	
    	            if (oldDigest == null) {
    	                // The local reference path comes from parameter 4 after
    	                // CommandVarProcessor variable substitution; it is read with the same
    	                // parameter-2 value that is passed when reading the remote file.
    	                String fileToRead = CommandVarProcessor.parseMessage(
    	                        qp.get(4).toString(),
    	                        CommandVarProcessor.getVars());
    	                
    	                if (!new File(fileToRead).exists()) {
    	                    putResultErrors(values, "E", COMPARED_FTP_FILE_NOT_EXIST);
    	                    return PerformanceServerUtil.getResultValues(sans, values);
                		}
    	                
    	                oldDigest = PerformanceServerUtil.getDigest(FileUtil.readFile(fileToRead, qp.get(2).toString()));
    	                
    	                // A null digest is treated as the reference file being unreadable.
    	                if (oldDigest == null) {
    	                    putResultErrors(values, "E", COMPARED_FTP_FILE_IO_ERROR);
    	                    return PerformanceServerUtil.getResultValues(sans, values);
                		}
    	                
    	                // Storing the digest means the reference file is read only on the first
    	                // run for this monitor.
    	                ServerConfig.updateProperty(propKey, oldDigest);
    	                if (stopAfterFirst) {
    	                    putResultErrors(values, "E", COMPARED_FTP_FILE_IO_ERROR);
    	                    return PerformanceServerUtil.getResultValues(sans, values);
    	                }
    	                if (stopAfterFirst) {
    	                    putResultErrors(values, "E", COMPARED_FTP_FILE_NOT_EXIST);
    	                    return PerformanceServerUtil.getResultValues(sans, values);
    	                }
					}
    	            
    	            if (!digest.equals(oldDigest)) {
    	            	diff = true;
    	            }
        }
        
        
        // A detected change reports FTP_FILE_CONTENT_CHANGED_ERROR for all three types, so no size
        // or RTT is reported on that run.
        if(diff) {
            putResultErrors(values, "E", FTP_FILE_CONTENT_CHANGED_ERROR);
            return PerformanceServerUtil.getResultValues(sans, values);
        }        

        // Success path: the size comes from the FTP listing, the content value is the downloaded
        // text or an empty string when it was not read, and RTT is in milliseconds.
        values.put(FTP_FILE_SIZE,
                QueryFactory.createResultValueObject(FTP_FILE_SIZE, "N", Long.valueOf(rv.getSize())));
        values.put(FTP_FILE_CONTENT_MATCH,
                QueryFactory.createResultValueObject(FTP_FILE_CONTENT_MATCH, "N", rv.getValue()));
        values.put(FTP_FILE_RTT,
                QueryFactory.createResultValueObject(FTP_FILE_RTT, "N",
                  Long.valueOf(System.currentTimeMillis() - startTime)));

        return PerformanceServerUtil.getResultValues(sans, values);
    }

    /**
     * Returns an FtpResultValue typed as FTP_FILE_CONTENT_MATCH: state N with contents and size on
     * success, or state E with an FTP error code as its value. An unknown host throws
     * IllegalArgumentException instead.
     */
    private FtpResultValue fetchFtpFile(IQueryParameter qp, boolean needToCheckContent, int monitorId) {

    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        Long hostId = null;
        RemoteHost hostBean = null;
        try {
            // Parameter 0 holds the host id; a parse or lookup failure is logged and leaves
            // hostBean null, which is rejected below.
            hostId = Long.parseLong(qp.get(0).toString());                
            hostBean = RemoteHostProcessor.getRemoteHostByHostId(hostId);
        } catch (Exception e) {
            _logger.error(e);
        }

       if(hostBean == null) throw new IllegalArgumentException(
            "Remote host is not found, please validate the pm_remote_host table");
        
        FTPClient ftpClient = null;
        
        FtpResultValue rv = new FtpResultValue();
        rv.setResultType(FTP_FILE_CONTENT_MATCH);
        // The labelled try lets break loop leave the block early; the finally still runs and rv is
        // returned as set so far.
        loop: try{
                ftpClient = (FTPClient)OpenConnectionsCache.getConnection(hostBean, 0, monitorId); 
                // The connection's last reply code is checked first, and a non-positive reply is
                // reported as FTP_FILE_IO_ERROR.
                int reply = ftpClient.getReplyCode();
               
            	if (!FTPReply.isPositiveCompletion(reply)) {
                        rv.setValue(FTP_FILE_IO_ERROR);
                        rv.setResultState("E");
                        if(!stopAfterFirst) break loop;
                } 
            	             
                // Parameter 1 is the remote path after variable substitution; the client changes
                // into its parent directory and lists only the file name.
                File file = new File(CommandVarProcessor.parseMessage(qp.get(1).toString(), CommandVarProcessor.getVars()));
                ftpClient.changeWorkingDirectory(file.getParent());
                
                FTPFile[] ftpFiles = ftpClient.listFiles(file.getName());
                // Only the first listing entry is used, and it must be a regular file; an empty
                // listing or a directory falls through to FTP_FILE_NOT_EXIST.
                if(ftpFiles.length > 0 && ftpFiles[0].isFile()) {
                    if(needToCheckContent) {
                        // The download is decoded by StreamUtils.getInput with the parameter-2
                        // value, and a null result is reported as FTP_FILE_NON_READ.
                        String stringContents = StreamUtils.getInput(ftpClient.retrieveFileStream(ftpFiles[0].getName()), qp.get(2).toString());
                        
                        if(stringContents == null) {
                            rv.setValue(FTP_FILE_NON_READ);
                            rv.setResultState("E");
                            break loop;
                        }
                        rv.setValue(stringContents);
                        if(stopAfterFirst)  rv.setValue("");
                    } else {
                        rv.setValue("");
                    }
		                               	 
                    rv.setSize(ftpFiles[0].getSize());
                    rv.setResultState("N");  
                    if(!stopAfterFirst) break loop;
                }

                rv.setValue(FTP_FILE_NOT_EXIST);
                rv.setResultState("E");
            }catch(IOException e){
                _logger.info("Ftp executor... " , e);
                _errorbuf.append(e);
                rv.setValue(FTP_FILE_IO_ERROR);
                rv.setResultState("E");
            }catch(Exception e) {
            	_logger.error("get ftpClient Error occured:" , e);
                rv.setValue(FTP_FILE_IO_ERROR);
                rv.setResultState("E"); 
            }finally{
				try {
					// removeConnection is called on every path, including failures, and its own
					// exceptions are swallowed so they cannot replace the result.
					OpenConnectionsCache.removeConnection(hostBean, monitorId, false);
				} catch (Exception e) {}                				
			}
        
        return rv;
    }

    /**
     * Writes the same state and error code into all three result types, so a caller sees one
     * failure for the whole check whichever types it requested.
     */
    private static void putResultErrors(Map<Integer, ResultValue> values, String resultState, long errorCode) {
        values.put(FTP_FILE_CONTENT_MATCH,
                QueryFactory.createResultValueObject(FTP_FILE_CONTENT_MATCH, resultState, Long.valueOf(errorCode)));
        values.put(FTP_FILE_SIZE,
                QueryFactory.createResultValueObject(FTP_FILE_SIZE, resultState, Long.valueOf(errorCode)));
        values.put(FTP_FILE_RTT,
                QueryFactory.createResultValueObject(FTP_FILE_RTT, resultState, Long.valueOf(errorCode)));

    }
    
    /**
     * Deleting the stored digest makes the next comparing run start over with a fresh baseline.
     */
    @Override
    public void removeTemp(int monitorId) {
        ServerConfig.removeProperty("performance.ftp" + monitorId);
    }
    
}
