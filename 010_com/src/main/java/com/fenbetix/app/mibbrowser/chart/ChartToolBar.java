/*
 * Builds a non-floating toolbar for a port chart view and sends its clicks to whichever chart pane
 * is selected in the shared tabbed pane. One constructor serves a PortViewPane and can add an
 * add-monitor button wired to the first supplied listener. The other serves a PortSwitchPane and
 * can add a refresh button handled by RefreshActionListener. Pause, clear and settings clicks all
 * reach actionPerformed. It first lets updateThreadOperation pause, resume or clear the selected
 * pane, then flips the pause button between its pause and continue states or opens a settings
 * dialog. A click's meaning comes from the button's action command text, not from which button
 * object fired it.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.telsania.BevelBorders;
import com.telsania.ToolBar;
import com.telsania.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ChartSettingsDialog;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Toolbar used by PortViewPane and PortSwitchPane
 *
 */
public class ChartToolBar implements ActionListener
{
    private static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
    private static final Icon CLEAR_ICON = MibBrowserUtil.getImage("cleartable.gif");
    public static final Icon SETTING_ICON = MibBrowserUtil.getImage("set.gif");
    private static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");
    public static final Icon REFRESH_ICON = MibBrowserUtil.getImage("refresh.gif");
    private static final Icon ADDMONITOR_ICON = MibBrowserUtil.getImage("addmonitor.gif");

    /**
     * These localized labels also serve as action commands, so clicks are matched by comparing
     * strings; two labels that translate to the same text would make their buttons act alike.
     */
    private static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause Chart");
    private static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
    private static final String CLEARDATA_COMMAND = MibBrowserUtil.getString("clear", "Clear Chart Data");
    private static final String SETTING_COMMAND = MibBrowserUtil.getString("Settings");

    private ToolBar _toolBar;
    private ToolbarButton _pauseBtn, _monitorToolBtn;

    /**
     * Package-visible so RefreshActionListener can reach the tab pane and the switch pane; each
     * click acts on the tab pane's selected component, not on a fixed pane.
     */
    JTabbedPane _tabPane;
    /**
     * Only one of the two pane fields is set, depending on which constructor ran, and initToolBar
     * and actionPerformed branch on which one is non-null.
     */
    private PortViewPane _portViewPane;
    PortSwitchPane _switchPortPane;

    /**
     * Only element 0 is ever used, as the add-monitor button's listener.
     */
    private ActionListener[] _actionListeners;

    /**
     * add a PortViewPane
     *
     * @param addMonitor listen add monitor operate
     */
    public ChartToolBar(PortViewPane portViewPane, JTabbedPane tabPane, ActionListener[] addMonitor)
    {
        // The fields must be set before initToolBar runs, because it picks the optional buttons by
        // which pane and listeners are present.
        this._portViewPane = portViewPane;
        this._tabPane = tabPane;
        this._actionListeners = addMonitor;

        initToolBar();
    }

    /**
     * add a PortSwitchPane
     */
    public ChartToolBar(PortSwitchPane switchPortPane, JTabbedPane tabPane)
    {
        // _actionListeners stays null here, so with flags present initToolBar stops before
        // building an add-monitor button for a switch pane.
        this._switchPortPane = switchPortPane;
        this._tabPane = tabPane;

        initToolBar();
    }

    private void initToolBar()
    {
        // The flags from AbstractPortChartPane gate which optional buttons are added below.
        int []tmp = AbstractPortChartPane.getFlags();

        _toolBar = new ToolBar();
        _toolBar.setFloatable(false);

        _pauseBtn = new ToolbarButton(PAUSE_ICON);
        ToolbarButton clearBtn = new ToolbarButton(CLEAR_ICON);
        ToolbarButton settingBtn = new ToolbarButton(SETTING_ICON);

        // Label, action command and tooltip all get the command string, and the icon is reapplied
        // from the button itself.
        setToolBarButtonCommandAndIcon(_pauseBtn, PAUSE_COMMAND, _pauseBtn.getIcon());
        setToolBarButtonCommandAndIcon(clearBtn, CLEARDATA_COMMAND, clearBtn.getIcon());
        setToolBarButtonCommandAndIcon(settingBtn, SETTING_COMMAND, settingBtn.getIcon());

        _pauseBtn.addActionListener(this);
        clearBtn.addActionListener(this);
        settingBtn.addActionListener(this);

        _toolBar.add(_pauseBtn);
        _toolBar.add(clearBtn);
        _toolBar.add(settingBtn);

        // The refresh button is built only for a switch pane and gets its own listener, so its
        // clicks never reach actionPerformed.
        if(tmp != null && _switchPortPane != null)
        {
            ToolbarButton refreshToolBtn= new ToolbarButton(REFRESH_ICON);
            refreshToolBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh"));
            refreshToolBtn.addActionListener(new RefreshActionListener(this));
            _toolBar.add(refreshToolBtn);
        }

        if(tmp != null)
        {
            if(_portViewPane == null)
                return;

            if(_actionListeners == null)
                return;
        }

        // An empty listener array also leaves the add-monitor button out, so getMonitorToolButton
        // then returns null.
        if(_actionListeners.length <= 0)
            return;

        _monitorToolBtn = new ToolbarButton(ADDMONITOR_ICON);
        _monitorToolBtn.setToolTipText(MibBrowserUtil.getString(
                                                                                         "AddMonitor",
                                                                                         "Add Performance Monitor"));
        _monitorToolBtn.addActionListener(_actionListeners[0]);

        _toolBar.add(_monitorToolBtn);
    }

