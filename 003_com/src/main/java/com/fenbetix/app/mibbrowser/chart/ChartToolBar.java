/*
 * Builds a non-floating Swing toolbar whose pause/continue, clear and settings buttons act on the
 * chart pane currently selected in a tab pane. It adds a refresh button when built for a
 * switch-port pane, and an add-monitor button when built for a port view pane with at least one
 * listener. The toolbar is itself the listener for the first three buttons. actionPerformed first
 * forwards the command to the selected PortChartPane, then swaps the pause button between its
 * pause and continue state, or opens the settings dialog that matches whichever pane was supplied.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.ToolbarButton;
import com.priledor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.PortSwitchDialog;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * ChartToolBar adds some frequently-used button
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
   * Each localized label serves as the button text, tooltip and action command at once;
   * actionPerformed and updateThreadOperation compare incoming commands against these labels, so
   * two labels with the same text could not be told apart.
   */
  private static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause Chart");

  private static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");

  private static final String CLEARDATA_COMMAND = MibBrowserUtil.getString("clear", "Clear Chart Data");

  private static final String SETTING_COMMAND = MibBrowserUtil.getString("Settings");

  private DecoratedToolBar _toolBar;

  private ToolbarButton _pauseBtn; // button for 'Continue' & 'Pause'

  private ToolbarButton _monitorToolBtn;

  /**
   * Package-private, like _switchPortPane, so RefreshAction can read it.
   */
  JTabbedPane _tabPane;

  private PortViewPane _portViewPane;

  PortSwitchPane _switchPortPane;

  /**
   * Only the first element is used, as the add-monitor button's listener.
   */
  private ActionListener[] _actionListeners;

  /**
   * With this constructor _switchPortPane stays null, so no refresh button is added and Settings
   * opens PortUtilSettingsDialog.
   */
  public ChartToolBar(PortViewPane portViewPane, JTabbedPane tabPane, ActionListener[] actionListener)
  {
    this._portViewPane = portViewPane;
    this._tabPane = tabPane;
    this._actionListeners = actionListener;
    // The fields must be assigned before this call, because initToolBar reads them to decide which
    // extra buttons to add.
    initToolBar();
  }

  /**
   * Here _portViewPane and _actionListeners stay null, so no add-monitor button is added and
   * Settings opens PortSwitchDialog.
   */
  public ChartToolBar(PortSwitchPane switchPortPane, JTabbedPane tabPane)
  {
    this._switchPortPane = switchPortPane;
    this._tabPane = tabPane;
    initToolBar();
  }

  private void initToolBar()
  {
    _toolBar = new DecoratedToolBar();
    _toolBar.setFloatable(false);
    _pauseBtn = new ToolbarButton(PAUSE_ICON);
    ToolbarButton clearBtn = new ToolbarButton(CLEAR_ICON);
    ToolbarButton settingBtn = new ToolbarButton(SETTING_ICON);
    // Passing the button's own icon back keeps its icon while the text, command and tooltip are
    // set to the label.
    setToolBarButtonCommandAndIcon(_pauseBtn, PAUSE_COMMAND, _pauseBtn.getIcon());
    setToolBarButtonCommandAndIcon(clearBtn, CLEARDATA_COMMAND, clearBtn.getIcon());
    setToolBarButtonCommandAndIcon(settingBtn, SETTING_COMMAND, settingBtn.getIcon());
    _pauseBtn.addActionListener(this);
    clearBtn.addActionListener(this);
    settingBtn.addActionListener(this);

    _toolBar.add(_pauseBtn);
    _toolBar.add(clearBtn);
    _toolBar.add(settingBtn);
    
    if (_switchPortPane != null)
    {
      ToolbarButton refreshBtn = new ToolbarButton(REFRESH_ICON);
      refreshBtn.setToolTipText(MibBrowserUtil.getString("refreshTip", "Refresh"));
      refreshBtn.addActionListener(new RefreshAction(this));
      _toolBar.add(refreshBtn);
    }

    // Returning here leaves _monitorToolBtn null, so getMonitorToolButton can return null.
    if ((_portViewPane == null || _actionListeners == null) || _actionListeners.length <= 0)
    {
      return;
    }
    _monitorToolBtn = new ToolbarButton(ADDMONITOR_ICON);
    _monitorToolBtn.setToolTipText(MibBrowserUtil.getString("AddMonitor", "Add Performance Monitor"));
    _monitorToolBtn.addActionListener(_actionListeners[0]);
    _toolBar.add(_monitorToolBtn);
  }

  public DecoratedToolBar getToolBar()
  {
    return _toolBar;
  }

  public void setToolBarButtonCommandAndIcon(ToolbarButton btn, String command, Icon icon)
  {
    btn.setText(command);
    btn.setActionCommand(command);
    btn.setToolTipText(command);
    btn.setIcon(icon);
  }

  public ToolbarButton getPauseButton()
  {
    return _pauseBtn;
  }

  public ToolbarButton getMonitorToolButton()
  {
    return _monitorToolBtn;
  }

  public void actionPerformed(ActionEvent evt)
  {
    Object source = evt.getSource();
    String command = evt.getActionCommand();
    // This runs before the button is relabelled, so it sees the command as it was when clicked.
    // For example, a click while the button reads Pause sets the selected chart waiting, and only
    // then does the button become Continue.
    updateThreadOperation(command);
    
    if (command.equals(PAUSE_COMMAND))
    {
      setToolBarButtonCommandAndIcon((ToolbarButton)source, CONTINUE_COMMAND, CONTINUE_ICON);
    }
    else if (command.equals(CONTINUE_COMMAND))
    {
      setToolBarButtonCommandAndIcon((ToolbarButton)source, PAUSE_COMMAND, PAUSE_ICON);
    }
    else if (command.equals(SETTING_COMMAND))
    {
      // Each constructor sets only one of the two panes, so only one of these dialogs opens.
      if (_portViewPane != null)
      {
        PortUtilSettingsDialog dialog = new PortUtilSettingsDialog(MainFrame.getFrame(), true);
        dialog.setSize(new Dimension(380, 400));
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
      }
      if (_switchPortPane != null)
      {
        PortSwitchDialog dialog = new PortSwitchDialog(MainFrame.getFrame());
        dialog.setSize(new Dimension(580, 200));
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
      }
    }
  }

  private void updateThreadOperation(String command)
  {
    // With no tab pane, c stays null and fails the instanceof test. A selected tab that is not a
    // PortChartPane is also ignored.
    Component c = _tabPane;
    if (_tabPane != null)
    {
      c = _tabPane.getSelectedComponent();
    }
    if (!(c instanceof PortChartPane))
    {
      return;
    }
    PortChartPane chartPane = (PortChartPane)c;
    // The Settings command matches none of these branches and leaves the chart unchanged.
    if (command.equals(PAUSE_COMMAND))
    {
      chartPane.setWaitStatus(true);
    }
    else if (command.equals(CONTINUE_COMMAND))
    {
      chartPane.setWaitStatus(false);
    }
    else if (command.equals(CLEARDATA_COMMAND))
    {
      chartPane.clearChartData();
    }
  }

}
