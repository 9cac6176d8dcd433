/*
 * Shows a port view for one network node in a NetBeans window. doQuery builds a PortViewPane
 * against the stored agent properties. It wires in three listeners that open the bandwidth, input
 * and output concise monitor dialogs for the stored bean. If that fails, an error heading appears
 * instead. Closing the window ends the pane's sessions. Both values come only from the
 * two-argument constructor, so doQuery and open rely on it rather than the empty one.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.chart2.PortViewPane;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.performance.ConciseMonitorCreatorFactory;
import com.fenbetix.util.AntiAliasLabel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.jboss.logging.Logger;
import org.openide.windows.TopComponent;

public class PortViewComponent extends TopComponent {

    private AgentProperties properties;
    NetworkNodeBean bean;
    private PortViewPane monitorView;

    public PortViewComponent() {        
    }

    public PortViewComponent(NetworkNodeBean bean, AgentProperties props) {
        this.bean = bean;
        this.properties = props;
    }
            
    
    public void doQuery() {
        Cursor cursor = getCursor();
        // The wait cursor covers building the pane, which contacts the agent; finally restores the
        // previous cursor even when this fails.
        setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

        setLayout(new BorderLayout());
        try {
                monitorView=
                    new PortViewPane
                        (properties,new ConciseMonitorActionListener[] {
                            new ConciseMonitorActionListener("com.bratavik.mainframe.performance.ConciseSnmpBandwidthMonitorFirstDialog"),
                            new ConciseMonitorActionListener("com.bratavik.mainframe.performance.ConciseSnmpInputMonitorFirstDialog"),
                            new ConciseMonitorActionListener("com.bratavik.mainframe.performance.ConciseSnmpOutputMonitorFirstDialog")});

                this.add(monitorView);


        }catch(com.fenbetix.protocol.TimeoutException e) {
            // A timeout gets its own message; every other failure shows the generic connect error,
            // and all of them are logged only at info level.
            this.addErrorLabel(MibBrowserUtil.CONNECT_TIME_OUT_MSG);
            Logger.getLogger(getClass()).info(e.getMessage(),e);
        }catch(IOException e) {
            this.addErrorLabel(MibBrowserUtil.CONNECT_ERROR_MSG);
            Logger.getLogger(getClass()).info(e.getMessage(),e);
        }catch(Exception e) {
            this.addErrorLabel(MibBrowserUtil.CONNECT_ERROR_MSG);
            Logger.getLogger(getClass()).info(e.getMessage(),e);
        }finally{ 
            setCursor(cursor);
            // Revalidating lays out whichever child was just added, pane or error label.
            this.revalidate();
        }
    }

    private void addErrorLabel( String text ) {
        // HTML markup makes the label render the message as a large dark-red heading, indented by
        // four non-breaking spaces, placed at the top of the border layout.
        this.add( new AntiAliasLabel( "<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;" +
                text + "</FONT></H1>" ), "North" );
    }

    protected void componentClosed() {

        // monitorView stays null when doQuery never ran or failed, leaving no sessions to end.
        if( monitorView != null ) {
            monitorView.endAllSessions();
        }
       
    }

    public void open() {
        super.open();
        // The title uses the string form of the agent properties.
        this.setDisplayName(properties + " - "  + " Port View ");
 
    }

    protected String preferredID() {
        return "PORTVIEWERCOMPONENT";
    }

    public int getPersistenceType() {
        // The window system never saves this window, so it is not restored on the next start.
        return TopComponent.PERSISTENCE_NEVER;
    }    

    /** Opens the concise monitor dialog of the given class for this component's node. */
    class ConciseMonitorActionListener implements ActionListener {
        /**
         * Fully qualified class name passed to ConciseMonitorCreatorFactory, which builds that
         * dialog for the outer component's bean.
         */
        private String dialogClassName;

        public ConciseMonitorActionListener(String dialogClassName) {
            this.dialogClassName = dialogClassName;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Failures to create the monitor are only logged, so the user sees no error.
                ConciseMonitorCreatorFactory.getInstance().createConciseMonitor(bean, dialogClassName);
            } catch (Exception ex) {
                Logger.getLogger(getClass()).info(ex.getMessage(), ex);
            }
        }
    }
}
