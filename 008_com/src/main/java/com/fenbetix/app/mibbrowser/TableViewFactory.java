package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Builds a JPanel table view from a title, a Vector of rows and a parent frame.
 */
public interface TableViewFactory {
    JPanel createTableView(String title, Vector rows, Frame parent);
}
