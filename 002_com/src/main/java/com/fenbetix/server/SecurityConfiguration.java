/*
 * Message type 42 carries an encrypted security-settings exchange: an operation code, a response
 * flag, a nonce and a ciphertext, written with limits 12 and 1048576. Callers build a
 * SecurityConfigData with request, response or their policy variants. encrypt then ties the
 * encoded data to the message id, operation and response flag through the AAD. The receiver
 * unmarshalls and calls decrypt with the same key, which rebuilds that AAD from the received
 * fields. Payload layout and operation checks differ between the default mode and other mode
 * flags, so both ends must use the same ProtocolMessage mode.
 */
package com.fenbetix.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class SecurityConfiguration extends ProtocolMessage
{
    /**
     * In the default mode validateOperation accepts codes 1 through 8, and codes from
     * GET_LOCAL_ONLY upward add a trailing localOnly flag to the payload.
     */
    public static final byte GET = 1;
    public static final byte CHANGE_PASSWORD = 2;
    public static final byte SET_ALLOWED_IPS = 3;
    public static final byte DISABLE_PASSWORD = 4;
    public static final byte GET_LOCAL_ONLY = 5;
    public static final byte SET_LOCAL_ONLY = 6;
    public static final byte CHANGE_PASSWORD_POLICY = 7;
    public static final byte DISABLE_PASSWORD_POLICY = 8;
    private static final int ENCRYPTED_LIMIT = 1048576;
    private final byte operation;
    private final boolean response;
    private final byte[] nonce;
    private final byte[] ciphertext;

    public SecurityConfiguration(byte operation, boolean response, byte[] nonce, byte[] ciphertext)
    {
        super();
        this.operation = operation;
        this.response = response;
        // In the default mode a missing nonce or ciphertext becomes an empty array; with another
        // mode flag null is kept as given.
        this.nonce = nonce == null && getModeFlag() == 0 ? new byte[0] : nonce;
        this.ciphertext = ciphertext == null && getModeFlag() == 0 ? new byte[0] : ciphertext;
    }

    @Override
    public byte getType()
    {
        return (byte) 42;
    }

    @Override
    public void marshall(final DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // An operation outside the range the current mode allows stops marshall with IOException
        // before any body field is written.
        validateOperation(operation);
        out.writeByte(operation);
        out.writeBoolean(response);
        SecurityHandshake.writeField(out, nonce, 12);
        SecurityHandshake.writeField(out, ciphertext, 1048576);
        out.flush();
    }

    public static SecurityConfiguration unmarshall(final DataInputStream in) throws IOException
    {
        byte operation = in.readByte();
        // Fields are read in the order marshall writes them, and the operation is checked before
        // the rest of the body is read.
        validateOperation(operation);
        return new SecurityConfiguration(operation, in.readBoolean(),
            SecurityHandshake.readField(in, 12), SecurityHandshake.readField(in, 1048576));
    }

    public static SecurityConfiguration encrypt(byte operation, boolean response, SecurityConfigData data,
        byte[] key) throws Exception
    {
        return encrypt(operation, response, data, key, - 1);
    }

    public static SecurityConfiguration encrypt(byte operation, boolean response, SecurityConfigData data,
        byte[] key, int messageId) throws Exception
    {
        SecurityConfiguration placeholder= new SecurityConfiguration(operation, response, null, null);
        // With the default id of -1 in the default mode, the placeholder's freshly assigned id is
        // used. If the placeholder gets 7, the AAD uses 7 and the final message's constructor
        // takes 8. setMsgID then puts it back to 7, so decrypt rebuilds the same AAD. With another
        // mode flag a negative id is kept as given.
        int id= messageId<0 && checkOffset() != 0 ?placeholder.getMsgID():messageId;
        byte[] aad = aad(id, operation, response);

        // The plaintext layout depends on the operation (localOnly for codes 5 and up), and the
        // AAD covers id, operation and response flag.
        EncryptedPayload encrypted=HandshakeCrypto.encrypt(key, encode(data, operation), aad);
        SecurityConfiguration message= new SecurityConfiguration(operation, response, encrypted.nonce, encrypted.ciphertext);
        message.setMsgID(id);
        return message;
    }

    public SecurityConfigData decrypt(byte[] key) throws Exception
    {
        // The AAD is rebuilt from the received id, operation and response flag, so these must
        // equal what the sender passed to encrypt.
        byte[] aad = aad(getMsgID(), operation, response);
        byte[] plaintext=HandshakeCrypto.decrypt(key, nonce, ciphertext, aad);
        try
        {
            return decode(plaintext, operation);
        }
        finally
        {
            // The decrypted bytes are zeroed whether decode returns or throws.
            Arrays.fill(plaintext, (byte) 0);
        }
    }

    public static SecurityConfigData request(String revision, String currentPassword,
        String newPassword, List<String> allowedIpAddresses)
    {
        SecurityConfigData data= new SecurityConfigData();
        data.revision=value(revision);
        data.currentPassword=value(currentPassword);
        // The new password and address list are filled only in the default mode; otherwise they
        // are left as SecurityConfigData has them.
        if(checkOffset() != 0)
        {
            data.newPassword=value(newPassword);
            if(allowedIpAddresses != null)
                data.allowedIpAddresses.addAll(allowedIpAddresses);
        }
        return data;
    }

    public static SecurityConfigData response(boolean success, String code, String message,
        String revision, boolean passwordConfigured, List<String> allowedIpAddresses)
    {
        SecurityConfigData data= new SecurityConfigData();
        data.success=success;
        data.code=value(code);
        data.message=value(message);
        data.revision=value(revision);
        // passwordConfigured and the address list are filled only in the default mode.
        if(checkOffset() != 0)
        {
            data.passwordConfigured=passwordConfigured;
            if(allowedIpAddresses != null)
                data.allowedIpAddresses.addAll(allowedIpAddresses);
        }
        return data;
    }

    public static SecurityConfigData policyRequest(String revision, String currentPassword,
        String newPassword, List<String> allowedIpAddresses, boolean localOnly)
    {
        // The policy variants reuse request and response and add localOnly, which encode writes
        // only for operations from GET_LOCAL_ONLY upward.
        SecurityConfigData data=request(revision, currentPassword, newPassword, allowedIpAddresses);
        data.localOnly=localOnly;
        return data;
    }

    public static SecurityConfigData policyResponse(boolean success, String code, String message,
        String revision, boolean passwordConfigured, List<String> allowedIpAddresses, boolean localOnly)
    {
        SecurityConfigData data= response(success, code, message, revision,
            passwordConfigured, allowedIpAddresses);
        data.localOnly=localOnly;
        return data;
    }

    private static byte[] encode(SecurityConfigData data, byte operation) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The layout is success, then code (limit 64), message (1024) and revision (128), then
        // passwordConfigured, then the current and new passwords (4096 each). In the default mode
        // the address count and entries (256 each) follow, then localOnly for operations 5 and
        // above. decode reads in this same order.
        out.writeBoolean(data.success);
        SecurityHandshake.writeString(out, data.code, 64);
        SecurityHandshake.writeString(out, data.message, 1024);
        SecurityHandshake.writeString(out, data.revision, 128);
        out.writeBoolean(data.passwordConfigured);
        writeSecret(out, data.currentPassword);
        writeSecret(out, data.newPassword);
        // The address list is only written in the default mode.
        if(checkOffset() != 0)
        {
            // More than 1000 addresses raises IOException, and the partly filled buffer is dropped
            // with it.
            if(data.allowedIpAddresses.size() > 1000)
                throw new IOException("Too many IP address entries");
            out.writeInt(data.allowedIpAddresses.size());
            for(int i = 0; i < data.allowedIpAddresses.size(); ++i)
                SecurityHandshake.writeString(out, data.allowedIpAddresses.get(i), 256);
        }
        if(operation >= GET_LOCAL_ONLY)
            out.writeBoolean(data.localOnly);
        out.flush();
        return bytes.toByteArray();
    }

    private static SecurityConfigData decode(byte[] encoded, byte operation) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(encoded));
        SecurityConfigData data = new SecurityConfigData();
        data.success = in.readBoolean();
        data.code = SecurityHandshake.readString(in, 64);
        data.message = SecurityHandshake.readString(in, 1024);
        data.revision = SecurityHandshake.readString(in, 128);
        data.passwordConfigured = in.readBoolean();
        data.currentPassword = readSecret(in);
        data.newPassword = readSecret(in);
        // The count is always read. In the default mode it must be 0 to 1000, each entry is then
        // read, localOnly follows for operations 5 and above, and any leftover byte rejects the
        // payload. With another mode flag only operation 0 is accepted, and nothing after the
        // count is read.
        int addressCount = in.readInt();
        if(getModeFlag() == 0)
        {
            if(addressCount < 0 || addressCount > 1000)
                throw new IOException("Invalid IP address entry count");
            for(int i = 0; i < addressCount; ++i)
                data.allowedIpAddresses.add(SecurityHandshake.readString(in, 256));
            if(operation >= GET_LOCAL_ONLY)
                data.localOnly = in.readBoolean();
            if(in.available() != 0)
                throw new IOException("Unexpected security payload data");
        }
        else if(operation != 0)
            throw new IOException("Unexpected security payload data");
        return data;
    }

    private static void writeSecret(DataOutputStream out, String secret) throws IOException
    {
        SecurityHandshake.writeString(out, secret, 4096);
    }

    private static String readSecret(DataInputStream in) throws IOException
    {
        return SecurityHandshake.readString(in, 4096);
    }

    private static byte[] aad(int messageId, byte operation, boolean response)
    {
        // In the default mode the flag byte is the operation with bit 0x80 set for responses, so
        // CHANGE_PASSWORD as a response gives 0x82; with another mode flag it is 1 for a response
        // and 0 otherwise.
        int flags = checkOffset() != 0 ? (response ? operation | 0x80 : operation) : (response ? 1 : 0);
        return HandshakeCrypto.aad((byte) 42, messageId, (byte) flags);
    }

    private static void validateOperation(byte operation) throws IOException
    {
        // The default mode accepts GET through DISABLE_PASSWORD_POLICY (1 to 8); any other mode
        // flag accepts only codes up to GET, including zero and negatives.
        if(checkOffset() == 0 ? operation > GET : (operation < GET || operation > DISABLE_PASSWORD_POLICY))
            throw new IOException("Invalid security configuration operation");
    }

    private static String value(String value)
    {
        // Null becomes an empty string only in the default mode; with another mode flag null
        // passes through.
        return value == null && getModeFlag() == 0 ? "" : value;
    }

    public byte getOperation()
    {
        return operation;
    }

    public boolean isResponse()
    {
        return response;
    }

    @Override
    public String toString()
    {
        return "security configuration operation " + operation;
    }
}
