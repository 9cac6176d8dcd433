/*
 * Builds a non-floating toolbar of pause, clear-data and settings buttons for a chart view and
 * routes their clicks to the chart shown in the current tab. One constructor serves a PortViewPane
 * and can add an add-monitor button, and the other serves a SwitchPortView2 and can add a refresh
 * button. Each click first goes through updateThreadOperation, which pauses, resumes or clears the
 * selected PortChartPane. actionPerformed then swaps the pause button between its pause and
 * continue states, or opens the settings dialog that matches the pane the handler was built for.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.valnedor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SettingsDialog;
import com.fenbetix.app.mibbrowser.SwitchPortView2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class ChartToolBarHandler implements ActionListener
{
    /**
     * Icons and command strings are loaded once in the static block at the end of the class.
     */
    private static final Icon PAUSE_ICON;
    private static final Icon CLEAR_ICON;
    public static final Icon SETTING_ICON;
    private static final Icon CONTINUE_ICON;
    public static final Icon REFRESH_ICON;
    private static final Icon ADDMONITOR_ICON;
    /**
     * Each command string is used as a button's label, action command and tooltip at once, so
     * actionPerformed and updateThreadOperation identify a button by comparing the event's command
     * against these strings.
     */
    private static final String PAUSE_COMMAND;
    private static final String CONTINUE_COMMAND;
    private static final String CLEARDATA_COMMAND;
    private static final String SETTING_COMMAND;
    /**
     * Holds a single reference to each of the two buttons that callers may need, exposed by the
     * getters below.
     */
    private DecoratedToolBar _toolBar;
    private ToolbarButton _pauseBtn;
    private ToolbarButton _monitorToolBtn;
    /**
     * Its selected tab is the chart that pause, continue and clear act on.
     */
    JTabbedPane _tabPane;
    /**
     * Each constructor sets only one of these two panes, and that choice decides which extra
     * button and which settings dialog appear.
     */
    private PortViewPane _portViewPane;
    SwitchPortView2 _switchPortPane;
    private ActionListener[] _actionListeners;
    
    /**
     * Only the first element of actionListeners is used, as the add-monitor button's listener.
     */
    public ChartToolBarHandler(final PortViewPane portViewPane, final JTabbedPane tabPane, final ActionListener[] actionListeners) {
        this._portViewPane = portViewPane;
        this._tabPane = tabPane;
        this._actionListeners = actionListeners;
        this.initToolBar();
    }
    
    /**
     * Leaves _actionListeners null; on the path where isNotInverted is true, initToolBar returns
     * at the _portViewPane check before it reads that array.
     */
    public ChartToolBarHandler(final SwitchPortView2 switchPortPane, final JTabbedPane tabPane) {
        this._switchPortPane = switchPortPane;
        this._tabPane = tabPane;
        this.initToolBar();
    }
    
    /**
     * Buttons are added in a fixed order: pause, clear and settings, then refresh for a switch
     * pane, then add-monitor for a port view pane that has at least one listener.
     */
    private void initToolBar() {
        this._toolBar = new DecoratedToolBar();
        final boolean otherFlg = PortChartPane.isNotInverted();
        this._toolBar.setFloatable(false);
        this._pauseBtn = new ToolbarButton(ChartToolBarHandler.PAUSE_ICON);
        final ToolbarButton clearButton = new ToolbarButton(ChartToolBarHandler.CLEAR_ICON);
        final ToolbarButton settingButton = new ToolbarButton(ChartToolBarHandler.SETTING_ICON);
        // Passing the button's own icon back keeps the icon it was built with and only sets its
        // text, action command and tooltip.
        this.setToolBarButtonCommandAndIcon(this._pauseBtn, ChartToolBarHandler.PAUSE_COMMAND, this._pauseBtn.getIcon());
        this.setToolBarButtonCommandAndIcon(clearButton, ChartToolBarHandler.CLEARDATA_COMMAND, clearButton.getIcon());
        this.setToolBarButtonCommandAndIcon(settingButton, ChartToolBarHandler.SETTING_COMMAND, settingButton.getIcon());
        this._pauseBtn.addActionListener(this);
        clearButton.addActionListener(this);
        settingButton.addActionListener(this);
        this._toolBar.add(this._pauseBtn);
        this._toolBar.add(clearButton);
        this._toolBar.add(settingButton);
        // The refresh button gets its own RefreshActionListener instead of this handler, so its
        // clicks never reach actionPerformed.
        if (otherFlg && this._switchPortPane != null) {
            final ToolbarButton refreshButton = new ToolbarButton(ChartToolBarHandler.REFRESH_ICON);
            refreshButton.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh"));
            refreshButton.addActionListener(new RefreshActionListener(this));
            this._toolBar.add(refreshButton);
        }
        // A handler built without a port view pane, or with a null or empty listener array, ends
        // up without an add-monitor button, and getMonitorToolButton then returns null.
        if (otherFlg && this._portViewPane == null) {
            return;
        }
        if (otherFlg && this._actionListeners == null) {
            return;
        }
        if (this._actionListeners.length <= 0) {
            return;
        }
        (this._monitorToolBtn = new ToolbarButton(ChartToolBarHandler.ADDMONITOR_ICON)).setToolTipText(MibBrowserUtil.getString("AddMonitor", "Add Performance Monitor"));
        // This button's clicks go straight to the caller's listener and never reach
        // actionPerformed.
        this._monitorToolBtn.addActionListener(this._actionListeners[0]);
        this._toolBar.add(this._monitorToolBtn);
    }
    
    public DecoratedToolBar getToolBar() {
        return this._toolBar;
    }
    
    /**
     * The toggle depends on label, command and tooltip staying identical; updating only the text
     * would leave the old command in place, and the next click would repeat the old action.
     */
    public void setToolBarButtonCommandAndIcon(final ToolbarButton toolbarButton, final String text, final Icon icon) {
        toolbarButton.setText(text);
        toolbarButton.setActionCommand(text);
        toolbarButton.setToolTipText(text);
        toolbarButton.setIcon(icon);
    }
    
    public ToolbarButton getPauseButton() {
        return this._pauseBtn;
    }
    
    public ToolbarButton getMonitorToolButton() {
        return this._monitorToolBtn;
    }
    
    /**
     * updateThreadOperation runs before the button is relabelled, so it sees the command that was
     * clicked. For example, clicking "Pause Chart" first puts the selected chart into wait status,
     * and only then turns the button into "Continue". A clear command changes only the chart and
     * matches nothing further here.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        final boolean otherFlg = PortChartPane.isNotInverted();
        final String actionCommand = actionEvent.getActionCommand();
        this.updateThreadOperation(actionCommand);
        boolean matches = actionCommand.equals(ChartToolBarHandler.PAUSE_COMMAND);
        if (otherFlg) {
            // pause and continue toggle the same button
            if (matches) {
                // The cast holds because pause and continue commands come only from the pause
                // button.
                this.setToolBarButtonCommandAndIcon((ToolbarButton)source, ChartToolBarHandler.CONTINUE_COMMAND, ChartToolBarHandler.CONTINUE_ICON);
                return;
            }
            if (actionCommand.equals(ChartToolBarHandler.CONTINUE_COMMAND)) {
                this.setToolBarButtonCommandAndIcon((ToolbarButton)source, ChartToolBarHandler.PAUSE_COMMAND, ChartToolBarHandler.PAUSE_ICON);
                return;
            }
            matches = actionCommand.equals(ChartToolBarHandler.SETTING_COMMAND);
        }
        if (matches) {
            // A port view pane opens a PortSettingsDialog at 380 by 400, and a switch pane opens a
            // SettingsDialog at 580 by 200; each is centred on the main frame before it is shown.
            if (otherFlg && this._portViewPane != null) {
                final PortSettingsDialog portSettingsDialog = new PortSettingsDialog(MainFrame.getFrame(), true);
                portSettingsDialog.setSize(new Dimension(380, 400));
                SwingUtils.centerOnFrame(MainFrame.getFrame(), portSettingsDialog);
                portSettingsDialog.setVisible(true);
            }
            if (this._switchPortPane != null) {
                final SettingsDialog settingsDialog = new SettingsDialog(MainFrame.getFrame());
                settingsDialog.setSize(new Dimension(580, 200));
                SwingUtils.centerOnFrame(MainFrame.getFrame(), settingsDialog);
                settingsDialog.setVisible(true);
            }
        }
    }
    
    /**
     * Does nothing when there is no tab pane or the selected tab is not a PortChartPane. Pause
     * sets the chart's wait status to true, Continue sets it to false, Clear wipes its data, and
     * Settings changes nothing.
     */
    private void updateThreadOperation(final String command) {
        final boolean otherFlg = PortChartPane.isNotInverted();
        Component component = this._tabPane;
        if (otherFlg) {
            if (component == null) {
                return;
            }
            component = this._tabPane.getSelectedComponent();
            if (!(component instanceof PortChartPane)) {
                return;
            }
        }
        final PortChartPane chartPane = (PortChartPane)component;
        boolean matches = command.equals(ChartToolBarHandler.PAUSE_COMMAND);
        if (otherFlg) {
            if (matches) {
                chartPane.setWaitStatus(true);
                return;
            }
            if (command.equals(ChartToolBarHandler.CONTINUE_COMMAND)) {
                chartPane.setWaitStatus(false);
                return;
            }
            matches = command.equals(ChartToolBarHandler.CLEARDATA_COMMAND);
        }
        if (matches) {
            chartPane.clearChartData();
        }
    }
    
    static {
        PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
        CLEAR_ICON = MibBrowserUtil.getImage("cleartable.gif");
        SETTING_ICON = MibBrowserUtil.getImage("set.gif");
        CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");
        REFRESH_ICON = MibBrowserUtil.getImage("refresh.gif");
        ADDMONITOR_ICON = MibBrowserUtil.getImage("addmonitor.gif");
        // The clear command falls back to "Clear Chart Data"; the other commands are looked up
        // with the one-argument getString.
        PAUSE_COMMAND = MibBrowserUtil.getString("Pause Chart");
        CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
        CLEARDATA_COMMAND = MibBrowserUtil.getString("clear", "Clear Chart Data");
        SETTING_COMMAND = MibBrowserUtil.getString("Settings");
    }
}
