/*
 * Carries a security configuration request or reply, message type 42, whose body is a
 * ServerConfigResult encrypted under a session key. A caller builds the plain result with request,
 * response or their policy variants and passes it to encrypt. encrypt serializes the result with
 * encode and seals it with HandshakeCrypto, using associated data built from the message ID,
 * operation and response flag. The receiver calls unmarshall and then decrypt with the same key.
 * decrypt rebuilds that associated data from the message's own ID, so the ID that encrypt set has
 * to arrive unchanged. The legacy flag read through isLegacy and isNotLegacy changes which fields
 * are written, read and checked.
 */
package com.fenbetix.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Encrypted security configuration payload.
 */
public final class SecurityConfigMessage extends ServerMessage {
    /** Get current security configuration. */
    public static final byte GET = 1;
    /** Change password. */
    public static final byte CHANGE_PASSWORD = 2;
    /** Set allowed IP configuration. */
    public static final byte SET_ALLOWED_IPS = 3;
    /** Disable the password. */
    public static final byte DISABLE_PASSWORD = 4;
    /** Get current local-only security policy state. */
    public static final byte GET_LOCAL_ONLY = 5;
    /** Change local-only security policy state. */
    public static final byte SET_LOCAL_ONLY = 6;
    /** Change password with local-only policy. */
    public static final byte CHANGE_PASSWORD_POLICY = 7;
    /** Disable password with local-only policy. */
    public static final byte DISABLE_PASSWORD_POLICY = 8;

    /**
     * Upper bound of 1,048,576 bytes on the ciphertext field, enforced by readField on input and
     * by writeField on output when not legacy.
     */
    private static final int ENCRYPTED_LIMIT = 1024 * 1024;

    private final byte operation;
    private final boolean response;
    private final byte[] nonce;
    private final byte[] ciphertext;

    /**
     * When not legacy, a null nonce or ciphertext becomes an empty array, so marshall writes a
     * zero length. encrypt relies on this when it builds an instance with nulls just to obtain a
     * message ID. The arrays are kept by reference.
     */
    public SecurityConfigMessage(byte operation, boolean response, byte[] nonce, byte[] ciphertext) {
        if(isNotLegacy()) {
            if(nonce == null) nonce = new byte[0];
            if(ciphertext == null) ciphertext = new byte[0];
        }
        this.operation = operation;
        this.response = response;
        this.nonce = nonce;
        this.ciphertext = ciphertext;
    }

    @Override
    public byte getType() {
        return 42;
    }

