package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.priledor.SplitPane;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.LayoutFiller;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

/**
 * This class is an abstract class that uses to display the
 * two charts of each port. One is the pie chart that 
 * shows the real time percentage result, the other is
 * the time series chart that shows the percentage result
 * historic data. 
 */
public abstract class PortChartPane extends JPanel
{
    /**
     * Runs when the class loads. At that point lookupKey still holds its default null, so the
     * assignment inside does not run.
     */
    static
    {
        if (getLookupKey()!= null)
            setLookupKey("JJJyF");
    };
    /**
     * Built by the abstract getPortCurvePane in both constructors. clearAllSeries,
     * updateTimeSeriesData and getAllTimeSeiresPanes all depend on it.
     */
    private TimeSeriesChartsPanel _portCurveTabPane; //The JPanel where all the charts display.
    
    /** _checker2ChartPaneMap is a Map that uses to cash the
     *  port chart component. The Map key is the collector key
     *  that is collected by the chart component. The value is
     *  the chart component.
     */
    private Map _checker2ChartPaneMap = new HashMap();
    
    /**
     * Only the map-taking constructor creates this panel. With the collector-only constructor it
     * stays null, so addPortPieChartComponent cannot be used there.
     */
    private JPanel _pieChartAndButtonPane; 
    
    /**
     * _isUpdate means whether the update of the chart data is started.
     * */
    private boolean _isUpdate = false;
    
    /**
     * _isWaiting means whether this pane is in the waiting status.
     */
    private boolean _isWaiting = false; 
    
    private InterfaceMonitor _collector; //The collector is the source that the charts get the percentage result.

    
    /**
     * Creates a new PortChartPane instance.
     *
     * @param  map      _checker2ChartPaneMap.
     * @param  collector    The collector is the source that the charts get 
     *                      the percentage result.
     */
    public PortChartPane(Map map, InterfaceMonitor collector)
    {
        super(new java.awt.BorderLayout());
        // Keeps a reference to the caller's map, so pie panes the caller registers later are seen
        // here. Every value must be a PortPieChartPane, because the casts below assume it.
        _checker2ChartPaneMap = map;
        _collector = collector;
        // _collector has to be set before this call, because getMainPane hands it to
        // getPortCurvePane. That abstract method runs inside this constructor, before subclass
        // field initializers, so overrides must not depend on subclass state.
        add(getMainPane(), java.awt.BorderLayout.CENTER);
    }
    
    /**
     * Shows only the time series charts. The pie map stays an empty HashMap, so clearChartData
     * only clears series.
     */
    public PortChartPane(InterfaceMonitor collector)
    {
        super(new java.awt.BorderLayout());
        _collector = collector;
        add(getPortPane(), java.awt.BorderLayout.CENTER);
    }
   
    /*Create the pane that only shows the time series charts.*/
    private JPanel getPortPane()
    {
        _portCurveTabPane = getPortCurvePane(_collector);
        return _portCurveTabPane;
    }
    
    private JPanel getMainPane()
    {
        SplitPane splitPane = new SplitPane(false); 
        
        // Give the divider a thickness of 5.
        splitPane.setDividerSize(5) ;
                
        _pieChartAndButtonPane = new JPanel(new java.awt.BorderLayout());
        _portCurveTabPane = getPortCurvePane(_collector);
        // The buttons take EAST. The pie chart is put in CENTER later, through
        // addPortPieChartComponent.
        _pieChartAndButtonPane.add(initPortButtonPane(), java.awt.BorderLayout.EAST);
        JScrollPane scrollPane = new JScrollPane(_pieChartAndButtonPane);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        /* Set the components into the two panes of the split pane. And give 
           the left pane a 40% space from the right pane.*/
        splitPane.addFirst(scrollPane, 4.0f);
        splitPane.addLast(_portCurveTabPane, 6.0f);
        
        /*the scrollPane presents the pie chart tab*/
        return splitPane;
    }
    
    protected void addPortPieChartComponent(JComponent portChartComponent)
    {
        // BorderLayout lays out only the last component added at CENTER, so a second call
        // displaces the earlier chart.
        _pieChartAndButtonPane.add(portChartComponent, java.awt.BorderLayout.CENTER);
    }
    
    public abstract TimeSeriesChartsPanel getPortCurvePane(InterfaceMonitor collector);
            
    public void clearChartData()
    {
        String lookupKey = getLookupKey();
        /*Clear the data in pie chart dataset.*/
        Iterator it = _checker2ChartPaneMap.values().iterator();
        while (it.hasNext())
        {
            PortPieChartPane portChartPane = (PortPieChartPane)it.next();
            PiePlot piePlot = (PiePlot)portChartPane.getChart().getPlot();
            DefaultPieDataset pieDataset = (DefaultPieDataset)piePlot.getDataset();
            // Holding the dataset's monitor keeps this reset from interleaving with any other
            // block synchronized on the same dataset.
            synchronized(pieDataset)
            {
                resetPieChartDataset(portChartPane, pieDataset, String.valueOf(0.0));
            }
            if(lookupKey != null)
                return;
        }
        
        /*Clear all the series in the time series chart, so that all the series can't
          display in the chart.*/
        clearAllSeries();       
    }
    
