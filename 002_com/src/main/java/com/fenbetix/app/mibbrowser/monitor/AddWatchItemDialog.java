/*
 * Provides the dialog for creating a new watch item. It reuses the form built by WatchItemDialog2,
 * but passes false for initial values, so no table row is read and the other-agents row is shown.
 * When the guard array is present, the title lists the IP address of every agent chosen in the
 * address combo, and the agent-address controls are hidden. When a watch expression is supplied,
 * the OID controls are hidden as well. The OK button is bound to AddWatchItemOkListener. Callers
 * can prefill the OID and name through the two setters.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.WatchExpression;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchItemDialog extends WatchItemDialog2 {
    public AddWatchItemDialog(Frame parent, boolean modal, WatchExpression expression) {
        // Passing false makes the superclass skip setFieldValues, so the fields keep their
        // defaults and createPanel adds the other-agents row.
        super(parent, modal, false, expression);
        Logger2[] arrayOfAppLogger = MonitorRule.getGuardArray();

        String title = ViewType.ADD_WATCH;

        AgentProperties[] agentProps = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
        if (arrayOfAppLogger != null) {
            if (agentProps != null) {
                title = title + " for ";
                for (int i = 0; i < agentProps.length; ) {
                    title = title + agentProps[i].getIpAddress();
                    if (arrayOfAppLogger == null)
                        break;
                    if (i != agentProps.length - 1) {
                        title = title + ", ";
                    }
                    i++;
                }
            }
            setTitle(title);

            // The targets are shown in the title instead, so the agent address field, its label
            // and the Advanced button are hidden.
            _agentSettingBtn.setVisible(false);
            _agentIP.setVisible(false);
            _agentLabel.setVisible(false);
        }


        if (arrayOfAppLogger != null) {
            // Without an expression the OID field stays visible and the operation combo stays
            // enabled, because the early return skips the line below.
            if (this._expression == null) {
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
        // Unlike the modify listener, this one receives the other-agents field and the expression
        // rather than the agent IP field and an existing rule.
        return new AddWatchItemOkListener(this, _oidTf, _nameTf, _operatorCbx, _threshold, _threshold2, _conditions, this._actions, this._otherAgents, _interval, this._expression);
    }


    public void setOidTextFieldValue(String oid) {
        _oidTf.setText(oid);
    }


    public void setNameTextFieldValue(String name) {
        _nameTf.setText(name);
    }
}
