/*
 * Sends Properties and returns a LicenseResult; may throw IOException.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.util.Properties;

interface HttpPoster
{
    public LicenseResult post(Properties properties) throws IOException;
}
