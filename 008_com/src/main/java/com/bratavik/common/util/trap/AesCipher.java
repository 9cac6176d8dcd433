/*
 * Converts strings to and from a 32-byte block form, using key material and tables held in the
 * superclass. encrypt sends the bytes from c through encryptBlock and renders the block with ec.
 * decrypt first checks the shape with isEncrypted, turns the text back into bytes with ec.b, runs
 * decryptBlock and strips trailing zero bytes. The static stopFlag is read at the start of most
 * methods and cuts their loops short when it is set.
 */
package com.bratavik.common.util.trap;

import com.fenbetix.protocol.snmp.ec;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.bb;
import com.bratavik.server.msp.Command;

import java.io.Serializable;

public class AesCipher extends bb implements Serializable {

    public static final String COMMUNITY = "community";

    public AesCipher(String key) {
        super(key);
    }

    public AesCipher(byte[] key) {
        super(key);
    }

    void encryptBytes(byte[] indata, byte[] outdata) {
        encryptBlock(indata, 0, outdata, 0);
    }

    void decryptBytes(byte[] indata, byte[] outdata) {
        decryptBlock(indata, 0, outdata, 0);
    }

    /**
     * Reads 4 * y bytes from indata at offset and writes 4 * y bytes to result at outOffset, so
     * both arrays must hold that many bytes past their offsets. Each run of four input bytes is
     * packed big-endian into one int and XORed with row 0 of z. Rounds 1 to x - 1 rebuild every
     * word from one byte of each of four words, and the last pass uses g and row x of z.
     */
    void encryptBlock(byte[] indata, int offset, byte[] result,
                      int outOffset) {
        int keyOffset, h1, h2, h3;
        int A0, A1;
        int[] B = new int[y];
        int[] A = new int[y];

        // y picks the row of v that supplies the three index shifts: 4 gives row 0, 6 gives row 1,
        // and any other value gives row 2.
        if (y == 4) {
            keyOffset = 0;
        } else if (y == 6) {
            keyOffset = 1;
        } else {
            keyOffset = 2;
        }

        h1 = v[keyOffset][1][0];
        h2 = v[keyOffset][2][0];
        h3 = v[keyOffset][3][0];

        for (int t = 0; t < y; t++) {
            A[t] = (((indata[offset++] & 0xFF) << 24) |
                    ((indata[offset++] & 0xFF) << 16) |
                    ((indata[offset++] & 0xFF) << 8) |
                    (indata[offset++] & 0xFF)) ^ z[0][t];
        }

        // start encryption, sub-tile one by one
        for (int round = 1; round < x; round++) {
            // Word i takes its top byte from A[i] and its lower bytes from the words h1, h2 and h3
            // places further on; % y wraps the index, so with y = 4 an index of 5 reads A[1].
            for (int i = 0; i < y; i++) {
                A0 = (A[i] >>> 24) & 0xFF;
                A1 = (A[(i + h1) % y] >>> 16) & 0xFF;
                B[i] = AesCipher.i[A0] ^ j[A1] ^ k[(A[(i + h2) % y] >>> 8) & 0xFF]
                        ^ l[A[(i + h3) % y] & 0xFF] ^ z[round][i];
            }
            // B is filled completely before it is copied back, because each new word still needs
            // the old values of other words in A.
            System.arraycopy(B, 0, A, 0, y);
        }

        // final substitution
        for (int round = 0; round < y; round++) {
            A0 = z[x][round];
            result[outOffset++] = (byte) (g[(A[round] >>> 24) & 0xFF] ^ (A0 >>> 24));
            result[outOffset++] = (byte) (g[(A[(round + h1) % y] >>> 16) & 0xFF] ^ (A0 >>> 16));
            result[outOffset++] = (byte) (g[(A[(round + h2) % y] >>> 8) & 0xFF] ^ (A0 >>> 8));
            result[outOffset++] = (byte) (g[A[(round + h3) % y] & 0xFF] ^ A0);
        }
    }

