/*
 * Checks one file per monitor run and reports its size, its content and a running status as result
 * values. startExecuting accepts only the file-content, file-size and running-status result types
 * and hands off to checkFileResults. That method stops at the first problem: missing file,
 * unreadable file, failed digest or changed content. Content change is judged by comparing a
 * digest of the file against one saved in ServerConfig under a per-monitor key. The saved digest
 * is either the previous run's or one taken once from an expected file, and removeTemp deletes it.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.FileUtil;
import com.bratavik.server.util.ServerBundle;
import com.bratavik.server.util.ServerConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Provides a <code>IQueryExecutor</code> implementation that checks a file:
 * its existence, its size and whether its content has changed.
 */
public class FileExecutor extends AbstractExecutor implements IQueryExecutor {
  protected static Logger _logger = Logger.getLogger(LogFileExecutor.class.getName());

  
  /**
   * Error codes read from the server message bundle; setFileError stores them as the value of
   * every result type.
   */
  private static final long FILE_IO_ERROR = ServerBundle.getParsedMessage("FILE_IO_ERROR");
  private static final long FILE_NOT_EXIST = ServerBundle.getParsedMessage("FILE_NOT_EXIST");
  private static final long FILE_CONTENT_CHANGED_ERROR = ServerBundle.getParsedMessage("FILE_CONTENT_CHANGED_ERROR");
  private static final long COMPARED_FILE_IO_ERROR = ServerBundle.getParsedMessage("COMPARED_FILE_IO_ERROR");
  private static final long COMPARED_FILE_NOT_EXIST = ServerBundle.getParsedMessage("COMPARED_FILE_NOT_EXIST");
  
  private static int FILE_CONTENT_MATCH;
  private static int FILE_SIZE;

  static {
    // Result-type ids come from the constants in server-monitor.xml; if the lookup throws, the
    // error is logged and both fields keep 0.
    try {
      FILE_CONTENT_MATCH = ExecutorHelper.getId("FILE_CONTENT_MATCH");
      FILE_SIZE = ExecutorHelper.getId("FILE_SIZE");
    }
    catch(Exception e) {
      _logger.error(e);
    }
  }

  public FileExecutor() {
  }

  @Override
  public ResultValue[] startExecuting(IExecutorParameter param) {
    // retrieve the arguments used for executing the query;

    IQueryParameter     parameter       = param.getQueryParameter();
    List                resultTypeList  = param.getResultTypeValues();
    int                 monitorId      = param.getMonitorId();

    // The requested result types must fall within these three ids; any other type makes the whole
    // call throw.
    int[] results = PerformanceServerUtil.getResultTypes(resultTypeList);

    if (PerformanceServerUtil.isOurCategory(results, new int[]{
            FILE_CONTENT_MATCH, FILE_SIZE, PerformanceServerUtil.MONITOR_RUNNING_STATUS})) {
      return checkFileResults(parameter, resultTypeList, results, monitorId);
    }
    else {
      throw new IllegalArgumentException("No such result types " + results);
    }
  }

