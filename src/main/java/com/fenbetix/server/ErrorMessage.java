/*
 * Error message of type 43 carrying a code and a text. marshall writes the Message header, then
 * the code and the text with limits 64 and 512, and unmarshall reads them back in the same order.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ErrorMessage extends Message {

  private final String code;
  private final String message;

  public ErrorMessage(String code, String message) {
    // When a config value is set, a null code or message is stored as an empty string, so marshall
    // always has text to write.
    this.code = getConfigValue() != null && code == null ? "" : code;
    this.message = getConfigValue() != null && message == null ? "" : message;
  }

  @Override
  public byte getType() {
    return 43;
  }

  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    HandshakeMessage.writeString(out, code, 64);
    HandshakeMessage.writeString(out, message, 512);
    out.flush();
  }

  public static ErrorMessage unmarshall(DataInputStream in) throws IOException {
    String code = HandshakeMessage.readString(in, 64);
    String message = HandshakeMessage.readString(in, 512);
    return new ErrorMessage(code, message);
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return message;
  }
}
