/*
 * Lists all probes fetched from the server in a multi-select table and lets the user delete the
 * selected ones, reload the list, or close. One shared listener routes each click by comparing the
 * event source with the dialog's button fields. Deleting disconnects each active probe before
 * deleting it on the server and removes the successful ones from the ProbesTableModel. It then
 * reloads the graphs and Startup's probe list once. isOK lets the opener see whether a delete pass
 * completed without an exception.
 */
package com.bratavik.mainframe.msp.master;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

public class DeleteProbeDialog extends JDialog {
	private static final Logger logger = Logger.getLogger(DeleteProbeDialog.class.getName());
	private JTable table;
    private boolean ok;
	/**
	 * The buttons are created as field initializers, which run before the constructor body calls
	 * initialize, so createButtonPanel and the listener can rely on them.
	 */
	JButton deleteButton = new JButton(getBundleString("Action_delete_probe"));
	JButton closeButton = new JButton(ICommonBundle.CLOSE);
	JButton refreshButton = new JButton(getBundleString("Manage_probe_refresh"));
	
    public DeleteProbeDialog(Frame owner,String title,boolean modal) {
		super(owner,title,modal);

		initialize();
    }
    

	private void initialize() {
		Container con = getContentPane();

		con.add(createTablePanel(),BorderLayout.CENTER);
		con.add(createButtonPanel(),BorderLayout.SOUTH);
    }

    protected JPanel createTablePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// The table field set here is read by every selection method, so they need the panel to
		// have been built.
		table = createTable();
		panel.add(new JScrollPane(table));
		
		return panel;
    }

    protected JPanel createButtonPanel() {
		boolean flag = MainFrame.flowFlag;
		DeleteProbeActionListener listener = new DeleteProbeActionListener(this);
		JPanel panel = new JPanel();
		
		closeButton.setPreferredSize(new Dimension(70,25));
		deleteButton.addActionListener(listener);
		refreshButton.addActionListener(listener);
		closeButton.addActionListener(listener);

		panel.add(deleteButton);
		panel.add(refreshButton);
		panel.add(closeButton);
		
		if (Command.invertFlag)
			MainFrame.flowFlag = !flag;
		
		return panel;
	}

	private JTable createTable() {
		JTable table = SwingUtil.createJTable(createTableModel());
		table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        // Multiple interval selection lets getSelectedProbes return several non-adjacent rows for
        // one delete.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		return table;
    }
	
	private ProbesTableModel createTableModel() {
		List lst = null;
		try {
			// On a server error the list stays null, and the model then starts with no rows
			// instead of the dialog failing.
			lst = ProxyMBeanInvoker.INSTANCE.getAllProbes();
		} catch (Exception exception) {
			logger.error("",exception);
		}
		return new ProbesTableModel(lst);
    }
	
	/**
	 * Get selected probe. If more than one probe selected, return the first probe.
	 * @return Probe
	 */
	public Probe getSelectedProbe() {
		int no = table.getSelectedRow();
		// Returns null with no selection; with several rows selected, getSelectedRow gives the
		// lowest index.
		if (no == -1) return null;
		return ((ProbesTableModel) table.getModel()).getProbe(no);
	}
	
	protected void deleteSelectedProbes() {
		boolean flag = MainFrame.flowFlag;
		
		try {
			// Selected rows are turned into Probe objects before anything is deleted, so removing
			// rows inside the loop does not shift what gets deleted.
			List<Probe> lst = getSelectedProbes();
			boolean refresh = false;
			
			// An empty selection returns before any prompt and leaves ok unchanged.
			if (lst.size() == 0) {
				return;
			}
			
			// show confirm message
			int rt = -1;
			
			// showOptionDialog returns the index of the chosen entry in
			// DialogConstants.YES_NO_OPTION, so YES_OPTION (0) means the first entry, which is
			// also the default; closing the prompt returns -1.
			if ((rt = JOptionPane.showOptionDialog(DeleteProbeDialog.this, getBundleString("Message_msp_confirm_delete"), getBundleString("Title_msp_confirm_delete"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, DialogConstants.YES_NO_OPTION, DialogConstants.YES_NO_OPTION[0])) == JOptionPane.YES_OPTION) {
				for (int i = 0; i < lst.size(); i++) {
					Probe probe = lst.get(i);
					// disconnect before delete
					if (probe.isActive()) ProxyMBeanInvoker.INSTANCE.disConnectProbe(probe.getId());
					
					// The probe leaves the table only when the server reports that the delete
					// succeeded; a false result keeps its row.
					if (ProxyMBeanInvoker.INSTANCE.deleteProbe(probe.getId())) {
						((ProbesTableModel) table.getModel()).removeProbe(probe);
						refresh = true;
					}
					if (flag) break;
				}
			}
			
			// Graphs and Startup's probe list are reloaded once, after the loop, and only if at
			// least one delete succeeded.
			if (refresh) {
				GraphLoader.getInstance().updateGraphs();
				Startup.setAllProbes();
			}

			// set ok flag as true
			ok = true;
			
		} catch (Exception e) {
			// An exception from any server call stops the remaining deletes, skips the reload and
			// leaves ok unchanged; probes already removed stay out of the table.
			logger.error("",e);
		}
	}
	
    final void refreshProbes() {
       // Rows are rebuilt from a fresh server list; on failure the table keeps its old contents.
       try {
           List lst = ProxyMBeanInvoker.INSTANCE.getAllProbes();
           ((ProbesTableModel) table.getModel()).refresh(lst);
       } catch (Exception e) {
           logger.error("",e);
       }
    }

	public List<Probe> getSelectedProbes() {
		boolean flag = MainFrame.flowFlag;
		
		List<Probe> lst = new ArrayList<Probe>();
		ProbesTableModel model = (ProbesTableModel)table.getModel();
		int no[] = table.getSelectedRows();
		
		for (int i = 0; i < no.length; i++) {
		   // get selected probes
		   Probe probe = model.getProbe(no[i]);
		   // Rows whose probe is null are left out of the result.
		   if (probe != null) {
			   lst.add(probe);
		   }
		   
		   if (flag) break;
		}
		
		return lst;
	}

    public boolean isOK() {
	   return ok;
    }
    
    private static String getBundleString(String key) {
		return NbBundle.getMessage(DeleteProbeDialog.class,key);
    }
    
    protected void close() {
        dispose();
    }
	
	static class DeleteProbeActionListener implements ActionListener {
		final DeleteProbeDialog d;
		
		DeleteProbeActionListener(DeleteProbeDialog d) {
			this.d = d;
		}
		
		public void actionPerformed(ActionEvent e) {
			boolean flag = MainFrame.flowFlag;
			
			Object obj = e.getSource();
			// Sources are matched by identity against the dialog's own button fields.
			if (obj == d.deleteButton) {		    
				 d.deleteSelectedProbes();
				 if (!flag) return;
			}
			
			if (obj == d.refreshButton) {
				d.refreshProbes();
				if (!flag) return;
			}
			
			if (obj == d.closeButton) {
				d.close();
			}
		}
	}
}
