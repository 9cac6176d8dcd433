/*
 * Integer codes that a license server reply is mapped to: -1 when no response arrives, 0 for
 * success, and 1 to 12 for specific refusals or errors. LicenseResponseMessages has no text of its
 * own for 6 or 12, so those get its generic message.
 */
package com.fenbetix.app.mibbrowser.license;

import java.io.Serializable;

public interface LicenseResponseCode extends Serializable {
   int SERVER_NO_RESPONSE = -1;
   int REQUEST_SUCCESS = 0;
   int PRODUCTNAME_NO_MATCH = 1;
   int NO_MORE_LICENSE_TO_ASSIGN = 2;
   int INVALID_LICENSE = 3;
   int MACHINENAME_REPEAT = 4;
   int MACHINE_NO_REGISTER = 5;
   int CHANGE_TO_TEMP_LICENSE = 6;
   int ACCESS_DENIED = 7;
   int SPECIAL_LICENSE_ALREADY_EXIST = 8;
   int LICENSE_VERSION_NOT_MATCH = 9;
   int SIGNED_LICENSE_FILE_WRONG = 10;
   int MACHINE_IN_DELETE_TIME_CAN_NOT_BE_ADD = 11;
   int CLIENT_REQUEST_SPECIAL_LICENSE_VALID_TIME_WRONG = 12;
}
