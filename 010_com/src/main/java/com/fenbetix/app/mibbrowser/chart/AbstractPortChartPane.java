/*
 * Builds a Swing panel that pairs per-checker pie charts with a time-series curve pane and keeps
 * both in step with a DataCollector. The map constructor builds a split pane: a scrollable area
 * for the pie charts, with Select All and Clear All buttons, on one side and the subclass's curve
 * pane on the other. The collector-only constructor shows the curve pane alone. Callers push
 * updates per checker id. updatePieDataset turns the subclass's getResult percentage into a
 * Used/Unused pie, and updateTimeSeriesData sends the same result to the curve pane.
 * clearChartData resets every pie and empties all series.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.FillerLayout;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

public abstract class AbstractPortChartPane extends JPanel
{
    private TimeSeriesChartContainer _portCurveTabPane;
    private DataCollector _collector;
    /**
     * Maps checker id (Integer) to its PortPieChartPane; the collector-only constructor keeps this
     * empty map, so clearChartData and checkData then find no pie charts.
     */
    private Map _checker2ChartPaneMap = new HashMap();

    private JPanel _pieChartAndButtonPane;
    private boolean _isUpdate = false;
    private boolean _isWaiting = false;

    public AbstractPortChartPane(Map map,
            DataCollector checkers)
    {
        super(new BorderLayout());
        _checker2ChartPaneMap = map;
        _collector = checkers;
        // getMainPane calls the abstract getPortCurvePane while this constructor runs, before any
        // subclass field initialisers, so overrides must not depend on their own instance fields.
        add(getMainPane(), BorderLayout.CENTER);
    }

    public AbstractPortChartPane(DataCollector checkers)
    {
        super(new BorderLayout());
        _collector = checkers;
        add(getPortPane(), BorderLayout.CENTER);
    }

    private JPanel getPortPane()
    {
        _portCurveTabPane = getPortCurvePane(_collector);
        return _portCurveTabPane;
    }

    private JPanel getMainPane()
    {
        MultiSplitPane mainSplitPane = new MultiSplitPane(false);
        mainSplitPane.setDividerSize(5);
        _pieChartAndButtonPane = new JPanel(new BorderLayout());
        _portCurveTabPane = getPortCurvePane(_collector);
        // BorderLayout lays out one CENTER component, so addPortPieChartComponent is meant to
        // receive a single component holding the pie charts; the buttons stay on the east edge.
        _pieChartAndButtonPane.add(initPortButtonPane(),BorderLayout.EAST);
        JScrollPane sp = new JScrollPane(_pieChartAndButtonPane);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The weights 4.0 and 6.0 split the space between the pie area and the curve pane roughly
        // 40 to 60.
        mainSplitPane.addFirst(sp, 4.0f);
        mainSplitPane.addLast(_portCurveTabPane, 6.0f);
        return mainSplitPane;
    }

    /**
     * Only usable after the map constructor, because the pie-and-button panel is created only in
     * getMainPane.
     */
    protected void addPortPieChartComponent(JComponent component)
    {
        _pieChartAndButtonPane.add(component, BorderLayout.CENTER);
    }

    public abstract TimeSeriesChartContainer getPortCurvePane(
            DataCollector collector);

    public void clearChartData()
    {
        Collection checkerPieDatasetValues = _checker2ChartPaneMap.values();
        Iterator iter = checkerPieDatasetValues.iterator();
        while (iter.hasNext())
        {
            PortPieChartPane cp = (PortPieChartPane) iter.next();
            PiePlot pl = (PiePlot) cp.getChart().getPlot();
            DefaultPieDataset ds = (DefaultPieDataset) pl.getDataset();
            // Each dataset is locked while it is reset, so the two setValue calls are not
            // interleaved with other code that synchronizes on the same dataset.
            synchronized (ds)
            {
                // Passes "0.0" as the label text; resetPieChartDataset shows it only on charts
                // whose checkbox is selected.
                resetPieChartDataset(cp, ds, String.valueOf(0.0));
            }    
        }    
        clearAllSeries();
    }

    /**
     * Skips datasets with no items, so a pie emptied by checkData for a down port keeps its
     * no-data message. Otherwise it shows a full circle as unused (Used 0, Unused 360).
     */
    public void resetPieChartDataset(PortPieChartPane cp, DefaultPieDataset ds, String v)
    {
        if (ds.getItemCount() > 0)
        {
            ds.setValue("Used", 0.0);
            ds.setValue("Unused", 360.0);
            if (cp.isCheckBoxSelected())
            {
                cp.setResultLabeText(v);
            }    
        }    
    }

    public void clearAllSeries()
    {
        _portCurveTabPane.clearAllTimeSeries();
    }

    private JPanel initPortButtonPane()
    {
        // The form has three columns, with only the middle one growing, and seven rows; the
        // buttons sit in column 2 on rows 2 and 4, and FillerLayout fills the remaining cells.
        FormLayout rl = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        JPanel rightPane = new JPanel();
        rightPane.setLayout(rl);
        JButton selectAllBut = new JButton(MibBrowserUtil.getString("SelectAll", "Select All"));
        selectAllBut.addActionListener(new SelectAllListener(this));
        JButton clearAllBut = new JButton(MibBrowserUtil.getString("ClearAll", "Clear All"));
        clearAllBut.addActionListener(new ClearAllListener(this));
        CellConstraints cc = new CellConstraints();
        rightPane.add(selectAllBut, cc.xy(2, 2));
        rightPane.add(clearAllBut, cc.xy(2, 4));
        FillerLayout.addFillComponents(rightPane, new int[]
                {
                1, 2, 3
        }, new int[]
                {
                1, 2, 3, 4, 5, 6, 7
        });
        return rightPane;
    }

    /**
     * Walks the component tree depth-first and sets the checkbox of every PortPieChartPane it
     * reaches. It does not descend into a PortPieChartPane, and it skips children that are not
     * JComponents.
     */
    final void modifyCheckBoxStatus(JComponent c, boolean status)
    {
        if (c != null)
        {
            int size = c.getComponentCount();
            for (int i = 0; i < size; i++)
            {
                Component co = c.getComponent(i);

                {
                    if (co instanceof JComponent)
                    {
                        if (co instanceof PortPieChartPane)
                        {
                            ((PortPieChartPane) co).setCheckBoxStatus(status);
                        }
                        else
                        {
                            modifyCheckBoxStatus((JComponent) co, status);
                        }
                    }
                }
            }
        }
    }

    /**
     * Worked example: a result of 25 gives Used 90 and Unused 270, which is a quarter of the pie,
     * and the label "25.00 %". A result of -1 resets the pie with a null label.
     */
    public void updatePieDataset(Integer checkerId)
    {
        if (checkData(checkerId))
        {
            PortPieChartPane pcp = (PortPieChartPane) _checker2ChartPaneMap.get(checkerId);
            PiePlot pl = (PiePlot) pcp.getChart().getPlot();
            double result = getResult(checkerId);

            StringBuffer sb = new StringBuffer();
            DefaultPieDataset ds = (DefaultPieDataset) pl.getDataset();
            if (result == -1)
            {
                resetPieChartDataset(pcp, ds, null);
            }
            else
            {
                // Percentages are scaled to degrees so the two slices always add up to 360.
                // setValue also adds the keys back to a dataset that clearPieDatasetValue emptied.
                ds.setValue("Used", 360 * (result / 100));
                ds.setValue("Unused", 360 - 360 * (result / 100));
                sb.append(formatResult(result)).append(" %");
                pcp.setResultLabeText(sb.toString());
            }
        }
    }

    /**
     * Checks whether the pie chart of the given checker should be updated.
     * A selected chart whose port is down is marked as down and cleared.
     * @return true if the chart is selected and its port is not down
     */
    protected boolean checkData(Integer checkerId)
    {
        PortPieChartPane pcp = (PortPieChartPane) _checker2ChartPaneMap.get(checkerId);
        if (pcp == null)
        {
            return false;
        }
        if (pcp.isCheckBoxSelected())
        {
            if (!_collector.isDown(checkerId))
            {
                return true;
            }
            PiePlot pl = (PiePlot) pcp.getChart().getPlot();
            if (pl != null)
            {
                // Removing every key leaves the plot without data, so it draws this message in
                // place of the pie.
                pl.setNoDataMessage(MibBrowserUtil.getString("down"));
                pcp.setResultLabeText(null);
                clearPieDatasetValue(pl);
            }
        }
        return false;
    }

    /**
     * The result is recorded only when the collector reports the checker as neither down nor in a
     * work error, and not on its first count.
     */
    public void updateTimeSeriesData(Integer checkerId, Millisecond second)
    {
        if (_collector.isDown(checkerId))
        {
            return;
        }
        if(_collector.isWorkError(checkerId)){
            return;
        }
        if(_collector.isFirstCount(checkerId))
        {
            return;
        }
        double result = getResult(checkerId);
        _portCurveTabPane.updateTimeSeriesDataset(checkerId, second, result);
    }

    public List getAllTimeSeiresPanes()
    {
        return _portCurveTabPane.getAllTimeSeriesPanes();
    }

    /**
     * Precision drops as the value grows: 5.678 gives "5.68", 12.345 gives "12.3", and 100.7 is
     * truncated to "100".
     */
    private String formatResult(double value)
    {
        DecimalFormat formatter = new DecimalFormat("0.00");
        if (value >= 100)
        {
            return String.valueOf((int) value);
        }    
        else if (value >= 10)
        {
            formatter = new DecimalFormat("0.0");
        }   
        String data = String.valueOf(formatter.format(value));
        return data;
    }

    private void clearPieDatasetValue(PiePlot pl)
    {
        DefaultPieDataset ds = (DefaultPieDataset) pl.getDataset();
        // Removes each key still present, emptying the dataset.
        Iterator it = ds.getKeys().iterator();
        while (it.hasNext())
        {
            Object key = it.next();
            if (ds.getIndex((Comparable) key) != -1)
            {
                ds.remove((Comparable) key);
            }
        }
    }

    protected abstract String getTitle();

    /**
     * 
     * @param checkerId checker id
     * @return the percentage, or -1 if no value is available
     */
    protected abstract double getResult(Integer checkerId);

    /**
     * The waiting and update flags are only stored and returned here; nothing in this class reads
     * them.
     */
    public void setWaitStatus(boolean is)
    {
        this._isWaiting = is;
    }

    public boolean isWaiting()
    {
        return this._isWaiting;
    }

    public void setUpdateStatus(boolean is)
    {
        this._isUpdate = is;
    }

    public boolean isStartUpdate()
    {
        return this._isUpdate;
    }
 /**
  * Static, so one array is shared by every instance and subclass.
  */
 private static int[] flags;

    /**
     * @return the flags
     */
    public static int[] getFlags() {
        return flags;
    }

    /**
     * @param aFlags the flags to set
     */
    public static void setFlags(int[] aFlags) {
        flags = aFlags;
    }
 /**
  * Runs once when the class loads and installs a two-element array, which starts as zeros, if none
  * has been set.
  */
 static
 {
        if(getFlags() == null)
        setFlags(new int [2]);
 }   
}
