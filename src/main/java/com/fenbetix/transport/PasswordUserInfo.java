package com.fenbetix.transport;

import com.jcraft.jsch.UserInfo;

/**
 * Answers JSch's prompts for an SSH shell session with the configured password: password prompts
 * get the password, yes/no prompts are accepted, passphrases are not used.
 */
class PasswordUserInfo implements UserInfo {
    private final String _password;

    PasswordUserInfo(String password) {
        _password = password;
    }

    public String getPassword() {
        return _password;
    }

    public String getPassphrase() {
        return null;
    }

    public boolean promptPassword(String message) {
        return true;
    }

    public boolean promptPassphrase(String message) {
        return false;
    }

    public boolean promptYesNo(String message) {
        return true;
    }

    public void showMessage(String message) {
    }
}
