package com.belvario;

/**
 * Supplies an index value.
 */
public interface IndexProvider {

	/** @return the index-value for this index-provider. */
	public int getIndex();
}
