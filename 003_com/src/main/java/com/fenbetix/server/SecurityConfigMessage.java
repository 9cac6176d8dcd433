/*
 * Carries an encrypted security-settings request or response as type 42. encrypt serializes a
 * SecurityParams with encode and seals it through AuthenticatedCipher under the caller's key. The
 * message ID, operation and response flag are bound in as associated data. marshall writes the
 * operation, the response flag, the nonce and the ciphertext after the header. On receipt,
 * unmarshall rebuilds the message and decrypt reverses encode.
 */
package com.fenbetix.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class SecurityConfigMessage extends ProtocolMessage
{
	public static final byte GET = 1;
	public static final byte CHANGE_PASSWORD = 2;
	public static final byte SET_ALLOWED_IPS = 3;
	public static final byte DISABLE_PASSWORD = 4;
	public static final byte GET_LOCAL_ONLY = 5;
	public static final byte SET_LOCAL_ONLY = 6;
	public static final byte CHANGE_PASSWORD_POLICY = 7;
	public static final byte DISABLE_PASSWORD_POLICY = 8;

	/**
	 * 1 << 20 = 1,048,576, the length limit passed for the ciphertext field both when writing and
	 * when reading.
	 */
	private static final int ENCRYPTED_LIMIT = 1 << 20;

	private final byte operation;
	private final boolean response;
	private final byte[] nonce;
	private final byte[] ciphertext;

	/**
	 * In the default mode, null nonce or ciphertext becomes an empty array, so the placeholder
	 * built in encrypt with nulls holds no null fields.
	 */
	public SecurityConfigMessage(byte operation, boolean response, byte[] nonce, byte[] ciphertext)
	{
		this.operation = operation;
		this.response = response;
		this.nonce = getCheckOffset() != 0 && nonce == null ? new byte[0] : nonce;
		this.ciphertext = getCheckOffset() != 0 && ciphertext == null ? new byte[0] : ciphertext;
	}

	public byte getType()
	{
		return 42;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		// validateOperation runs after the header is written, so an invalid operation throws with
		// nine header bytes already on out.
		super.marshall(out);
		validateOperation(operation);
		out.writeByte(operation);
		out.writeBoolean(response);
		SecurityHandshake.writeField(out, nonce, 12);
		SecurityHandshake.writeField(out, ciphertext, ENCRYPTED_LIMIT);
		out.flush();
	}

	/**
	 * Reads the fields in marshall's order and expects the header to be consumed already. The new
	 * instance gets a fresh local ID from the base constructor, so the header's ID must be set
	 * with setMsgID before decrypt, or the associated data will not match what the sender bound.
	 */
	public static SecurityConfigMessage unmarshall(DataInputStream in) throws IOException
	{
		final byte operation = in.readByte();
		validateOperation(operation);
		final boolean response = in.readBoolean();
		return new SecurityConfigMessage(operation, response, SecurityHandshake.readField(in, 12),
			SecurityHandshake.readField(in, ENCRYPTED_LIMIT));
	}

	public static SecurityConfigMessage encrypt(byte operation, boolean response,
			SecurityParams params,byte[] inKey) throws Exception
	{
		return encrypt(operation, response, params,inKey, -1);
	}

	/**
	 * Each call builds two instances and so consumes two counter values. In the default mode a
	 * negative msgID, such as the -1 from the shorter overload, takes the placeholder's ID.
	 * setMsgID then makes the returned message carry the same ID that went into the associated
	 * data.
	 */
	public static SecurityConfigMessage encrypt(byte operation, boolean response,
			SecurityParams params,byte[] inKey, int msgID) throws Exception
	{
		int flag = getFlag();
		final SecurityConfigMessage result = new SecurityConfigMessage(operation, response, null, null);
		final int actualMsgID = flag == 0 ? (msgID >= 0 ? msgID : result.getMsgID()) : msgID;
		final byte[] aad = aad(actualMsgID, operation, response);
		final EncryptedPayload payload = AuthenticatedCipher.encrypt(inKey, encode(params, operation), aad);
		final SecurityConfigMessage encrypted = new SecurityConfigMessage(operation, response, payload.nonce,
			payload.ciphertext);
		encrypted.setMsgID(actualMsgID);
		return encrypted;
	}
	public SecurityParams decrypt(byte[] inKey) throws Exception
	{
		final byte[] plaintext = AuthenticatedCipher.decrypt(inKey, nonce, ciphertext, aad(getMsgID(), operation, response));
		try
		{
			return decode(plaintext, operation);
		}
		finally
		{
			// Runs in finally, so the plaintext buffer is zeroed even when decode throws. The
			// decoded strings are not affected.
			Arrays.fill(plaintext, (byte) 0);
		}
	}

	public static SecurityParams request(String revision, String currentPassword, String newPassword,
			 List<String> allowedIpAddresses)
	{
		// In the default mode (non-zero offset) newPassword and the allowed IPs are copied too.
		// Otherwise only revision and currentPassword are set.
		int checkOffset = getCheckOffset();
		final SecurityParams params = new SecurityParams();
		params.revision = value(revision);
		params.currentPassword = value(currentPassword);
		if(checkOffset != 0){
			params.newPassword = value(newPassword);
			if (allowedIpAddresses != null)
			{
				params.allowedIpAddresses.addAll(allowedIpAddresses);
			}
		}
		return params;
	}

	public static SecurityParams response(boolean success, String code, String message, String revision,
			boolean passwordConfigured,  List<String> allowedIpAddresses)
	{
		int flag = getFlag();
		final SecurityParams params = new SecurityParams();
		params.success = success;
		params.code = value(code);
		params.message = value(message);
		params.revision = value(revision);
		if(flag == 0){
			params.passwordConfigured = passwordConfigured;
			if (allowedIpAddresses != null)
			{
				params.allowedIpAddresses.addAll(allowedIpAddresses);
			}
		}
		return params;
	}

	/**
	 * Creates a password-policy request.
	 */
	public static SecurityParams policyRequest(String revision, String currentPassword, String newPassword,
			 List<String> allowedIpAddresses, boolean localOnly)
	{
		final SecurityParams params = request(revision, currentPassword, newPassword, allowedIpAddresses);
		params.localOnly = localOnly;
		return params;
	}

	/**
	 * Creates a password-policy response.
	 */
	public static SecurityParams policyResponse(boolean success, String code, String message, String revision,
			boolean passwordConfigured,  List<String> allowedIpAddresses, boolean localOnly)
	{
		final SecurityParams params = response(success, code, message, revision, passwordConfigured, allowedIpAddresses);
		params.localOnly = localOnly;
		return params;
	}

	/**
	 * The field order and string limits here must mirror decode exactly, because decode rejects
	 * leftover bytes. In the default mode the IP list is count-prefixed and capped at 1000
	 * entries. localOnly is appended only for operation codes 5 and above.
	 */
	private static byte[] encode(SecurityParams params, byte operation) throws IOException
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		int flag = getFlag();

		out.writeBoolean(params.success);
		SecurityHandshake.writeString(out, params.code, 64);
		SecurityHandshake.writeString(out, params.message, 1024);
		SecurityHandshake.writeString(out, params.revision, 128);
		out.writeBoolean(params.passwordConfigured);
		writeSecret(out, params.currentPassword);
		writeSecret(out, params.newPassword);
		if (flag == 0)
		{
			if (params.allowedIpAddresses.size() > 1000)
			{
				throw new IOException("Too many IP address entries");
			}
			out.writeInt(params.allowedIpAddresses.size());
			for (int i = 0; i < params.allowedIpAddresses.size(); i++)
			{
				SecurityHandshake.writeString(out, params.allowedIpAddresses.get(i), 256);
			}
		}
		if(operation >= GET_LOCAL_ONLY){
			out.writeBoolean(params.localOnly);
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static SecurityParams decode(byte[] data, byte operation) throws IOException
	{
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		int flag = getFlag();
		final SecurityParams params = new SecurityParams();
		params.success = in.readBoolean();
		params.code = SecurityHandshake.readString(in, 64);
		params.message = SecurityHandshake.readString(in, 1024);
		params.revision = SecurityHandshake.readString(in, 128);
		params.passwordConfigured = in.readBoolean();
		params.currentPassword = readSecret(in);
		params.newPassword = readSecret(in);
		// The count is read in every mode, but it is range-checked and used only when the flag is
		// 0.
		final int ipCount = in.readInt();
		if (flag == 0)
		{
			if (ipCount < 0 || ipCount > 1000)
			{
				throw new IOException("Invalid IP address entry count");
			}
			for (int i = 0; i < ipCount; i++)
			{
				params.allowedIpAddresses.add(SecurityHandshake.readString(in, 256));
			}
			if (operation >= GET_LOCAL_ONLY)
			{
				params.localOnly = in.readBoolean();
			}
		}
		// Outside the default mode the operation code is checked instead of leftover bytes
		final int remaining = flag == 0 ? in.available() : operation;
		if (remaining != 0)
		{
			throw new IOException("Unexpected security payload data");
		}
		return params;
	}

	private static void writeSecret(DataOutputStream out, String value) throws IOException
	{
		SecurityHandshake.writeString(out, value, 4096);
	}

	private static String readSecret(DataInputStream in) throws IOException
	{
		return SecurityHandshake.readString(in, 4096);
	}

	private static String value(String value)
	{
		int flag = getFlag();
		// In the default mode null becomes "", so the builders pass only non-null strings to
		// writeString.
		return flag != 0 || value != null ? value : "";
	}

	public byte getOperation()
	{
		return operation;
	}

	public boolean isResponse()
	{
		return response;
	}

	public String toString()
	{
		return "security configuration operation " + operation;
	}

	/**
	 * In the default mode the data byte is the operation, with 0x80 set for responses: operation 3
	 * gives 0x83 as a response and 0x03 as a request. In the other mode it is just 1 or 0.
	 */
	private static byte[] aad(int msgID, byte operation, boolean response)
	{
		    int data=0;
		    int checkOffset = getCheckOffset();
		    data = checkOffset != 0 ? (response ? (0x80 | operation) : operation) : (response ? 1 : 0);
			return AuthenticatedCipher.aad((byte) 42, msgID, (byte) data);
	}

	private static void validateOperation(byte operation) throws IOException
	{
		int checkOffset = getCheckOffset();
		// In the default mode, where the offset is non-zero, only codes 1 through 8 are accepted,
		// matching the constants above.
		if (checkOffset == 0 ? operation > 1 : (operation < 1 || operation > 8))
		{
			throw new IOException("Invalid security configuration operation");
		}
	}
}
