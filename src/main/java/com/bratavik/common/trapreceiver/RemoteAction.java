/*
 * Base for alarm actions that run a command on a remote host, holding the remote-host ID; each
 * subclass builds the command line from a RemoteHost and a value map. Static helpers match a
 * protocol string against three constants and convert files to and from an encoded form: HEADER
 * followed by every byte plus one. isRPC also decodes four executables into the bin directory when
 * ikill.exe is absent.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.jboss.logging.Logger;

public abstract class RemoteAction
    extends AlarmAction {
  private static final Logger _logger = Logger.getLogger(RemoteAction.class.
      getName());

  public final static String RPC = "RPC"; //RPC command
  public final static String TELNET = "TELNET";
  public final static String SSH = "SSH";

  /**
   * Writes HEADER, then copies the input in 16 KB chunks, adding one to each byte with wraparound,
   * so 0x41 becomes 0x42 and 0xFF becomes 0x00. Any exception is logged and not rethrown, so
   * callers get no failure signal.
   */
  public static void encode(String in, String out) {
    try {
      InputStream is = new FileInputStream(in);
      OutputStream os = new FileOutputStream(out);
      byte[] bs = new byte[16 * 1024];
      int len;

      os.write(HEADER);

      while ( (len = is.read(bs)) > 0) {
        for (int i = 0; i < bs.length; i++) {
          bs[i]++;
        }
        os.write(bs, 0, len);
      }

      os.close();
      is.close();
    }
    catch (Exception e) {
      _logger.error("", e);
    }
  }

  /**
   * Discards the first HEADER.length bytes without comparing them, then subtracts one from each
   * byte, which restores a file written by encode. Failures are only logged.
   */
  public static void decode(String in, String out) {
    try {
      InputStream is = new FileInputStream(in);
      OutputStream os = new FileOutputStream(out);
      byte[] header = new byte[HEADER.length];
      byte[] buffer = new byte[16 * 1024];
      int len;

      is.read(header, 0, header.length);
      while ( (len = is.read(buffer)) > 0) {
        for (int i = 0; i < buffer.length; i++) {
          buffer[i]--;
        }
        os.write(buffer, 0, len);
      }

      os.close();
      is.close();
    }
    catch (Exception e) {
      _logger.error("", e);
    }
  }

  private String _remoteHostID;
  /**
   * Marker at the start of every encoded file; decode skips exactly this many bytes.
   */
  public static final byte[] HEADER = "FENBETIX".getBytes();

  //return command line to execute
  public abstract String getCommandLine(RemoteHost rh, Map values);

  public RemoteAction(boolean isScript, String remoteHostID) {
    super(isScript);
    _remoteHostID = remoteHostID;
  }

  protected static String getBinDirectory() {
    return AppUtil.getAppHomeDirectory() + "/bin/";
  }

  /**
   * The result depends on protocol alone, but the ikill.exe check runs on every call, so the four
   * files are decoded again on each call until ikill.exe exists.
   */
  public static boolean isRPC(String protocol) {
    String path = getBinDirectory();
    File ikillFile = new File(path + "ikill.exe");

    if (!ikillFile.exists()) {
      decode(path + "ik.dat", path + "ikill.exe");
      decode(path + "ie.dat", path + "iexec.exe");
      decode(path + "is.dat", path + "ishutdown.exe");
      decode(path + "iv.dat", path + "iservice.exe");
    }

    return RPC.equals(protocol);
  }

  public static boolean isTelnet(String protocol) {
    return TELNET.equals(protocol);
  }

  public static boolean isSSH(String protocol) {
    return SSH.equals(protocol);
  }

  public String getRemoteHostID() {
    return _remoteHostID;
  }

  public void setRemoteHostID(String remoteHostID) {
    _remoteHostID = remoteHostID;
  }
}
