/*
 * Carries one security-configuration operation whose SecurityPayload travels encrypted under a
 * session key. encrypt encodes the payload into a fixed field sequence and seals it with
 * SecureChannelCrypto, binding the message type, msgID, operation and response flag as associated
 * data. decrypt rebuilds that associated data from the received fields, so the msgID stamped in
 * encrypt must reach the peer unchanged. marshall and unmarshall move only the operation, response
 * flag, nonce and ciphertext, in that order, while the request, response and policy builders
 * assemble payloads before encryption.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Encrypted message used to read and update the server security configuration.
 */
public final class SecurityConfigMessage extends Message
{
    /**
     * Operation codes accepted by validateOperation; codes from GET_LOCAL_ONLY upward also carry
     * the localOnly flag inside the encrypted payload.
     */
    public static final byte GET = 1;
    public static final byte CHANGE_PASSWORD = 2;
    public static final byte SET_ALLOWED_IPS = 3;
    public static final byte DISABLE_PASSWORD = 4;
    public static final byte GET_LOCAL_ONLY = 5;
    public static final byte SET_LOCAL_ONLY = 6;
    public static final byte CHANGE_PASSWORD_POLICY = 7;
    public static final byte DISABLE_PASSWORD_POLICY = 8;

    /**
     * Bound of 1,048,576 bytes given to the ciphertext field on both write and read.
     */
    private static final int ENCRYPTED_LIMIT = 1024 * 1024;

    private final byte operation;
    private final boolean response;
    private final byte[] nonce;
    private final byte[] ciphertext;

    public SecurityConfigMessage(byte operation, boolean response, byte[] nonce, byte[] ciphertext)
    {
        super();
        Logger2[] state = getState();
        this.operation = operation;
        this.response = response;
        // When getState() returns null, missing crypto fields become empty arrays, which lets
        // encrypt build a prototype with no nonce or ciphertext.
        this.nonce = state == null && nonce == null ? new byte[0] : nonce;
        this.ciphertext = state == null && ciphertext == null ? new byte[0] : ciphertext;
    }

    public byte getType()
    {
        return 42;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // Validation throws IOException before any of this message's own fields are written;
        // unmarshall reads the same four fields in the same order with the same bounds, 12 for the
        // nonce.
        validateOperation(operation);
        out.writeByte(operation);
        out.writeBoolean(response);
        SecurityHandshake.writeBytesField(out, nonce, 12);
        SecurityHandshake.writeBytesField(out, ciphertext, ENCRYPTED_LIMIT);
        out.flush();
    }

    public static SecurityConfigMessage unmarshall(DataInputStream in) throws IOException
    {
        byte operation = in.readByte();
        validateOperation(operation);
        boolean response = in.readBoolean();
        byte[] nonce = SecurityHandshake.readBytesField(in, 12);
        byte[] ciphertext = SecurityHandshake.readBytesField(in, ENCRYPTED_LIMIT);
        return new SecurityConfigMessage(operation, response, nonce, ciphertext);
    }

    public static SecurityConfigMessage encrypt(byte operation, boolean response, SecurityPayload payload, byte[] sessionKey) throws Exception
    {
        return encrypt(operation, response, payload, sessionKey, -1);
    }

    public static SecurityConfigMessage encrypt(byte operation, boolean response, SecurityPayload payload, byte[] sessionKey, int msgID) throws Exception
    {
        Logger2[] state = getState();
        SecurityConfigMessage prototype = new SecurityConfigMessage(operation, response, null, null);
        // A negative msgID, as the four-argument overload passes, takes the ID of a fresh
        // prototype when getState() returns null. That ID feeds the associated data and is then
        // stamped on the real message so the receiver's decrypt uses the same value.
        int effectiveMsgID = state == null && msgID < 0 ? prototype.getMsgID() : msgID;
        byte[] aad = buildAssociatedData(effectiveMsgID, operation, response);
        EncryptedPayload encrypted = SecureChannelCrypto.encrypt(sessionKey, encode(payload, operation), aad);
        SecurityConfigMessage message = new SecurityConfigMessage(operation, response, encrypted.nonce, encrypted.ciphertext);
        message.setMsgID(effectiveMsgID);
        return message;
    }

    public SecurityPayload decrypt(byte[] sessionKey) throws Exception
    {
        byte[] plaintext = SecureChannelCrypto.decrypt(sessionKey, nonce, ciphertext, buildAssociatedData(getMsgID(), operation, response));
        try
        {
            return decode(plaintext, operation);
        } finally
        {
            // The plaintext is wiped even when decode throws; the decoded strings are separate
            // immutable objects, so the returned payload is unaffected.
            Arrays.fill(plaintext, (byte)0);
        }
    }

    public static SecurityPayload request(String revision, String currentPassword, String newPassword, List<String> ipAddresses)
    {
        Logger2[] state = getState();
        SecurityPayload payload = new SecurityPayload();
        payload.revision = value(revision);
        payload.currentPassword = value(currentPassword);
        // Only with getState() null are the new password and IP list copied in.
        if (state == null)
        {
            payload.newPassword = value(newPassword);
            if (ipAddresses != null)
                payload.allowedIpAddresses.addAll(ipAddresses);
        }
        return payload;
    }

