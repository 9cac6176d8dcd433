package com.bratavik.mainframe.util.validation.filter;

/**
 * Checks the whole text of a restricted text field; the VerifyInfo tells whether it is normal,
 * a warning or an error, with the message to show.
 */
public interface StringFilter {
    VerifyInfo verifyString(String content);
}
