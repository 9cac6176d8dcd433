/*
 * Immutable name, OID and delta marker for one variable, with name and OID trimmed and nulls
 * mapped to empty strings under a non-zero flag.
 */
package com.fenbetix.app.mibbrowser;

public final class VariableDefinition
{
	public final String name;
	public final String oid;
	public final boolean delta;

	public VariableDefinition(String name, String oid, boolean delta)
	{
		int flag = FlowGuard.checkFlag();
		this.name = flag!=0 && name == null ? "" : name.trim();
		this.oid = flag!=0 && oid == null ? "" : oid.trim();
		this.delta = delta;
	}
}
