/*
 * Copies a variable definition's name, OID and operation into a fixed-field value used by
 * PollDefinition.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.VariableDefinition2;

final class PollVariable {

	final String name;
	final String oid;
	final String operation;

	PollVariable(VariableDefinition2 definition) {
		name = definition.name;
		oid = definition.oid;
		operation = definition.operation;
	}
}