  /**
   * Parameter slots: 0 is the file path with command variables substituted, 1 whether a missing
   * file counts as unknown rather than error, 2 the encoding, 3 the content-checking mode, 4 the
   * expected file path, read only when COMPARE_TO_SAVED_CONTENTS has no saved digest yet.
   */
  protected ResultValue[] checkFileResults(IQueryParameter parameter,
                                             List resultTypeList,
                                             int[] results, int monitorId) {

    
    String filePath  = CommandVarProcessor.parseMessage(parameter.get(0).toString(),
		                                                CommandVarProcessor.getVars());
    boolean isNoContent  = Boolean.valueOf(parameter.get(1).toString());
    Map map = new HashMap();
    
    // isExist error
    File file = new File(filePath);
    
    // A missing file is reported with state U when slot 1 reads "true" in any case, otherwise with
    // state E.
    if(!file.exists()){
    	setFileError(map, isNoContent ? "U" : "E" , FILE_NOT_EXIST);
    	return PerformanceServerUtil.getResultValues(results, map);
    }
    
    String encoding  = parameter.get(2).toString();
    String contentChecking  = parameter.get(3).toString();    
    String fileContentStr = FileUtil.readFile(filePath, encoding);
    
    // read File
    if(fileContentStr == null){
    	setFileError(map, "E" , FILE_IO_ERROR);
    	return PerformanceServerUtil.getResultValues(results, map);
    }
    
    // digest of the current content
    String currFileDigest = null;
    // The digest is skipped only for NO_CONTENT_CHECKING, because both compare modes below need
    // it.
    if(!contentChecking.equalsIgnoreCase("NO_CONTENT_CHECKING")){
    	currFileDigest = PerformanceServerUtil.getDigest(fileContentStr);
    	if(currFileDigest == null){
	    	setFileError(map, "E" , FILE_IO_ERROR);
	    	return PerformanceServerUtil.getResultValues(results, map);    		
    	}    	
    }
    
    boolean isChanged = false;
    // Both compare modes share the key performance.file plus the monitor id. Here the baseline
    // moves forward: the first run stores the digest and reports no change, and a differing digest
    // is stored and reported once. E.g. digests A, B, B over three runs give unchanged, changed,
    // unchanged.
    if(contentChecking.equalsIgnoreCase("COMPARE_TO_LAST_CONTENTS")){
    	String key = "performance.file"+ monitorId;
    	String oldFileDigest = ServerConfig.getProperty(key);
    	if(oldFileDigest == null){
    		ServerConfig.updateProperty(key, currFileDigest);
    	}else{
    		if(!oldFileDigest.equals(currFileDigest)){
    			ServerConfig.updateProperty(key, currFileDigest);
    			isChanged = true;
    		}
    	}
	}else if(contentChecking.equalsIgnoreCase("COMPARE_TO_SAVED_CONTENTS")){
		// The saved digest comes once from the expected file and is not replaced here, so a
		// differing file is reported as changed on every run until it matches again or removeTemp
		// clears the key.
		String key = "performance.file"+ monitorId;
		String oldFileDigest = ServerConfig.getProperty(key);
		// no saved digest yet: digest the expected file and save it
		if(oldFileDigest == null){
			String expectedFilePath  = CommandVarProcessor.parseMessage(parameter.get(4).toString(),
                    CommandVarProcessor.getVars());
			File expectedFile = new File(expectedFilePath);
			if(!expectedFile.exists()){
				setFileError(map, "E" , COMPARED_FILE_NOT_EXIST);
				return PerformanceServerUtil.getResultValues(results, map);
			}
			oldFileDigest = PerformanceServerUtil.getDigest(FileUtil.readFile(expectedFilePath, encoding));
			if(oldFileDigest == null){
		    	setFileError(map, "E" , COMPARED_FILE_IO_ERROR);
		    	return PerformanceServerUtil.getResultValues(results, map);    		
	    	}
			ServerConfig.updateProperty(key, oldFileDigest);
		}
		if(!currFileDigest.equals(oldFileDigest)){
			isChanged = true;
		}
	}
    
    // content is changed
    if(isChanged){
    	setFileError(map, "E", FILE_CONTENT_CHANGED_ERROR);
    	return PerformanceServerUtil.getResultValues(results, map);
    }
    
    // no error
    long size = file.length();
    
    // On success FILE_SIZE carries the length in bytes and FILE_CONTENT_MATCH the full content
    // text, both in state N.
    map.put(FILE_SIZE, QueryFactory
    		.createResultValueObject(FILE_SIZE, "N", Long.valueOf(size)));
    map.put(FILE_CONTENT_MATCH, QueryFactory
    		.createResultValueObject(FILE_CONTENT_MATCH, "N", fileContentStr));

    map.put(PerformanceServerUtil.MONITOR_RUNNING_STATUS,
            PerformanceServerUtil.getNormalRunningResultValue(PerformanceServerUtil.MONITOR_RUNNING_STATUS));

    return PerformanceServerUtil.getResultValues(results, map);
  }
  
  
  /**
   * Gives all three result types the same state and error code, so whichever types the monitor
   * requested all report the failure.
   */
  private static void setFileError(Map<Integer, ResultValue> map, String state, long processErrCode){
	  map.put(FILE_CONTENT_MATCH, QueryFactory
	    		.createResultValueObject(FILE_CONTENT_MATCH, state, Long.valueOf(processErrCode)));
	    	map.put(FILE_SIZE, QueryFactory
	    		.createResultValueObject(FILE_SIZE, state, Long.valueOf(processErrCode)));
	    	map.put(PerformanceServerUtil.MONITOR_RUNNING_STATUS,
	    			QueryFactory.createResultValueObject(PerformanceServerUtil.MONITOR_RUNNING_STATUS, 
	    					                             state, Long.valueOf(processErrCode)));
  }
  
  

	/**
	 * Dropping the saved digest makes the next check start a new baseline.
	 */
	@Override
	public void removeTemp(int monitorId) {
		ServerConfig.removeProperty("performance.file"+ monitorId);
	}
  
}
