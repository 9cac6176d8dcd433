package com.fenbetix.server;

/**
 * Signals invalid user-supplied filter text and identifies the rejected request field.
 *
 * <p>The field is a request field name such as {@code sourceAddresses} or {@code trapOids}.
 * Instances are immutable after construction.</p>
 */
public final class FilterException extends IllegalArgumentException
{
	/** Request field name that failed validation. */
	public final String field;

	/**
	 * The constructor is package-private, so only this package creates these exceptions. They are
	 * unchecked because the class extends IllegalArgumentException.
	 */
	FilterException(String field, String message)
	{
		super(message);
		this.field = field;
	}
}
