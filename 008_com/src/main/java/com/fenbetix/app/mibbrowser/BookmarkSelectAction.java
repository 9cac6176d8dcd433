/*
 * Applies a saved bookmark entry to the browser. First it puts the entry's OID into the agent
 * history combo box. Then it searches the loaded MIBs, the children of the tree root, for that OID
 * and logs a message if none contains it. For an enabled entry it then sets the busy flag and
 * selects the stored operation. selectBookmark is static, so other code can apply an OID, flag and
 * operation without a bookmark object.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class BookmarkSelectAction extends AbstractAction implements ActionListener
{
    private TrapSenderEntry bookmark;


    public BookmarkSelectAction(TrapSenderEntry bookmark)
    {
        this.bookmark = bookmark;

    }

    public void actionPerformed(ActionEvent e)
    {
        String oid = bookmark.getOid();
        boolean enabled = bookmark.isEnabled();
        String operation = bookmark.getOperation();
        // The OID, enabled flag and operation are read from the entry at the moment the action
        // fires.
        selectBookmark(oid, enabled, operation);
    }

    public static void selectBookmark(String oid, boolean enabled, String operation)
    {

        AgentHistory.getOidComboBox().setSelectedItem(oid);
        
        TreeRootNode root = (TreeRootNode) BrowserActions.getMibTree().getModel().getRoot();

        boolean mibFound = false;

        int i = 0;
        int numMibs = root.getChildCount();

        // stop at the first loaded MIB that knows the OID
        while(i < numMibs)
        {
            // A registry wrapper is built for each MIB in turn; selectNode(oid, false) returning
            // true ends the search at the first MIB that has the OID.
            MibRegistry mibRegistry = new MibRegistry(MainFrame.getFrame(),
                    MainFrame.isDialog(),
                    (VarBindNode)root.getChildAt(i));

            if(mibRegistry.selectNode(oid, false))
            {
                mibFound = true;
                break;
            }
            i++;
        }

        // A missing MIB is only logged; the enabled branch below still runs.
        if(!mibFound)
        {
            Logger.c((Object) ("The MIB that contains the definition of this bookmark is not loaded. OID:" + oid));
        }

        if(enabled)
        {
            // The busy flag is set before the operation combo changes selection.
            BrowserMenus.setBusy(true);
            AgentHistory.getOperationComboBox().setSelectedItem(operation);
        }
    }

}
