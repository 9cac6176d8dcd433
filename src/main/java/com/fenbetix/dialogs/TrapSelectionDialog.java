/*
 * Opens the MIB browser as a selection dialog with Ok and Cancel buttons. It records whether Ok
 * was chosen and which OID ViewType reports once MainFrame.open returns, and exposes both through
 * isOK and getOID. Each open variant resets _isOk, wires an Ok listener that receives this dialog,
 * calls MainFrame.open and copies ViewType.getOID into _oid. openForTrapSelection adds a Traps
 * Only toggle whose listeners share holders for the full and filtered tree models, and
 * updateTrapFilter swaps the browser tree between them. A static state string, null after class
 * initialization, gates these steps.
 */
package com.fenbetix.dialogs;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.ExpandableTree;

import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class TrapSelectionDialog {
    /**
     * Reset to false at the start of each open variant.
     */
    boolean _isOk;
    String _oid;
    public static final String NO = "no";
    private static String state;

    static {
        // Runs once when the class loads: the browser's config, trap receiver and log window
        // properties are set to "no" before any dialog opens, and state starts null.
        System.setProperty("browser.showConfig", "no");
        System.setProperty("browser.showTrapReceiver", NO);
        System.setProperty("browser.showLogWin", NO);
        setState(null);
    }

    public void open(Frame owner) {
        open(owner, null, null, null, null);
    }

    public void openForTrapSelection(Frame owner) {
        JPanel panel = new JPanel();
        String state = getState();

        JButton ok = new JButton("Ok");
        JButton cancel = new JButton("Cancel");
        // Starts selected, so the filtered view is applied the first time the toggle becomes
        // visible.
        final JToggleButton trapsOnly = new JToggleButton("Traps Only", true);
        // One-element arrays act as shared mutable holders: both listeners and updateTrapFilter
        // read and fill the same slots, so the full model is captured once and the filter model is
        // built once and reused.
        final DefaultTreeModel[] fullTreeModel = new DefaultTreeModel[1];
        final TrapFilterTreeModel[] trapTreeModel = new TrapFilterTreeModel[1];
        panel.add(ok);
        panel.add(cancel);
        panel.add(trapsOnly);
        trapsOnly.addActionListener(
                new TrapToggleListener(this, trapsOnly, fullTreeModel,
                        trapTreeModel));
        trapsOnly.addHierarchyListener(
                new TrapFilterListener(this, trapsOnly, fullTreeModel,
                        trapTreeModel));
        open(owner, true, false, false, panel, ok, cancel, null, null);
        if (state != null) {
            Logger2.setFlags(new String[5]);
        }
    }

    static void updateTrapFilter(JToggleButton trapsOnly,
                                 DefaultTreeModel[] fullTreeModel,
                                 TrapFilterTreeModel[] trapTreeModel) {
        String state = getState();
        ExpandableTree tree = MibBrowserMain.getTree();
        // Nothing happens if the browser tree does not exist yet.
        if (tree == null) return;

        // The full model is taken from the tree only on the first call, before any filter model is
        // installed, so later calls keep the original unfiltered model.
        TreeModel model = fullTreeModel[0];
        if ((state != null) || (model == null)) {
            if (state == null) model = tree.getModel();
            if (!(model instanceof DefaultTreeModel)) return;
            fullTreeModel[0] = (DefaultTreeModel) model;
        }
        // When the toggle is selected, the filter model is created lazily over the full model's
        // root, or its cache is cleared on reuse so tree changes since the last toggle are seen;
        // when it is not selected, the full model is restored.
        if (trapsOnly.isSelected()) {
            if ((state == null) && (trapTreeModel[0] == null)) {
                trapTreeModel[0] = new TrapFilterTreeModel((TreeNode) fullTreeModel[0].getRoot());
            } else {
                trapTreeModel[0].clearTrapCache();
            }
            tree.setModel(trapTreeModel[0]);
            if (state == null) return;
        }
        tree.setModel(fullTreeModel[0]);
    }


    public void open(AgentProperties agent, Frame owner, boolean showMainMenu, boolean showToolBar,
                     boolean showStatusBar, JPanel viewContainer,
                     AbstractButton btnOk, AbstractButton btnCancel, String id, File mib) {

        String state = getState();
        _isOk = false;
        if (state == null) {
            if (btnOk != null) {
                btnOk.addActionListener(new AgentOkListener(this));
            }
            MainFrame.open(agent, owner, showMainMenu, showToolBar,
                    showStatusBar, viewContainer,
                    btnOk, btnCancel, null, null, id, null, true, mib);
            // _oid takes whatever OID ViewType holds when MainFrame.open returns.
            _oid = ViewType.getOID();
        }
    }


    public void open(Frame owner, boolean showMainMenu, boolean showToolBar,
                     boolean showStatusBar, JPanel viewContainer,
                     AbstractButton btnOk, AbstractButton btnCancel,
                     String title, String subtitle) {
        String state = getState();
        _isOk = false;
        if (state == null) {
            if (btnOk != null) {
                btnOk.addActionListener(new PanelOkListener(this));
            }
            MainFrame.open(owner, showMainMenu, showToolBar,
                    showStatusBar, viewContainer,
                    btnOk, btnCancel, null, null, title, subtitle);
            _oid = ViewType.getOID();
        }
    }

    public void open(Frame owner, String title, String subtitle,
                     String text, String info) {

        _isOk = false;
        JPanel buttonPanel = new JPanel();
        JButton btnOk = new JButton("Ok");
        JButton btnCancel = new JButton("Cancel");
        buttonPanel.add(btnOk);
        String state = getState();
        buttonPanel.add(btnCancel);
        if (state == null) {
            if (btnOk != null) {
                btnOk.addActionListener(new DialogOkListener(this));
            }
            MainFrame.open(owner, true, false,
                    false, buttonPanel,
                    btnOk, btnCancel, title, subtitle, text, info);
            _oid = ViewType.getOID();
        }
    }

    public boolean isOK() {
        return _isOk;
    }

    public String getOID() {
        return _oid;
    }

    /**
     * Shared by every instance and by the filter model and listeners, which branch on whether it
     * is null.
     */
    public static void setState(String state) {
        TrapSelectionDialog.state = state;
    }

    public static String getState() {
        return state;
    }
}
