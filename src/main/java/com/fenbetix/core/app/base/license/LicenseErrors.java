package com.fenbetix.core.app.base.license;

/**
 * Messages for the result codes of the license properties check (0 is valid): 1 expiry time,
 * 2 host name, 3 user name, 4 OS; any other code gets a generic message naming the file.
 */
public class LicenseErrors
{
    public static String getLicenseError(int errno, String path)
    {
        String msg = "License file ( " + path + " ) is not correct.";
        if (errno == 1)
        {
            msg = "Expiry time error";
        }
        else if (errno == 2)
        {
            msg = "Host names do not match.";
        }
        else if (errno == 3)
        {
            msg = "User name do not match.";
        }
        else if (errno == 4)
        {
            msg = "OS doesn't match";
        }
        return msg;
    }
}
