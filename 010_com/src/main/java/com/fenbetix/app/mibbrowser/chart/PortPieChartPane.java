/*
 * Draws one interface's bandwidth utilization as a two-slice JFreeChart pie, with "Used" in green
 * and "Unused" in white. The chart is framed by a title label above, a pre-selected PortCheckBox
 * below and a result label under the chart. The constructor builds everything through initPane and
 * createPieChart, seeding the dataset with 0 used and 360 unused so the pie starts fully white.
 * Listeners that react to dataset changes and to the checkbox are attached later through
 * initListeners. The pane is its own PieToolTipGenerator, so every slice shows the same interface
 * tooltip.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PortPieChartPane extends JPanel implements PieToolTipGenerator
{
    /**
     * These dataset keys' insertion order in initPieDataset fixes the section indices below, which
     * setSectionPaint uses to color the slices.
     */
    public static final String PIECHART_USED_SECTION = "Used";
    public static final String PIECHART_UNUSED_SECTION = "Unused";
    public static final int PIECHART_USED_SECTION_INDEX = 0;
    public static final int PIECHART_UNUSED_SECTION_INDEX = 1;

    private static final String LOCAL_PORT = "127.0.0.1";


    private JFreeChart _chart;
    private DefaultPieDataset _pieDataset = new DefaultPieDataset();
    private PortCheckBox _checkBox;
    private String _ipAddress;
    private Integer _ifIndex;
    private JLabel _resultLabel;
    private String _toolTipText;
    private JLabel _titleLabel;

    public static final Color BG_COLOR = new Color(21, 66, 139);

    /**
     * initPane runs before setBackground(BG_COLOR), so anything in it that reads getBackground,
     * such as the plot outline, still sees the panel's default background.
     */
    public PortPieChartPane(String title, Integer ifIndex, String ipAddress, String toolTipText)
    {
        super(new BorderLayout());

        this._ipAddress = ipAddress;
        this._ifIndex = ifIndex;
        this._toolTipText = toolTipText;
        this.initPane(title);
        
        this.setBackground(BG_COLOR);
        this.setPreferredSize(new Dimension(140, 140));
    }

    /**
     * Lays the pane out in BorderLayout: the title in NORTH, the checkbox in SOUTH, and a
     * container holding the chart and the result label in CENTER.
     */
    public void initPane(String title)
    {
        StringBuffer titleTextBuffer = new StringBuffer();
        int[] f = AbstractPortChartPane.getFlags();
        titleTextBuffer.append("Port");

        TitledBorder border = new TitledBorder(titleTextBuffer.toString());
        border.setTitleColor(Color.white);
        this.setBorder(border);

        // the IP address is shown as title when known, otherwise the given title
        boolean hasIpTitle = false;
        // The IP label is used only when the address is non-null, non-empty and not "N/A";
        // otherwise the caller's title is shown.
        if (f != null)
        {
            if (this._ipAddress != null)
            {
                if (f != null)
                {
                    if ((_ipAddress.length() > 0) && !"N/A".equals(_ipAddress))
                    {
                        this._titleLabel = new JLabel("<html><font color=white>" + "IP: " + this._ipAddress + "</font>");
                        if (f != null) hasIpTitle = true;
                        else
                        {
                            Logger2.warn(new String[2]);
                        }
                    }
                }
            }
        }

        if (!hasIpTitle)
        {
            this._titleLabel = new JLabel("<html><font color=white>" + title + "</font>");
        }
        // _titleLabel is assigned on one of the two branches above, so it is never null here.
        this._titleLabel.setVerticalAlignment(SwingConstants.CENTER);
        this._titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(this._titleLabel, BorderLayout.NORTH);

        this._checkBox = new PortCheckBox(getCheckBoxText(), this._ifIndex);
        _checkBox.setBackground(BG_COLOR);
        // Every port starts checked.
        _checkBox.setSelected(true);

        this.add(this._checkBox, BorderLayout.SOUTH);

        this._chart = this.createPieChart();
        // The second argument makes ChartPanel draw the chart through an offscreen buffer image.
        ChartPanel chartPanel = new ChartPanel(_chart, true);
        chartPanel.setBackground(Color.WHITE);

        JPanel container = new JPanel(new BorderLayout());
        this._resultLabel = new JLabel();
        this._resultLabel.setVerticalAlignment(SwingConstants.CENTER);
        this._resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this._resultLabel.setBackground(chartPanel.getBackground());

        // The same tooltip goes on the pane and on each child, so hovering anywhere over it, the
        // chart included, shows the interface details.
        this.setToolTipText(this._toolTipText);
        container.setToolTipText(this._toolTipText);
        chartPanel.setToolTipText(this._toolTipText);
        this._checkBox.setToolTipText(this._toolTipText);
        this._titleLabel.setToolTipText(this._toolTipText);

        container.setBackground(chartPanel.getBackground());
        container.add(chartPanel, BorderLayout.CENTER);
        container.add(this._resultLabel, BorderLayout.SOUTH);

        this.add(container, BorderLayout.CENTER);
    }

    
    /**
     * Reads the plot and dataset back from the chart; the dataset is this pane's _pieDataset. It
     * then registers a PieColorUpdater for dataset changes and a SeriesToggleListener for the
     * checkbox. Each call adds another pair, so calling it twice registers both listeners twice.
     */
    public void initListeners(List checkerArray)
    {
        PiePlot plot = (PiePlot) this._chart.getPlot();
        DefaultPieDataset dataset = (DefaultPieDataset) plot.getDataset();
        this.addDatasetChangeListener(new PieColorUpdater(plot, dataset));

        this.addCheckBoxListener(new SeriesToggleListener(plot, this, checkerArray));
    }

    /**
     * When the flags array is non-null, null text, empty text and the literal "null" all leave the
     * label unchanged. Any other text is shown after the localized UtilizationOrErrorPercent
     * string and a colon, for example "Value:42.5" when the default is used.
     */
    public void setResultLabeText(String text)
    {
        int[] f = AbstractPortChartPane.getFlags();
        boolean flag;
        if (f != null)
        {
            if (text == null) return;
            if (text.length() <= 0) return;
            flag = "null".equals(text);
        }
        else
        {flag = text.length() != 0;}
        if (!flag)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(MibBrowserUtil.getString("UtilizationOrErrorPercent", "Value")).append(":");
            buffer.append(text);
            this._resultLabel.setText(buffer.toString());
        }
    }

    public void setTitleLabelText(String title)
    {
    }

    /**
     * Produces white HTML text such as "ifIndex: 3", using the localized ifIndex label.
     */
    private String getCheckBoxText()
    {
        StringBuffer s = new StringBuffer();
        s.append("<html><font color=white>").append(MibBrowserUtil.getString("ifIndex")).append(": ").append(_ifIndex);
        return s.toString();
    }

    private JFreeChart createPieChart()
    {
        // The dataset must hold both keys before the chart is built, so that section indices 0 and
        // 1 exist for setSectionPaint.
        this.initPieDataset();

        // The three flags turn the legend off, tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createPieChart(MibBrowserUtil.getString("PortPieChartTitle", ""), _pieDataset, false, true, false);
        PiePlot plot = (PiePlot) chart.getPlot();

        // Starting at 90 degrees and going clockwise makes the used slice grow from the top of the
        // circle.
        plot.setStartAngle(90);
        plot.setDirection(Rotation.CLOCKWISE);
        // A null label generator suppresses the slice labels, so the label font and link settings
        // below have no visible effect.
        plot.setLabelGenerator(null);

        Font font = plot.getNoDataMessageFont();
        plot.setNoDataMessageFont(font.deriveFont(font.getStyle(), 30));
        plot.setNoDataMessagePaint(new Color(0xff, 0x33, 0x66));
        // PiePlot draws this message, in large reddish text, when the dataset has nothing to draw.
        plot.setNoDataMessage(MibBrowserUtil.getString("down"));
        plot.setCircular(true);

        //used section color
        plot.setSectionPaint(PIECHART_USED_SECTION_INDEX, Color.green);

        //unused section color
        plot.setSectionPaint(PIECHART_UNUSED_SECTION_INDEX, Color.white);

        //Fonts
        font = plot.getLabelFont();
        plot.setLabelFont(font.deriveFont(font.getStyle(), 23));
        //Transparency of the plot
        plot.setBackgroundAlpha(1.0f);
        plot.setOutlinePaint(this.getBackground());
        //hide labels, however there are no labels in this chart
        plot.setLabelLinksVisible(false);

        plot.setInteriorGap(0.25);
        //set tool tip
        plot.setToolTipGenerator(this);

        //set title font
        TextTitle title = chart.getTitle();
        font = title.getFont();
        Font newFont = font.deriveFont(font.getStyle(), 25);
        title.setFont(newFont);
        //color of the chart
        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);
        return chart;
    }

    /**
     * Slices are proportional to their values: the starting 0 and 360 draw an all-white pie, and
     * 90 with 270 would show a quarter in green.
     */
    private void initPieDataset()
    {
        this._pieDataset.setValue(PIECHART_USED_SECTION, new Double(0.0));
        this._pieDataset.setValue(PIECHART_UNUSED_SECTION, new Double(360 * 1.0));
    }

    public JFreeChart getChart()
    {
        return this._chart;
    }

    public void setCheckBoxStatus(boolean b)
    {
        this._checkBox.setSelected(b);
    }

    public boolean isCheckBoxSelected()
    {
        return this._checkBox.isSelected();
    }


    public void addDatasetChangeListener(DatasetChangeListener listener)
    {
        this._pieDataset.addChangeListener(listener);
    }

    public void removeDatasetChangedListener(DatasetChangeListener listener)
    {
        this._pieDataset.removeChangeListener(listener);
    }

    public void addCheckBoxListener(ItemListener itemListener)
    {
        this._checkBox.addItemListener(itemListener);
    }

    /**
     * Ignores both the dataset and the key, so every slice returns the port tooltip.
     */
    public String generateToolTip(PieDataset pieDataset, Comparable comparable)
    {
        return this._toolTipText;
    }
}
