/*
 * A modal dialog for unloading MIB files lists the loaded MIBs in sorted order; its OK and Cancel
 * buttons are wired to OkActionListener and DisposeActionListener. Unloading goes through each
 * selected name in turn. It unloads the MIB from MibUtil, drops the name's entries from the
 * module-info set, rewrites the cache file when caching is on, and removes the name from
 * MibLoadThread and the config. It then saves the config, clears the tree and starts a new
 * MibLoadThread for the MIBs that are left. The static setOk and unload methods let other classes
 * in the package set the result flag and trigger the unload.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.ModuleInfo;
import com.ui.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A dialog for unloading Mib files.
 */
public class UnloadMibDialog extends JDialog {
    private JList list;
    private boolean ok = false;

    public UnloadMibDialog(Frame parent) {
        super(parent, true);
        buildLayout(parent);
    }

    private void buildLayout(Frame parent) {
        setTitle(MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());


        String[] mibs = MibLoadThread.getMibs();
        // Arrays.sort reorders the array returned by getMibs in place before the list shows it.
        Arrays.sort(mibs);
        this.list = new JList(mibs);
        JScrollPane scrollPane = new JScrollPane(this.list);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy
                (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        mainPanel.add(scrollPane, BorderLayout.CENTER);


        //OK and Cancel buttons.
        JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

        // button panel uses border
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        JPanel btnPanel = new JPanel();
        btnPanel.add(okBtn);
        btnPanel.add(cancelBtn);
        bottomPanel.add(btnPanel, BorderLayout.EAST);

        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        okBtn.addActionListener(new OkActionListener(this));
        cancelBtn.addActionListener(new DisposeActionListener(this));

        getContentPane().add(mainPanel);

        setSize(500, 400);
        DialogUtils.centerOnFrame(parent, this);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    }

    private void unloadSelectedMibs() {
        boolean bypassChecks0 = MainFrame.bypassChecks;
        // An empty selection skips the loop, but the config is still saved and the tree is still
        // cleared and reloaded.
        Object[] values = this.list.getSelectedValues();
        MibBrowserConfig config = MainFrame.getConfig();
        Logger2.info("To unload selected MIBs, size:" + values.length);
        for (int i = 0; i < values.length; i++) {
            String mibName = values[i].toString();
            MibUtil.unloadMib(mibName);
            Set set = MibLoadThread.getModulesInfo();

            if (!bypassChecks0) {
                // Matching entries are removed through the iterator, because calling set.remove
                // while iterating would throw ConcurrentModificationException.
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    ModuleInfo bdInfo = (ModuleInfo) it.next();
                    boolean bEqual = bdInfo.getFileName().equals(mibName);
                    if (!bypassChecks0) {
                        if (bEqual) {
                            it.remove();
                        }
                    } else {
                        break;
                    }
                }
            }
            // With bypassChecks set, only the first selected MIB is unloaded from MibUtil before
            // the loop ends, and the set scan, the cache write and the bookkeeping below are all
            // skipped.
            if (!bypassChecks0) {
                if (config.isMibCacheEnabled()) {
                    // The cache file is rewritten after each removal, so it matches the set after
                    // every step.
                    MibLoadThread.writeModulesInfoToCacheFile(MibLoadThread.MODULE_CACHE_FILE, set);
                }
            } else {
                break;
            }

            MibLoadThread.updateModulesInfo(set);
            // The name is removed from MibLoadThread inside the loop, before the reload below asks
            // MibLoadThread.getMibs() for the names to load.
            MibLoadThread.removeMib(mibName);
            config.removeMib(mibName);
        }

        MainFrame.saveConfig();
        MibLoadThread.clearTree();
        // The new loader rebuilds the cleared tree from the tree's current root and is started on
        // its own thread, so this method returns before the reload finishes.
        MibLoadThread mibLoaderThread = new MibLoadThread(
                MibLoadThread.getMibs(),
                (DefaultMutableTreeNode)
                        MibBrowserPanel.getTree().getModel().getRoot(),
                MibBrowserPanel.getTree(),
                new MibLoadListener(), true);
        mibLoaderThread.start();
    }

    public boolean isOk() {
        return this.ok;
    }

    /**
     * Returns the value it stored, so a caller can assign the flag and test it in one expression.
     */
    static boolean setOk(UnloadMibDialog dialog, boolean ok) {
        dialog.ok = ok;
        return ok;
    }

    static void unload(UnloadMibDialog dialog) {
        dialog.unloadSelectedMibs();
    }
}