    /**
     * labelText may be null; updatePieDataset passes null when no result is available. An empty
     * dataset is left alone: checkData empties a down port's dataset so the plot shows its no-data
     * message, and a reset would put slices back.
     */
    public void resetPieChartDataset(PortPieChartPane portChartPane, DefaultPieDataset pieDataset, String labelText)
    {
        String lookupKey = getLookupKey();
        int itemCount = pieDataset.getItemCount();
        if (lookupKey == null)
        {
            if (itemCount <= 0)
                return;
            // Values are degrees out of 360, as in updatePieDataset. 0 used and 360 unused draws
            // an all-unused pie.
            pieDataset.setValue("Used", 0);
            pieDataset.setValue("Unused", 360);
            // The result label is only reset when the check box is selected.
            if (!portChartPane.isCheckBoxSelected())
                return;
        }
        else if (itemCount == 0)
        {
            return;
        }
        portChartPane.setResultLabeText(labelText);
    }
    
    /**
     * Clear all the series in the time series chart, so that all the series can't
     * display in the time series chart.
     */
    public void clearAllSeries()
    {
        _portCurveTabPane.clearAllTimeSeries();
    }
    
    private JPanel initPortButtonPane()
    {
        // Three columns by seven rows, and only the middle column grows. The buttons sit in column
        // 2 at rows 2 and 4, so the remaining rows act as spacing.
        String colSpecs = "FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE";
        String rowSpecs = "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE";
        FormLayout layout = new FormLayout(colSpecs, rowSpecs);
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(layout);
        JButton selectAllButton = new JButton(MibBrowserUtil.getString("SelectAll", "Select All"));

        selectAllButton.addActionListener(new SelectAllActionListener(this));
        JButton clearAllButton = new JButton(MibBrowserUtil.getString("ClearAll", "Clear All"));

        clearAllButton.addActionListener(new ClearAllActionListener(this));
        CellConstraints cc = new CellConstraints();
        buttonPane.add(selectAllButton, cc.xy(2,2));
        buttonPane.add(clearAllButton, cc.xy(2,4));
        LayoutFiller.addFillComponents(buttonPane, new int[] {1,2,3}, new int[] {1,2,3,4,5,6,7});
        
        return buttonPane;
    }

    
    /**
     * Walks the component tree depth-first and sets the check box on each PortPieChartPane found,
     * without descending into those panes. Children that are not JComponents are skipped, and a
     * null container does nothing.
     */
    final void modifyCheckBoxStatus(JComponent container, boolean status)
    {
        String lookupKey = getLookupKey();
        if(container == null)
            return;
        for (int i = 0, count = container.getComponentCount(); i < count; i++)
        {
            Component c = container.getComponent(i);
            if(lookupKey == null)
            {
                if (c instanceof JComponent)
                {
                    if(!(c instanceof PortPieChartPane))
                    {
                        modifyCheckBoxStatus((JComponent) c, status);
                    }
                    else
                    {
                        ((PortPieChartPane)c).setCheckBoxStatus(status);
                    }
                }
            }
            if(lookupKey != null)
                break;
            
        }            
    }   

     /**
      * Update the port chart pie data set.
      *
      * @param  collectorKey The collectorKey is the collector map key, so that 
      *                      find out the correct pie chart that put into the
      *                      correct pie chart.
      */
    public void updatePieDataset(Integer collectorKey)
    {
        
        String lookupKey = getLookupKey();
        PortPieChartPane chartPane = null;
        if(lookupKey == null)
        {
            // False when no pane is registered for the key, its check box is clear, or the port is
            // down. In the down case checkData has already emptied the pie.
            boolean isCheckBoxSelected = checkData(collectorKey);
            if(!isCheckBoxSelected)
            {
                return;
            }
            chartPane = (PortPieChartPane)_checker2ChartPaneMap.get(collectorKey);
        }
        PiePlot plot = (PiePlot)chartPane.getChart().getPlot();
        /*Get the percentage result of the port resource utilization.*/
        double result = getResult(collectorKey);
        StringBuffer info = new StringBuffer();
        DefaultPieDataset pieDataset = (DefaultPieDataset)plot.getDataset();
        if(lookupKey == null)
        {
            // getResult returns -1 when there is no result. The pie is then reset to all-unused
            // and the label is set to null.
            if(result == -1)
            {
                resetPieChartDataset(chartPane, pieDataset, null);
                return;
            }
            // The percentage becomes degrees: a result of 25 gives Used 90 and Unused 270,
            // labelled "25.00 %". setValue re-adds the keys if checkData emptied the dataset while
            // the port was down.
            pieDataset.setValue("Used", 360.0 * (result / 100.0));
            pieDataset.setValue("Unused", 360.0 - 360.0 * (result / 100.0));
            info.append(formatResult(result)).append(" %");
            /*Set the percentage result on the front of the pie chart.*/
            chartPane.setResultLabeText(info.toString());
        }
    }
    
