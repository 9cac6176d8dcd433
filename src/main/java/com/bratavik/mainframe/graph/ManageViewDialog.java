/*
 * Dialog that lists the views granted to organizations and lets the user add or delete them. The
 * table is filled from TopoDiscoveryMBeanInvoker.getAllGrantedViews. After an add, the whole model
 * is rebuilt from a fresh fetch; after a delete, the row is removed locally once the server
 * confirms. Adding runs a fixed chain: CustomViewDialog, open the view, save locally, save to the
 * server, record the organization relation, then add the menu action. The closed flag records
 * whether the Close button ended the dialog, for callers that check isClose after showing it.
 */
package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.GrantedView;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.login.Organization;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.ComponentUtils;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.ViewComponent;
import com.bratavik.mainframe.actions.GraphViewAction;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.graph.customview.CustomViewDialog;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/** 视图管理对话框
 *
 */
public class ManageViewDialog extends JDialog {
    JTable table;
    /**
     * Set only by the Close button; disposing the window any other way leaves it false.
     */
    boolean closed=false;
    /**
     * Neither constructor sizes or shows the dialog; callers do that, for example through
     * showCenterOnOwner.
     */
    public ManageViewDialog(Frame owner, String title, boolean modal){
        super(owner, title, modal);
        getContentPane().add(createTablePane(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    }
    public ManageViewDialog(Dialog owner, String title, boolean modal){
        super(owner, title, modal);
        getContentPane().add(createTablePane(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    }    
    private ViewTableModel createViewTableModel(){
        List grantedViews=TopoDiscoveryMBeanInvoker.getAllGrantedViews();
        return new ViewTableModel(grantedViews);
    }
    private JComponent createTablePane(){    
        table=SwingUtil.createJTable(createViewTableModel());
        // A range can be selected, but delete acts only on getSelectedRow, the first selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        return new JScrollPane(table);
    }
    public boolean isClose(){
        return closed;
    }
    private JComponent createButtonPanel(){
        JButton addButton=new JButton("Add");
        addButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                addView();
            }
        });
        JButton deleteButton=new JButton(ICommonBundle.DELETE);
        deleteButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // -1 means nothing is selected, and the click then does nothing.
                final int selectedRow=table.getSelectedRow();
                if(selectedRow>=0){
                    if(JOptionPane.showConfirmDialog(ManageViewDialog.this, ManageViewDialog.localize("ManageViewDialog_msg_deleteconfirm"), ICommonBundle.CONFIRM, JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                        final ViewTableModel model=(ViewTableModel) table.getModel();
                        // Read before any removal, while selectedRow still indexes this view in
                        // the model.
                        final GraphID viewGrahId = model.getGrantedView(selectedRow).getViewGrahId();
                        // 如果视图打开，则先关闭
                        ViewComponent vc = ComponentUtils.getOpenedViewComponent(viewGrahId.getGraphName());
                        // The open view and its menu item are removed before the server calls, so
                        // they are gone even if a server delete fails and the row stays.
                        if (vc != null) vc.close();
                        // 删除视图右键菜单项
                        SystemAction.get(GraphViewAction.class).removeItem(viewGrahId.getGraphName());
                        // 删除服务器上的保存名
                        if (TopoDiscoveryMBeanInvoker.deleteView(viewGrahId)){
                            // 删除视图
                            if (TopoDiscoveryMBeanInvoker.deleteByViewID(viewGrahId.getGraphName())){
                                model.removeOrg(selectedRow);
                            }
                        }
                    }
                }
            }
        });
        AbstractAction closeAction=new AbstractAction(ICommonBundle.CLOSE){
            public void actionPerformed(ActionEvent ae){
                // Marks a deliberate close before disposing, for isClose.
                closed=true;
                dispose();
            }
        };
        JButton closeButton=new JButton(closeAction);
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(closeButton);
        return buttonPanel;
    }
    final void addView(){
        // With no topology loaded there is nothing to build a view from, so the custom view dialog
        // is not shown.
        if (GraphLoader.getInstance().isEmpty()) {
            JOptionPane.showMessageDialog(Startup.getFrame(), localize("action_customview_msg_noTopology"));
            return;
        }

        final CustomViewDialog dialog=new CustomViewDialog(Startup.getFrame(), true);
        dialog.pack();    
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        // The dialog is modal, so this blocks until the user finishes, and isOK and getGraphModel
        // are read afterwards.
        dialog.setVisible(true);
        if (dialog.isOK()){
            NetworkGraphModel graphModel=dialog.getGraphModel();
            if (graphModel != null) {
                //open     
                ViewComponent vc=new ViewComponent(graphModel);            
                // The view is opened before saving, so it stays open even when a save below fails
                // and returns early without refreshing the table.
                vc.open();
                vc.requestActive();
                // 先保存至本地
                if (!GraphLoader.save2Local(new NetworkGraph(graphModel))) {
                    JOptionPane.showMessageDialog(dialog, localize("msg_failedOnLocal"));                    
                    return;
                }
                // 保存视图
                if (!GraphLoader.save2Server(graphModel, false)) {
                    JOptionPane.showMessageDialog(dialog, localize("msg_failedOnServer"));                    
                    return;
                }
                // 保存组织与视图关系
                List orgs=dialog.getSelectedOrgs();
                // The relation is written only when at least one organization was chosen.
                if (orgs!=null && !orgs.isEmpty()) {
                    LoginMBeanInvoker.insertOrgViewRelation(orgs, graphModel.getID().getGraphName());
                }
                // 添加视图右键菜单项
                SystemAction.get(GraphViewAction.class).addOpenGraphViewAction(graphModel.getID());
                // Replaces the model with one built from a fresh server fetch instead of inserting
                // a row.
                table.setModel(createViewTableModel());
            }
        }                  
    }
    /**
     * Read-only two-column model over a list of GrantedView: column 0 shows the view ID and column
     * 1 the organizations joined by StringUtil.list2String.
     */
    static class ViewTableModel extends AbstractTableModel{
        /**
         * Static, so the titles are localized once, when the class is initialized.
         */
        private static final String[] columnNames={localize("ManageViewDialog_column_view"),localize("ManageViewDialog_column_orgs")};
        private java.util.List views;
        public ViewTableModel(java.util.List views){
            // A null list from the server becomes an empty list when NetworkGraph.suppressChecks
            // is zero.
            if(views==null){               
                this.views=new ArrayList();  
                if(NetworkGraph.suppressChecks==0){
                    return;
                }                
            }
            this.views=views;     
        }
        public String getColumnName(int column){
            return columnNames[column];
        }
        public int getColumnCount(){
            return columnNames.length;
        }
        public int getRowCount(){
            return views.size();
        }
        public boolean isCellEditable(int row, int column){
            return false;
        }    
        public Object getValueAt(int row, int column){
            final GrantedView grantedView=(GrantedView)views.get(row);
            Object value=null;
            // Any column other than 0 or 1 yields null.
            switch (column){
            case 0:
                value=grantedView.getViewID();
                break;
            case 1:
                value=StringUtil.list2String(grantedView.getOrgs());                
                break;
            }
            return value;
        }
        public void removeOrg(Organization org){
            views.remove(org);
            fireTableDataChanged();
        }
        public void removeOrg(int idx){
            // Removes the entry from the list and fires a full data change so the table redraws.
            views.remove(idx);
            fireTableDataChanged();
        }        
        public GrantedView getGrantedView(int idx){
            return (GrantedView)views.get(idx);
        }        
    }// ViewTableModel
    /**
     * Centers on the owner window, then shows the dialog; for a modal dialog this returns only
     * after it is disposed.
     */
    public void showCenterOnOwner(){
        SwingUtil.centerOnFrame(getOwner(), this);            
        setVisible(true);
    }    
    /**
     * Package-visible and static so the nested model's static column names can use it.
     */
    static String localize(final String key){
        return NbBundle.getMessage(ManageViewDialog.class, key);
    }
}// ManageViewDialog
