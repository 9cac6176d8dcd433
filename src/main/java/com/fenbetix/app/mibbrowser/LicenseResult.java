/*
 * Immutable result of a license check, built only through three factories: accepted, denied, and
 * noReply for the case where no answer came.
 */
package com.fenbetix.app.mibbrowser;

class LicenseResult
{

  /**
   * This is false only for results made by noReply.
   */
  final boolean received;

  final boolean allowed;

  final String message;

  private LicenseResult(boolean received, boolean allowed, String message)
  {
    this.received = received;
    this.allowed = allowed;
    // A null or empty message becomes the default text, so message is never empty, and noReply
    // always carries it.
    this.message = ((message == null) || (message.length() == 0) ? "No response from Enterprise server." : message);
  }

  static LicenseResult accepted(String message)
  {
    return new LicenseResult(true, true, message);
  }

  static LicenseResult denied(String message)
  {
    return new LicenseResult(true, false, message);
  }

  static LicenseResult noReply()
  {
    return new LicenseResult(false, false, "");
  }
}
