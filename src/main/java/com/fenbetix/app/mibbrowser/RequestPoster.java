/*
 * Posts a set of properties as a request and returns a LicenseResult, or throws IOException.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.util.Properties;

interface RequestPoster {
    LicenseResult post(Properties inParams) throws IOException;
}
