/*
 * Shows storage usage as a grid of 3D pie charts, one per usable storage entry, each split into
 * used and free gigabytes. Construction shows a wait cursor and a "getting data" message. Later,
 * buildContent converts the entries to charts, lays them out two per row, and swaps the grid into
 * the scroll pane through setScroll. When no chart can be built, it shows a no-data message
 * instead. The static label generators and the title font are shared styling for the pie labels
 * and the chart borders.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;

public class StorageInfoPanel extends AbstractInfoPanel
{
	public static NumberFormat NUMBER_FORMAT_ONE_FRACTION = NumberFormat.getNumberInstance();
	static final StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL;
	public static StandardPieSectionLabelGenerator PERCENT_STANDARD_PIE_ITEM_LABEL;
	static
	{
		NUMBER_FORMAT_ONE_FRACTION.setMaximumFractionDigits(1);
		// In the label pattern, {0} is the section key, {1} its value with at most one decimal,
		// and {2} its percentage, for example "Used: 12.3GB (41%)".
		STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator("{0}: {1}GB ({2})", NUMBER_FORMAT_ONE_FRACTION, NumberFormat.getPercentInstance());
		// Shows only the key and its percentage, for example "Free = 59%".
		PERCENT_STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator("{0} = {2}", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance());
	}

	private static final String TITLE = MibBrowserUtil.getString("Storage Information");
	public static final Font TITLE_FONT = new Font("SansSerif", 0, 14);


	private JScrollPane _scroll = null;

	public StorageInfoPanel()
	{
		super(TITLE);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setBackground(Color.white);
		initContent();
	}

	private void setScroll()
	{
		_scroll.getViewport().setOpaque(false);
		_scroll.setOpaque(false);
		_scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		_scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		setContent(_scroll);
	}

	private void initContent()
	{
		JPanel msgPanel = new JPanel();
		MibBrowserUtil.showErrorMessage(msgPanel, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
		_scroll = new JScrollPane(msgPanel);
		setScroll();
	}

	/**
	 * storageEntries must be non-null. An empty chart list also covers the case where every entry
	 * was skipped for zero size or negative free space.
	 */
	public void buildContent(List storageEntries)
	{
        List charList = getStorageChartList(storageEntries);
        if (charList.size() > 0)
        {
			JPanel panel = getStorageChartPanel(charList);
			_scroll = new JScrollPane(panel);
        }
		else
        {
            JPanel panel = new JPanel();
            MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
            _scroll = new JScrollPane(panel);
		}
		setScroll();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private JPanel getStorageChartPanel(List charList)
	{
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		if (charList == null)
		{
			return panel;
		}
		int n = charList.size();
		// This is the ceiling of n/2, so two columns hold every chart: 5 charts give 3 rows, 4
		// give 2.
		int rowNum = (n % 2 == 0) ? n / 2 : (n / 2 + 1);
		panel.setLayout(new GridLayout(rowNum, 2, 20, 10));

		for (int i = 0; i < n; i++)
		{
			JFreeChart chart = (JFreeChart) charList.get(i);
			// The chart's title is moved into the chart panel's bevelled border and cleared on the
			// chart itself, so it appears only once.
			String title = chart.getTitle().getText();
			chart.setTitle("");
			ChartPanel chartPanel = new ChartPanel(chart);
			chartPanel.setPreferredSize(new Dimension(350, 200));
			chartPanel.setBorder(createLoweredBevelTitleBorder(title));
			chartPanel.setBackground(Color.white);
			panel.add(chartPanel);
		}
		return panel;
	}

	/**
	 * Builds one pie chart per usable entry. Size and used are parsed as ints, which throws on
	 * non-numeric text, then multiplied by getUnit() and divided by 1024 three times.
	 */
	private List getStorageChartList(List storageEntries)
	{
		List charList = new ArrayList();
		int n = storageEntries.size();
		for (int i = 0; i < n; i++)
		{
			StorageEntry storage = (StorageEntry) storageEntries.get(i);
			String name = storage.getName();
			String desc = storage.getDescr();
			int allocUnits = storage.getUnit();
			// sizes in GB
			float total = 1f * Integer.parseInt(storage.getSize()) * allocUnits / 1024 / 1024 / 1024;
			float used = 1f * Integer.parseInt(storage.getUsed()) * allocUnits / 1024 / 1024 / 1024;
			float free = total - used;
			// Entries with used above size, or with zero size, get no chart, so an empty pie is
			// never built.
			if (free < 0 || (total == 0))
			{
				continue;
			}
			DefaultPieDataset dataset = new DefaultPieDataset();
			dataset.setValue(MibBrowserUtil.getString("Used"), used);
			dataset.setValue(MibBrowserUtil.getString("Free"), free);
			JFreeChart chart = this.createPieChart(name, dataset);
			// Rounds the total to one decimal: 7.629 plus 0.05 is 7.679, times 10 truncates to 76,
			// and dividing by 10.0 gives "(7.6GB)".
			String subTitle = desc + " (" + ((int) ((total + 0.05) * 10)) / 10.0 + "GB)";
			TextTitle textTitle = new TextTitle(subTitle);
			textTitle.setFont(StorageInfoPanel.TITLE_FONT);
			chart.addSubtitle(textTitle);
			charList.add(chart);
		}
		return charList;
	}

	/**
	 * Creates a 3D pie chart with its legend, tooltips and URLs turned off, drawn on white and
	 * semi-transparent, with labels from STANDARD_PIE_ITEM_LABEL.
	 */
	private JFreeChart createPieChart(String desc, DefaultPieDataset dataset)
	{
		JFreeChart chart = ChartFactory.createPieChart3D(desc, dataset, false, false, false);
		PiePlot3D plot3d = (PiePlot3D) chart.getPlot();
		chart.setBackgroundPaint(Color.white);
		chart.setBorderVisible(false);
		plot3d.setDepthFactor(0.4);
		plot3d.setStartAngle(290d);
		// Sections are coloured by dataset order, so Used, which is added first, is green and Free
		// is yellow.
		plot3d.setSectionPaint(0, Color.green);
		plot3d.setSectionPaint(1, Color.yellow);
		plot3d.setSectionPaint(2, Color.red);
		plot3d.setSectionOutlinePaint(Color.yellow);
		plot3d.setBackgroundPaint(Color.white);
		plot3d.setLabelShadowPaint(Color.white);
		plot3d.setLabelGap(0.01);
		plot3d.setLabelOutlinePaint(Color.white);
		plot3d.setLabelBackgroundPaint(Color.white);
		plot3d.setLabelGenerator(StorageInfoPanel.STANDARD_PIE_ITEM_LABEL);
		plot3d.setForegroundAlpha(0.5f);
		return chart;
	}

	/**
	 * Builds a grey lowered bevel border that carries the given title in TITLE_FONT. The chart
	 * panels above use it.
	 */
	public static Border createLoweredBevelTitleBorder(String title)
	{
		TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.GRAY), title);
		titledBorder.setTitleFont(TITLE_FONT);
		return titledBorder;
	}
}
