package com.bratavik.mainframe.actions;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * A menu action named by a key of its package's bundle, without help, run on the event thread.
 */
public abstract class BundleAction extends CallableSystemAction {

    /** Bundle key of the action's label. */
    protected abstract String getNameKey();

    @Override
    public String getName() {
        return NbBundle.getMessage(getClass(), getNameKey());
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
