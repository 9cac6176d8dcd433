/*
 * Opens the MIB browser through MainFrame so the user can pick an OID, recording the OID that
 * ViewType reports afterwards. Class loading sets three browser properties to NO and installs a
 * five-element marker. Every open path skips MainFrame while that static marker is null. The
 * trap-selection variant adds Ok, Cancel and a Traps Only toggle whose action and hierarchy
 * listeners both call updateTrapFilter. That method swaps the tree between its full model and a
 * TrapTreeModel kept in shared one-element arrays.
 */
package com.fenbetix.traps;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.ExpandableTree;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class TrapSelector
{
    /**
     * Package-private like _oid; each open clears it before the browser is shown, and isOK reports
     * it.
     */
    boolean _isOk;
    String _oid;

    public static final String NO = "no";

    /**
     * Runs once at class load, installing a non-null marker so the open methods proceed unless
     * setMarker(null) is called later.
     */
    static
    {
        int[] buf = new int[5];
        System.setProperty("browser.showConfig", NO);
        System.setProperty("browser.showTrapReceiver", NO);        
        setMarker(buf);
        System.setProperty("browser.showLogWin", NO);
    }
    
    public void open(Frame owner)
    {
        open(owner, null, null, null, null);
    }

    public void openForTrapSelection(Frame owner)
    {
        JPanel panel = new JPanel();
        // Read before the dialog opens; Logger2 instances are installed afterwards only if the
        // marker was null at this point.
        int[] marker = getMarker();
        
        JButton okButton = new JButton("Ok");
        JButton cancelButton = new JButton("Cancel");
        // Starts selected, so the first filter run shows the trap-only model.
        final JToggleButton trapsOnlyButton = new JToggleButton("Traps Only", true);
        // One-element arrays let the anonymous listener and TrapFilterListener share models that
        // updateTrapFilter fills in later, since a captured local must stay final and cannot be
        // reassigned.
        final DefaultTreeModel[] fullTreeModel = new DefaultTreeModel[1];
        final TrapTreeModel[] trapTreeModel = new TrapTreeModel[1];
        
        panel.add(okButton);
        panel.add(cancelButton);
        panel.add(trapsOnlyButton);        

        trapsOnlyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                updateTrapFilter(trapsOnlyButton, fullTreeModel, trapTreeModel);
            }
        });

        // Setting the initial selected state fires no action event, so this listener applies the
        // filter when the button first shows.
        trapsOnlyButton.addHierarchyListener(
            new TrapFilterListener(this, trapsOnlyButton, fullTreeModel, trapTreeModel));
        // Resolves to the overload that takes a String for agents, with config shown, traps hidden
        // and modal off, and no listen title or agents.
        open(owner, true, false, false, panel, okButton, cancelButton, null, null);
        if(marker == null) Logger2.setInstances(new Logger2[4]);
    }

    /**
     * Switches the agent tree between its full model and the trap-only view. It does nothing while
     * MibBrowserMain has no tree. The full model is taken from the tree once, and only if it is a
     * DefaultTreeModel. The trap view wraps that model's root and is built on first selection.
     * Later selections clear its cache so it reflects the current nodes.
     */
    static void updateTrapFilter(JToggleButton trapsOnlyButton, DefaultTreeModel[] fullTreeModel, TrapTreeModel[] trapTreeModel)
    {
        int[] marker = getMarker();
        ExpandableTree tree = MibBrowserMain.getTree();
        if(tree == null)
        {
            return;
        }
        
        // With a marker, the tree's model is captured only while fullTreeModel[0] is empty. Later
        // calls keep that first capture even after the tree shows the TrapTreeModel, itself a
        // DefaultTreeModel, which is what lets the unselected branch restore the full model.
        TreeModel treeModel = fullTreeModel[0];
        if(marker == null || treeModel == null) 
        {
            if(marker != null)
            {
                treeModel = tree.getModel();
            }
            if(!(treeModel instanceof DefaultTreeModel))
            {
                return;
            }
            fullTreeModel[0] = (DefaultTreeModel) treeModel;
        }

        if(trapsOnlyButton.isSelected())
        {
            TrapTreeModel trapTree = trapTreeModel[0];
            if(marker != null) 
            {
                if(trapTree == null)
                {
                    trapTreeModel[0] = trapTree = new TrapTreeModel((TreeNode) fullTreeModel[0].getRoot());
                    if(marker == null) trapTreeModel[0].clearTrapCache();
                }
                else
                {
                    trapTreeModel[0].clearTrapCache();
                }
            }
            else
            {
                trapTree.clearTrapCache();
            }
            // Installing a model makes the tree rebuild its view; with a marker, the selected case
            // returns here so the full model below is not reinstalled.
            tree.setModel(trapTreeModel[0]);
            if(marker != null)return;
        }

        tree.setModel(fullTreeModel[0]);
    }
    
    /**
     * _isOk is reset before every open. The select listener is attached before MainFrame.open so
     * the button works at once. _oid is read from ViewType only after open returns. Nothing
     * opens while the marker is null.
     */
    public void open(AgentProperties agentProperties, Frame owner,
        boolean isShowConfigButton, boolean isShowTrapsButton,
        boolean isModal, JPanel buttonsPanel, AbstractButton selectButton,
        AbstractButton cancelButton, String listenButtonTitle, File agents)
    {
        int[] marker = getMarker();
        _isOk = false;
        if(marker != null) 
        {
            if(selectButton != null) selectButton.addActionListener(new AgentSelectListener(this));        
            MainFrame.open(agentProperties, owner, isShowConfigButton,
                isShowTrapsButton, isModal, buttonsPanel, selectButton, cancelButton,
                null, null, listenButtonTitle, null, true, agents);
            _oid = ViewType.getOID();        
        }
    }

    /**
     * Same flow as the AgentProperties variant, but attaches SelectListener and passes agents as a
     * String to MainFrame's shorter overload.
     */
    public void open(Frame owner,
        boolean isShowConfigButton, boolean isShowTrapsButton, boolean isModal,
        JPanel buttonsPanel, AbstractButton selectButton,
        AbstractButton cancelButton, String listenButtonTitle, String agents)
    {
        int[] marker = getMarker();
        _isOk = false;
        if(marker != null) 
        {
            // A new listener is added on every call, so passing the same selectButton to several
            // opens gives it several listeners.
            if(selectButton != null) selectButton.addActionListener(new SelectListener(this));        
            MainFrame.open(owner, isShowConfigButton, isShowTrapsButton, isModal,
                buttonsPanel, selectButton, cancelButton, null, null,
                listenButtonTitle, agents);
            _oid = ViewType.getOID();        
        }
    }

    /**
     * Builds its own Ok and Cancel panel with OkListener on Ok and opens with config shown, traps
     * hidden and non-modal; the caller's title, OID and agent go straight to MainFrame.
     */
    public void open(Frame owner, String closeButtonTitle, String title,
        String oid, String agent)
    {
        int[] marker = getMarker();
        _isOk = false;
        int[] buf = marker;
        JPanel panel = new JPanel();
        JButton okButton = new JButton("Ok");
        JButton cancelButton = new JButton("Cancel");
        panel.add(okButton);
        panel.add(cancelButton);
        if(buf != null) 
        {
            if(okButton != null) okButton.addActionListener(new OkListener(this));
            MainFrame.open(owner, true, false, false, panel, okButton, cancelButton, closeButtonTitle, title, oid, agent);
            _oid = ViewType.getOID();
        }
    }
    
    public boolean isOK()
    {
        return _isOk;
    }

    public String getOID()
    {
        return _oid;
    }

    /**
     * Replaces the static marker that the open and filter code here, TrapTreeModel and
     * TrapFilterListener read on each call; null makes the open methods do nothing.
     */
    public static void setMarker(int[] marker)
    {
        TrapSelector.marker = marker;
    }

    public static int[] getMarker()
    {
        return marker;
    }
    
    /**
     * Declared without an initializer, so the value stored by the static block above survives;
     * adding an initializer here would overwrite it, since static initializers run in textual
     * order.
     */
    private static int[] marker;
}
