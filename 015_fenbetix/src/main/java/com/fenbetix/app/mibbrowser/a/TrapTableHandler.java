/*
 * Adapts a cq table model to the c handler interface, adding each trap handed to handleTrap and
 * ignoring the timestamp.
 */
package com.fenbetix.app.mibbrowser.a;

import com.fenbetix.app.mibbrowser.cq;
import com.fenbetix.app.mibbrowser.lk;

final class TrapTableHandler implements c
{
    final cq trapTableModel;

    TrapTableHandler(cq trapTableModel)
	{
		this.trapTableModel = trapTableModel;
	}

	@Override
	public void handleTrap(lk trap, long timestamp)
	{
		trapTableModel.addTrap(trap);
	}
}
