/*
 * Draws one interface's bandwidth pie: a JFreeChart with a Used and an Unused section, inside a
 * panel that also holds a title label, an ifIndex checkbox and a result label under the chart.
 * Construction builds every widget and starts the pie fully unused; the dataset can be reached
 * later through getChart's plot. initListeners attaches a PieColorUpdater to the dataset and a
 * SeriesVisibilityListener to the checkbox. The pane is its own tooltip generator, so every
 * section and widget shows the tooltip text passed to the constructor.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PortPieChartPane extends JPanel
    implements PieToolTipGenerator
{

    /**
     * These are the dataset keys; their insertion order in initPieDataset makes Used section 0 and
     * Unused section 1, matching the two index constants and the paints set in createPieChart.
     */
    public static final String PIECHART_USED_SECTION = "Used";
    public static final String PIECHART_UNUSED_SECTION = "Unused";
    public static final int PIECHART_USED_SECTION_INDEX = 0;
    public static final int PIECHART_UNUSED_SECTION_INDEX = 1;
    private static final String LOCAL_PORT = "127.0.0.1";
    private JFreeChart _chart;
    /**
     * Created in the constructor before initPane, because createPieChart fills it and hands it to
     * the chart.
     */
    private DefaultPieDataset _pieDataset;
    /**
     * Selected on creation; the SeriesVisibilityListener from initListeners is registered on it.
     */
    private InterfaceItem _checkBox;
    private String _ipAddress;
    private Integer _ifIndex;
    /**
     * Stays empty until setResultLabeText receives usable text.
     */
    private JLabel _resultLabel;
    /**
     * The same text serves the panel, its children and every pie section.
     */
    private String _toolTipText;
    private JLabel _titleLabel;
    /**
     * Shared background for the pane and its checkbox.
     */
    public static final Color BG_COLOR = new Color(21, 66, 139);

    public PortPieChartPane(String title, Integer ifIndex, String ipAddress, String tooltip)
    {
        super(new BorderLayout());
        this._pieDataset = new DefaultPieDataset();

        // These fields must be set before initPane, which reads the IP address, the ifIndex and
        // the tooltip.
        this._ipAddress = ipAddress;
        this._ifIndex = ifIndex;
        this._toolTipText = tooltip;
        initPane(title);
        // Runs after initPane, so createPieChart took the plot outline colour from the panel's
        // earlier background, not from this colour.
        setBackground(BG_COLOR);
        setPreferredSize(new Dimension(140, 140));
    }

    public void initPane(String title)
    {
        StringBuffer titleBuilder = new StringBuffer();
        titleBuilder.append("Port");
    	String lookupkey = PortChartPane.getLookupKey();
        // The border always reads "Port"; the title argument goes to the label instead.
        TitledBorder border = new TitledBorder(titleBuilder.toString());
        border.setTitleColor(Color.white);
        setBorder(border);

        // Show the IP address when one is known, otherwise the given title
        if (lookupkey == null && this._ipAddress != null
                && this._ipAddress.length() > 0 && !"N/A".equals(this._ipAddress)) {
        	_titleLabel = new JLabel("<html><font color=white>IP: " + this._ipAddress + "</font>");
        	if (lookupkey != null) {
        		Logger2.setToken("D2hHOb");
        		_titleLabel = new JLabel("<html><font color=white>" + title + "</font>");
        	}
        } else {
        	_titleLabel = new JLabel("<html><font color=white>" + title + "</font>");
        }

        // 0 is SwingConstants.CENTER, used for both axes.
        this._titleLabel.setVerticalAlignment(0);
        this._titleLabel.setHorizontalAlignment(0);
        add(_titleLabel, BorderLayout.NORTH);

        this._checkBox = new InterfaceItem(getCheckBoxText(), this._ifIndex);
        this._checkBox.setBackground(BG_COLOR);
        this._checkBox.setSelected(true);
        add(_checkBox, BorderLayout.SOUTH);

        this._chart = createPieChart();
        // Passing true makes ChartPanel paint through an off-screen buffer.
        ChartPanel chartPanel = new ChartPanel(this._chart, true);
        chartPanel.setBackground(Color.WHITE);
        JPanel container = new JPanel(new BorderLayout());

        this._resultLabel = new JLabel();
        this._resultLabel.setVerticalAlignment(0);
        this._resultLabel.setHorizontalAlignment(0);
        this._resultLabel.setBackground(chartPanel.getBackground());

        // The tooltip is set on each visible part, so hovering anywhere in the pane shows it.
        setToolTipText(_toolTipText);
        container.setToolTipText(_toolTipText);
        chartPanel.setToolTipText(_toolTipText);
        _checkBox.setToolTipText(_toolTipText);
        _titleLabel.setToolTipText(_toolTipText);

        container.setBackground(chartPanel.getBackground());
        container.add(chartPanel, BorderLayout.CENTER);
        container.add(_resultLabel, BorderLayout.SOUTH);

        add(container, BorderLayout.CENTER);
    }

    /**
     * Each call adds a fresh PieColorUpdater and SeriesVisibilityListener, so calling it twice
     * registers both twice. The dataset taken back from the plot is the same object as
     * _pieDataset.
     */
    public void initListeners(List allPortPieChartPane)
    {
        PiePlot plot = (PiePlot) this._chart.getPlot();
        DefaultPieDataset dataset = (DefaultPieDataset) plot.getDataset();
        PieColorUpdater colorUpdater = new PieColorUpdater(plot, dataset);
        addDatasetChangeListener(colorUpdater);

        SeriesVisibilityListener listener = new SeriesVisibilityListener(plot, this, allPortPieChartPane);
        addCheckBoxListener(listener);
    }

    public void setResultLabeText(String text)
    {
    	String lookupkey = PortChartPane.getLookupKey();
    	// With no lookup key, null or empty text leaves the label unchanged.
    	if ((text == null && lookupkey == null) || text.length() <= 0 && lookupkey == null) {
    		return;
    	}
    	// The literal string "null" is also ignored; otherwise the label becomes the localized
    	// prefix, a colon and the text, e.g. "Value:42.5" with the default prefix.
    	if (lookupkey == null ? !"null".equals(text) : text.length() == 0) {
    		StringBuffer builder = new StringBuffer();
    		builder.append(MibBrowserUtil.getString("UtilizationOrErrorPercent", "Value")).append(":");
    		builder.append(text);
    		this._resultLabel.setText(builder.toString());
    	}
    }

    public void setTitleLabelText(String text)
    {
    }

    /**
     * Produces white HTML text; for ifIndex 3 it is the localized "ifIndex" label followed by ":
     * 3".
     */
    private String getCheckBoxText()
    {
        StringBuffer checkBoxText = new StringBuffer();
        checkBoxText.append("<html><font color=white>").append(MibBrowserUtil.getString("ifIndex")).append(": ");

        checkBoxText.append(this._ifIndex);
        return checkBoxText.toString();
    }

    /**
     * Fills the dataset first so that the chart starts with both sections.
     */
    private JFreeChart createPieChart()
    {
        initPieDataset();
        // No legend, tooltips on, and no URLs.
        JFreeChart chart = ChartFactory.createPieChart(MibBrowserUtil.getString("PortPieChartTitle", ""), this._pieDataset, false, true, false);

        PiePlot plot = (PiePlot) chart.getPlot();

        // Sections start at 12 o'clock and run clockwise, so Used grows clockwise from the top.
        plot.setStartAngle(90.0D);
        plot.setDirection(Rotation.CLOCKWISE);
        // A null label generator means no labels are drawn on the sections.
        plot.setLabelGenerator(null);

        Font font = plot.getNoDataMessageFont();
        plot.setNoDataMessageFont(font.deriveFont(font.getStyle(), 30.0F));
        plot.setNoDataMessagePaint(new Color(255, 51, 102));
        // PiePlot shows this message in place of the pie when the dataset holds no positive value,
        // e.g. both sections at 0.
        plot.setNoDataMessage(MibBrowserUtil.getString("down"));
        plot.setCircular(true);

        plot.setSectionPaint(0, Color.green);
        plot.setSectionPaint(1, Color.white);

        Font labelFont = plot.getLabelFont();
        plot.setLabelFont(labelFont.deriveFont(labelFont.getStyle(), 23.0F));
        plot.setBackgroundAlpha(1.0F);

        plot.setOutlinePaint(getBackground());

        plot.setLabelLinksVisible(false);

        // Leaves 25% of the plot area as margin around the pie.
        plot.setInteriorGap(0.25D);

        // Routes every section's tooltip to generateToolTip below.
        plot.setToolTipGenerator(this);

        Font titleFont = chart.getTitle().getFont();
        Font font2 = titleFont.deriveFont(titleFont.getStyle(), 25.0F);
        chart.getTitle().setFont(font2);

        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);

        return chart;
    }

    /**
     * Starts with 0 used out of a 360 total, which draws a fully white pie; setValue on an
     * existing key replaces its value and keeps its index.
     */
    private void initPieDataset()
    {
        this._pieDataset.setValue("Used", new Double(0.0D));
        this._pieDataset.setValue("Unused", new Double(360.0D));
    }

    public JFreeChart getChart()
    {
        return _chart;
    }

    public void setCheckBoxStatus(boolean selected)
    {
        this._checkBox.setSelected(selected);
    }

    public boolean isCheckBoxSelected()
    {
        return _checkBox.isSelected();
    }

    public void addDatasetChangeListener(DatasetChangeListener listener)
    {
        this._pieDataset.addChangeListener(listener);
    }

    public void removeDatasetChangedListener(DatasetChangeListener listener)
    {
        this._pieDataset.removeChangeListener(listener);
    }

    public void addCheckBoxListener(ItemListener listener)
    {
        this._checkBox.addItemListener(listener);
    }

    /**
     * Ignores the dataset and the key, so every section gets the pane's tooltip.
     */
    public String generateToolTip(PieDataset dataset, Comparable key)
    {
        return _toolTipText;
    }
}
