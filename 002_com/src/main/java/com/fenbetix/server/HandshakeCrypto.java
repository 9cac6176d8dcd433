/*
 * Supplies the cryptographic steps of a handshake and the encrypted messages that follow it:
 * ephemeral P-256 key pairs, random nonces, a SHA-256 digest binding both public keys, both nonces
 * and the client-certificate settings, and HMAC-based key derivation. createSessionKeys turns an
 * ECDH shared secret into an authentication key and a session key tied to that digest. clientProof
 * and serverProof compute HMACs under the authentication key, with the server proof also covering
 * the client proof. encrypt and decrypt apply AES-GCM under the session key, and aad builds the 6
 * bytes of associated data that each side must reproduce identically.
 */
package com.fenbetix.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class HandshakeCrypto
{
	public static final int NONCE_BYTES = 32;
	/**
	 * One shared generator serves key generation, nonces and IVs.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private HandshakeCrypto()
	{
	}

	/**
	 * Each call makes a fresh key pair, so no key material carries over between handshakes.
	 */
	public static EcdhKeyAgreement createEphemeralKey() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance( "EC" );

		generator.initialize( new ECGenParameterSpec( "secp256r1" ), RANDOM );

		return new EcdhKeyAgreement( generator.generateKeyPair() );
	}

	public static byte[] randomBytes( int lengthBytes )
	{
		byte[] out = new byte[ lengthBytes ];

		RANDOM.nextBytes( out );

		return out;
	}

	/**
	 * Each byte-array part is length-prefixed, so moving bytes from one field into its neighbour
	 * changes the digest. A null part and an empty part both encode as length 0 and hash the same.
	 */
	public static byte[] transcript(
			byte[] clientPublicKeyDer,
			byte[] serverPublicKeyDer,
			byte[] clientNonce,
			byte[] serverNonce,
			boolean clientAuthCertificateRequired,
			int clientAuthDigestLength,
			byte[] clientAuthCertificateSha256 ) throws Exception
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream( buffer );

		writePart( data, "mib-browser-enterprise-tcp-v1".getBytes( StandardCharsets.UTF_8 ) );
		writePart( data, clientPublicKeyDer );
		writePart( data, serverPublicKeyDer );
		writePart( data, clientNonce );
		writePart( data, serverNonce );
		data.writeBoolean( clientAuthCertificateRequired );
		data.writeInt( clientAuthDigestLength );
		writePart( data, clientAuthCertificateSha256 );
		data.flush();

		return MessageDigest.getInstance( "SHA-256" ).digest( buffer.toByteArray() );
	}

	public static UiSettings createSessionKeys( byte[] sharedSecret, byte[] transcriptDigest, byte[] salt )
			throws Exception
	{
		// The first derivation uses the caller's salt. The two keys that follow use the transcript
		// digest as salt, with distinct labels, so both depend on the whole handshake.
		byte[] handshakeSecret = hkdf( sharedSecret, salt, "transport", 32 );

		byte[] authenticationKey = hkdf( handshakeSecret, transcriptDigest, "authentication", 32 );
		byte[] sessionKey = hkdf( handshakeSecret, transcriptDigest, "session", 32 );

		// Only the intermediate secret is wiped. The returned keys and the caller's shared secret
		// stay in memory.
		Arrays.fill( handshakeSecret, ( byte )0 );

		return new UiSettings( authenticationKey, sessionKey );
	}

	public static byte[] clientProof( byte[] authenticationKey, byte[] transcriptDigest ) throws Exception
	{
		byte[] label = "client".getBytes( StandardCharsets.UTF_8 );

		return hmac( authenticationKey, concatenate( label, transcriptDigest ) );
	}

	public static byte[] serverProof( byte[] authenticationKey, byte[] transcriptDigest, byte[] clientProof )
			throws Exception
	{
		byte[] label = "server".getBytes( StandardCharsets.UTF_8 );

		// Chaining the client proof into the server's HMAC ties the server's answer to the exact
		// proof it received.
		return hmac( authenticationKey, concatenate( label, transcriptDigest, clientProof ) );
	}

	public static EncryptedPayload encrypt( byte[] sessionKey, byte[] plaintext, byte[] aad ) throws Exception
	{
		// A new random 96-bit IV is drawn for each message and returned with the ciphertext,
		// because GCM needs a unique IV per key.
		byte[] iv = randomBytes( 12 );
		Cipher cipher = Cipher.getInstance( "AES/GCM/NoPadding" );

		cipher.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( sessionKey, "AES" ),
				new GCMParameterSpec( 128, iv ) );

		if( aad != null )
		{
			cipher.updateAAD( aad );
		}

		return new EncryptedPayload( iv, cipher.doFinal( plaintext ) );
	}

	public static byte[] decrypt( byte[] sessionKey, byte[] iv, byte[] ciphertext, byte[] aad ) throws Exception
	{
		// Anything other than a 12-byte IV, or ciphertext over 1 MiB, is rejected before the
		// cipher is built. A wrong key, wrong AAD or tampered data then makes doFinal throw.
		if( iv == null || iv.length != 12 || ciphertext == null
				|| ciphertext.length > 1048576 )
		{
			throw new IllegalArgumentException( "Invalid encrypted payload" );
		}

		Cipher cipher = Cipher.getInstance( "AES/GCM/NoPadding" );

		cipher.init( Cipher.DECRYPT_MODE, new SecretKeySpec( sessionKey, "AES" ),
				new GCMParameterSpec( 128, iv ) );

		if( aad != null )
		{
			cipher.updateAAD( aad );
		}

		return cipher.doFinal( ciphertext );
	}

	/**
	 * The layout is type, sequence in big-endian, then flags. For example, sequence 258 becomes
	 * bytes 0, 0, 1, 2 between the type and flag bytes.
	 */
	public static byte[] aad( byte type, int sequence, byte flags )
	{
		return new byte[]
		{
			type,
			( byte )( sequence >>> 24 ),
			( byte )( sequence >>> 16 ),
			( byte )( sequence >>> 8 ),
			( byte )sequence,
			flags
		};
	}

	public static boolean equals( byte[] left, byte[] right )
	{
		// Null on either side gives false, even when both are null. MessageDigest.isEqual compares
		// the content without stopping at the first differing byte.
		return left != null && right != null && MessageDigest.isEqual( left, right );
	}

	/**
	 * Extract-then-expand with HMAC-SHA256. Each block is HMAC(prk, previous block, label, counter
	 * byte). For length 32 the loop runs once with counter 1, since one block is 32 bytes. Longer
	 * outputs are cut to length by copyOf.
	 */
	private static byte[] hkdf( byte[] inputKeyMaterial, byte[] salt, String label, int length) throws Exception
	{
		// A null or empty salt is replaced by a 32-byte array.
		byte[] effectiveSalt = salt == null || salt.length == 0 ? new byte[ 32 ] : salt;
		byte[] pseudoRandomKey = hmac( effectiveSalt, inputKeyMaterial );

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] previous = new byte[ 0 ];

		int counter = 1;

		while( output.size() < length )
		{
			previous = hmac( pseudoRandomKey,
					concatenate( previous, label.getBytes( StandardCharsets.UTF_8 ), new byte[]{ ( byte )counter++ } ) );

			output.write( previous );
		}

		byte[] derived = output.toByteArray();

		Arrays.fill( pseudoRandomKey, ( byte )0 );

		return Arrays.copyOf( derived, length );
	}

	private static byte[] hmac( byte[] key, byte[] data ) throws Exception
	{
		Mac mac = Mac.getInstance( "HmacSHA256" );

		mac.init( new SecretKeySpec( key, "HmacSHA256" ) );

		return mac.doFinal( data );
	}

	private static byte[] concatenate( byte[]... values ) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		for( byte[] value : values )
		{
			// Null entries are skipped, which lets clientProof pass an empty previous block or a
			// null digest without special cases.
			if( value != null )
			{
				output.write( value );
			}
		}

		return output.toByteArray();
	}

	private static void writePart( DataOutputStream data, byte[] value ) throws Exception
	{
		int length;

		if( value == null )
		{
			length = 0;
		}
		else
		{
			length = value.length;
		}

		data.writeInt( length );

		if( value != null )
		{
			data.write( value );
		}
	}
}
