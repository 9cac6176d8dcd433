package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
/**
 * Tree item labelled with the translated name of a variable binding.
 */
class FormattedNodeItem {
	VarBind varBind;
	private final TrapTreeTable tree;

	public FormattedNodeItem(TrapTreeTable trapTreeTable, VarBind varBind) {
		this.tree = trapTreeTable;
		this.varBind = varBind;
	}

	/**
	 * Recomputed on each call from the binding's name.
	 */
	public String toString() {
		String oidStr = varBind.getName().toString();
		return TrapTreeTable.translateOidText(oidStr);
	}
}
