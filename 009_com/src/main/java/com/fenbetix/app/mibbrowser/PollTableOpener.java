/*
 * Opens poll results as a new tab on a background thread: it first calls getVars on the action's
 * poll data, then adds a TableViewPanel for that data to the main tabbed pane and selects it.
 */
package com.fenbetix.app.mibbrowser;

class PollTableOpener extends Thread {

    PollTableOpener(PollAction pollAction) {
        super();
        _PollAction_this = pollAction;
    }

    public void run() {
        _PollAction_this._pollData.getVars();
        CloseableTabbedPane ctabpane = MibBrowserMain.getMainTabbedPane();
        TableViewPanel tableviewpanel = new TableViewPanel(MainFrame.getFrame(), _PollAction_this._pollData);
        ctabpane.addTab(tableviewpanel.getTitle(), tableviewpanel, tableviewpanel.getCloseListener());
        ctabpane.setSelectedComponent(tableviewpanel);
    }

    final PollAction _PollAction_this;
}
