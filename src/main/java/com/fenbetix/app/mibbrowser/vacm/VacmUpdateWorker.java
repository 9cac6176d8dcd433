package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.SnmpPdu;

import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Sends one VACM SET request off the event thread. When it is done the panel accepts actions
 * again; a failure is shown with the error title, and a success reloads the tables.
 */
class VacmUpdateWorker extends SwingWorker<SnmpPdu, Void> {
    final VacmPanel panel;
    final SnmpPdu request;
    final String actionText;
    final String errorTitle;

    VacmUpdateWorker(VacmPanel panel, SnmpPdu request, String actionText, String errorTitle) {
        this.panel = panel;
        this.request = request;
        this.actionText = actionText;
        this.errorTitle = errorTitle;
    }

    @Override
    protected SnmpPdu doInBackground() throws Exception {
        return panel._session.snmpSetRequest(request);
    }

    @Override
    protected void done() {
        panel._vacmUpdateInProgress = false;
        panel.setCursor(Cursor.getDefaultCursor());
        String error = null;
        try {
            SnmpPdu response = get();
            if (response == null) {
                error = "No response from the agent.";
            } else if (response.getErrorStatus() != 0) {
                error = "Error status code: " + response.getErrorStatus();
            }
        } catch (Exception e) {
            Throwable cause = e.getCause() instanceof Exception ? e.getCause() : e;
            error = VacmPanel.vacmUpdateError((Exception) cause);
        }
        if (error != null) {
            panel._vacmGroupCombo.setEnabled(true);
            panel.updateVacmActionButtons(panel.currentVacmGroup());
            panel._vacmStatus.setText("");
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Failed to " + actionText + ". " + error,
                    errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        panel.refresh();
    }
}
