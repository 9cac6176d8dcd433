/*
 * Shows one network interface as a small panel. It holds a title label with either the IP address
 * or a given title, a checkbox tied to the ifIndex, a pie chart with Used and Unused sections, and
 * a label for a result value. The pie starts fully Unused. Dataset and checkbox listeners are
 * attached later through initListeners. One tooltip string is shared by the panel, its child
 * components and every pie section.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.interfacestats.IfIndexCheckBox;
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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PortPieChartPane extends JPanel implements PieToolTipGenerator {

	/**
	 * The keys are inserted Used first, so section indexes 0 and 1 match the green and white
	 * paints set in createPieChart.
	 */
	public final static String PIECHART_USED_SECTION = "Used";

	public final static String PIECHART_UNUSED_SECTION = "Unused";

	public final static int PIECHART_USED_SECTION_INDEX = 0;

	public final static int PIECHART_UNUSED_SECTION_INDEX = 1;

	private static final String LOCAL_PORT = "127.0.0.1";

	private JFreeChart _chart;

	/**
	 * Created with the field and filled by initPieDataset when the chart is built; listeners are
	 * registered on this instance.
	 */
	private DefaultPieDataset _pieDataset = new DefaultPieDataset();

	private IfIndexCheckBox _checkBox;

	private String _ipAddress;

	private Integer _ifIndex;

	private JLabel _resultLabel;

	private String _toolTipText;

	private JLabel _titleLabel;
	
	 public final static Color BG_COLOR =new Color(21, 66, 139);

	public PortPieChartPane(String title, Integer ifIndex, String ipAddress,String toolTip) {
		super(new BorderLayout());
		_ipAddress = ipAddress;
		_ifIndex = ifIndex;
		_toolTipText = toolTip;
		// initPane runs before BG_COLOR is applied, so the getBackground() read in createPieChart
		// returns the earlier background.
		initPane(title);
		setBackground(BG_COLOR);
		setPreferredSize(new Dimension(140, 140));
	}

	public void initPane(String title) {	
		StringBuffer sb = new StringBuffer();
		boolean c1 = PortChartPane.isNotInverted();
		sb.append("Port");
		TitledBorder border = new TitledBorder(sb.toString());
		border.setTitleColor(Color.white);
		setBorder(border);
		// the IP address is shown only when the flag is set and a usable address exists
		titleLabel: {
			if (c1 && _ipAddress != null) {
				if (_ipAddress.length() > 0 && !"N/A".equals(_ipAddress)) {
					_titleLabel = new JLabel("<html><font color=white>IP: " + _ipAddress + "</font>");
					if (c1) {
						break titleLabel;
					}
					Logger2.setEnabled(!Logger2.isEnabled());
				}
			}
			_titleLabel = new JLabel("<html><font color=white>" + title + "</font>");
		}
		_titleLabel.setVerticalAlignment(SwingConstants.CENTER);
		_titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(_titleLabel, BorderLayout.NORTH);
		// The checkbox carries the ifIndex, so listeners can tell which interface was toggled.
		_checkBox = new IfIndexCheckBox(getCheckBoxText(), _ifIndex);
		
		 _checkBox.setBackground(BG_COLOR);
		_checkBox.setSelected(true);
		add(_checkBox, BorderLayout.SOUTH);
		_chart = createPieChart();
		ChartPanel chartPanel = new ChartPanel(_chart, true);
		chartPanel.setBackground(Color.WHITE);
		JPanel centerPane = new JPanel(new BorderLayout());
		_resultLabel = new JLabel();
		_resultLabel.setVerticalAlignment(SwingConstants.CENTER);
		_resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_resultLabel.setBackground(chartPanel.getBackground());
		// The same tooltip goes on every part, so hovering anywhere in the pane shows the
		// interface details.
		setToolTipText(_toolTipText);
		centerPane.setToolTipText(_toolTipText);
		chartPanel.setToolTipText(_toolTipText);
		_checkBox.setToolTipText(_toolTipText);
		_titleLabel.setToolTipText(_toolTipText);
		centerPane.setBackground(chartPanel.getBackground());
		centerPane.add(chartPanel, BorderLayout.CENTER);
		centerPane.add(_resultLabel, BorderLayout.SOUTH);
		add(centerPane, BorderLayout.CENTER);

	}

	/**
	 * Each call registers another colorizer and toggle listener, so calling it more than once
	 * duplicates their work.
	 */
	public void initListeners(List list) {
		Plot plot = _chart.getPlot();
		PiePlot piePlot = (PiePlot) plot;
		DefaultPieDataset pieDataset = (DefaultPieDataset) piePlot.getDataset();
		addDatasetChangeListener(new PieChartColorizer(piePlot, pieDataset));
		addCheckBoxListener(new PortSeriesToggleListener(piePlot, this, list));
	}

	/**
	 * With isNotInverted() true, a null, empty or literal "null" result leaves the label
	 * unchanged. Otherwise the label shows the text for resource key "UtilizationOrErrorPercent"
	 * (default "Value"), a colon and the result.
	 */
	public void setResultLabeText(String result) {
		boolean c1 = PortChartPane.isNotInverted();
		if (c1 && result == null)
			return;
		int length = result.length();
		if (c1) {
			if (length <= 0)
				return;
			length = "null".equals(result) ? 1 : 0;
		}
		if (length == 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(MibBrowserUtil.getString("UtilizationOrErrorPercent", "Value")).append(":");
			sb.append(result);
			_resultLabel.setText(sb.toString());
		}
	}

	/**
	 * Has no effect, so titles passed in from PortPieChartsPanel never change the display.
	 */
	public void setTitleLabelText(String title) {
		// intentionally left empty
	}

	private String getCheckBoxText() {
		StringBuffer checkBoxText = new StringBuffer();
		// The HTML prefix renders the checkbox text in white on the dark background.
		checkBoxText.append("<html><font color=white>").append(MibBrowserUtil.getString("ifIndex")).append(": ");
		checkBoxText.append(_ifIndex);
		return checkBoxText.toString();
	}

	private JFreeChart createPieChart() {
		initPieDataset();
		// Passes legend off, tooltips on and URLs off, so the tooltip generator set below takes
		// effect.
		JFreeChart chart = ChartFactory.createPieChart(MibBrowserUtil.getString("PortPieChartTitle",
				""), _pieDataset,
				false, true, false);
		PiePlot pie = (PiePlot) chart.getPlot();
		// Drawing starts at the top and runs clockwise, so the Used share grows from twelve
		// o'clock.
		pie.setStartAngle(90);
		pie.setDirection(Rotation.CLOCKWISE);
		// A null label generator removes the section labels from the pie.
		pie.setLabelGenerator(null);

		Font font = pie.getNoDataMessageFont();
		pie.setNoDataMessageFont(font.deriveFont(font.getStyle(), (float) 30));
		pie.setNoDataMessagePaint(new Color(255, 51, 102));
		// The no-data message uses the text for resource key "down", in large red type, and is
		// shown when the plot has no data to draw.
		pie.setNoDataMessage(MibBrowserUtil.getString("down"));
		pie.setCircular(true);
		pie.setSectionPaint(0, Color.green);
		pie.setSectionPaint(1, Color.white);

		Font labelFont = pie.getLabelFont();
		pie.setLabelFont(labelFont.deriveFont(labelFont.getStyle(), (float) 23));
		pie.setBackgroundAlpha(1.0f);
		pie.setOutlinePaint(getBackground());
		pie.setLabelLinksVisible(false);
		pie.setInteriorGap(0.25D);
		// Every section gets the same text from generateToolTip, whatever the dataset or key.
		pie.setToolTipGenerator(this);
		Font titleFont = chart.getTitle().getFont();
		Font newTitleFont = titleFont.deriveFont(titleFont.getStyle(), (float) 25);
		chart.getTitle().setFont(newTitleFont);
		chart.setBackgroundPaint(Color.WHITE);
		chart.setBorderVisible(false);
		return chart;
	}

	private void initPieDataset() {
		// Starts with Used at 0 and Unused at 360, so the whole pie shows as Unused until new
		// values arrive.
		_pieDataset.setValue(PIECHART_USED_SECTION, new Double(0.00));
		_pieDataset.setValue(PIECHART_UNUSED_SECTION, new Double(360.00));
	}

	/**
	 * @return Returns the chart.
	 */
	public JFreeChart getChart() {
		return _chart;
	}

	public void setCheckBoxStatus(boolean isSelected) {
		_checkBox.setSelected(isSelected);
	}

	public boolean isCheckBoxSelected() {
		return _checkBox.isSelected();
	}

	public void addDatasetChangeListener(DatasetChangeListener listener) {
		_pieDataset.addChangeListener(listener);
	}

	public void removeDatasetChangedListener(DatasetChangeListener listener) {
		_pieDataset.removeChangeListener(listener);
	}

	public void addCheckBoxListener(ItemListener l) {
		_checkBox.addItemListener(l);
	}

	public String generateToolTip(PieDataset dataset, Comparable key) {
		return _toolTipText;
	}
}
