package com.bratavik.common.login;

import java.awt.Window;
import java.io.Serializable;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;

/**
 * The response of a user management request including error type and success flag
 */
public class ResponseUserManage implements Serializable
{
    /**
     * Code 0 has no constant and means no error. showErrorMessage shows nothing for 0 or for any
     * code outside 1 to 3.
     */
    public static final int INEXISTENT_USER = 1, // Deleting inexistent user.
            EXIST_USER = 2, // Adding existing user.
            EXCEPTION = 3;
    private int _errorMSG = 0;
    private boolean _isSuccess = true;

    /**
     * The error code and success flag are set independently; nothing checks that they agree.
     */
    public ResponseUserManage(int errorMSG, boolean isSuccess)
    {
        _errorMSG = errorMSG;
        _isSuccess = isSuccess;
    }

    /**
     * @return error type
     */
    public int getErrorMSG()
    {
        return _errorMSG;
    }

    /**
     * @return if the user management response is success or not
     */
    public boolean isSuccess()
    {
        return _isSuccess;
    }

    /**
     * show the error message in popup dialog. Otherwise don't display
     */
    public void showErrorMessage(Window parent)
    {
        // The success flag is not consulted. The codes exclude each other, so at most one modal
        // dialog is shown.
        if (_errorMSG == INEXISTENT_USER)
        {
            JOptionPane.showMessageDialog(parent, NbBundle.getMessage(getClass(), "MSG_inexistent"));
        }
        if (_errorMSG == EXIST_USER)
        {
            JOptionPane.showMessageDialog(parent, NbBundle.getMessage(getClass(), "MSG_exist"));
        }
        if (_errorMSG == EXCEPTION)
        {
            JOptionPane.showMessageDialog(parent, NbBundle.getMessage(getClass(), "MSG_exception"));
        }
    }
}
