/*
 * Modal dialog that lets the user pick configured MIBs to unload and then rebuilds the MIB tree
 * from what is left. The OK and Cancel listeners reach its private state through the static
 * setOkState and doUnloadSelected helpers. Each unloaded MIB is removed from the module cache, the
 * loaders and the config. The config is then saved and a new MibLoader is started over the
 * existing tree.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ModuleInfo;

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

public class UnloadMibsDialog extends JDialog
{
    private JList mibList;

    /**
     * Stays false until setOkState changes it; isOk reports it.
     */
    private boolean ok = false;

    public UnloadMibsDialog(Frame owner)
    {
        super(owner, true);
        layoutDialog(owner);
    }

    private void layoutDialog(Frame owner)
    {
        this.setTitle(MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));
        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());

		String[] mibs;
        BrowserConfig config = MainFrame.getConfig();

		
		mibs = config.getMibsInConfig();

		// Sorts the array from getMibsInConfig in place by String's natural order, so uppercase
		// names list before lowercase ones.
		Arrays.sort(mibs);
		mibList = new JList(mibs);
		JScrollPane sc1 = new JScrollPane(mibList);
		sc1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sc1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treePanel.add(sc1, BorderLayout.CENTER);
        JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        JPanel southPanel2 = new JPanel();
        southPanel2.add(okBtn);
        southPanel2.add(cancelBtn);
        southPanel.add(southPanel2, BorderLayout.CENTER);
        treePanel.add(southPanel, BorderLayout.SOUTH);
        okBtn.addActionListener(new CloseDialogListener3(this));
        cancelBtn.addActionListener(new DisposeUnloadDialogListener(this));
        this.getContentPane().add(treePanel);
        setSize(500, 400);
        SwingUtils.centerOnFrame(owner, this);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Each selected name goes through the same steps in order. It is unloaded from the snmp-level
     * MibLoader, and ModuleInfo entries whose file name equals it are dropped. The cache is
     * written to disk if caching is enabled and pushed back to the loader. Finally the name is
     * removed from this package's MibLoader and from the config. With nothing selected, the loop
     * is skipped, but the config is still saved and the tree is still rebuilt.
     */
    private void unloadSelectedMibs()
    {
        Object[] mibs = mibList.getSelectedValues();
        BrowserConfig config = MainFrame.getConfig();
        Logger2.info("To unload selected MIBs, size:" + mibs.length);
        for (int i = 0; i < mibs.length; i++)
        {
            String mibName = mibs[i].toString();
            com.fenbetix.snmp.MibLoader.unloadMib(mibName);
            Set moduleInfoCache = MibLoader.getModulesInfo();
            //Remove module from cache
            Iterator it = moduleInfoCache.iterator();
            while (it.hasNext())
            {
                ModuleInfo mi = (ModuleInfo) it.next();
                if (mi.getFileName().equals(mibName))
                {
                    it.remove();
                }
            }
            if (config.isMibCacheEnabled())
            {
                // The cache file is rewritten once per selected MIB, right after that MIB's
                // entries are removed.
                MibLoader.writeModulesInfoToCacheFile(MibLoader.MODULE_CACHE_FILE, moduleInfoCache);
            }
            MibLoader.updateModulesInfo(moduleInfoCache);
            MibLoader.removeMib(mibName);
            //removing from configuration
            config.removeMib(mibName);
        }

        MainFrame.saveConfig();

        MibLoader.clearTree();

        // After every MIB is unloaded and the tree cleared, a new MibLoader reloads the remaining
        // getMibs list into the existing tree root.
        com.fenbetix.snmp.MibLoader.unloadAllMibs();
        //rebuild the tree
        MibLoader mLoader = new MibLoader(MibLoader.getMibs(),
                (DefaultMutableTreeNode) MibBrowserViews.getTree().getModel().getRoot(), MibBrowserViews.getTree(),
                new TreeNodeFactoryImpl(), true);
        mLoader.start();
    }

    public boolean isOk()
    {
        return this.ok;
    }

    /**
     * Stores the state and returns the same value, so a caller can use it inside an expression.
     */
    static boolean setOkState(UnloadMibsDialog umd, boolean okState)
    {
        umd.ok = okState;
        return okState;
    }

    static void doUnloadSelected(UnloadMibsDialog umd)
    {
        umd.unloadSelectedMibs();
    }
}
