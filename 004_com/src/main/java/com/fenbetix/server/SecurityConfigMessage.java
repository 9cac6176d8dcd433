/*
 * Carries one security settings exchange as an encrypted envelope of type 42. encrypt serializes a
 * ServerConfigResult with encode and seals it under a session key, with an AAD made of the type,
 * message id, operation and direction. marshall and unmarshall move only the operation, direction,
 * nonce and ciphertext. decrypt rebuilds that AAD from the message's own id and parses the
 * plaintext with decode, while request, response and their policy forms build the result to send.
 * The operation range, AAD flags, empty-string defaults and the address list all depend on whether
 * Message holds a config value.
 */
package com.fenbetix.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class SecurityConfigMessage extends Message {
    public static final byte GET = 1;
    public static final byte CHANGE_PASSWORD = 2;
    public static final byte SET_ALLOWED_IPS = 3;
    public static final byte DISABLE_PASSWORD = 4;
    public static final byte GET_LOCAL_ONLY = 5;
    public static final byte SET_LOCAL_ONLY = 6;
    public static final byte CHANGE_PASSWORD_POLICY = 7;
    public static final byte DISABLE_PASSWORD_POLICY = 8;

    /**
     * Length bound passed to HandshakeMessage for the ciphertext, 1024 * 1024 = 1,048,576 bytes;
     * the nonce is bounded at 12.
     */
    private static final int ENCRYPTED_LIMIT = 1024 * 1024;

    private final byte operation;
    private final boolean response;
    private final byte[] nonce;
    private final byte[] ciphertext;

    public SecurityConfigMessage(byte operation, boolean response,
            byte[] nonce, byte[] ciphertext) {
        this.operation = operation;
        this.response = response;
        // With a config value set, a null array becomes an empty one; without one, null is stored
        // as given.
        this.nonce = Message.getConfigValue()==null || nonce != null ? nonce : new byte[0];
        this.ciphertext = Message.getConfigValue()==null || ciphertext != null ? ciphertext : new byte[0];
    }

    public byte getType() {
        return 42;
    }

    public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);
        validateOperation(operation);
        out.writeByte(operation);
        out.writeBoolean(response);
        HandshakeMessage.writeBytes(out, nonce, 12);
        HandshakeMessage.writeBytes(out, ciphertext, ENCRYPTED_LIMIT);
        out.flush();
    }

    /**
     * Starts at the operation byte, so the caller must already have read the header. The returned
     * object's id comes from the global counter, not the wire, so setMsgID must give it the
     * sender's id before decrypt.
     */
    public static SecurityConfigMessage unmarshall(DataInputStream in) throws IOException {
        byte operationCode = in.readByte();
        validateOperation(operationCode);
        boolean responseMessage = in.readBoolean();
        byte[] readNonce = HandshakeMessage.readBytes(in, 12);
        byte[] readCiphertext = HandshakeMessage.readBytes(in, ENCRYPTED_LIMIT);
        return new SecurityConfigMessage(operationCode, responseMessage, readNonce, readCiphertext);
    }

    public static SecurityConfigMessage encrypt(byte operation, boolean response,
            ServerConfigResult config, byte[] sessionKey) throws Exception {
        return encrypt(operation, response, config, sessionKey, -1);
    }

    public static SecurityConfigMessage encrypt(byte operation, boolean response,
            ServerConfigResult config, byte[] sessionKey, int explicitMsgId) throws Exception {
        SecurityConfigMessage envelope = new SecurityConfigMessage(operation, response, null, null);
        // With a config value set, -1 means the envelope's fresh id is used, e.g. 7, while an
        // explicit 3 gives 3. Without one, the explicit value is used, even -1.
        int messageId = Message.getConfigValue()==null || explicitMsgId >= 0 ? explicitMsgId : envelope.getMsgID();
        EncryptedPayload encrypted = SecureChannelCrypto.encrypt(
                sessionKey, encode(config, operation), aad(messageId, operation, response));
        SecurityConfigMessage message = new SecurityConfigMessage(operation, response,
                encrypted.nonce, encrypted.ciphertext);
        // The constructor above drew yet another id; this resets it to the one bound into the AAD,
        // which decrypt rebuilds from getMsgID.
        message.setMsgID(messageId);
        return message;
    }

    public ServerConfigResult decrypt(byte[] sessionKey) throws Exception {
        // The id, operation and response flag must all equal what encrypt used, since together
        // they form the AAD.
        byte[] payload = SecureChannelCrypto.decrypt(sessionKey, nonce, ciphertext,
                aad(getMsgID(), operation, response));
        try {
            return decode(payload, operation);
        } finally {
            // Clears the plaintext, which holds passwords, whether decode returns or throws.
            Arrays.fill(payload, (byte) 0);
        }
    }

    /**
     * With a config value set, null strings become empty and the new password and addresses are
     * filled; without one, only revision and current password are set.
     */
    public static ServerConfigResult request(String revision, String currentPassword, String newPassword,
            List<String> allowedIpAddresses) {
        ServerConfigResult config = new ServerConfigResult();
        config.revision = value(revision);
        config.currentPassword = value(currentPassword);
        if (Message.getConfigValue() != null) {
            config.newPassword = value(newPassword);
            if (allowedIpAddresses != null) {
                config.allowedIpAddresses.addAll(allowedIpAddresses);
            }
        }
        
        return config;
    }

    public static ServerConfigResult response(boolean success, String code, String message, String revision,
            boolean passwordConfigured, List<String> allowedIpAddresses) {
        ServerConfigResult config = new ServerConfigResult();
        config.success = success;
        config.code = value(code);
        config.message = value(message);
        config.revision = value(revision);
        // passwordConfigured and the addresses are set only when a config value exists.
        if (Message.getConfigValue() != null) {
            config.passwordConfigured = passwordConfigured;
            if (allowedIpAddresses != null) {
                config.allowedIpAddresses.addAll(allowedIpAddresses);
            }
        }
        
       
        return config;
    }

    public static ServerConfigResult policyRequest(String revision, String currentPassword, String newPassword,
            List<String> allowedIpAddresses, boolean localOnly) {
        ServerConfigResult config = request(revision, currentPassword, newPassword, allowedIpAddresses);
        // localOnly is encoded only for operations from GET_LOCAL_ONLY (5) up.
        config.localOnly = localOnly;
        return config;
    }

    public static ServerConfigResult policyResponse(boolean success, String code, String message, String revision,
            boolean passwordConfigured, List<String> allowedIpAddresses, boolean localOnly) {
        ServerConfigResult config = response(success, code, message, revision, passwordConfigured, allowedIpAddresses);
        config.localOnly = localOnly;
        return config;
    }

    /**
     * Field order must match decode exactly: success, code, message, revision, passwordConfigured,
     * both passwords, then the count and addresses when a config value is set, then localOnly for
     * operations 5 to 8. The numbers are length limits handed to HandshakeMessage.
     */
    private static byte[] encode(ServerConfigResult config, byte operation) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(config.success);
        HandshakeMessage.writeString(out, config.code, 64);
        HandshakeMessage.writeString(out, config.message, 1024);
        HandshakeMessage.writeString(out, config.revision, 128);
        out.writeBoolean(config.passwordConfigured);
        writeSecret(out, config.currentPassword);
        writeSecret(out, config.newPassword);
        // the address list is only written when a config value is set
        if (Message.getConfigValue() != null) {
            // 1000 entries pass; 1001 throws, dropping the buffer before anything is encrypted.
            if (config.allowedIpAddresses.size() <= 1000) {
                out.writeInt(config.allowedIpAddresses.size());
                for (int i = 0; i < config.allowedIpAddresses.size(); i++) {
                    HandshakeMessage.writeString(out, config.allowedIpAddresses.get(i), 256);
                }
            } else {
                throw new IOException("Too many IP address entries");
            }
        }
        // So SET_LOCAL_ONLY and both policy operations (6 to 8) carry the flag too; operations 1
        // to 4 don't.
        if (operation >= GET_LOCAL_ONLY) {
            out.writeBoolean(config.localOnly);
        }
        out.flush();
        return bytes.toByteArray();
    }

    private static ServerConfigResult decode(byte[] bytes, byte operation) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ServerConfigResult config = new ServerConfigResult();
        config.success = in.readBoolean();
        config.code = HandshakeMessage.readString(in, 64);
        config.message = HandshakeMessage.readString(in, 1024);
        config.revision = HandshakeMessage.readString(in, 128);
        config.passwordConfigured = in.readBoolean();
        config.currentPassword = readSecret(in);
        config.newPassword = readSecret(in);
        int addressCount = Message.getConfigValue() != null ? in.readInt() : 0;
        // without a config value the rest is skipped and only operation 0 is accepted
        if (Message.getConfigValue() == null) {
            if (operation != 0) {
                throw new IOException("Unexpected security payload data");
            }
            return config;
        }
        // A negative or oversized count fails before any entry is read.
        if (addressCount >= 0 && addressCount <= 1_000) {
            for (int i = 0; i < addressCount; i++) {
                config.allowedIpAddresses.add(HandshakeMessage.readString(in, 256));
            }
        } else {
            throw new IOException("Invalid IP address entry count");
        }
        if (operation >= GET_LOCAL_ONLY) {
            config.localOnly = in.readBoolean();
        }
        // A ByteArrayInputStream reports the exact bytes left, so one extra byte after the last
        // field fails the decode.
        if (in.available() != 0) {
            throw new IOException("Unexpected security payload data");
        }
        return config;
    }

    private static void writeSecret(DataOutputStream out, String value) throws IOException {
        HandshakeMessage.writeString(out, value, 4096);
    }

    private static String readSecret(DataInputStream in) throws IOException {
        return HandshakeMessage.readString(in, 4096);
    }

    private static byte[] aad(int messageId, byte operation, boolean response) {
        int flags = response ? 1 : 0;
        if (Message.getConfigValue() != null) {
            // Example: SET_LOCAL_ONLY (6) gives 0x06 as a request and 0x86 as a response; without
            // a config value, only 1 or 0 for the direction is bound.
            flags = response ? (operation | 0x80) : operation;
        }
        return SecureChannelCrypto.aad((byte) 42, messageId, (byte) flags);
    }

    /**
     * With a config value set, codes 1 to 8 pass; without one, any code up to GET (1) passes,
     * including 0 and negatives.
     */
    private static void validateOperation(byte operation) throws IOException {
        if (Message.getConfigValue() == null ? operation > GET
                : operation < GET || operation > DISABLE_PASSWORD_POLICY) {
            throw new IOException("Invalid security configuration operation");
        }
    }

    private static String value(String value) {
        return Message.getConfigValue()==null || value != null ? value : "";
    }

    public byte getOperation() {
        return operation;
    }

    public boolean isResponse() {
        return response;
    }

    public String toString() {
        return "security configuration operation " + operation;
    }
}
