/*
 * Defines message type 41, which carries one phase of a four-step handshake: hello, challenge,
 * proof and result. The factory methods fill in only the fields their phase uses and leave the
 * rest zero, false or empty. marshall writes every field in one fixed order for every phase, so
 * unmarshall can read any phase with the same code. Byte fields and strings are written as an int
 * length followed by the bytes, and each has a maximum size that both the writer and the reader
 * enforce. unmarshall starts at the version byte and reads nothing that super.marshall wrote.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SecurityHandshake extends ProtocolMessage
{
    /**
     * Wire format version; unmarshall rejects any other value.
     */
    public static final byte VERSION = 1;
    public static final byte HELLO = 1;
    public static final byte CHALLENGE = 2;
    public static final byte PROOF = 3;
    public static final byte RESULT = 4;

    private final byte phase;
    private final boolean passwordConfigured;
    private final int iterations;
    private final byte[] salt;
    private final byte[] publicKey;
    private final byte[] nonce;
    private final byte[] proof;
    private final boolean success;
    private final String code;
    private final String message;

    /**
     * Null arrays become empty arrays and null strings become "", so getters and marshall never
     * see null. Non-null arrays are stored by reference, not copied.
     */
    public SecurityHandshake(byte phase, boolean passwordConfigured, int iterations,
        byte[] salt, byte[] publicKey, byte[] nonce, byte[] proof,
        boolean success, String code, String message)
    {
        this.phase = phase;
        this.passwordConfigured = passwordConfigured;
        this.iterations = iterations;
        this.salt = value(salt);
        this.publicKey = value(publicKey);
        this.nonce = value(nonce);
        this.proof = value(proof);
        this.success = success;
        this.code = code == null ? "" : code;
        this.message = message == null ? "" : message;
    }

    public static SecurityHandshake hello(byte[] publicKey, byte[] nonce)
    {
        return new SecurityHandshake(HELLO, false, 0, null,
            publicKey, nonce, null, false, "", "");
    }

    public static SecurityHandshake challenge(boolean passwordConfigured, int iterations,
        byte[] salt, byte[] publicKey, byte[] nonce)
    {
        return new SecurityHandshake(CHALLENGE, passwordConfigured, iterations, salt,
            publicKey, nonce, null, false, "", "");
    }

    public static SecurityHandshake proof(byte[] proof)
    {
        return new SecurityHandshake(PROOF, false, 0, null, null, null, proof, false, "", "");
    }

    public static SecurityHandshake result(boolean success, byte[] proof, String code, String message)
    {
        return new SecurityHandshake(RESULT, false, 0, null, null, null, proof, success, code, message);
    }

    public byte getType()
    {
        // Message type code that identifies this message among other ProtocolMessage types.
        return 41;
    }

    public void marshall(DataOutputStream dos) throws IOException
    {
        super.marshall(dos);
        try
        {
            dos.writeByte(VERSION);
            dos.writeByte(phase);
            dos.writeBoolean(passwordConfigured);
            dos.writeInt(iterations);
            // Limits are byte counts: salt, nonce and proof allow up to 64 bytes each and the
            // public key up to 512. A larger field makes the write throw before its length is
            // written.
            writeField(dos, salt, 64);
            writeField(dos, publicKey, 512);
            writeField(dos, nonce, 64);
            writeField(dos, proof, 64);
            dos.writeBoolean(success);
            writeString(dos, code, 64);
            writeString(dos, message, 512);
            dos.flush();
        }
        catch (IOException ex)
        {
            throw mapIOException(ex);
        }
    }

    public static SecurityHandshake unmarshall(DataInputStream dis) throws IOException
    {
        try
        {
            // Read unsigned, so a version byte of 0xFF gives 255 and not -1.
            int version = dis.readUnsignedByte();
            if (version != VERSION)
            {
                throw new IOException("Unsupported security protocol version");
            }
            int phase = dis.readByte();
            // Only phase values 1 to 4 are accepted; a signed read of any other byte fails here
            // before the rest of the message is read.
            if (phase != HELLO && phase != PROOF && phase != RESULT && phase != CHALLENGE)
            {
                throw new IOException("Invalid security handshake phase");
            }
            boolean passwordConfigured = dis.readBoolean();
            int iterations = dis.readInt();
            // Fields are read in the same order and with the same limits that marshall writes
            // them.
            byte[] salt = readField(dis, 64);
            byte[] publicKey = readField(dis, 512);
            byte[] nonce = readField(dis, 64);
            byte[] proof = readField(dis, 64);
            boolean success = dis.readBoolean();
            String code = readString(dis, 64);
            String message = readString(dis, 512);
            return new SecurityHandshake((byte)phase, passwordConfigured, iterations,
                salt, publicKey, nonce, proof, success, code, message);
        }
        catch (IOException ex)
        {
            throw mapIOException(ex);
        }
    }

    static void writeField(DataOutputStream dos, byte[] value, int maxLength) throws IOException
    {
        try
        {
            // A null value is written as length 0 with no bytes. For example, a 32-byte salt takes
            // 4 + 32 = 36 bytes.
            int length = value == null ? 0 : value.length;
            if (length > maxLength)
            {
                throw new IOException("Security message field is too large");
            }
            dos.writeInt(length);
            if (length > 0)
            {
                dos.write(value);
            }
        }
        catch (IOException ex)
        {
            throw mapIOException(ex);
        }
    }

    static byte[] readField(DataInputStream dis, int maxLength) throws IOException
    {
        try
        {
            int length = dis.readInt();
            // A negative or oversized length is rejected before the array is allocated, so a bad
            // length never causes an allocation larger than maxLength.
            if (length < 0 || length > maxLength)
            {
                throw new IOException("Invalid security message field size");
            }
            byte[] value = new byte[length];
            // readFully blocks until all length bytes arrive and throws EOFException if the stream
            // ends first.
            dis.readFully(value);
            return value;
        }
        catch (IOException ex)
        {
            throw mapIOException(ex);
        }
    }

    static void writeString(DataOutputStream dos, String value, int maxLength) throws IOException
    {
        try
        {
            if (value == null)
            {
                value = "";
            }
            // The limit applies to the UTF-8 encoding, not the character count. For example, 300
            // two-byte characters encode to 600 bytes and exceed the 512 limit for message.
            writeField(dos, value.getBytes("UTF-8"), maxLength);
        }
        catch (IOException ex)
        {
            throw mapIOException(ex);
        }
    }

    static String readString(DataInputStream dis, int maxLength) throws IOException
    {
        // Decodes with the same UTF-8 charset that writeString uses, so a string survives the
        // round trip unchanged.
        return new String(readField(dis, maxLength), "UTF-8");
    }

    private static byte[] value(byte[] source)
    {
        if (source == null)
        {
            return new byte[0];
        }
        return source;
    }

    public byte getPhase()
    {
        return phase;
    }

    public boolean isPasswordConfigured()
    {
        return passwordConfigured;
    }

    public int getIterations()
    {
        return iterations;
    }

    public byte[] getSalt()
    {
        return salt;
    }

    public byte[] getPublicKey()
    {
        return publicKey;
    }

    public byte[] getNonce()
    {
        return nonce;
    }

    /**
     * The internal arrays are returned directly, so changes made by a caller alter this message.
     */
    public byte[] getProof()
    {
        return proof;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public String toString()
    {
        return "security handshake phase " + phase;
    }

    private static IOException mapIOException(IOException ex)
    {
        return ex;
    }
}
