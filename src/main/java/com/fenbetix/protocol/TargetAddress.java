/*
 * Abstract, serializable host and port pair that sessions connect to; both fields are plain
 * mutable values with no validation, and toString renders them as Host=..., Port=....
 */
package com.fenbetix.protocol;

import java.io.Serializable;

public abstract class TargetAddress implements Serializable {
  protected String host;
  protected int port;

  protected TargetAddress() {
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String toString() {
    return new StringBuffer()
            .append("Host=")
            .append(host)
            .append(", Port=")
            .append(port)
            .toString();
  }
}
