/*
 * Builds the Export Table dialog for a JTable whose model is an SnmpTableModel, and does the PNG
 * side of the export. showExportDialog wires a file-name field, two format check boxes and
 * OK/Cancel buttons to listener classes. The check-box listeners call setFileName to rewrite the
 * path when the format changes. The OK listener either writes CSV through TableModelExportData or
 * calls saveToImage, which paints header and table into an image and opens the written file with
 * the desktop.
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

import com.priledor.SwingUtils;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;

public class ExportDialogs
{
	static void setFileName(JTextField nameText, boolean csv, String baseName)
	{
		final String[] state = RuntimeState.getState();

		// The suffix is the current milliseconds modulo 12711, always between 0 and 12710, so
		// repeated exports usually get different names.
		String tmpSuffix = System.currentTimeMillis() % 12711L + "";
		String rootPath = System.getProperty("user.home") + "/Downloads/";

		File f = new File(rootPath);

		boolean useCsv = f.exists();
		if (state == null)
		{
			// If ~/Downloads/ does not exist, the file goes in the home directory instead. The
			// flag is then reused to hold the requested format.
			if (!useCsv)
			{
				rootPath = System.getProperty("user.home") + "/";
			}

			useCsv = csv;
		}
		if (useCsv)
		{
			// Example: table ifTable, home /home/u with a Downloads folder, suffix 42 and csv true
			// gives /home/u/Downloads/ifTable.42.csv. With csv false the PNG path is set instead.
			nameText.setText(new File(rootPath + baseName + "." + tmpSuffix + ".csv").getAbsolutePath());

			if (state == null) {
				return;
			}
		}
		nameText.setText(new File(rootPath + baseName + "." + tmpSuffix + ".png").getAbsolutePath());
	}

	public static void showExportDialog(final JTable table)
	{
		final SnmpTableModel model = (SnmpTableModel) table.getModel();
		final CsvFileActionListener listener = new TableModelExportData(model);

		final JDialog dialog = new JDialog(MainFrame.getFrame());
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		JPanel p_1 = new JPanel();
		p_1.setLayout(new BorderLayout());
		p_1.add(new JLabel("File Name:"), "West");
		final JTextField nameText = new JTextField();
		p_1.add(nameText, "Center");
		// Starts with a CSV name to match csvCB, which is selected below.
		setFileName(nameText, true, model.getTableName());

		final JCheckBox csvCB = new JCheckBox("CSV file");
		final JCheckBox imageCB = new JCheckBox("PNG image file");
		csvCB.setSelected(true);

		JPanel imageTypeSelect = new JPanel();
		imageTypeSelect.add(new JLabel("Select export format:"));
		imageTypeSelect.add(csvCB);
		imageTypeSelect.add(imageCB);

		contentPane.add(imageTypeSelect, "North");

		// Each box's listener flips the other box and renames the file, so the two boxes stay
		// opposite.
		csvCB.addActionListener(new CheckBoxSyncListener(nameText, csvCB, model, imageCB));
		imageCB.addActionListener(new ImageCheckBoxSyncListener(nameText, imageCB, model, csvCB));

		p.add(p_1, "North");
		p.add(new JPanel(), "Center");

		contentPane.add(p, "Center");

		JPanel pnlButton = new JPanel();
		pnlButton.setLayout(new BorderLayout());
		JPanel buttllon = new JPanel();
		JButton ok = new JButton("Ok");
		// OK reads csvCB and nameText only when clicked, so any path the user types in is the one
		// used.
		ok.addActionListener(new ExportOkListener(csvCB, listener, nameText, table, dialog));

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new DisposeDialogListener(dialog));
		buttllon.add(ok);
		buttllon.add(cancel);
		pnlButton.add(buttllon, "Center");

		contentPane.add(pnlButton, "South");

		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		dialog.setTitle("Export Table");
		dialog.setContentPane(contentPane);

		int height = 180;
		int width = 550;

		// Fixed 550 by 180 size, centred over the main frame before it is shown.
		dialog.setSize(width, height);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);

		dialog.setVisible(true);
	}

	static void saveToImage(JTable table, String filePath)
	{
		boolean onRetinaDisplayJava8 = isOnRetinaDisplayJava8(table);

		int ratio = 1;
		final String[] state = RuntimeState.getState();

		JTableHeader header = table.getTableHeader();
		// Image size is the wider of table and header by their summed heights. Example: a 400x300
		// table with a 400x20 header gives 400x320, or 800x640 on a scale-2 screen.
		int w = Math.max(table.getWidth(), header.getWidth());
		int h = table.getHeight() + header.getHeight();

		if (state != null) {
			ratio = onRetinaDisplayJava8 ? 1 : 0;
		} else if (onRetinaDisplayJava8) {
			ratio = 2;
		}

		// Type 2 is BufferedImage.TYPE_INT_ARGB.
		BufferedImage b = new BufferedImage(w * ratio, h * ratio, 2);
		Graphics2D g = b.createGraphics();
		if (state == null)
		{
			// render at double resolution on HiDPI screens
			if (ratio != 1) {
				g.scale(2.0D, 2.0D);
			}

			header.paint(g);
			// Header is painted first. The origin then moves down by the header height so the
			// table rows land below it.
			g.translate(0, header.getHeight());
			table.paint(g);

			g.dispose();
		}
		try
		{
			File file = new File(filePath);
			// Write errors, such as a bad path, are logged rather than thrown. An IOException from
			// opening the file afterwards is ignored.
			ImageIO.write(b, "png", file);
			try
			{
				Desktop.getDesktop().open(file);
			}
			catch (IOException ignored) {}
		}
		catch (Exception e)
		{
			Logger2.error("Export error:", e);
		}
	}

	/**
	 * Calls getScaleFactor on the device by reflection. Returns true only when that call yields an
	 * Integer equal to 2. Any reflection failure, such as a device class without that method,
	 * gives false.
	 */
	private static boolean isOnRetinaDisplayJava8(Component cmp)
	{
		final String[] state = RuntimeState.getState();

		GraphicsDevice device = getCurrentDevice(cmp);
		try
		{
			Object scaleFactorObj = device.getClass().getMethod("getScaleFactor", new Class[0]).invoke(
					device, new Object[0]);
			boolean isInteger = scaleFactorObj instanceof Integer;
			if (state != null) {
				return isInteger;
			}
			int scaleFactor;
			if (!isInteger)
			{
				scaleFactor = 0;
			}
			else
			{
				scaleFactor = ((Integer) scaleFactorObj).intValue();
			}

			return scaleFactor == 2;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Uses the component's own graphics configuration. When that is null, the default screen
	 * device is returned.
	 */
	public static GraphicsDevice getCurrentDevice(Component cmp)
	{
		final String[] state = RuntimeState.getState();

		GraphicsConfiguration config = cmp.getGraphicsConfiguration();

		if ((state == null) && (config == null)) {
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		}

		GraphicsDevice localGraphicsDevice = config.getDevice();

		return localGraphicsDevice;
	}
}
