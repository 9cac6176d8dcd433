package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Trap filter settings of the trap service (message type 44): the patterns blocking traps by
 * source address and by snmpTrapOID. A request asks for the current settings, an update sends
 * new ones; the service answers both with a response holding the settings in force, or the error.
 */
public class TrapFilterMsg extends Message {
  private final boolean _update;
  private final String _sourceAddresses;
  private final String _trapOids;
  private final boolean _response;
  private final boolean _success;
  private final String _error;

  public TrapFilterMsg(boolean update, String sourceAddresses, String trapOids, boolean response, boolean success, String error) {
    _update = update;
    _sourceAddresses = sourceAddresses == null ? "" : sourceAddresses;
    _trapOids = trapOids == null ? "" : trapOids;
    _response = response;
    _success = success;
    _error = error == null ? "" : error;
  }

  /**
   * Asks for the filter settings in force.
   */
  public static TrapFilterMsg request() {
    return new TrapFilterMsg(false, "", "", false, false, "");
  }

  /**
   * Sends new filter settings.
   */
  public static TrapFilterMsg update(String sourceAddresses, String trapOids) {
    return new TrapFilterMsg(true, sourceAddresses, trapOids, false, false, "");
  }

  @Override
  public byte getType() {
    return 44;
  }

  @Override
  public void marshall(DataOutputStream out) throws IOException {
    super.marshall(out);
    out.writeBoolean(_update);
    out.writeUTF(_sourceAddresses);
    out.writeUTF(_trapOids);
    out.writeBoolean(_response);
    if (_response) {
      out.writeBoolean(_success);
      out.writeUTF(_error);
    }
    out.flush();
  }

  /**
   * Reads what marshall writes after the header.
   */
  public static TrapFilterMsg unmarshall(DataInputStream in) throws IOException {
    boolean update = in.readBoolean();
    String sourceAddresses = in.readUTF();
    String trapOids = in.readUTF();
    boolean response = in.readBoolean();
    return response ? new TrapFilterMsg(update, sourceAddresses, trapOids, true, in.readBoolean(), in.readUTF())
        : new TrapFilterMsg(update, sourceAddresses, trapOids, false, false, "");
  }

  public boolean isUpdate() {
    return _update;
  }

  public String getSourceAddresses() {
    return _sourceAddresses;
  }

  public String getTrapOids() {
    return _trapOids;
  }

  public boolean isResponse() {
    return _response;
  }

  public boolean isSuccess() {
    return _success;
  }

  public String getError() {
    return _error;
  }

  @Override
  public String toString() {
    return "trap filter " + (_update ? "update" : "request");
  }
}
