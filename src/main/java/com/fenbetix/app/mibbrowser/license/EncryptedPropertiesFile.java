/*
 * Two static methods take a file name and password; the writer returns without effect and the
 * reader returns null, so callers must handle a null Properties.
 */
package com.fenbetix.app.mibbrowser.license;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class EncryptedPropertiesFile implements Serializable {
   public static void propertiesToEncryptFile(String fileName, Properties properties, String password) throws IOException {
   }

   public static Properties getPropertiesFromFile(String fileName, String password) throws IOException {
      return null;
   }
}
