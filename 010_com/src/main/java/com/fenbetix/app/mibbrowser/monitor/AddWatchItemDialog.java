/*
 * Adds a new watch by reusing the WatchItemDialog form without loading a table row, then retitling
 * it with the agents chosen in the browser's address combo and hiding the agent-address controls.
 * When an OID expression is given, the OID row is hidden too. The base constructor builds the
 * buttons, so the overridden getOkBtnActionListener runs during super() and wires OK to
 * AddWatchOkListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.AgentPropertiesHelper;
import com.fenbetix.app.mibbrowser.BrowserFrame;
import com.fenbetix.app.mibbrowser.OidExpression;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchItemDialog extends WatchItemDialog
{

    public AddWatchItemDialog(Frame frame, boolean flag, OidExpression expression) {
    	super(frame, flag, false, expression);
        String as[] = MonitorItem.getGuardArray();
        String s = BrowserFrame.ADD_WATCH;
        AgentProperties aagentproperty[] = AgentPropertiesHelper.getAgentProp(BrowserFrame.getAddressCombo());
        if(as != null)
        {
            if(aagentproperty != null)
            {
                s = s + " for ";
                for(int l = 0; l < aagentproperty.length; l++)
                {
                    s = s + aagentproperty[l].getIpAddress();
                    if(l != aagentproperty.length - 1)
                        s = s + ", ";
                }
            }
            setTitle(s);
            _agentSettingBtn.setVisible(false);
            _agentIP.setVisible(false);
            _agentLabel.setVisible(false);
        }
        if(as != null)
        {
            // Without an expression the constructor stops here and the operator combo stays
            // enabled; otherwise execution reaches the final statement, which disables it.
            if(_expression == null)
                return;
            _oidTf.setVisible(false);
            _oidName.setVisible(false);
            _operatorCbx.setEditable(false);
        }
        _operatorCbx.setEnabled(false);
    }

    @Override
    protected ActionListener getOkBtnActionListener()
    {
        return new AddWatchOkListener(this, _oidTf, _nameTf, _operatorCbx, _threshold, _threshold2, _conditions, _actions, _otherAgents, _interval, _expression);
    }

    public void setOidTextFieldValue(String s)
    {
        _oidTf.setText(s);
    }

    public void setNameTextFieldValue(String s)
    {
        _nameTf.setText(s);
    }
}
