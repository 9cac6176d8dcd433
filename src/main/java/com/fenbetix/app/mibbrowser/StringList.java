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

/**
 * Static helpers for the table export dialog: picking a default file name, showing the dialog and
 * writing a PNG snapshot of a table.
 */
public class StringList {
	
	/**
	 * Sets a filename inside a text field, based on export parameters.
	 * @param fileNameField - file name field that will be modified
	 * @param isCsv - if csv or png format is selected
	 * @param modelName - name of the table that we export
	 */
	static void setFileName(JTextField fileNameField, boolean isCsv, String modelName) {
		// The suffix is the current millis modulo 12711, so it is always 0..12710 (e.g. 1000000 %
		// 12711 = 8542 gives "ifTable.8542.csv"). It can repeat, so two exports can get the same
		// name.
		long timeStamp = System.currentTimeMillis() % 12711;
		String downloadFolder = System.getProperty("user.home") + "/Downloads/";
		int mode = BuildMode.mode();
		File folder = new File(downloadFolder);
		boolean exists = folder.exists();
		boolean useCsv = exists;
		// When mode is not 0, the extension follows isCsv, and the user's home folder is used
		// if Downloads does not exist.
		if (mode != 0) {
			if (!exists) {
				downloadFolder = System.getProperty("user.home") + "/";
			}
			useCsv = isCsv;
		}
		// add extension
		if (useCsv) {
			// The field holds a full path because the OK listener reads it back as the output
			// file.
			fileNameField.setText(new File(downloadFolder + modelName + "." + timeStamp + ".csv").getAbsolutePath());
			if (mode != 0) {
				return;
			}
		}
		fileNameField.setText(new File(downloadFolder + modelName + "." + timeStamp + ".png").getAbsolutePath());
	}
	
	/**
	 * Opens dialog to export MIB table to a CSV file or PNG image.
	 * @param table
	 */
	public static void showExportDialog(JTable table) {
		
		final SnmpTableModel model = (SnmpTableModel)table.getModel();
		ModelCsvExporter exportListener = new ModelCsvExporter(model);
		
		final JDialog dlg = new JDialog(MainFrame.getFrame());
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		
		JPanel center = new JPanel();
		center.setLayout(new BorderLayout());
		
		JPanel fileNamePane = new JPanel();
		fileNamePane.setLayout(new BorderLayout());
		fileNamePane.add(new JLabel("File Name:"), BorderLayout.WEST);
		
		final JTextField fileNameField = new JTextField();
		fileNamePane.add(fileNameField, BorderLayout.CENTER);
		
		// The CSV default name matches csvBox being selected below.
		setFileName(fileNameField, true, model.getTableName());
		
		JCheckBox csvBox = new JCheckBox("CSV file");
		JCheckBox pngBox = new JCheckBox("PNG image file");
		
		csvBox.setSelected(true);
		JPanel formatSelectPanel = new JPanel();
		formatSelectPanel.add(new JLabel("Select export format:"));
		formatSelectPanel.add(csvBox);
		formatSelectPanel.add(pngBox);
		main.add(formatSelectPanel, BorderLayout.NORTH);
		
		// The two checkbox listeners keep the boxes opposite each other and regenerate the file
		// name on every toggle.
		csvBox.addActionListener(new CsvBoxActionListener(fileNameField, csvBox, model, pngBox));
		
		pngBox.addActionListener(new PngBoxActionListener(fileNameField, pngBox, model, csvBox));
		
		center.add(fileNamePane, BorderLayout.NORTH);
		center.add(new JPanel(), BorderLayout.CENTER);
		main.add(center, BorderLayout.CENTER);
		
		JPanel south = new JPanel();
		south.setLayout(new BorderLayout());
		
		JPanel buttonPane = new JPanel();
		JButton ok = new JButton("Ok");
		
		// The OK listener reads csvBox and the field text at click time, so any edits the user
		// makes to the name are kept.
		ok.addActionListener(new ExportOkListener(csvBox, exportListener, fileNameField, table, dlg));
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new CancelActionListener(dlg));
		buttonPane.add(ok);
		buttonPane.add(cancel);
		south.add(buttonPane, BorderLayout.CENTER);
		
		main.add(south, BorderLayout.SOUTH);
		
		main.setBorder(new EmptyBorder(5, 5, 5, 5)); 
		dlg.setTitle("Export Table");
		dlg.setContentPane(main);
		dlg.setSize(550, 180);
		
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
		// JDialog(Frame) is modeless, so this call returns at once and the export runs later from
		// the OK listener.
		dlg.setVisible(true);
	}
	
	/**
	 * Takes screenshot of a table and writes it to a PNG file.
	 * @param table
	 * @param fileName - a path to a PNG file
	 */
	static void saveToImage(JTable table, String fileName) {
		BufferedImage image;
		boolean retina = isOnRetinaDisplayJava8(table);
		int flag = BuildMode.flag();

		int scaleFactor = 1;
		JTableHeader header = table.getTableHeader();
		// The image is as wide as the wider of header and table, and the header is stacked on top
		// of the table.
		int width = Math.max(table.getWidth(), header.getWidth());
		int height = table.getHeight() + header.getHeight();

		if (flag != 0) {
			scaleFactor = retina ? 1 : 0;
		} else if (retina) {
			// On a 2x display the image gets twice the pixels in each direction, and painting is
			// scaled to fill them.
			scaleFactor = 2;
		}
		image = new BufferedImage(width *scaleFactor,
				height * scaleFactor, BufferedImage.TYPE_INT_ARGB);

        //Gets the graphics context and paints it, having the screenshot on the image
        Graphics2D g2d = image.createGraphics();
        if (flag == 0) {
	        if (scaleFactor != 1) {
	        	g2d.scale(2, 2);
	        }
	        header.paint(g2d);
	        // This shifts the origin below the header so the table does not paint over it.
	        g2d.translate(0, header.getHeight());
	        table.paint(g2d);
	        g2d.dispose();
        }
        try {
            File fileOut = new File(fileName);
            ImageIO.write(image, "png", fileOut);
            try {
            	// Opens the file in the default viewer. An IOException here is ignored, so a
            	// missing viewer does not log an export error.
            	Desktop.getDesktop().open(fileOut);
            } catch (IOException e) {
            	
            }
        } catch (Exception ex) {
          Logger2.error("Export error:", ex);
        }
	}

	/**
	 * @param component
	 * @return true if component is rendered on retina screen,
	 * false otherwise.
	 */
    private static boolean isOnRetinaDisplayJava8(Component component) {
        int flag = BuildMode.flag();
        GraphicsDevice device = getCurrentDevice(component);
        try{
            Object scaleFactorObj = device.getClass().getMethod("getScaleFactor").invoke(device);
            if (flag != 0) {
                return scaleFactorObj instanceof Integer;
            }
            if(scaleFactorObj instanceof Integer) { 
         	   int scaleFactor = (Integer)scaleFactorObj;
                if(scaleFactor == 2) {
                    return true;
                 }
            }
         } catch(Exception e){ 
        	 return false;
         }
        return false;
    }
	
	/** 
	 * Determine the GraphicsDevice for the current component
	 */
	public static GraphicsDevice getCurrentDevice(Component component) {
		int flag = BuildMode.flag();
	  	GraphicsConfiguration graphicsConfiguration = component.getGraphicsConfiguration();
	  	// A component that is not displayable has no configuration, so the default screen device
	  	// is used.
	  	if (flag == 0 && graphicsConfiguration == null)  // if not part of a display
	  		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	  	else 
	  		return graphicsConfiguration.getDevice();
	}
}
