package com.fenbetix.server;

/**
 * Result of validating a request credential.
 */
public enum AuthResult
{
	/** The credential was accepted. */
	AUTHENTICATED,
	/** The credential was rejected. */
	INVALID,
	/** The client has exceeded the attempt rate limit. */
	RATE_LIMITED
}
