/*
 * Saves a Properties map as one key=value line per entry and reads such a file back, optionally
 * passing each line through LicenseCipher with a caller-supplied key. The writer and the reader
 * must use the same key, or both use null for plain text, because each line is encrypted on its
 * own and the reader decrypts every trimmed line before splitting it at the equals sign. Both
 * methods are static and keep no state between calls.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class EncryptedPropertiesIO implements Serializable {
  /**
   * write properties to encrypted file, replacing an existing file
   *
   * @param file_path file path string
   * @param props     property instance
   * @param key       encryption key, or null to write plain lines
   * @throws IOException Exception
   */
  public static void propertiesToEncryptFile(String file_path, Properties props, String key) throws IOException {
    // Any existing file is removed first so that createNewFile can succeed; if creation still
    // fails, the method only logs and returns without throwing.
    File file = new File(file_path);
    if (file.exists()) {
      file.delete();
    }
    boolean isCreated = file.createNewFile();

    if (!isCreated) {
      Logger2.error("write file failure");
      return;
    }

    FileOutputStream fos = new FileOutputStream(file);
    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));

    Iterator iter = props.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String propKey = entry.getKey().toString();
      String propV = entry.getValue().toString();
      // With a key the whole name=value text is encrypted, separator included, and CRLF is added
      // after encryption so that readLine on the reading side still sees one record per line.
      String line = propKey + "=" + propV;
      if (key != null) {
        line = LicenseCipher.getEncrypt(line, key) + "\r\n";
      } else {
        line = line + "\r\n";
      }
      bw.write(line);
    }

    bw.flush();
    fos.close();
    bw.close();
  }

  /**
   * get properties from encrypted file with the given key
   *
   * @param file_path encrypted file path
   * @param key       encryption key, or null to read plain lines
   * @return prperties instance, or null if the file does not exist
   * @throws IOException Exception
   */
  public static Properties getPropertiesFromFile(String file_path, String key) throws IOException {
    File file = new File(file_path);

    // A missing file yields null rather than an empty Properties, so callers must check for null.
    if (!file.exists()) return null;

    FileInputStream fis = new FileInputStream(file);
    BufferedReader br = new BufferedReader(new InputStreamReader(fis));

    Properties props = new Properties();

    String line = null;
    while (true) {
        line = br.readLine();
        if (line == null) break;
        if (key != null) {
            line = line.trim();
            line = LicenseCipher.getDecrypt(line, key);
          }

        // Lines without an equals sign, including blank ones, are skipped; a line such as a=
        // stores key a with an empty value, because split drops the trailing empty piece and
        // leaves one element.
        int m = line.indexOf("=");
        if (m >= 0) {
          String[] subarrays = line.split("=");
          String propkey = subarrays[0];
          String propValue = "";
          if (subarrays.length > 1) {
            propValue = subarrays[1];
          }
          props.put(propkey, propValue);
        }
      }

    fis.close();
    br.close();

    return props;
  }
}
