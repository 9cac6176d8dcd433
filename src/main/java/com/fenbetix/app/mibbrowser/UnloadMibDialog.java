/*
 * Modal dialog that lists the MIB files recorded in the configuration, sorted by name, and lets
 * the user select several of them to unload. The OK listener is handed this dialog.
 * unloadSelectedMibs removes each chosen file from MibLoader, from the module info set, from the
 * cache file when caching is enabled, from MibTreeLoader and from the config, then saves the
 * config once. After that it clears the tree and all parsed MIBs and calls start on a new
 * MibTreeLoader, given the MIBs from getMibs and the current tree's root.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibModuleInfo;
import com.fenbetix.util.MibParser;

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
 * Dialog to unload MIB files.
 * 
 */
public class UnloadMibDialog extends JDialog
{
    boolean _isOk = false;
    private JList _fileList;

    /**
     * @param parent owner frame
     */
    public UnloadMibDialog(Frame parent)
    {
        super(parent, true);
        init(parent);
    }

    private void init(Frame parent)
    {
        setTitle(MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));

        JPanel cp = new JPanel();
        cp.setLayout(new BorderLayout());

        String[] mibs = MainFrame.getConfig().getMibsInConfig();
        // The returned array is sorted in place, so the list shows the names alphabetically.
        Arrays.sort(mibs);
        _fileList = new JList(mibs);
        JScrollPane sp = new JScrollPane(_fileList);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        cp.add(sp, BorderLayout.CENTER);

        JButton ok = new JButton(MibBrowserUtil.getString("Ok"));
        JButton cancel = new JButton(MibBrowserUtil.getString("Cancel"));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());

        JPanel btnPnl = new JPanel();
        btnPnl.add(ok);
        btnPnl.add(cancel);
        buttonPanel.add(btnPnl, BorderLayout.CENTER);

        cp.add(buttonPanel, BorderLayout.SOUTH);
        ok.addActionListener(new MibUnloadOkActionListener(this));
        cancel.addActionListener(new MibUnloadCancelActionListener(this));
        getContentPane().add(cp);
        setSize(500, 400);
        SwingUtils.centerOnFrame(parent, this);
        // Closing from the title bar disposes the dialog instead of only hiding it.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    final void unloadSelectedMibs()
    {
        // getSelectedValues returns an empty array when nothing is selected. The loop is then
        // skipped, but the config is still saved and the tree is still cleared and reloaded.
        Object[] setelectedFiles = _fileList.getSelectedValues();
        MibBrowserConfig config = MainFrame.getConfig();
        Logger2.info("To unload selected MIBs, size:" + setelectedFiles.length);
        for (int i = 0; i < setelectedFiles.length; i++)
        {
            String mibFileName = setelectedFiles[i].toString();
            
            MibLoader.unloadMib(mibFileName);
            
            // Matching entries are removed through the iterator so the set can be changed while it
            // is being traversed.
            Set infoSet = MibTreeLoader.getModulesInfo();
            Iterator iter = infoSet.iterator();
            while(iter.hasNext())
            {
                MibModuleInfo mibIf = (MibModuleInfo)iter.next();
                boolean isEqual = mibIf.getFileName().equals(mibFileName);
                if(isEqual) iter.remove();
            }
            // The cache file is rewritten only when caching is enabled, and the in-memory module
            // info is updated in both cases. With three files selected, the cache file is written
            // three times, once per file.
            if(config.isMibCacheEnabled())
                MibTreeLoader.writeModulesInfoToCacheFile(MibTreeLoader.MODULE_CACHE_FILE, infoSet);
            MibTreeLoader.updateModulesInfo(infoSet);
            MibTreeLoader.removeMib(mibFileName);

            config.removeMib(mibFileName);
        }

        // The config is saved once, after every selected file has been removed from it.
        MainFrame.saveConfig();

        // The tree and the parser state are cleared before the new loader starts, so the loader
        // builds from an empty tree.
        MibTreeLoader.clearTree();
        MibParser.unloadAllMibs();

        new MibTreeLoader(MibTreeLoader.getMibs(),
            (DefaultMutableTreeNode)MibBrowserMain.getTree().getModel().getRoot(), MibBrowserMain.getTree(),
            new TreeNodeFactory2(), true).start();
    }

    public boolean isOk()
    {
        return _isOk;
    }

}
