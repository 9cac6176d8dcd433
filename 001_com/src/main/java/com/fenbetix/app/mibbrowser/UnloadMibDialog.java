/*
 * Shows a modal list of the currently loaded MIB file names and unloads the selected ones. The OK
 * button gets a DialogCloseListener4 and Cancel a DisposeAction; the static setOk and doUnload let
 * other package classes record the OK choice and run the unload. Unloading drops each selected
 * file from OidTranslator, the module information, the loader and the configuration. It then saves
 * the configuration, clears the tree and starts a MibTreeLoader that rebuilds the tree from the
 * MIBs still loaded.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ModuleInfo;
import com.talvanix.WindowUtil;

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
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Let users select MIB files to remove from current loaded dictionary.
 */
public class UnloadMibDialog extends JDialog {
    /**
     * False until setOk stores a value; isOk() reports it to callers.
     */
    private boolean okPressed = false;
    private JList mibList;

    public UnloadMibDialog(Frame owner) {
        super(owner, true);
        initLayout(owner);
    }


    private void initLayout(Frame owner) {
        setTitle(MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));
        JPanel cPane = new JPanel();
        cPane.setLayout(new BorderLayout());
        String[] mibs = MibTreeLoader.getMibs();
        // Sorted in natural String order, so uppercase names come first, e.g. "RFC1213-MIB" before
        // "ip.mib".
        Arrays.sort(mibs);
        JList mibList = new JList(mibs);
        // Kept in the field so that unloadSelected reads this same list's selection.
        this.mibList = mibList;
        JScrollPane scrollPane = new JScrollPane(mibList);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        cPane.add(scrollPane, BorderLayout.CENTER);
        JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        JPanel b1Panel = new JPanel();
        b1Panel.add(okButton);
        b1Panel.add(cancelButton);
        buttonPanel.add(b1Panel, BorderLayout.EAST);
        cPane.add(buttonPanel, BorderLayout.SOUTH);
        okButton.addActionListener(new DialogCloseListener4(this));
        cancelButton.addActionListener(new DisposeAction(this));
        getContentPane().add(cPane);
        setSize(500, 400);
        WindowUtil.centerOnFrame(owner, this);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }


    /**
     * Processes the selected names in list order. With nothing selected the loop ends at once, yet
     * the configuration is still saved and the tree cleared and rebuilt.
     */
    private void unloadSelected() {
        boolean l = MainFrame.l;
        Object[] mibs = mibList.getSelectedValues();
        MibBrowserConfig config = MainFrame.getConfig();
        Logger2.info("To unload selected MIBs, size:" + mibs.length);
        int i = 0;
        while (true) {
            if (i >= mibs.length) {
                // Saving the configuration and clearing the tree happen once, after the last file,
                // not once per file.
                MainFrame.saveConfig();
                MibTreeLoader.clearTree();
                break;
            }
            String fileNameStr = mibs[i].toString();
            OidTranslator.unloadMib(fileNameStr);
            // The module set is edited in place through its iterator and then handed back through
            // updateModulesInfo.
            Set modulesName = MibTreeLoader.getModulesInfo();
            if (l) break;
            Iterator it = modulesName.iterator();
            while (true) {
                if (!it.hasNext()) {
                    if (l) break;
                    // The cache file is rewritten from the pruned set only when MIB caching is
                    // enabled; the in-memory module information is updated either way.
                    boolean mibCacheEnabled = config.isMibCacheEnabled();
                    if (mibCacheEnabled) {
                        MibTreeLoader.writeModulesInfoToCacheFile(MibTreeLoader.MODULE_CACHE_FILE, modulesName);
                    }
                    MibTreeLoader.updateModulesInfo(modulesName);
                    MibTreeLoader.removeMib(fileNameStr);
                    config.removeMib(fileNameStr);
                    break;
                } else {
                    // Exact, case-sensitive match on the file name; every module that came from
                    // the file is removed, not just the first one.
                    boolean equals = ((ModuleInfo) it.next()).getFileName().equals(fileNameStr);
                    if (l) break;
                    if (equals) {
                        it.remove();
                    }
                    if (l) break;
                }
            }
            i++;
            if (l) {
                break;
            }
        }
        // Built after all removals, so getMibs() here lists only the MIBs that remain. They load
        // under the root of the same tree the panel shows.
        MibTreeLoader loader = new MibTreeLoader(MibTreeLoader.getMibs(), (DefaultMutableTreeNode) MibBrowserPanel.getTree().getModel().getRoot(), MibBrowserPanel.getTree(), new TreeNodeFactory(), true);
        loader.start();
    }


    public boolean isOk() {
        return okPressed;
    }

    /**
     * Stores the new value and returns it.
     */
    static boolean setOk(UnloadMibDialog dialog, boolean ok){
        return (dialog.okPressed = ok);
    }
    static void doUnload(UnloadMibDialog dialog){
        dialog.unloadSelected();
    }
}
