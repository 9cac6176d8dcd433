/*
 * Builds the Swing pieces of a device and monitoring view. These are an HTML pane of device
 * properties and interfaces, a grid of charts, tables and empty-result notices, and a titled
 * scroll pane around a message panel. Property and interface entries arrive as strings whose
 * fields are joined by splitToken, and buildDeviceInfoHtml turns them into HTML tables that
 * createDeviceInfoPane shows read-only. getChartPanel fills a panel supplied by the caller,
 * choosing a component for each list element by its runtime type and framing it with a bevelled
 * titled border. When NetworkGraph.suppressChecks is non-zero, each loop here ends after its first
 * pass.
 */
package com.bratavik.mainframe.graph;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.SnapshotEmptyResponse;
import com.bratavik.common.util.monitor.Snippet;
import com.fenbetix.app.mibbrowser.AntialiasedEditorPane;
import com.bratavik.mainframe.util.AntiAliasTitleBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;

public class TablePanel implements Serializable {
    /**
     * Field separator inside each entry string; String.split treats it as a regex, but it contains
     * no regex metacharacters, so it matches literally.
     */
    public static final String splitToken = "<split>";

    /**
     * Shared by both border builders, so every section title uses the same bold 14-point face.
     */
    private static final Font titleFont = new Font("SansSerif", Font.BOLD, 14);
    
    public static JComponent createDeviceInfoPane(ArrayList properties, ArrayList interfaces, int height) {
        // Preferred height is 30% of the given height with a floor of 150: for example, height 400
        // gives 120, which becomes 150, and height 1000 gives 300.
        final int value = (int) (height * 0.30);
    
        final int height1 = value > 150 ? value : 150;
        final JEditorPane pane = new AntialiasedEditorPane();
        pane.setEditable(false);
        pane.setAutoscrolls(true);
        pane.setContentType("text/html");
	    final String htmlContent = buildDeviceInfoHtml(properties, interfaces);
        pane.setText(htmlContent);
        // Moving the caret to offset 0 keeps the scroll pane showing the top of the document after
        // the text is replaced.
        pane.setCaretPosition(0);

        final JScrollPane scrollPane = new JScrollPane(pane);

        scrollPane.setBorder(createAntiAliasTitleBorder(ICommonBundle.DEVICEINFO));
        scrollPane.setBackground(Color.white);

        scrollPane.setPreferredSize(new Dimension(780, height1));
 
       return scrollPane;
    }

