package com.bratavik.mainframe.actions;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.MibBrowserDialog;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Tools menu: opens the MIB browser. Startup disables it in the free edition.
 */
public class MibBrowserAction extends CallableSystemAction {

    @Override
    public void performAction() {
        new MibBrowserDialog().open(Startup.getFrame());
    }

    @Override
    public String getName() {
        return ICommonBundle.MIB_BROWSER;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
