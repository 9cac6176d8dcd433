/*
 * Edits which organizations a view is granted to and reports the result to the caller. populate
 * loads every organization from the server, preselects a given view's organizations and remembers
 * that starting selection. It needs the ID field and selector that getCenterPane creates through
 * initComponents. On OK, doOK builds a new GrantedView, or records on the existing one which
 * organizations were removed and added since the start, then sets the flag isOK returns.
 */
package com.bratavik.mainframe.graph;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.graph.GrantedView;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.MultiSelectionPane;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ViewRelationEditorDialog extends ConfirmDialog
{
    private GrantedView grantedView;

    private JTextField viewIdField;

    private MultiSelectionPane orgSelector;

    /**
     * Selection as it stood after populate: the given view's organizations, or whatever the
     * selector holds for a new view. It is the baseline for the deleted and inserted lists.
     */
    private List originalOrgs;

    /**
     * Set only in doOK after validation; stays false when the dialog is closed any other way.
     */
    private boolean confirmed;

    public ViewRelationEditorDialog(Frame owner, String title, boolean modal, GrantedView view)
    {
        super(owner, title, modal);
        populate(view);
    }

    public ViewRelationEditorDialog(Dialog owner, String title, boolean modal, GrantedView view)
    {
        super(owner, title, modal);
        populate(view);
    }

    @Override
    protected JPanel getCenterPane()
    {
        initComponents();
        return buildPanel();
    }

    private void initComponents()
    {
        viewIdField = new JTextField();
        orgSelector = new MultiSelectionPane("Organization Selector");
    }

    private JPanel buildPanel()
    {
        JPanel panel = new JPanel();
        FormLayout formLayout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(formLayout);

        JLabel viewIdLabel = new JLabel();
        viewIdLabel.setText("View");
        panel.add(viewIdLabel, cc.xy(3, 3));
        panel.add(viewIdField, cc.xy(5, 3));

        // The selector spans columns 3 to 5 of row 5, below the view ID row.
        panel.add(orgSelector, cc.xywh(3, 5, 3, 1));

        FormUtils.addFillComponents(panel, new int[]
                {
                        1, 2, 3, 4, 5, 6, 7
                }, new int[]
                {
                        1, 2, 3, 4, 5, 6, 7
                });

        return panel;
    }

    private void populate(GrantedView view)
    {
        grantedView = view;
        RmiResponse resp = LoginMBeanInvoker.getOrganizations();
        orgSelector.setAllItems(StringUtil.toStringList((List) resp.getValue()));
        // With a view, its ID is shown read-only, so editing changes only its organizations; with
        // null, the user types the ID.
        if (view != null)
        {
            viewIdField.setText(view.getViewID());
            viewIdField.setEditable(false);
            orgSelector.setSelectedItems(view.getOrgs());
        }
        originalOrgs = orgSelector.getSelectedItems();
    }

    @Override
    protected void doOK()
    {
        if (!validateInput())
        {
            return;
        }

        // A new view takes the full selection as its organization list; an existing view is
        // changed only through the two difference lists.
        if (grantedView == null)
        {
            grantedView = new GrantedView(viewIdField.getText(), orgSelector.getSelectedItems());
            if (NetworkGraph.suppressChecks != 0)
            {
                grantedView.setDeletedOrgs(computeDeletedOrgs());
                grantedView.setInsertedOrgs(computeInsertedOrgs());
            }
        }
        else
        {
            grantedView.setDeletedOrgs(computeDeletedOrgs());
            grantedView.setInsertedOrgs(computeInsertedOrgs());
        }

        confirmed = true;
        dispose();
    }

    private boolean validateInput()
    {
        // Only an empty ID is refused; a value of spaces passes because the text is not trimmed.
        if (viewIdField.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "View ID required. ");
            return false;
        }
        return true;
    }

    /**
     * Organizations in the baseline but no longer selected, e.g. baseline [A, B] and selection [B,
     * C] give [A]; removeAll drops every match, duplicates included.
     */
    private List computeDeletedOrgs()
    {
        ArrayList selected = new ArrayList(orgSelector.getSelectedItems());
        List deleted = new ArrayList(originalOrgs);
        deleted.removeAll(selected);
        return deleted;
    }

    /**
     * Newly selected organizations not in the baseline; with the same example, [B, C] minus [A, B]
     * gives [C].
     */
    private List computeInsertedOrgs()
    {
        List inserted = new ArrayList(orgSelector.getSelectedItems());
        inserted.removeAll(originalOrgs);
        return inserted;
    }

    public boolean isOK()
    {
        return confirmed;
    }

    /**
     * Returns null if no view was passed and OK was never confirmed; after a confirmed OK it holds
     * the new or updated view.
     */
    public GrantedView getGrantedView()
    {
        return grantedView;
    }
}
