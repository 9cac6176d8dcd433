package com.fenbetix.app.mibbrowser.watch;

import java.awt.Frame;
import java.awt.event.ActionListener;

/**
 * Launch window when adding a watch item.
 * @see com.fenbetix.app.mibbrowser.watch.ModifyWatchDialog
 */

public class AddWatchDialog extends ModifyWatchDialog
{
    public AddWatchDialog(Frame mibBrowserFrame, boolean modal) {
      super(mibBrowserFrame, modal,false);

        // This replaces the title set in initComponents. The agent IP row is hidden because the
        // add listener takes no agent field.
        setTitle("Add to Watch");
       advancedButton.setVisible(false);
       agentIpField.setVisible(false);
       agentIpLabel.setVisible(false);
    }

    @Override
    protected ActionListener createOkListener()
    {
        return new AddRowListener(this,oidField,
                                                  nameField,
                                                  operationCombo,
                                                  thresholdField,
                                                  thresholdUpperField,
                                                  conditionCombo);
    }

    /**
     * Sets text inside the oidField
     * @param text
     */
    public void setOidText(String text)
    {
        oidField.setText(text);
    }

    /**
     * Sets text inside the nameField field
     * @param text
     */
    public void setNameText(String text)
    {
        nameField.setText(text);
    }
}
