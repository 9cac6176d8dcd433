/*
 * Holds an SNMP error status and error index pair. Shared constants cover the no-error case and a
 * packet rejection with status -1, and the status value -2 marks an authentication failure that
 * setAuthFailed and isAuthFailed write and test.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * The error status and error index of an SNMP message.
 */
public class PduError implements Serializable {
	public static final int AUTH_FAILED = -2 ;

	public static final PduError NO_ERROR = new PduError() ;
	/**
	 * Status -1 sets this apart from AUTH_FAILED (-2) and from every status that isErrorFree
	 * accepts.
	 */
	public static final PduError REJECT_PACKET = new PduError(-1,0) ;

	public PduError() {
	}

	public PduError(int errorStatus, int errorIndex) {
		this.errorStatus = errorStatus ;
		this.errorIndex=errorIndex ;
	}

	/**
	 * Both fields must be zero: (0, 0) is error-free, while (0, 3) and (-2, 0) are not.
	 */
	public boolean isErrorFree() {
		if (errorIndex!=0)
			return false ;

		if (errorStatus==0)
			return true ;

		return false ;
	}
	public boolean isAuthFailed() {
		return errorStatus==AUTH_FAILED ;
	}
	public void setAuthFailed() {
		errorStatus=AUTH_FAILED ;
	}

    /**
     * set error status
     */
	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus ;
	}

	/**
	 * get error status
	 */
	public int getErrorStatus() {
		return errorStatus ;
	}

	public void setErrorIndex(int errorIndex) {
		this.errorIndex = errorIndex ;
	}

	public int getErrorIndex() {
		return errorIndex ;
	}

	@Override
	public String toString() {
		return "ErrorStatus=" + errorStatus + ", errorIndex=" + errorIndex ;
	}

	/**
	 * Both fields default to 0, so the no-argument constructor yields an error-free value.
	 */
	int errorStatus ;
	int errorIndex ;
}
