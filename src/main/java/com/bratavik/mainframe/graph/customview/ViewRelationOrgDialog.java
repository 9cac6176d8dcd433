/*
 * Modal dialog for choosing organizations with a two-list MultiSelectionPane. The constructor
 * fetches all organizations through LoginMBeanInvoker and puts the caller's preselected items in
 * the selected list. It then offers the rest, builds the panel and shows the dialog, blocking
 * until it closes. OK copies the pane's selection into selectedList and sets confirmed, while
 * Cancel only disposes, so callers read isOK and getSelectedList after the constructor returns.
 */
package com.bratavik.mainframe.graph.customview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.MultiSelectionPane;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

public class ViewRelationOrgDialog extends JDialog
{
    public ViewRelationOrgDialog(JDialog parent, List selectedList)
    {
        super(parent, true);        
        this.selectedList = selectedList;        
        initialize();
    }

    private void initialize()
    {
        // Replaces the pane built by the field initializer with a new one.
        selector = new MultiSelectionPane(getString2("COLUMN_userTable_name_5") + ":");

        selector.setAllListTitle(getString2("multipane_optional_organization"));
        selector.setSelectedListTitle(getString2("multipane_selected_organization"));
        Vector allList = toVector(LoginMBeanInvoker.getOrganizations());
        // With no preselection every organization is offered. Otherwise the preselected items fill
        // the selected list and the optional list gets all organizations minus those; for example,
        // all [A, B, C] with selected [B] gives optional [A, C]. With singleItem set, an empty but
        // non-null list goes through both branches.
        if (selectedList == null || selectedList.isEmpty())
        {
            selector.setAllItems(allList);
        }
        if (selectedList != null && (!selectedList.isEmpty() || CustomViewDialog.singleItem))
        {
            selector.setSelectedItems(selectedList);
            // Matching uses equals against the toString values made by toVector, so preselected
            // items count as chosen only if they equal those strings.
            selector.setAllItems(excludeSelected(allList, new Vector(selectedList)));
        }
        
        // Bind the ESC key to the dialog.
        SwingUtil.dialogBindingESC(this, null);
        
        Container cp = this.getContentPane();
        cp.add(createButtonPanel());        
        this.setSize(400, 300);
        SwingUtil.centerOnScreen(this);
        // The dialog is modal, so this blocks and the constructor returns only after the dialog is
        // closed.
        this.setVisible(true);
    }
    
    /**
     * Still the caller's list unless OK was pressed.
     */
    public List getSelectedList()
    {
        return selectedList;
    }
    
    public boolean isOK()
    {
        return confirmed;
    }
    
    /**
     * Only this method sets confirmed; it records the pane's current selection before closing, so
     * isOK stays false after Cancel.
     */
    final void confirm()
    {
        selectedList = selector.getSelectedItems();
        confirmed = true;
        dispose();
    }
    
    private JComponent createButtonPanel()
    {
        JPanel panel = new JPanel();
        // Six columns and four rows, where column 2 and row 2 grow. The selector spans columns 2
        // to 5 of row 2, and OK and Cancel sit in columns 3 and 5 of row 3.
        FormLayout layout = new FormLayout(
            "FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
            "CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();

        panel.setLayout(layout);
        panel.add(selector, cc.xywh(2, 2, 4, 1));
        JButton okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener()
            {                
                public void actionPerformed(ActionEvent e)
                {                    
                    confirm();
                }                
            });
        
        panel.add(okButton, cc.xy(3, 3));
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener()
            {                
                public void actionPerformed(ActionEvent e)
                {                    
                    dispose();
                }                
            });
        
        panel.add(cancelButton, cc.xy(5, 3));
        FormUtils.addFillComponents(panel, new int[]{1,2,3,4,5,6}, new int[]{1,2,3,4});

        return panel;
    }
    
    /**
     * Copies the organization list from the RMI response as toString values, keeping its order; a
     * response whose value is not a List yields null.
     */
    private Vector toVector(RmiResponse rmiResponse)
    {
        if (rmiResponse.getValue() instanceof List)
        {
            List list = (List)rmiResponse.getValue();
            Vector vec = new Vector(list.size());
            for (int i = 0; i< list.size(); i++)
			{
                vec.add(list.get(i).toString());
                if (CustomViewDialog.singleItem)
                {
                    break;
                }
            }
            return vec;
        }          
        return null;
    }
    
    private String getString2(String key)
    {
        return NbBundle.getBundle(this.getClass()).getString(key);
    }
    
    /**
     * Keeps, in their original order, the items of allList that are not in selectedList; a null
     * allList gives an empty list.
     */
    private List excludeSelected(List allList, Vector selectedList)
    {
        List result = new ArrayList();
        for (int i = 0; allList != null && i < allList.size(); i++)
        {
            if (!selectedList.contains(allList.get(i)))
            {
                result.add(allList.get(i));
            }
            if (CustomViewDialog.singleItem)
            {
                break;
            }
        }
        return result;
    }
    
    private MultiSelectionPane selector = new MultiSelectionPane(getString2("COLUMN_userTable_name_5") + ":");
    private List selectedList = null;
    /**
     * Set only by confirm and read through isOK.
     */
    boolean confirmed = false;
}
