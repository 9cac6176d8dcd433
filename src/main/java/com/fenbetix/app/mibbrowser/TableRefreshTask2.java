/*
 * Rebuilds the polling table for one PollingGroup off the event thread, then swaps the result into
 * the panel. Each action event starts a new thread that runs refreshNow. Because refreshNow is
 * synchronized on this task, refreshes that overlap wait and run one after another. Swing changes
 * are posted through invokeLater in order: show the wait cursor, restore it, then install the new
 * model.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Refreshes the polling table, started in its own thread.
 */
class TableRefreshTask2 implements ActionListener, Runnable
{
    PollingTablePanel _view;
    boolean _isOk = true;
    boolean _isEnd = false;
    private Frame _frame;
    PollingGroup _pollData;

    public TableRefreshTask2(Frame frame, PollingTablePanel view,
            PollingGroup pollData)
    {
        _frame = frame;
        _view = view;
        _pollData = pollData;
    }

    public void setEnd(boolean isEnd)
    {
        _isEnd = isEnd;
    }

    @Override
    public void run()
    {
        refreshNow();
    }

    public boolean isOk()
    {
        return _isOk;
    }

    /**
     * Each action event starts a new thread; refreshes run one at a time.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The start of the thread
        (new Thread(this)).start();
    }


    /**
     * The model is fetched on the calling thread, not the event thread, so a slow poll does not
     * freeze the UI. Restoring the cursor sits in finally, so it runs even if getTableModel
     * throws; in that case no model is installed and the exception ends the thread.
     */
    public synchronized void refreshNow()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                _view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
        });
        RowTableModel model = null;
        try
        {
            model = PollingTablePanel.getTableModel(_pollData);
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    _view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }
        // A final copy is needed so the anonymous Runnable can capture the model.
        final RowTableModel newModel = model;
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Setting the model on both the JTable and the panel keeps the panel's reference
                // matched to what is shown.
                _view._table.setModel(newModel);
                _view.setModel(newModel);

                // Generate a table event so the table headers are updated
                newModel.fireTableDataChanged();
                _view.setWidth();
            }
        });

    }

}
