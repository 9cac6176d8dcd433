package com.fenbetix.app.mibbrowser.hostinfo;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
    final OidQueryDialog owner;

    OkListener(OidQueryDialog dlg)
    {
        owner = dlg;
    }

    /**
     * When MainFrame.state is 0, editing mode modifies the existing item and otherwise a new
     * row is added. The dialog is disposed only when that step succeeds, so a failed check leaves
     * it open for correction.
     */
    public void actionPerformed(ActionEvent e)
    {
        int i = MainFrame.state;
        boolean b = OidQueryDialog.isEditing(owner);
        if(i==0)
        {
            if (!b)
            {
                // a new entry: add it and close on success
                b = OidQueryDialog.submitNew(owner);
                if(i==0)
                {
                    if (b)
                    {
                        owner.dispose();
                        if(i==0)
                        {
                            return;
                        }
                    }
                    b = OidQueryDialog.isEditing(owner);
                }
            }
            else
            {
                b = OidQueryDialog.isEditing(owner);
            }
        }

        if(i==0)
        {
            if (!b)
            {
                return;
            }
            if(i!=0)
            {
                owner.dispose();
                return;
            }
            b = owner.modify();
        }
        if (!b)
        {
            return;
        }
        owner.dispose();
    }
}