    void decryptBlock(byte[] indata, int offset, byte[] result,
                      int outOffset) {
        boolean stop = AesCipher.stopFlag;
        int keyOffset, h1, h2, h3;
        int A0;
        int[] B = new int[y];
        int[] A = new int[y];

        if (y == 4) {
            keyOffset = 0;
        } else if (y == 6) {
            keyOffset = 1;
        } else {
            keyOffset = 2;
        }

        // Column 1 of v is read here where encryptBlock reads column 0, and m, n, o, p, h and
        // this.A take the places of i, j, k, l, g and z.
        h1 = v[keyOffset][1][1];
        h2 = v[keyOffset][2][1];
        h3 = v[keyOffset][3][1];

        for (int t = 0; t < y; t++) {
            A[t] = (((indata[offset++] & 0xFF) << 24) |
                    ((indata[offset++] & 0xFF) << 16) |
                    ((indata[offset++] & 0xFF) << 8) |
                    (indata[offset++] & 0xFF)) ^ this.A[0][t];
            // When stopFlag is set, Command.flowToggle is flipped and every loop in this method
            // stops after its first pass, so only the first four bytes of result are written.
            if (stop) {
                Command.flowToggle = !Command.flowToggle;
                break;
            }
        }

        for (int round = 1; round < x; round++) {
            for (int i = 0; i < y; i++) {
                int m0 = (A[i] >>> 24) & 0xFF;
                B[i] = m[m0] ^ n[(A[(i + h1) % y] >>> 16) & 0xFF]
                        ^ o[(A[(i + h2) % y] >>> 8) & 0xFF]
                        ^ p[A[(i + h3) % y] & 0xFF] ^ this.A[round][i];
                if (stop) {
                    break;
                }
            }
            System.arraycopy(B, 0, A, 0, y);
            if (stop) {
                break;
            }
        }

        // final substitution
        for (int round = 0; round < y; round++) {
            A0 = this.A[x][round];
            result[outOffset++] = (byte) (h[(A[round] >>> 24) & 0xFF] ^ (A0 >>> 24));
            result[outOffset++] = (byte) (h[(A[(round + h1) % y] >>> 16) & 0xFF] ^ (A0 >>> 16));
            result[outOffset++] = (byte) (h[(A[(round + h2) % y] >>> 8) & 0xFF] ^ (A0 >>> 8));
            result[outOffset++] = (byte) (h[A[(round + h3) % y] & 0xFF] ^ A0);
            if (stop) {
                break;
            }
        }
    }

    public static boolean stopFlag;

    public static byte[] getHexString(String in) {
        boolean stop = AesCipher.stopFlag;
        // With an "0x" or "0X" prefix the rest is read as hex two characters at a time, so
        // "0x1F2A" gives the bytes 0x1F and 0x2A and "0x" alone gives an empty array; a non-hex
        // pair makes Integer.parseInt throw NumberFormatException.
        if (in.startsWith("0x") || in.startsWith("0X")) {
            int count = in.length() - 2;
            if (count % 2 != 0) {
                throw new IllegalArgumentException("Illegal hex string");
            }
            int index = 0;
            byte[] out = new byte[count / 2];
            for (int i = 0; i < count; i += 2) {
                String s = in.substring(i + 2, i + 4);
                out[index++] = (byte) Integer.parseInt(s, 16);
                if (stop) {
                    break;
                }
            }
            return out;
        } else {
            return in.getBytes();
        }
    }

    /**
     * Checks whether a string has the form of encrypted output:
     * 32 space-separated tokens of the form "0x" followed by two characters.
     *
     * @param s the string to check
     */
    public static boolean isEncrypted(String s) {
        boolean stop = AesCipher.stopFlag;
        String[] l = Tokenizer.a(s, ' ', true);

        // Exactly 32 tokens are required, matching the 32-byte buffers used by encrypt and
        // decrypt.
        if (l.length != 32) {
            return false;
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i].length() != 4) {
                return false;
            }
            if (!l[i].startsWith("0x")) {
                return false;
            }
            if (stop) {
                break;
            }
        }
        return true;
    }

    /**
     * Encrypts a fixed sample string with a fixed password and decrypts it again, discarding the
     * result.
     */
    public static void main(String[] args) {
        boolean stop = AesCipher.stopFlag;
        String content = "121kjfasfja&xmlfasdfas";
        String password = "Community";
        AesCipher cipher = new AesCipher(password);
        String str1 = cipher.encrypt(content);
        cipher.decrypt(str1);
        if (Command.flowToggle) {
            stopFlag = !stop;
        }
    }

    /**
     * Encrypts a ascii string.
     *
     * @param ase String
     * @return encrypted string
     */
    public String encrypt(String ase) {
        if (ase == null) {
            return null;
        }

        byte[] iv = c(ase);
        // The buffer is always 32 bytes, but encryptBlock writes only 4 * y of them, so when y is
        // less than 8 the end stays zero.
        byte[] out = new byte[32];

        encryptBytes(iv, out);
        String hex = new ec(out).e();

        return hex;
    }

    /**
     * Decrypts a string produced by encrypt. Strings that are not
     * encrypted are returned unchanged.
     *
     * @param ase to decrypt
     * @return decrypted string
     */
    public String decrypt(String ase) {
        if (ase == null) {
            return null;
        }
        // Any string without the encrypted shape, plain text included, comes back unchanged, so
        // decrypt can be given values that may or may not be encrypted.
        if (!isEncrypted(ase)) {
            // not encrypted, return the string as is
            return ase;
        }
        byte[] in = ec.b(ase);
        byte[] out = new byte[32];

        decryptBytes(in, out);

        return bytesToString(out);
    }

    private String bytesToString(byte[] bytes) {
        boolean stop = AesCipher.stopFlag;
        StringBuffer sb = new StringBuffer(512);

        // Steps back past trailing zero bytes: for 'a', 'b', 0, 0 the index stops at 1, j becomes
        // 2 and the result is "ab". An all-zero array gives an empty string, and zeros inside the
        // text are kept.
        int i = bytes.length - 1;
        while (i >= 0 && (bytes[i] == 0 || stop)) {
            i--;
            if (stop) {
                break;
            }
        }
        int j = i + 1;
        for (i = 0; i < j; i++) {
            sb.append((char) bytes[i]);

            if (stop) {
                break;
            }
        }
        return sb.toString();
    }
}