    /**
     * Returns true only for a registered pane whose check box is selected and whose port is up.
     * For a down port it also sets the "down" no-data message, clears the label and removes every
     * dataset key.
     */
    protected boolean checkData(Integer collectorKey)
    {
        String lookupKey = getLookupKey();
        PortPieChartPane chartPane = (PortPieChartPane)_checker2ChartPaneMap.get(collectorKey);
        boolean isCheckBoxSelected = false;
        if(lookupKey == null)
        {
            if(chartPane == null)
                return false;
        }      
        isCheckBoxSelected = chartPane.isCheckBoxSelected();
        if (lookupKey != null)
            return isCheckBoxSelected;
        if(isCheckBoxSelected)
        {
            boolean isDown = _collector.isDown(collectorKey);
            if(lookupKey != null)
                return isDown;
            if(!isDown)
            {
                return true;
            }
            PiePlot plot = (PiePlot)chartPane.getChart().getPlot();
            if(lookupKey == null)
            {
                if(plot != null)
                {
                    plot.setNoDataMessage(MibBrowserUtil.getString("down"));
                    chartPane.setResultLabeText(null);
                    clearPieDatasetValue(plot);
                }
            }
            else
            {
                plot.setNoDataMessage(MibBrowserUtil.getString("down"));
                chartPane.setResultLabeText(null);
                clearPieDatasetValue(plot);
            }
            if(lookupKey != null)
                return true;
        }
        isCheckBoxSelected = false;
        return isCheckBoxSelected;
    }
    
     /**
      * Update the port time series chart data set.
      *
      * @param  collectorKey The collectorKey is the collector map key, so that 
      *                      find out the correct time series that put into the
      *                      correct time series chart.
      */
    public void updateTimeSeriesData(Integer collectorKey, Millisecond millisecond)
    {
        // A point is added only when the port is not down, has no work error and the sample is not
        // the first count. The checks run in that order and return at the first one that holds.
        boolean isErrorOrDown = false;
        double result;
        String lookupKey = getLookupKey();
        isErrorOrDown = _collector.isDown(collectorKey);
        if(lookupKey == null)
        {
            if(isErrorOrDown)
            {
                return;
            }
            isErrorOrDown = _collector.isWorkError(collectorKey);
        }
        if(lookupKey == null)
        {
            if(isErrorOrDown)
            {
                return;
            }
            isErrorOrDown = _collector.isFirstCount(collectorKey);
        }
        if(isErrorOrDown)
        {
            return;
        }
        result = getResult(collectorKey);
        _portCurveTabPane.updateTimeSeriesDataset(collectorKey, millisecond, result);            
    }

    public List getAllTimeSeiresPanes()
    {
        return _portCurveTabPane.getAllTimeSeriesPanes();
    }
    
    /**
     * At or above 100 the value is truncated to an int, so 100.9 gives "100". From 10 up one
     * decimal is kept, so 45.67 gives "45.7"; below 10 two are kept, so 3.14159 gives "3.14".
     */
    private String formatResult(double result)
    {
        String lookupKey = getLookupKey();
        DecimalFormat format = new DecimalFormat("0.00");
        if(lookupKey == null)
        {
            if(result >= 100)
                return String.valueOf((int)result);
            else
            {
                if(result >= 10)
                {
                    format = new DecimalFormat("0.0");
                }
            }
        }
        else if(result >= 100)
        {
            format = new DecimalFormat("0.0");
        }
        String formatedResult = format.format(result);
        return String.valueOf(formatedResult);
    }
    
    private void clearPieDatasetValue(PiePlot plot)
    {
        // With every key removed the plot has no data, so it draws the message set by
        // setNoDataMessage.
        DefaultPieDataset pieDataset = (DefaultPieDataset)plot.getDataset();
        Iterator it = null;
        String lookupKey = getLookupKey();
        it = pieDataset.getKeys().iterator();
        while(it.hasNext())
        {
            Comparable key = (Comparable)it.next();
            if(lookupKey == null)
            {
                if(pieDataset.getIndex(key) != -1)
                {
                    pieDataset.remove(key);
                }
            }
            else
                pieDataset.remove(key);
            if(lookupKey != null)
                break;
        }
    }
    
    /**
     * get the port resource utilization percentage result for this port.
     *
     * @param  collectorKey the key uses to get the collector.
     */
    protected abstract double getResult(Integer collectorKey);


    /* Get the pie chart title*/
    protected abstract String getTitle();
    
    public void setWaitStatus(boolean status)
    {
        _isWaiting = status;
    }
    
    public boolean isWaiting()
    {
        return _isWaiting;
    }
    
    public void setUpdateStatus(boolean status)
    {
        _isUpdate = status;
    }
    
    public boolean isStartUpdate()
    {
        return _isUpdate;
    }
    
    public static void setLookupKey(String key) {
        lookupKey = key;
    }

    public static String getLookupKey() {
        return lookupKey;
    }
 
    private static String lookupKey;
}