	/**
	 * Either list may be null, which leaves out its table, so two nulls give just an empty html
	 * element. The break between the tables is written only when the properties table was. Values
	 * are inserted as given, so any markup inside them is rendered as HTML.
	 */
	private static String buildDeviceInfoHtml(ArrayList properties, ArrayList interfaces) {
		final StringBuffer buffer = new StringBuffer(2048);
		buffer.append("<html>");
		boolean isPropertiesContent = false;
		if (properties != null) {
			isPropertiesContent = true;
			buffer.append("<table  cellspacing=\"1\" width=\"100%\" >");
			buffer.append("<tr bgcolor=\"#50A0C8\" width=\"100%\" valign=\"top\" align=\"center\"><td colspan=2><font color=white><b>").append(ICommonBundle.PROPERTTIES).append("</b></font></td></tr>");
			int size = properties.size();
			for(int i=0;i<size;i++) {
				// Each element must be a String, or the cast throws. "Name<split>r1" gives two
				// fields, with the key in bold on the left. Entries that do not split into exactly
				// two fields are skipped, including "Name<split>", since split drops the trailing
				// empty field.
				final String values[] = ((String)properties.get(i)).split(splitToken);
				if (values.length == 2) {
					buffer.append("<tr><td><b>").append(values[0]).append("</b>").append("</td><td>").append(values[1]).append("</td></tr>");
				}
				if ((NetworkGraph.suppressChecks) != 0) {
					break;
				}
			}
		
			buffer.append("</table>");
		}

		if (interfaces != null) {
			if (isPropertiesContent) {
				buffer.append("<br ></br>");
			}
			buffer.append("<table  cellspacing=\"1\" width=\"100%\" >");
			buffer.append("<tr bgcolor=\"#50A0C8\" width=\"100%\" valign=\"top\" align=\"center\"><td colspan=3><font color=white><B>").append(ICommonBundle.INTERFACES).append("</B></font></td></tr>");
			int size = interfaces.size();
			for(int i=0;i<size;i++) {
				final String values[] = ((String)interfaces.get(i)).split(splitToken);
				// Only entries with exactly three fields are written. Entry 0 is written fully
				// bold as the header, and the continue stops it from also being written as a plain
				// row.
				if (values.length == 3) {
					// the first row is the header row
					if (i == 0) {
						buffer.append("<tr><td><b>").append(values[0]).append("</b></td><td><b>").append(values[1]).append("</td></b><td><b>").append(values[2]).append("</td></b></tr>");
						if ((NetworkGraph.suppressChecks) == 0) {
							continue;
						}
					}
					buffer.append("<tr><td><b>").append(values[0]).append("</b></td><td>").append(values[1]).append("</td><td>").append(values[2]).append("</td></tr>");
				} 
				if ((NetworkGraph.suppressChecks) != 0) {
					break;
				}
			}
		
			buffer.append("</table>");
		}
		buffer.append("</html>");
		return buffer.toString();
	}
	private static Border createTitleBorder(String title) {
		final Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.GRAY,Color.GRAY);
	     final TitledBorder tBorder = BorderFactory.createTitledBorder(bevelBorder,title);
	     tBorder.setTitleFont(titleFont);
		return tBorder;
	}
 
	private static Border createAntiAliasTitleBorder(String title) {
		final Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.GRAY,Color.GRAY);
		final TitledBorder tBorder = new AntiAliasTitleBorder(bevelBorder,title);
		tBorder.setTitleFont(titleFont);
		return tBorder;
	}
	/**
	 * Sets a two-column GridLayout with 20px horizontal and 10px vertical gaps, using ceil(size/2)
	 * rows: 5 items give 3 rows and 4 give 2. JFreeChart, JTable and SnapshotEmptyResponse
	 * elements get components, and others add nothing. Any processed element, whatever its type,
	 * makes the result true. A null list leaves the panel untouched and returns false.
	 */
	public static boolean getChartPanel(ArrayList charts, JPanel chartPanel) {
		boolean atlstOneObject = false;
		if (charts != null) {
			final int chartSize = charts.size();
			int height = 0;
			if (chartSize % 2 == 0) {
				height = chartSize/2;
				if ((NetworkGraph.suppressChecks) != 0) {
					height = (chartSize/2) + 1;
				}
			} else {
				height = (chartSize/2) + 1;
			}
			chartPanel.setLayout(new GridLayout(height, 2, 20, 10));
			for(int x=0;x<chartSize;x++) {
				final Object object = charts.get(x);
				if (object instanceof JFreeChart) {
					final JFreeChart jfree = (JFreeChart)object;
					// the chart title moves into the panel border
					String title = jfree.getTitle().getText();
					// The title text was read first because it now moves into the panel border,
					// and the chart's own title is blanked so it does not appear twice.
					jfree.setTitle("");
					final Title subtitle = jfree.getSubtitleCount() > 0 ? jfree.getSubtitle(0) : null;
					String firstString = null;
					if (subtitle != null && subtitle instanceof TextTitle) {
						firstString = ((TextTitle)subtitle).getText();
						try {
							// The subtitle text is treated as a bundle key. If the lookup throws,
							// setText is skipped and the original text stays.
							firstString = Snippet.getBundledString(firstString);
							((TextTitle)subtitle).setText(firstString);
						} catch (Exception e) {}
					}
					final ChartPanel chartP = new ChartPanel((JFreeChart)object);
					chartP.setPreferredSize(new Dimension(300, 150));
					chartP.setBackground(Color.white);
					chartP.setBorder(createTitleBorder(title));
					chartPanel.add(chartP);
				}
				if (object instanceof JTable) {
					chartPanel.add(createTablePane((JTable)object));
				}
				if (object instanceof SnapshotEmptyResponse) {
					chartPanel.add(createResponsePanel((SnapshotEmptyResponse)object));
				}
				if (!atlstOneObject) {
					atlstOneObject = true;
				}
				if ((NetworkGraph.suppressChecks) != 0) {
					break;
				}
			}
		}
		return atlstOneObject;
	}

	/**
	 * The table's name becomes the border title, and the minimum width of 300 keeps the pane from
	 * collapsing narrower than its preferred width.
	 */
	private static JEditorPane createTablePane(JTable table) {
		final JEditorPane tablePane = new JEditorPane();
		tablePane.setEditable(false);
	    tablePane.setContentType("text/html");
	    tablePane.setPreferredSize(new Dimension(300, 150));
	    tablePane.setMinimumSize(new Dimension(300, 0));
	    tablePane.setText(buildTableHtml(table));
	    tablePane.setCaretPosition(0);
	    tablePane.setBackground(Color.white);
	    tablePane.setBorder(createTitleBorder(table.getName()));
	    return tablePane;
	}

	/**
	 * Renders a caption row, then a header row of column names, then the data row only when the
	 * model has exactly one row; tables with zero or several rows show headers only. The first
	 * column gets 70% of the width and the others 30%.
	 */
	private static String buildTableHtml(JTable table) {
		final TableModel tModel = table.getModel();
		final StringBuffer buffer = new StringBuffer(1024);
		int tScol = tModel.getColumnCount();
		int tSRow = tModel.getRowCount();

		buffer.append("<html><table  cellspacing=\"1\" width=\"100%\" >");
		String toolTip = table.getToolTipText();
		if (toolTip != null) {
			// The table's tooltip is cleared as a side effect, and the original text is then
			// looked up as a bundle key, keeping its raw value if the lookup throws. A null
			// tooltip is appended as the text "null".
			table.setToolTipText("");
			try {
				toolTip = Snippet.getBundledString(toolTip);
			} catch (Exception e) {}
		}
		buffer.append("<tr width=\"100%\" valign=\"top\" align=\"center\"><td colspan=" + tScol + "><font color=black><b>").append(toolTip).append("</b></font></td></tr>");
		buffer.append("<tr >");
		for(int i=1;i<=tScol;i++) {
			final String str = tModel.getColumnName(i-1);
			if(i==1) {
				buffer.append("<td bgcolor=\"#50A0C8\" width=\"70%\" valign=\"top\" text=\"White\" size=\"12\"><b>").append(str).append("</b></td>");
				if ((NetworkGraph.suppressChecks) != 0) {
					buffer.append("<td bgcolor=\"#50A0C8\" width=\"30%\" valign=\"top\" text=\"White\" size=\"12\"><b>").append(str).append("</b></td>");
				}
			} else {
				buffer.append("<td bgcolor=\"#50A0C8\" width=\"30%\" valign=\"top\" text=\"White\" size=\"12\"><b>").append(str).append("</b></td>");
			}
			if ((NetworkGraph.suppressChecks) != 0) {
				break;
			}
		}
		buffer.append("</tr>");
		if (tSRow == 1) {
			buffer.append("<tr >");
			for(int i=1;i<=tScol;i++) {
				if( i ==1){
					// The first column's value is cast, so it must be a String or null, while the
					// other columns are appended through their string form.
					String temp = (String) tModel.getValueAt(0, (i-1));
					buffer.append("<td width=\"70%\" valign=\"top\" size=\"10\"><b>").append(temp).append("</b></td>");
					if ((NetworkGraph.suppressChecks) != 0) {
						buffer.append("<td width=\"30%\" valign=\"top\" size=\"10\"><b>").append(tModel.getValueAt(0, (i-1))).append("</b></td>");
					}
				} else {
					buffer.append("<td width=\"30%\" valign=\"top\" size=\"10\"><b>").append(tModel.getValueAt(0, (i-1))).append("</b></td>");
				}
				if ((NetworkGraph.suppressChecks) != 0) {
					break;
				}
			}
			buffer.append("</tr>");
		}
		return buffer.toString();
	}

	/**
	 * Shows only the message when there is no subtitle, otherwise the subtitle above the message.
	 * The grid has twice as many rows as labels, so the labels fill the upper half and the lower
	 * cells stay empty.
	 */
	private static JPanel createResponsePanel(SnapshotEmptyResponse snapshotEmptyResponse) {
		 final JPanel panel = new JPanel();    
		 panel.setPreferredSize(new Dimension(300, 150));
		 panel.setBackground(Color.white);
		 JLabel[] labels = null;
		 if (snapshotEmptyResponse.getSubTitle() == null) {
			 labels = new JLabel[1];
			 labels[0] = new JLabel(snapshotEmptyResponse.getMessage(),JLabel.CENTER);
		 } else {
			 labels = new JLabel[2];
			 labels[0] = new JLabel(snapshotEmptyResponse.getSubTitle(),JLabel.CENTER);
			 labels[1] = new JLabel(snapshotEmptyResponse.getMessage(),JLabel.CENTER);
		}
		 panel.setLayout(new GridLayout(labels.length*2, 1,5,5));
		 for(int i=0;i<labels.length;i++) {
			 // Keeps each label's current font family while switching it to bold 14 points.
			 labels[i].setFont(labels[i].getFont().deriveFont(Font.BOLD,14));
			 panel.add(labels[i]);
			 if ((NetworkGraph.suppressChecks) != 0) {
				 break;
			 }
		 }
		 panel.setBorder(createTitleBorder(snapshotEmptyResponse.getTitle()));
		 return panel;
	}
	/**
	 * Wraps the caller's panel directly, so later changes to that panel show through the returned
	 * scroll pane.
	 */
	public static JComponent getMonitorPane(JPanel messagePanel) {
		final JScrollPane messagePane = new JScrollPane(messagePanel);
		messagePane.setBorder(createAntiAliasTitleBorder(ICommonBundle.MONITORINFO));
		messagePane.setBackground(Color.white);
		return messagePane;

	}
}
