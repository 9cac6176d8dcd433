/*
 * Holds one EC key pair and derives a raw ECDH shared secret from a peer's X.509-encoded public
 * key.
 */
package com.fenbetix.server;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public final class EcdhKeyAgreement
{
	private final KeyPair keyPair;

	EcdhKeyAgreement( KeyPair keyPair )
	{
		this.keyPair = keyPair;
	}

	public byte[] getPublicEncoded()
	{
		return keyPair.getPublic().getEncoded();
	}

	public byte[] agree( byte[] peerPublicEncoded ) throws Exception
	{
		// A peer key shorter than 32 bytes or longer than 512 bytes is rejected before parsing.
		if( peerPublicEncoded == null || peerPublicEncoded.length < 32 || peerPublicEncoded.length > 512 )
		{
			throw new IllegalArgumentException( "Invalid peer public key" );
		}

		KeyFactory keyFactory = KeyFactory.getInstance( "EC" );
		// A new KeyAgreement is built on each call, so the same key pair can agree with several
		// peers.
		KeyAgreement agreement = KeyAgreement.getInstance( "ECDH" );

		agreement.init( keyPair.getPrivate() );
		agreement.doPhase( keyFactory.generatePublic( new X509EncodedKeySpec( peerPublicEncoded ) ), true );

		return agreement.generateSecret();
	}
}
