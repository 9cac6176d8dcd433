package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Refreshes a table view: the Refresh button runs it once in its own thread, and the poll timer
 * (RefreshThread) runs it repeatedly until setEnd(true). Each refresh that is not ended counts
 * one table poll, and a failed one also counts as failed; the counts are shown in the view's
 * details text.
 */
class TableRefresher2 implements ActionListener, Runnable
{
    TableView _view;
    SnmpSession _session;
    String _tableOID;
    Vector _columnNodes;
    boolean _isOk = true;
    boolean _isEnd = false;

    private Frame _frame;

    /** table polls done and failed since polling started; the poll listener reads and resets them */
    int _totalTableOps;
    int _failedTableOps;

    public TableRefresher2()
    {
    }

    public TableRefresher2(Frame frame, TableView view, SnmpSession session, String tableOID,
            Vector columnNodes)
    {
        _frame = frame;
        _view = view;
        _session = session;
        _tableOID = tableOID;
        _columnNodes = columnNodes;
    }

    public void setEnd(boolean isEnd)
    {
        _isEnd = isEnd;
    }

    public boolean isOk()
    {
        return _isOk;
    }

    public void run()
    {
        refreshNow();
    }

    public void actionPerformed(ActionEvent e)
    {
        (new Thread(this)).start();
    }

    public void refreshNow()
    {
        int looper = MainFrame.controlFlag;
        _view.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        boolean failed = false;

        SnmpTableModel model = null;
        try {
            // The whole table is walked only when no columns are selected and the refresher has
            // not been ended.
            if (_tableOID != null && (_columnNodes == null || _columnNodes.size() == 0) && !_isEnd) {
                // In state 3 no request is sent. The finally block still counts the attempt unless
                // the refresher is ended.
                if (_session.getState() == 3) {
                    _isOk = false;
                    return;
                }
                IndexedTableModel indexModel = new IndexedTableModel(_tableOID);
                model = indexModel;

                int maxVbs = MainFrame.getConfig().getMaxVbs();
                _session.snmpGetTable(_tableOID, indexModel, maxVbs);
                indexModel.computeIndexes();

                model.setTranslateValue(true);
                _view.setDetailsText("");
            } else if (_columnNodes != null && _columnNodes.size() > 0) {
                // build the model from the selected columns
                model = TableView.getSnmpTableModel(_session, _columnNodes);
            }
        } catch (SnmpTimeoutException timeoutEx) {
            // A timeout in any state but 3 counts as a failed poll. In state 3 the timeout is
            // swallowed and the method later returns with a null model.
            if (_session != null && _session.getState() != 3) {
                _view.setDetailsText(MibBrowserUtil.CONNECT_ERROR_MSG);
                failed = true;
                return;
            }
        } catch (IOException ioEx) {
            _isOk = false;
            if (_session != null && _session.getState() != 3) {
                _view.setDetailsText(MibBrowserUtil.CONNECT_ERROR_MSG);
            }
            Logger2.error(ioEx);
            failed = true;
            return;
        } catch (Exception ex) {
            _isOk = false;
            Logger2.error(ex);
            failed = true;
            return;
        } finally {
            // Runs on every return above, so the cursor is always restored. Unless ended, the
            // summary overwrites any connect error text just shown.
            _view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (!_isEnd) {
                _totalTableOps++;
                if (failed) {
                    _failedTableOps++;
                }
                String failedText = _failedTableOps > 0 ? "<font color = red > " + _failedTableOps + "</font>" : _failedTableOps + "";
                _view.setDetailsText("<html><body>Total number of table polls: " + _totalTableOps + "<p>Failed table polls: " + failedText);
            }
        }

        if (model == null) {
            // snmp table not loaded
            if (!_isEnd && _session != null && _session.getState() != 3)
                JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("Table not found in loaded MIBs. Please select a table node.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // remember the widths of the existing columns before the table model is replaced
        JTable table = _view._table;
        int colCount = table.getColumnCount();
        int[] width = new int[colCount];
        for (int i = 0; i < colCount; i++) {
            width[i] = table.getColumnModel().getColumn(i).getWidth();
            if (looper != 0) return;
        }

        _view.setColumnWidth(width);
        _view.setModel(model);
        _view.recreateTable(_view.getCurrentScroll());
    }
}