    public ToolBar getToolBar()
    {
        return _toolBar;
    }

    /**
     * Because label and action command are set together, relabelling a button here also changes
     * what its next click means.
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
        return _pauseBtn;
    }

    public ToolbarButton getMonitorToolButton()
    {
        return _monitorToolBtn;
    }

    public void actionPerformed(ActionEvent e)
    {
        int []tmp = AbstractPortChartPane.getFlags();
        Object source = e.getSource();
        String cmd = e.getActionCommand();

        // The pane is paused, resumed or cleared before the button is relabelled, so both steps
        // see the command as it was clicked.
        updateThreadOperation(cmd);
        boolean shouldSet = cmd.equals(PAUSE_COMMAND);
        // Worked example: clicking Pause makes the selected pane wait and relabels the button
        // Continue with the continue icon. The next click then carries CONTINUE_COMMAND, resumes
        // the pane and restores Pause.
        if(tmp != null && shouldSet)
        {
            setToolBarButtonCommandAndIcon((ToolbarButton) source, CONTINUE_COMMAND, CONTINUE_ICON);
            if(tmp != null)
                return;
        }

        if(tmp != null)
            shouldSet = cmd.equals(CONTINUE_COMMAND);
        if(tmp != null && shouldSet)
        {
            setToolBarButtonCommandAndIcon((ToolbarButton) source, PAUSE_COMMAND, PAUSE_ICON);
            if(tmp != null)
                return;
        }

        if(tmp != null)
            shouldSet = cmd.equals(SETTING_COMMAND);
        // Settings opens a 380 by 400 SettingsDialog for a port view pane, or a 580 by 200
        // ChartSettingsDialog for a switch pane, each centred on the main frame.
        if(shouldSet)
        {
            if(tmp != null && _portViewPane != null)
            {
                SettingsDialog dlg = new SettingsDialog(MainFrame.getFrame(), true);
                dlg.setSize(new Dimension(380, 400));
                BevelBorders.centerOnFrame(MainFrame.getFrame(), dlg);
                dlg.setVisible(true);
            }

            if(_switchPortPane == null)
                return;

            ChartSettingsDialog dlg = new ChartSettingsDialog(MainFrame.getFrame());
            dlg.setSize(new Dimension(580, 200));
            BevelBorders.centerOnFrame(MainFrame.getFrame(), dlg);
            dlg.setVisible(true);
        }
    }

    /**
     * Returns without acting when there is no tab pane or the selected tab is not an
     * AbstractPortChartPane.
     */
    private void updateThreadOperation(String command)
    {
         int []tmp = AbstractPortChartPane.getFlags();

        Component comp = _tabPane;
        if(tmp != null)
        {
            if(comp == null)
                return;

            comp = _tabPane.getSelectedComponent();
        }

        if(tmp != null)
        {
            if(!(comp instanceof AbstractPortChartPane))
                return;
        }

        AbstractPortChartPane selectedPane = (AbstractPortChartPane)comp;
        // Pause sets the wait status to true and Continue sets it to false, each returning at
        // once. Clear empties the chart data; the settings command matches none of these and does
        // nothing here.
        boolean shouldSet = command.equals(PAUSE_COMMAND);
        if(tmp != null && shouldSet)
        {
            selectedPane.setWaitStatus(true);
            if(tmp != null)
                return;
        }

        if(tmp != null)
            shouldSet = command.equals(CONTINUE_COMMAND);
        if(tmp != null && shouldSet)
        {
            selectedPane.setWaitStatus(false);
            if(tmp != null)
                return;
        }

        if(tmp != null)
            shouldSet = command.equals(CLEARDATA_COMMAND);
        if(shouldSet)
            selectedPane.clearChartData();
    }
}
