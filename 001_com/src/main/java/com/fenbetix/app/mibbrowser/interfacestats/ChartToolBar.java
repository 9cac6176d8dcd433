/*
 * Toolbar controller for port charts with pause/continue, clear and settings buttons. Each
 * button's label text is also its action command, so one actionPerformed tells the buttons apart
 * by string. The constructor used decides the rest. A PortViewPane container adds a monitor button
 * and opens PortSettingsDialog. A SwitchPortPanel host adds a refresh button and opens
 * SettingsDialog. Pause, continue and clear go to whatever AbstractPortChartPanel is the selected
 * tab of the given JTabbedPane, so one toolbar drives whichever chart is showing.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SwitchPortPanel;
import com.fenbetix.app.mibbrowser.SettingsDialog;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.valnedor.SwingUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ChartToolBar implements ActionListener
{

    /**
     * Icons and labels are static, so they are loaded and localized once and shared by every
     * toolbar.
     */
    private static final Icon pauseIcon = MibBrowserUtil.getImage("pause.gif");
    private static final Icon clearIcon = MibBrowserUtil.getImage("cleartable.gif");
    public static final Icon SETTING_ICON = MibBrowserUtil.getImage("set.gif");
    private static final Icon continueIcon = MibBrowserUtil.getImage("continue.gif");
    public static final Icon REFRESH_ICON = MibBrowserUtil.getImage("refresh.gif");
    private static final Icon addMonitorIcon = MibBrowserUtil.getImage("addmonitor.gif");
    /**
     * These localized labels are also the action commands, and actionPerformed and dispatchCommand
     * match them with equals.
     */
    private static final String pauseLabel = MibBrowserUtil.getString("Pause Chart");    
    private static final String continueLabel = MibBrowserUtil.getString("Continue");
    private static final String clearLabel = MibBrowserUtil.getString("clear", "Clear Chart Data");
    private static final String settingsLabel = MibBrowserUtil.getString("Settings");

    private DecoratedToolBar toolBar;
    /**
     * Kept in a field because its label and icon switch between pause and continue after each
     * click.
     */
    private ToolbarButton pauseButton;
    private ToolbarButton monitorButton;
    private JTabbedPane tabbedPane;
    //the dataholder of UP
    private PortViewPane chartContainer;    
    /**
     * Set only by the time-series constructor; when it is present, the refresh button is added and
     * settings opens SettingsDialog.
     */
    private SwitchPortPanel chartHost;
    /**
     * Supplied only by the container constructor and read only in buildToolBar.
     */
    private ActionListener[] monitorListeners;

    //for UP datafeeder
    public ChartToolBar(PortViewPane chartContainer, 
            JTabbedPane tabbedPane,
            ActionListener[] monitorActionListener)
    {
        // These fields must be assigned before buildToolBar, which reads chartContainer and
        // monitorListeners to decide on the monitor button.
        this.chartContainer = chartContainer;
        this.tabbedPane = tabbedPane;
        this.monitorListeners = monitorActionListener;
        buildToolBar();
    }

    //for time series datafeeder
    public ChartToolBar(SwitchPortPanel chartHost, 
            JTabbedPane tabbedPane)
    {
        // chartHost must be set before buildToolBar so the refresh button is added; chartContainer
        // stays null, so there is no monitor button.
        this.chartHost = chartHost;
        this.tabbedPane = tabbedPane;
        buildToolBar();
    }

    private void buildToolBar()
    {
    	
        toolBar = new DecoratedToolBar();
        toolBar.setFloatable(false);

        ToolbarButton pauseButton = new ToolbarButton(pauseIcon);
        ToolbarButton clearButton = new ToolbarButton(clearIcon);
        ToolbarButton settingButton = new ToolbarButton(SETTING_ICON);
        this.pauseButton = pauseButton;
        // Text, action command and tooltip all become the label, which is how actionPerformed
        // later recognizes each button.
        setToolBarButtonCommandAndIcon(pauseButton, pauseLabel, pauseButton.getIcon());
        setToolBarButtonCommandAndIcon(clearButton, clearLabel, clearButton.getIcon());
        setToolBarButtonCommandAndIcon(settingButton, settingsLabel, settingButton.getIcon());
        
        pauseButton.addActionListener(this);
        clearButton.addActionListener(this);
        settingButton.addActionListener(this);
        
        toolBar.add(pauseButton);
        toolBar.add(clearButton);
        toolBar.add(settingButton);

        //only for the datafeeder of time series chart
        if(chartHost != null)
        {
            ToolbarButton refreshButton = new ToolbarButton(REFRESH_ICON);
            refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh"));

            refreshButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {               
                    // With a null tabbedPane this button does nothing at all.
                    if (tabbedPane != null)
                    {
                        try
                        {
                            // The host refreshes first, then each BaseTimeSeriesPanel among its
                            // panes redraws its chart; other object types in the list are skipped.
                            chartHost.refresh();
                            //refresh one chart grid panes's chart.
                            List panes = chartHost.getAllTimeSeriesPanes();    
                            for(int i = 0, l = panes.size(); i < l; i++)
                            {            
                            	Object pane = panes.get(i);    
                                if(pane instanceof BaseTimeSeriesPanel)
                                {                      
                                    ((BaseTimeSeriesPanel)pane).refreshChart();  
                                }                          
                            }

                        }catch(Exception ex)
                        {
                            // Any exception from the host or a pane stops the loop, is logged, and
                            // is reported in a message over the main frame.
                            Logger2.error(ex);
                            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    MibBrowserUtil.getString("Failed to refresh."));                        
                        }
                    }
                }
            });

            toolBar.add(refreshButton);
        }

        // Without a container the method ends here, so the time-series toolbar never gets a
        // monitor button and getMonitorToolButton returns null.
        if (this.chartContainer == null)
        {
            //don't add monitor button
            return;
        }
        if(this.monitorListeners != null && this.monitorListeners.length > 0)
        {
            monitorButton = new ToolbarButton(addMonitorIcon);
            monitorButton.setToolTipText(MibBrowserUtil.getString("AddMonitor", "Add Performance Monitor"));
            // Only monitorListeners[0] is attached; any further listeners in the array are not
            // wired here.
            monitorButton.addActionListener(this.monitorListeners[0]);
            toolBar.add(monitorButton);
        }                      
    }

    public DecoratedToolBar getToolBar()
    {
        return this.toolBar;
    }

    /**
     * Text, command and tooltip get the same string, which keeps the command matching in
     * actionPerformed consistent whenever a button is relabeled.
     */
    public void setToolBarButtonCommandAndIcon(ToolbarButton button,
            String command, Icon icon)
    {
        button.setText(command);
        button.setActionCommand(command);
        button.setToolTipText(command);
        button.setIcon(icon);
    }

    public ToolbarButton getPauseButton()
    {
        return this.pauseButton;
    }

    public ToolbarButton getMonitorToolButton()
    {
        return this.monitorButton;
    }

    /**
     * dispatchCommand runs first with the command as clicked, and only then is the pause button
     * relabeled. A click on Pause sets the selected panel waiting and turns the button into
     * Continue. The next click sends the continue command, clears the wait and turns the button
     * back.
     */
    public void actionPerformed(ActionEvent e)
    {       
        Object source = e.getSource();
        String command = e.getActionCommand();
        dispatchCommand(command);

        
        if(command.equals(pauseLabel))
        {
            setToolBarButtonCommandAndIcon((ToolbarButton)source, continueLabel, continueIcon);
        }
        else if(command.equals(continueLabel))
        {
            setToolBarButtonCommandAndIcon((ToolbarButton)source, pauseLabel, pauseIcon);
        }
        else if (command.equals(settingsLabel))
        {
            // Neither constructor sets both chartContainer and chartHost, so only one of these two
            // dialogs opens.
            if(this.chartContainer!= null)
            {        
	            PortSettingsDialog dialog = 
	                new PortSettingsDialog(MainFrame.getFrame(), true);
	            dialog.setSize(new Dimension(380, 400));
	            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
	            
	            dialog.setVisible(true);  
            }
            
            if(this.chartHost != null)
            {
                SettingsDialog settingsDialog = new SettingsDialog(MainFrame.getFrame());
                settingsDialog.setSize(new Dimension(580, 200));
                SwingUtils.centerOnFrame(MainFrame.getFrame(), settingsDialog);
                settingsDialog.setVisible(true);
            }
        }
    }

    /**
     * A command reaches the selected tab only when that tab is an AbstractPortChartPanel. A null
     * tabbedPane, any other component type, or the settings command leaves the tab untouched.
     */
    private void dispatchCommand(String command)
    {
        if (this.tabbedPane != null)
        {
            Component selectedCompnent = this.tabbedPane.getSelectedComponent();
            if(selectedCompnent instanceof AbstractPortChartPanel)
            {
                AbstractPortChartPanel currentPanel = (AbstractPortChartPanel)selectedCompnent;
                if(command.equals(pauseLabel))
                {
                    currentPanel.setWaitStatus(true);
                }
                else if(command.equals(continueLabel))
                {
                    currentPanel.setWaitStatus(false);
                }
                else if(command.equals(clearLabel))
                {
                    currentPanel.clearChartData();
                }
            }
        }
    }
    
    
}
