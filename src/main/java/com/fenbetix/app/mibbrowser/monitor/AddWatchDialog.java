/*
 * Builds the add-watch form on top of EditWatchDialog, passing false so no selected table row is
 * loaded and the other-agents row is included. When MonitorItem.isEnabled() is false, it puts the
 * agents' addresses in the title and hides the agent controls. If an expression node was supplied,
 * it also hides the OID field and label. The Ok button gets AddWatchItemListener through the
 * overridden getOkBtnActionListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.OidExpressionNode;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchDialog extends EditWatchDialog {
    public AddWatchDialog(Frame frame, boolean modal, OidExpressionNode exp)
    {
        // The parent constructor lays out the form and calls getOkBtnActionListener before this
        // body runs; _expression is already stored by then, so the override can use it.
        super(frame, modal, false, exp);

        String title = ViewType.ADD_WATCH;
        boolean _isWidesky = MonitorItem.isEnabled();
        AgentProperties[] _prop_arr = MibBrowserMain.getAgentProp(ViewType
                .getAddressCombo());
        // Appends each agent address, comma-separated: agents A and B give ADD_WATCH + " for A,
        // B", while an empty array leaves a trailing " for ".
        if (!_isWidesky && _prop_arr != null)
        {
            title += " for ";
            for (int i = 0; i < _prop_arr.length; i++)
            {
                title += _prop_arr[i].getIpAddress();
                if (_isWidesky)
                {
                    break;
                }
                else
                {
                    if (!_isWidesky)
                    {
                        if (i != _prop_arr.length - 1)
                        {
                            title += ", ";
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        if (!_isWidesky)
        {
            this.setTitle(title);
            this._agentSettingBtn.setVisible(false);
            this._agentIP.setVisible(false);
            this._agentLabel.setVisible(false);
        }
        if (!_isWidesky)
        {
            // Without an expression the constructor returns here, leaving the OID field visible
            // and the operator combo enabled.
            if (this._expression == null)
            {
                return;
            }
            this._oidTf.setVisible(false);
            this._oidName.setVisible(false);
            this._operatorCbx.setEditable(false);
        }

        this._operatorCbx.setEnabled(false);
    }

    @Override
    protected ActionListener getOkBtnActionListener()
    {

        return new AddWatchItemListener(this, _oidTf, _nameTf, _operatorCbx,
                _threshold, _threshold2, _conditions, _actions, _otherAgents,
                _interval, this._expression);
    }

    public void setOidTextFieldValue(String oid)
    {
        _oidTf.setText(oid);
    }

    public void setNameTextFieldValue(String name)
    {
        _nameTf.setText(name);
    }
}
