/*
 * Saves the view described by the SaveViewOption in the options through WebImpl.INSTANCE and
 * returns the resulting view name as data.
 */
package com.bratavik.server.msp;

import com.bratavik.server.web.SaveViewOption;
import com.bratavik.server.web.WebImpl;

public class CmdSaveView extends RealTimeCommand {

	public CmdSaveView(long id) {
		super(id);
	}
	
	@Override
	public Result execute() {
		SaveViewOption option = (SaveViewOption)getOptions();
		String viewName = WebImpl.INSTANCE.saveView(option);
		Result result = new Result(getId(), getProbeID());
		result.setData(viewName);
		return result;
	}

}
