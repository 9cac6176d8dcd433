/*
 * Builds the add-watch form on top of WatchItemDialog and hands the OK press to an
 * AddWatchItemListener that receives the form's fields. When MonitorItem.getGuardArray() returns
 * null, the constructor puts the agents in the title and hides the agent controls. If an
 * expression is also present, it hides the OID widgets and locks the operator combo as well. The
 * operator combo ends up disabled unless the constructor returns early.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ExpressionItem;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchDialog extends WatchItemDialog {
    public AddWatchDialog(Frame parent, boolean modal, ExpressionItem expression) {
        super(parent, modal, false, expression);
        int[] guardArray = MonitorItem.getGuardArray();
        String title = ViewType.ADD_WATCH;
        // The title is ViewType.ADD_WATCH plus " for " and each agent's IP address joined by ", ".
        // For example, agents A and B give "... for A, B", with no separator after the last one.
        if (guardArray == null) {
            AgentProperties[] agents = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
            if (agents != null) {
                title += " for ";
                for (int i = 0; i < agents.length; i++) {
                    title += agents[i].getIpAddress();
                    if (guardArray != null) {
                        break;
                    }
                    if (guardArray == null) {
                        if (i != agents.length - 1) {
                            title += ", ";
                        }
                    }
                }
            }
            super.setTitle(title);
            _agentSettingBtn.setVisible(false);
            _agentIP.setVisible(false);
            _agentLabel.setVisible(false);
        }
        if (guardArray == null) {
            // With no guard array and no expression, the constructor stops here, so the OID
            // widgets stay visible and the operator combo stays enabled.
            if (_expression == null) {
                return;
            }
            _oidTf.setVisible(false);
            _oidName.setVisible(false);
            _operatorCbx.setEditable(false);
        }
        _operatorCbx.setEnabled(false);
    }



    @Override
    protected ActionListener getOkBtnActionListener() {
        // A new listener is built on each call, wired to the same field objects the dialog owns.
        return new AddWatchItemListener(this, _oidTf, _nameTf, _operatorCbx, _threshold, _threshold2, _conditions, _actions, _otherAgents, _interval, _expression);
    }



    public void setOidTextFieldValue(String string) {
        _oidTf.setText(string);
    }



    public void setNameTextFieldValue(String string) {
        _nameTf.setText(string);
    }
}
