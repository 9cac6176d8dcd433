/*
 * Snapshot of a TableOperation's progress for the API, with timestamps as strings and a row count
 * in place of the rows.
 */
package com.fenbetix.server.api;

public final class TableOperationStatus {

	public final String id;
	public final String state;
	public final String operation;
	public final String agent;
	public final String createdAt;
	public final String startedAt;
	public final String completedAt;
	public final int rowCount;
	public final boolean truncated;
	public final String error;

	public final TableData table;

	TableOperationStatus(TableOperation operation) {
		id = operation.id;
		state = operation.state;
		this.operation = operation.operation;
		agent = operation.agentAddress;
		createdAt = String.valueOf(operation.createdAt);
		// Zero start or completion times are reported as null.
		startedAt = operation.startedAt == 0L ? null : String.valueOf(operation.startedAt);
		completedAt = operation.completedAt == 0L ? null : String.valueOf(operation.completedAt);
		// The row count is read from the rows list once at construction without any lock, while
		// the table object is shared by reference.
		rowCount = operation.rows.size();
		truncated = operation.truncated;
		error = operation.error;
		table = operation.table;
	}
}
