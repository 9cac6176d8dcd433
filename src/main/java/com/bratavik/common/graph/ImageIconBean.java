package com.bratavik.common.graph;

import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The ImageIconBean is an extension of the ImageIcon that exposes the image's file name
 * as a JavaBeans property through getFileName and setFileName.
 * All other methods are left unchanged.
 * 
 */
public class ImageIconBean extends ImageIcon {

	private String filename = null;
	
	/**
	 * Construct a default ImageIconBean. 
	 */
	public ImageIconBean() {
		super();
	}
	
	/**
	 * Construct a ImageIconBean with the specified String filename.
	 */
	public ImageIconBean(String f) {
		super(f);
		// String constructors keep the name exactly as passed.
		filename = f;
	}
	
	/**
	 * Construct a ImageIconBean with a String filename and a description. 
	 */
	public ImageIconBean(String f, String d) {
		super(f, d);
		filename = f;
	}

	/**
	 * Construct a ImageIconBean with a URL. 
	 */
	public ImageIconBean(URL u) {
		super(u);
		// URL constructors store the URL's external form.
		filename = u.toExternalForm();
	}
	
	/**
	 * Construct a ImageIconBean with a URL and a description.
	 */
	public ImageIconBean(URL u, String d) {
		super(u, d);
		filename = u.toExternalForm(); 
	}
	
	/**
	 * Gets the FileName attribute of the ImageIconBean object 
	 * 
	 * @return   The FileName value
	 */
	public String getFileName() {
		return filename;
	}
	
	/**
	 * Sets the FileName attribute of the ImageIconBean object 
	 * 
	 * @param f  The new FileName value
	 */
	public void setFileName(String f) {
		// Reads f as a URL first and falls back to a file path. On any failure it returns without
		// changing the name, description or image.
		URL url;
		try {
			try {
				url = new URL(f); 
			}
			catch (MalformedURLException mue){
				url = new File(f).toURL(); 
			}
			filename = url.toExternalForm();
		}
		catch(Exception e) {
			return;
		}
		// A description that was already set is kept.
		if (getDescription() == null) {
			setDescription(f); 
		}
		setImage(Toolkit.getDefaultToolkit().getImage(url));
	}
}
