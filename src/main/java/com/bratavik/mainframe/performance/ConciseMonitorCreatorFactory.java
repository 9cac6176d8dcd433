package com.bratavik.mainframe.performance;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Opens a concise monitor dialog (the first step of creating a monitor for a node) named by its
 * class, e.g. from the port view's buttons. The dialog class takes the owner frame and the node.
 */
public class ConciseMonitorCreatorFactory {
    private static final ConciseMonitorCreatorFactory INSTANCE = new ConciseMonitorCreatorFactory();

    private ConciseMonitorCreatorFactory() {
    }

    public static ConciseMonitorCreatorFactory getInstance() {
        return INSTANCE;
    }

    public void createConciseMonitor(NetworkNodeBean bean, String dialogClassName) throws Exception {
        Class dialogClass = Class.forName(dialogClassName);
        Dialog dialog = (Dialog) dialogClass.getConstructor(Frame.class, NetworkNodeBean.class)
                .newInstance(Startup.getFrame(), bean);
        dialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
