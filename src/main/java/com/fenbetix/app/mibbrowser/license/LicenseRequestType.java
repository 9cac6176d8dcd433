/*
 * Integer codes 0 to 5 for license request kinds, passed as plain ints; LicenseCheckTask uses 0
 * and 3 and LicenseRequestAction uses 2 and 4 as literals.
 */
package com.fenbetix.app.mibbrowser.license;

import java.io.Serializable;

public class LicenseRequestType implements Serializable {
   public static final int RENEW_CURRENT_LICENSE = 0;
   public static final int REQUEST_TEMP_LICENSE = 1;
   public static final int REQUEST_LONG_TERM_LICENSE = 2;
   public static final int ASK_LONG_TERM_LICENSE_STATE = 3;
   public static final int REVOKE_LICENSE = 4;
   public static final int QUIT = 5;
}
