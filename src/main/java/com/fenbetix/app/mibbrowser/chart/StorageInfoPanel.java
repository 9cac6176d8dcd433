/*
 * Draws one 3D pie chart of used against free space for each storage entry. The constructor shows
 * a waiting message. buildContent turns the StorageInfo list into charts through
 * getStorageChartList and createPieChart, then lays them out two per row in getStorageChartPanel.
 * When no chart passes the filters, it shows a no-data message instead. setScroll installs
 * whichever scroll pane is current, and the wait cursor is cleared at the end of buildContent.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.StorageInfo;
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

public class StorageInfoPanel extends FramedPanel
{
	public static NumberFormat NUMBER_FORMAT_ONE_FRACTION = NumberFormat.getNumberInstance();

	/**
	 * Static initialisers run in textual order, so the one-digit limit is set before the label
	 * generator below receives this format.
	 */
	static
	{
		NUMBER_FORMAT_ONE_FRACTION.setMaximumFractionDigits(1);
	}

	/**
	 * {0} is the section key, {1} its value in GB with at most one decimal, and {2} its share as a
	 * percentage, e.g. Used: 1.5GB (60%).
	 */
	final static StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator("{0}: {1}GB ({2})", NUMBER_FORMAT_ONE_FRACTION, NumberFormat.getPercentInstance());
	/**
	 * Shows only the key and percentage, e.g. Free = 40%.
	 */
	public static StandardPieSectionLabelGenerator PERCENT_STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator("{0} = {2}", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance());
	 
	private final static String TITLE = MibBrowserUtil.getString("Storage Information"); 

	public final static Font TITLE_FONT = new Font("SansSerif", Font.PLAIN, 14);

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
		
	
		JPanel p = new JPanel();
		MibBrowserUtil.showErrorMessage(p, "<BR>"+MibBrowserUtil.GETTING_DATA+"<BR><BR>");
		
		_scroll = new JScrollPane(p);
		setScroll();		 
	}

	public void buildContent(List list)
	{
		
		// Charts are built first, so that when the filters drop every entry the no-data message is
		// shown.
		List chartList = getStorageChartList(list);
		if (chartList.size() > 0)
		{ 
			JPanel chartPanel = getStorageChartPanel(chartList); 
			
			_scroll = new JScrollPane(chartPanel);
		}
		else if (chartList.size() == 0 )
		{
			JPanel p = new JPanel();
			MibBrowserUtil.showErrorMessage(p, MibBrowserUtil.NO_DATA_AVAILABLE);
			
			_scroll = new JScrollPane(p);
		}	
		
		setScroll();

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * 스토리지 차트 정보가 저장된 List를 통해 JPanel에 차트를 구성하여 배열한다.
	 * @param list 스토리지 차트 정보를 가지고 있는 객체들의 리스트
	 * @return 차트가 그려져 있는 JPanel
	 */
	private JPanel getStorageChartPanel(List list)
	{
		JPanel chartPanel = new JPanel();
		chartPanel.setBackground(Color.white);
		if (list != null)
		{
			int chartSize = list.size();
			// create GridLayout
			int row = 0;
			int col = 2;
			// Two columns, with rows rounded up: 5 charts give 5 / 2 + 1 = 3 rows, and 4 give 2.
			int remainder = chartSize % 2; //2 : col
			if (remainder == 0)
			{
				row = chartSize / col;
			}
			else
			{
				row = chartSize / col + 1;
			}

			GridLayout gl = new GridLayout(row, col, 20, 10);
			chartPanel.setLayout(gl);

			for (int i = 0; i < chartSize; i++)
			{
				JFreeChart chart = (JFreeChart) list.get(i);
				// The chart title is moved into a bevelled titled border around its ChartPanel and
				// cleared on the chart, so the name appears once.
				String name = chart.getTitle().getText(); 

				chart.setTitle("");
				ChartPanel cPanel = new ChartPanel(chart);
				cPanel.setPreferredSize(new Dimension(350, 200));
				
				cPanel.setBorder(createLoweredBevelTitleBorder(name));
				cPanel.setBackground(Color.white);
				
				chartPanel.add(cPanel);
			}
		}

		return chartPanel;
	}

	/**
	 * 스토리지 차트 정보를 가지고 있는 객체 리스트를 조회하여 차트 리스트에 추가한다.
	 * @param list 차트 정보가 저장된 객체 들
	 * @return 차트 리스트
	 */
	private List getStorageChartList(List list)
	{
		List slist = new ArrayList();
		int cnt = list.size();
		for (int i = 0; i < cnt; i++)
		{// 각 스토리지별 차트 생성
			StorageInfo storageInfo = (StorageInfo) list.get(i);
			String name = storageInfo.getName();
			String descr = storageInfo.getDescr();
			int unit = storageInfo.getUnit();

			// The leading 1.0f makes the product float arithmetic, so it cannot overflow int. The
			// value is multiplied by the unit and divided by 1024 three times, e.g. 262144 times
			// 4096 gives 1.0. A non-numeric string makes parseInt throw out of buildContent.
			float size = (1.0f * Integer.parseInt(storageInfo.getSize()) * unit) / 1024f / 1024f / 1024f;
			float used = (1.0f * Integer.parseInt(storageInfo.getUsed()) * unit) / 1024f / 1024f / 1024f;
			float free = size - used;
			
			// Entries whose used value exceeds their size, and entries of zero size, get no chart.
			if (free < 0) 
			{//#$ 남은 용량이 (-)인 저장매체는 건너뛴다.
				continue;
			}
			 
			if(size==0) continue; //#$ 전체 용량이 0인 저장매체도 건너뛴다.

			DefaultPieDataset barDataset = new DefaultPieDataset();
			barDataset.setValue(MibBrowserUtil.getString("Used"), used);
			barDataset.setValue(MibBrowserUtil.getString("Free"), free);

			JFreeChart chart = createPieChart(name, barDataset);

			// Rounds to one decimal: 12.36 gives (int)(12.41 * 10) = 124, shown as 12.4.
			String subtitleText = descr + " (" + ((int) ((size + 0.05) * 10)) / 10.0 + "GB)";
			TextTitle subtitle = new TextTitle(subtitleText); // 부제목 생성
			subtitle.setFont(TITLE_FONT);
			chart.addSubtitle(subtitle);
			slist.add(chart);
		}

		return slist;
	}

	/**
	 * Storage Information을 표시하기 위한 Chart를 생성한다.
	 * @param name Title에 사용될 이름
	 * @param dataset dataset
	 * @return Chart
	 */
	private JFreeChart createPieChart(String name, DefaultPieDataset dataset)
	{
		// Created without legend, tooltips or URLs. Section 0 is Used and section 1 is Free, the
		// order in which getStorageChartList adds them.
		JFreeChart chart = ChartFactory.createPieChart3D(name, dataset, false,false, false);
		
		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		chart.setBackgroundPaint(Color.white);
		chart.setBorderVisible(false);
		plot.setDepthFactor(0.4);
		plot.setStartAngle(290);
		plot.setSectionPaint(0, Color.green);
		plot.setSectionPaint(1, Color.yellow);
		plot.setSectionPaint(2, Color.red);
		plot.setSectionOutlinePaint(Color.yellow); 
		plot.setBackgroundPaint(Color.white);
		plot.setLabelShadowPaint(Color.white);
		plot.setLabelGap(0.01);
		plot.setLabelOutlinePaint(Color.white);
		plot.setLabelBackgroundPaint(Color.white);
		plot.setLabelGenerator(STANDARD_PIE_ITEM_LABEL);

		plot.setForegroundAlpha(0.5f); 

		return chart;
	}

	/**
	 * A lowered grey bevel border carrying the given title in TITLE_FONT; used here around each
	 * chart.
	 */
	public static Border createLoweredBevelTitleBorder(String title)
	{
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY,
				Color.GRAY), title);
		border.setTitleFont(TITLE_FONT);
		return border;
		
	
	}
	
}
