/*
 * Message with the fixed type byte 46 and display name "LicenseStatus" that keeps a reference to
 * the LicenseDialog passed in.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;

class LicenseStatusType extends Message
  {
    final LicenseDialog dialog;

    LicenseStatusType(LicenseDialog dialog)
      {
        this.dialog = dialog;
      }

    @Override
    public byte getType()
      {
        return (byte)46;
      }

    @Override
    public String toString()
      {
        return "LicenseStatus";
      }
  }
