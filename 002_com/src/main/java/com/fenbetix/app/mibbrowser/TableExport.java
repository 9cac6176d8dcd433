/*
 * Builds a non-modal export dialog for a JTable whose model is an SnmpTableModel, and supplies the
 * helpers it uses. The dialog offers CSV and PNG check boxes, each with a toggle listener that
 * also gets the file-name field and the other box. Its Ok button gets an ExportOkListener holding
 * the CSV box, a ModelExportAction for the model, the field, the table and the dialog. setFileName
 * proposes a path under the user's Downloads or home folder. saveToImage paints header and table
 * into a PNG and opens it. getCurrentDevice picks the screen used for the retina check.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;

import com.valnedor.SwingUtils;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;

public class TableExport
{
	/**
	 * Pops up an export dialog for the given table.
	 */
	public static void showExportDialog(final JTable table)
	{
	    // Any other model type fails here with a ClassCastException.
	    SnmpTableModel model = (SnmpTableModel) table.getModel();
		final ModelExportAction exportTableAction = new ModelExportAction(model);
	    JDialog dialog = new JDialog(MainFrame.getFrame());
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel label = new JPanel();
		label.setLayout(new BorderLayout());
		label.add(new JLabel("File Name:"), BorderLayout.WEST);
		JPanel bottom = new JPanel();
		bottom.setLayout(new BorderLayout());
		final JTextField fileName = new JTextField();
		setFileName(fileName, true, model.getTableName());
		label.add(fileName, BorderLayout.CENTER);

		JCheckBox jTextExportCheckBox = new JCheckBox("CSV file");
		JCheckBox jScreenExportCheckBox = new JCheckBox("PNG image file");
		// CSV starts checked, matching the .csv name proposed above.
		jTextExportCheckBox.setSelected(true);
		JPanel layoutPanel = new JPanel();
		JLabel exportLable = new JLabel("Select export format:");
		layoutPanel.add(exportLable);
		layoutPanel.add(jTextExportCheckBox);
		layoutPanel.add(jScreenExportCheckBox);
		panel.add(layoutPanel, BorderLayout.NORTH);

		jTextExportCheckBox.addActionListener(new CsvToggleListener(fileName, jTextExportCheckBox, model, jScreenExportCheckBox));

		jScreenExportCheckBox.addActionListener(new PngToggleListener(fileName, jScreenExportCheckBox, model, jTextExportCheckBox));

		bottom.add(label, BorderLayout.NORTH);
		JPanel labelPanel = new JPanel();
		bottom.add(labelPanel, BorderLayout.CENTER);
		panel.add(bottom, BorderLayout.CENTER);

		JPanel boneBottom = new JPanel();
		boneBottom.setLayout(new BorderLayout());

		JPanel buttons = new JPanel();
		JButton okButton = new JButton("Ok");
		okButton.addActionListener(new ExportOkListener(jTextExportCheckBox, exportTableAction, fileName, table, dialog));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new DialogCancelListener(dialog));
		buttons.add(okButton);
		buttons.add(cancelButton);

		boneBottom.add(buttons, BorderLayout.CENTER);
		panel.add(boneBottom, BorderLayout.SOUTH);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
	    dialog.setTitle("Export Table");
	    dialog.setContentPane(panel);
	    dialog.setSize(550, 180);
	    
	    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
	    dialog.setVisible(true);
	}

	static void setFileName(JTextField jTextField, boolean isCsv, String tableName) {
		String FILE_SUFFIX = isCsv ? ".csv" : ".png";

		// Gives a clock-based value from 0 to 12710 that keeps repeated exports from sharing a
		// name. For example, a clock of 25423 ms gives 1.
		long decimal = System.currentTimeMillis() % 12711;

		String downloadsDirPath = System.getProperty("user.home") + "/Downloads/";
		File downloadsDir = new File(downloadsDirPath);
		// When there is no Downloads folder, the file goes straight into the home folder.
		if (!downloadsDir.exists())
			downloadsDirPath = System.getProperty("user.home") + "/";

		// For example, table "ifTable" with value 1234 gives an absolute path ending in
		// Downloads/ifTable.1234.csv.
		jTextField.setText(new File(downloadsDirPath + tableName + "." + decimal + FILE_SUFFIX).getAbsolutePath());
	}

	static void saveToImage(JTable table, String imgName)
	{
		boolean onRetinaDisplay = isOnRetinaDisplayJava8(table);
		int ratio = (onRetinaDisplay ? 2 : 1); // Use larger image on retina display

		JTableHeader header = table.getTableHeader();
		// The width is the wider of table and header. The heights are added, so the image holds
		// the header row above every row as it is currently laid out.
		int imgWidth = Math.max(table.getWidth(), header.getWidth());
		int imgHeight = table.getHeight() + header.getHeight();
		BufferedImage image = new BufferedImage(imgWidth * ratio, imgHeight * ratio, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		
		if (ratio != 1) // Resize to retina size
			g.scale(2, 2);
		
		header.paint(g);
		// This moves the origin below the header, so the table is drawn under it and not on top of
		// it.
		g.translate(0, header.getHeight());
		
		table.paint(g);
		g.dispose();
		try
	    {
			File out = new File (imgName);
			ImageIO.write(image, "png", out);
			try 
			{
				// Opening the file in the default viewer is optional, so an IOException here is
				// ignored. Other exceptions, such as write failures, reach the outer handler and
				// are logged.
				Desktop.getDesktop().open(out);
			} catch (IOException e) 
			{
				// Ignore
			}
	    }
	    catch (Exception e)
	    {
	    	Logger2.error("Export error:", e);
	    }
	}

	/**
	 * Detects a retina display through the device's getScaleFactor method, if it has one.
	 */
	private static boolean isOnRetinaDisplayJava8(Component comp) {
		boolean result = false;
		GraphicsDevice gd = getCurrentDevice(comp);
		try {
			// Calling the method by reflection needs no compile-time access to it. Any missing
			// method or failure gives false, and only an Integer of exactly 2 counts as retina.
			Object value = gd.getClass().getMethod("getScaleFactor").invoke(gd);
			if (value instanceof Integer) {
				int scale = (Integer) value;
				result = scale == 2;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static GraphicsDevice getCurrentDevice(Component comp) {
		// Without a graphics configuration for the component, the default screen device is used
		// instead.
		GraphicsConfiguration gc = comp.getGraphicsConfiguration();
		if (gc == null) {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			return ge.getDefaultScreenDevice();
		} else {
			return gc.getDevice();
		}
	}
}
