/*
 * Shows a tree of enterprises with Add, Delete and Modify buttons under it. The constructor lays
 * out an empty form, adds it to the panel at once, and loads the enterprise list on a background
 * thread through ClientProxy. On success the tree and buttons are placed on the event thread and
 * the panel is laid out again. Clicks reach actionPerformed by action command and are passed on to
 * the tree; delete runs only while the probe node is active.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.msp.ClientProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

public class EventPanel extends javax.swing.JPanel implements Serializable,ActionListener{

    final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(EventPanel.class.getName());

    /**
     * Stays null until the background load succeeds; the buttons that call it are placed and bound
     * in that same step, so no click can reach it earlier.
     */
    EventTree eventTree;
    JButton addButton=new JButton(NbBundle.getMessage(EventPanel.class,"BUTTON_add_enterprise"));
    JButton deleteButton= new JButton(ICommonBundle.DELETE);
    JButton modifyButton= new JButton(ICommonBundle.MODIFY);



    /** Creates new form EventPanel */
    public EventPanel() {
        // Eleven columns and eleven rows; the 10px rows are spacers, row 6 (200px high) holds the
        // tree and row 8 holds the buttons.
        FormLayout layout = new FormLayout(
            "FILL:20PX:NONE,FILL:116PX:NONE,FILL:120PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE",
            "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        new Thread(){

            public void run(){
                try{
                    RmiResponse resp = ClientProxy.getInstance().getEnterprises();
                    // The response value is Boolean.FALSE on failure and the enterprise list
                    // otherwise, so this test must come before the cast below; on failure nothing
                    // is added and the form stays empty.
                    if (resp.getValue().equals(Boolean.FALSE)){
                        logger.error(resp.getErrorMessage());
                        JOptionPane.showMessageDialog(EventPanel.this, resp.getErrorMessage());
                        return;
                    }

                    ArrayList enterprises = (ArrayList)resp.getValue();
                    // The tree and buttons are built and join the shown panel on the event thread.
                    SwingUtilities.invokeLater(() -> {
                    eventTree= new EventTree(enterprises);
                    builder.add(new JScrollPane(eventTree),	cc.xywh(2,6,9,1));

                    builder.add(addButton, cc.xy(3, 8));
                    builder.add(deleteButton, cc.xy(5, 8));
                    builder.add(modifyButton, cc.xy(7, 8));

                    bindButton(addButton, "add");
                    bindButton(deleteButton, "delete");
                    bindButton(modifyButton, "modify");
                    EventPanel.this.revalidate();
                    });

                }catch (Exception e){
                    logger.error("", e);
                }
            }
        }.start();


        // Runs before the loader thread finishes, so the form is added empty and filled in later
        // by the invokeLater block.
        this.add(builder.getPanel(), BorderLayout.CENTER);
    }
    
    final void bindButton(AbstractButton button, String actionCommand){
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
    }

   

    public void actionPerformed(ActionEvent e){
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals("add"))
            eventTree.add();
        if (actionCommand.equals("delete")){
        	// Delete returns without effect when the current probe node is not active; add and
        	// modify have no such check.
        	long nodeId = ClientProxy.getInstance().getProbe().getId();
        	if (!ClientProxy.getInstance().isActive(nodeId)){
        		return;
        	}
           eventTree.delete();
        }
        if (actionCommand.equals("modify"))
            eventTree.modify();
    }
    
}
