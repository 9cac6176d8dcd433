/*
 * Modal dialog that lists the MIB file names held in the main configuration, sorted, and lets the
 * user pick several to unload. The OK and Cancel listeners are given this dialog.
 * unloadSelectedMibs handles each selected name in turn. It unloads the name through MibFacade,
 * prunes the shared module info set and cache, and drops the name from the tree loader and the
 * config. It then saves the config, clears the tree and parser, and starts a new MibTreeLoader to
 * rebuild the tree.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibModuleInfo;
import com.fenbetix.util.MibParser;
import com.fenbetix.snmp.agent.MibFacade;
import com.priledor.SwingUtils;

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

public class UnloadMibDialog extends JDialog {

    /**
     * Starts false and isOk reports it; being package-private, code in the same package can set
     * it.
     */
    boolean _isOk = false;
    private JList _fileList;

    public UnloadMibDialog(Frame f) {
        super(f, true);
        init(f);
    }

    private void init(Frame f) {
        setTitle(
                MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // Sorted in place so the list shows names alphabetically; the same strings are later used
        // as keys for every unload step.
        String[] ss = MainFrame.getConfig().getMibsInConfig();

        Arrays.sort(ss);

        _fileList = new JList(ss);

        JScrollPane sp = new JScrollPane(_fileList);

        sp.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        panel.add(sp, BorderLayout.CENTER);

        JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

        // The inner panel keeps the default flow layout, which centres the two buttons, and this
        // border-layout wrapper stretches that row across the bottom of the dialog.
        JPanel btnSouthPanelWithBorderLayout = new JPanel();

        btnSouthPanelWithBorderLayout.setLayout(new BorderLayout());

        JPanel btnSouthPanel = new JPanel();

        btnSouthPanel.add(okBtn);
        btnSouthPanel.add(cancelBtn);
        btnSouthPanelWithBorderLayout.add(btnSouthPanel,
                BorderLayout.CENTER);
        panel.add(btnSouthPanelWithBorderLayout, BorderLayout.SOUTH);
        okBtn.addActionListener(new UnloadOkListener(this));
        cancelBtn.addActionListener(new UnloadCancelListener(this));
        this.getContentPane().add(panel);
        this.setSize(500, 400);
        SwingUtils.centerOnFrame(f, this);
        // Closing the window disposes the dialog instead of only hiding it.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Works from the selected list values in index order. With nothing selected the loop does
     * nothing, but the config is still saved and the tree still cleared and rebuilt.
     */
    final void unloadSelectedMibs() {
        String[] sNAME = RuntimeState.getState();
        MibBrowserConfig conf = MainFrame.getConfig();
        Object[] oa = _fileList.getSelectedValues();
        Logger2.info("To unload selected MIBs, size:" + oa.length);
        unload:
        {
            for (int i = 0; i < oa.length; i++) {
                String fileNameInConf = oa[i].toString();

                MibFacade.unloadMib(fileNameInConf);

                // The set is fetched again on each pass, so it already reflects removals made for
                // earlier files.
                Set moduleFileInfo = MibTreeLoader.getModulesInfo();

                // a non-null runtime state skips the rest and only rebuilds the tree
                if (sNAME != null) {
                    break unload;
                }

                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException. The scan continues after a match, so every
                // module that came from this file is dropped.
                for (Iterator it = moduleFileInfo.iterator(); it.hasNext();) {
                    MibModuleInfo info = ((MibModuleInfo) it.next());

                    if (info.getFileName().equals(fileNameInConf)) {
                        it.remove();
                    }
                }

                // The cache is rewritten after each file, holding the pruned set so far.
                if (conf.isMibCacheEnabled()) {
                    MibTreeLoader.writeModulesInfoToCacheFile(
                            MibTreeLoader.MODULE_CACHE_FILE, moduleFileInfo);
                }

                MibTreeLoader.updateModulesInfo(moduleFileInfo);

                MibTreeLoader.removeMib(fileNameInConf);
                conf.removeMib(fileNameInConf);
            }
            // Saved once after the loop, so all removals reach the config together.
            MainFrame.saveConfig();

            MibTreeLoader.clearTree();
            MibParser.unloadAllMibs();
        }
        // Runs however the labelled block ends. It rebuilds from MibTreeLoader.getMibs() into the
        // existing tree's root node, using a fresh node factory.
        new MibTreeLoader(MibTreeLoader.getMibs(),
                (DefaultMutableTreeNode) MibBrowserMain.getTree()
                        .getModel().getRoot(),
                MibBrowserMain.getTree(), new TreeNodeFactory2(),
                true).start();
    }

    public boolean isOk() {
        return _isOk;
    }
}
