package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.msp.master.CredentialsDialog;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;

import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * MSP menu of the master: opens the dialog listing the credentials probes authenticate with,
 * filled from the master's TopoDiscovery service.
 */
public class ManageCredentialsAction extends BundleAction {

    private static final Logger logger = Logger.getLogger(ManageCredentialsAction.class.getName());

    @Override
    public void performAction() {
        try {
            List data = (List) JNDIClient.getSingletonRMIAdaptor().invoke(
                    new ObjectName("nMaster:service=TopoDiscovery"), "getAllAuthentications", null, null);
            CredentialsDialog dialog = new CredentialsDialog(data);
            dialog.pack();
            dialog.showCenterOnOwner();
        } catch (Exception e) {
            logger.error("getAllAuthentications", e);
        }
    }

    @Override
    protected String getNameKey() {
        return "actions_manage_credentials";
    }
}