    public static SecurityPayload response(boolean success, String code, String message, String revision, boolean passwordConfigured, List<String> ipAddresses)
    {
        SecurityPayload payload = new SecurityPayload();
        payload.success = success;
        Logger2[] state = getState();
        payload.code = value(code);
        payload.message = value(message);
        payload.revision = value(revision);
        if (state == null)
        {
            payload.passwordConfigured = passwordConfigured;
            if (ipAddresses != null)
                payload.allowedIpAddresses.addAll(ipAddresses);
        }
        return payload;
    }

    public static SecurityPayload policyRequest(String revision, String currentPassword, String newPassword, List<String> ipAddresses, boolean localOnly)
    {
        // A localOnly set here is written only for operations GET_LOCAL_ONLY and above, so with
        // CHANGE_PASSWORD (2) encode drops it.
        SecurityPayload payload = request(revision, currentPassword, newPassword, ipAddresses);
        payload.localOnly = localOnly;
        return payload;
    }

    public static SecurityPayload policyResponse(boolean success, String code, String message, String revision, boolean passwordConfigured, List<String> ipAddresses, boolean localOnly)
    {
        SecurityPayload payload = response(success, code, message, revision, passwordConfigured, ipAddresses);
        payload.localOnly = localOnly;
        return payload;
    }

    private static byte[] encode(SecurityPayload payload, byte operation) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        // Field order must match decode exactly: success, code, message, revision,
        // passwordConfigured, current and new password, then the IP list and optional localOnly.
        // Each string has its own bound, e.g. 64 for code.
        out.writeBoolean(payload.success);
        Logger2[] state = getState();
        SecurityHandshake.writeStringField(out, payload.code, 64);
        SecurityHandshake.writeStringField(out, payload.message, 1024);
        SecurityHandshake.writeStringField(out, payload.revision, 128);
        out.writeBoolean(payload.passwordConfigured);
        writeSecret(out, payload.currentPassword);
        writeSecret(out, payload.newPassword);
        if (state == null)
        {
            if (payload.allowedIpAddresses.size() > 1000)
                throw new IOException("Too many IP address entries");
            out.writeInt(payload.allowedIpAddresses.size());
            for (int i = 0; i < payload.allowedIpAddresses.size(); i ++)
                SecurityHandshake.writeStringField(out, payload.allowedIpAddresses.get(i), 256);
        }
        // For example SET_LOCAL_ONLY (6) appends the flag while SET_ALLOWED_IPS (3) does not.
        if (operation >= GET_LOCAL_ONLY)
            out.writeBoolean(payload.localOnly);
        out.flush();
        return baos.toByteArray();
    }

    private static SecurityPayload decode(byte[] data, byte operation) throws IOException
    {
        Logger2[] state = getState();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        SecurityPayload payload = new SecurityPayload();
        payload.success = in.readBoolean();
        payload.code = SecurityHandshake.readStringField(in, 64);
        payload.message = SecurityHandshake.readStringField(in, 1024);
        payload.revision = SecurityHandshake.readStringField(in, 128);
        payload.passwordConfigured = in.readBoolean();
        payload.currentPassword = readSecret(in);
        payload.newPassword = readSecret(in);
        int ipCount = state == null ? in.readInt() : 0;
        int remaining = operation;
        if (state == null)
        {
            // A negative or oversized count is rejected before the loop, so at most 1000 strings
            // of up to 256 each are read.
            if (ipCount < 0 || ipCount > 1000)
                throw new IOException("Invalid IP address entry count");
            for (int i = 0; i < ipCount; i ++)
            {
                payload.allowedIpAddresses.add(SecurityHandshake.readStringField(in, 256));
            }
            if (operation >= GET_LOCAL_ONLY)
                payload.localOnly = in.readBoolean();
            // ByteArrayInputStream.available() gives the exact unread byte count, so any byte left
            // after the last expected field raises IOException.
            remaining = in.available();
        }
        if (remaining != 0)
            throw new IOException("Unexpected security payload data");
        return payload;
    }

    private static void writeSecret(DataOutputStream out, String value) throws IOException
    {
        // Both password fields share the 4096 bound through this pair, keeping encode and decode
        // in step.
        SecurityHandshake.writeStringField(out, value, 4096);
    }

    private static String readSecret(DataInputStream in) throws IOException
    {
        return SecurityHandshake.readStringField(in, 4096);
    }

    private static byte[] buildAssociatedData(int msgID, byte operation, boolean response)
    {
        Logger2[] state = getState();
        int operationField = operation;
        // With getState() null, the operation byte has its top bit set for responses. A
        // CHANGE_PASSWORD response yields 0x82 and its request 0x02, so a request and a response
        // with the same msgID get different associated data. Otherwise the byte is just 1 or 0
        // from the response flag.
        if (state != null)
            operationField = response ? 1 : 0;
        else if (response)
            operationField |= 0x80;
        return SecureChannelCrypto.aad((byte)42, msgID, (byte)operationField);
    }

    private static void validateOperation(byte operation) throws IOException
    {
        Logger2[] state = getState();
        // With getState() null, codes 1 through 8 pass and 0 or 9 throw; otherwise only the upper
        // bound GET is checked.
        int upperBound = state == null ? DISABLE_PASSWORD_POLICY : GET;
        if ((state == null && operation < GET) || operation > upperBound)
            throw new IOException("Invalid security configuration operation");
    }

    private static String value(String text)
    {
        Logger2[] state = getState();
        // Null becomes an empty string only when getState() returns null, giving encode a string
        // for each text field.
        return state == null && text == null ? "" : text;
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
}
