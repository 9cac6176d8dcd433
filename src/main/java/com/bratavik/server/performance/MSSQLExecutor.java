/*
 * Builds the cscript command line that runs a monitoring script for a Windows host. It reuses the
 * rest of WmiExecutor's execution path and only changes how commands are resolved and assembled.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.StringUtil;

public class MSSQLExecutor extends WmiExecutor {

	public MSSQLExecutor() 
	{
	}
	
	@Override
	public ResultValue[] startExecuting(IExecutorParameter executorParam)
	{
		return super.startExecuting(executorParam);
	}
	
	@Override
	protected String resolveCommand(String command)
	{
		// Replaces every $appDir in the command with the application home directory.
		return StringUtil.replaceString(command, "$appDir", AppUtil.getAppHomeDirectory());
	}
	
	@Override
	protected String buildCommand(IQueryParameter queryParameter, RemoteHost remoteHost, int iter)
	{
		// Parameter 1 names the script, followed by the quoted host name and then each parameter
		// from index 3 onward, each quoted; indexes 0 and 2 aren't used here. For example, local
		// host db1 with parameters p3 and p4 gives cscript.exe //nologo x.vbs "db1" "p3" "p4".
		// Non-local hosts also get the user, the password and, if non-empty, the domain.
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		StringBuffer cmdBuffer = new StringBuffer("%windir%\\system32\\cscript.exe //nologo ");
		cmdBuffer.append(queryParameter.get(1).toString());
		cmdBuffer.append(" \"").append(remoteHost.getHostName()).append("\"");
		for(int i=3, pSize=queryParameter.size(); i != pSize; i++)
		{
			cmdBuffer.append(" \"").append(queryParameter.get(i).toString()).append("\"");
			if(stopAfterFirst)
			{
				break;
			}
		}
		if(!CheckLocalHost.checkLocalHost(remoteHost.getHostName(), null))
		{
			cmdBuffer.append(" \"").append(remoteHost.getUser()).append("\"");
			cmdBuffer.append(" \"").append(remoteHost.getValue("password")).append("\"");
			Object domainName = remoteHost.getValue("domain_name");
			if(domainName == null || String.valueOf(domainName).length() == 0)
			{
				return cmdBuffer.toString();
			}
			cmdBuffer.append(" \"").append(String.valueOf(domainName)).append("\"");
		}
		return cmdBuffer.toString();
	}
	
}
