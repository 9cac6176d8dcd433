/*
 * Forwards a call to the MSSql MBean. The operation name and string arguments come from the
 * options, and the monitor id is appended as a final Long argument. The MBean's RmiResponse
 * becomes the result data, and any error sets status "exception".
 */
package com.bratavik.server.msp;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.BootFinder;

import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class CmdGetMssqlData extends RealTimeCommand {
	public CmdGetMssqlData(long probeId) {
		super(probeId);
	}

	/**
	 * @see RealTimeCommand#execute()
	 */
	@Override
	public Result execute() {
        boolean loopFlag = Result.loopFlag;
		Result result = new Result(getId(), getProbeID());

		try {
			ObjectName objectName;

			Object[] options = (Object[]) getOptions();
			// Options: index 0 is the Long monitor id, index 1 the MBean operation name, index 2 a
			// List of String arguments or null.
			Long monitorId = (Long) options[0];
			String methodName = (String) options[1];
			List parameters = (List) options[2];

			objectName = ObjectNameFactory.create("nMaster:service=MSSql");

			Object[] params;
			String[] types;

			// One slot per argument plus one for the id. Two parameters give params [p0, p1,
			// monitorId] and types [String, String, Long]. A null list counts as zero, so only the
			// id is sent.
			int length = parameters == null ? 0 : parameters.size();
			params = new Object[length + 1];
			types = new String[length + 1];
			for (int i = 0; i != length; i++) {
				params[i] = parameters.get(i);
				types[i] = String.class.getName();
                if (loopFlag)
                    break;
			}

			params[length] = monitorId;
			types[length] = Long.class.getName();
			RmiResponse response = (RmiResponse) BootFinder.getServer().invoke(
					objectName, methodName, params, types);
			// Status is not set on this success path; only the data is filled in.
			result.setData(response);
		} catch (Exception e) {
			_logger.error("Cmd Get Microsoft Sql Data Error:", e);
			result.setStatus("exception");
		}
		return result;
	}
}