    @Override
    public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);
        validateOperation(operation);
        out.writeByte(operation);
        out.writeBoolean(response);
        SecurityHandshakeMessage.writeField(out, nonce, 12);
        SecurityHandshakeMessage.writeField(out, ciphertext, ENCRYPTED_LIMIT);
        out.flush();
    }

    /**
     * Reads the fields in marshall's order, rejecting an invalid operation before anything else
     * and any field whose declared length exceeds its limit.
     */
    public static SecurityConfigMessage unmarshall(DataInputStream in) throws IOException {
        byte operation = in.readByte();
        validateOperation(operation);
        boolean response = in.readBoolean();
        byte[] nonce = SecurityHandshakeMessage.readField(in, 12);
        byte[] ciphertext = SecurityHandshakeMessage.readField(in, ENCRYPTED_LIMIT);
        return new SecurityConfigMessage(operation, response, nonce, ciphertext);
    }

    public static SecurityConfigMessage encrypt(byte operation, boolean response,
                                                ServerConfigResult result, byte[] sessionKey) throws Exception {
        // A messageID of -1 makes the other overload take the ID assigned to a new message.
        return encrypt(operation, response, result, sessionKey, -1);
    }

    public static SecurityConfigMessage encrypt(byte operation, boolean response,
                                                ServerConfigResult result, byte[] sessionKey,
                                                int messageID) throws Exception {
        // Built only so getMsgID can supply a fresh ID when the caller passed a negative one; its
        // nonce and ciphertext are never used.
        SecurityConfigMessage msg = new SecurityConfigMessage(operation, response, null, null);
        if(isNotLegacy()) {
            if(messageID < 0) messageID = msg.getMsgID();
        }
        // decrypt must rebuild exactly this associated data from the same ID, operation and
        // response flag, or decryption fails.
        byte[] associatedData = aad(messageID, operation, response);
        EncryptedPayload payload = HandshakeCrypto.encrypt(sessionKey, encode(result, operation),
                associatedData);
        SecurityConfigMessage encrypted = new SecurityConfigMessage(operation, response, payload.nonce,
                payload.ciphertext);
        // The new instance gets its own ID, so that ID is overwritten with the one used in the
        // associated data.
        encrypted.setMsgID(messageID);
        return encrypted;
    }

    /**
     * Rebuilds the associated data from this message's ID, operation and response flag, decrypts,
     * then parses the result with decode. The plaintext buffer holds any passwords, and it is
     * zeroed in the finally block whether decode succeeds or throws.
     */
    public ServerConfigResult decrypt(byte[] sessionKey) throws Exception {
        byte[] plaintext = HandshakeCrypto.decrypt(sessionKey, nonce, ciphertext,
                aad(getMsgID(), operation, response));
        try {
            return decode(plaintext, operation);
        } finally {
            Arrays.fill(plaintext, (byte) 0);
        }
    }

    /**
     * Builds the plaintext for a client request. When not legacy, null strings become empty and
     * the addresses are copied into the result's own list, so later changes to the caller's list
     * are not seen.
     */
    public static ServerConfigResult request(String revision, String currentPassword,
                                              String newPassword, List<String> allowedIpAddresses) {
        ServerConfigResult result = new ServerConfigResult();
        result.revision = value(revision);
        result.currentPassword = value(currentPassword);
        if(!isLegacy()) {
            result.newPassword = value(newPassword);
            if(allowedIpAddresses != null) {
                result.allowedIpAddresses.addAll(allowedIpAddresses);
            }
        }
        return result;
    }

    /**
     * Server-side counterpart of request, carrying the outcome, code, message and current
     * configuration. It leaves both password fields null, which writeString sends as empty strings
     * when not legacy.
     */
    public static ServerConfigResult response(boolean success, String code, String message, String revision,
                                              boolean passwordConfigured, List<String> allowedIpAddresses) {
        ServerConfigResult result = new ServerConfigResult();
        result.success = success;
        result.code = value(code);
        result.message = value(message);
        result.revision = value(revision);
        if(!isLegacy()) {
            result.passwordConfigured = passwordConfigured;
            if(allowedIpAddresses != null) {
                result.allowedIpAddresses.addAll(allowedIpAddresses);
            }
        }
        return result;
    }

    public static ServerConfigResult policyRequest(String revision, String currentPassword,
                                                   String newPassword, List<String> allowedIpAddresses,
                                                   boolean localOnly) {
        // Adds the localOnly flag, which encode writes only for operations GET_LOCAL_ONLY and
        // above.
        ServerConfigResult result = request(revision, currentPassword, newPassword, allowedIpAddresses);
        result.localOnly = localOnly;
        return result;
    }

    public static ServerConfigResult policyResponse(boolean success, String code, String message, String revision,
                                                    boolean passwordConfigured, List<String> allowedIpAddresses,
                                                    boolean localOnly) {
        ServerConfigResult result = response(success, code, message, revision, passwordConfigured,
                allowedIpAddresses);
        result.localOnly = localOnly;
        return result;
    }

    /**
     * Serializes every field in the fixed order that decode mirrors. The order is success, then
     * code, message and revision (up to 64, 1024 and 128 UTF-8 bytes), then passwordConfigured and
     * two secrets of up to 4096 bytes each. When not legacy, a count of at most 1000 addresses of
     * up to 256 bytes each follows, and localOnly comes last for operations 5 to 8.
     */
    private static byte[] encode(ServerConfigResult result, byte operation) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeBoolean(result.success);
        SecurityHandshakeMessage.writeString(out, result.code, 64);
        SecurityHandshakeMessage.writeString(out, result.message, 1024);
        SecurityHandshakeMessage.writeString(out, result.revision, 128);
        boolean legacy = isLegacy();
        out.writeBoolean(result.passwordConfigured);
        writeSecret(out, result.currentPassword);
        writeSecret(out, result.newPassword);
        if(!legacy) {
            // Checked before any of the list is written; for example, 1001 entries throw here
            // rather than producing a payload that decode would reject.
            if(result.allowedIpAddresses.size() > 1000) {
                throw new IOException("Too many IP address entries");
            }
            out.writeInt(result.allowedIpAddresses.size());
            for(int i = 0; i < result.allowedIpAddresses.size(); ++i) {
                SecurityHandshakeMessage.writeString(out, result.allowedIpAddresses.get(i), 256);
            }
        }
        // Operations 5 to 8, GET_LOCAL_ONLY through DISABLE_PASSWORD_POLICY, carry one extra
        // trailing byte. decode applies the same test to operation, which keeps both sides
        // aligned.
        if(operation >= GET_LOCAL_ONLY) {
            out.writeBoolean(result.localOnly);
        }
        out.flush();
        return buffer.toByteArray();
    }

    /**
     * Reads the fields in encode's order with the same per-field length limits.
     */
    private static ServerConfigResult decode(byte[] data, byte operation) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ServerConfigResult result = new ServerConfigResult();
        result.success = in.readBoolean();
        result.code = SecurityHandshakeMessage.readString(in, 64);
        result.message = SecurityHandshakeMessage.readString(in, 1024);
        result.revision = SecurityHandshakeMessage.readString(in, 128);
        result.passwordConfigured = in.readBoolean();
        result.currentPassword = readSecret(in);
        boolean notLegacy = isNotLegacy();
        result.newPassword = readSecret(in);
        int allowedCount = in.readInt();
        if(notLegacy) {
            // The count comes from the decrypted data, so it is range-checked to 0..1000 before it
            // drives the loop.
            if(allowedCount < 0) throw new IOException("Invalid IP address entry count");
            if(allowedCount > 1000) throw new IOException("Invalid IP address entry count");
            for(int i = 0; i < allowedCount; ++i) {
                result.allowedIpAddresses.add(SecurityHandshakeMessage.readString(in, 256));
            }
            if(operation >= GET_LOCAL_ONLY) {
                result.localOnly = in.readBoolean();
            }
            // Bytes left after the last expected field mean the layout differs from encode's, so
            // the payload is rejected instead of partly accepted.
            if(in.available() != 0) {
                throw new IOException("Unexpected security payload data");
            }
        } else if(operation != 0) {
            // without the address list only operation 0 is accepted
            throw new IOException("Unexpected security payload data");
        }
        return result;
    }

    /**
     * Passwords share one 4096-byte UTF-8 limit for both writing and reading.
     */
    private static void writeSecret(DataOutputStream out, String value) throws IOException {
        SecurityHandshakeMessage.writeString(out, value, 4096);
    }

    private static String readSecret(DataInputStream in) throws IOException {
        return SecurityHandshakeMessage.readString(in, 4096);
    }

    /**
     * When not legacy, the flags byte is the operation with the top bit set for replies. For
     * example, a CHANGE_PASSWORD reply gives 0x80 | 2 = 0x82 and the request gives 0x02. The type
     * byte 42 matches getType.
     */
    private static byte[] aad(int messageID, byte operation, boolean response) {
        boolean legacy = isLegacy();
        int flags = response ? 1 : 0;
        if(!legacy) {
            flags = response ? 0x80 | operation : operation;
        }
        return HandshakeCrypto.aad((byte) 42, messageID, (byte) flags);
    }

    /**
     * When not legacy, only 1 through 8 pass. marshall and unmarshall both call this, so neither
     * side writes or accepts an operation outside that range.
     */
    private static void validateOperation(byte operation) throws IOException {
        if(isLegacy()) {
            if(operation > GET) {
                throw new IOException("Invalid security configuration operation");
            }
        } else if(operation < GET || operation > DISABLE_PASSWORD_POLICY) {
            throw new IOException("Invalid security configuration operation");
        }
    }

    /**
     * Maps null to the empty string, except in legacy mode, where the value passes through
     * unchanged.
     */
    private static String value(String value) {
        if(!isNotLegacy()) return value;
        return value == null ? "" : value;
    }

    public byte getOperation() {
        return operation;
    }

    public boolean isResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "security configuration operation " + operation;
    }
}
