/*
 * Draws a hollow rectangle from four SideWindow strips. The constructor makes them visible and
 * setBounds positions them as 2-pixel edges. setFloatable colours them gray for floating or blue
 * for docking. dispose releases all four and clears their fields, so the object cannot be used
 * afterwards.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Frame;

/*
 * Draws a rectangular outline made of four side windows.
 * It shows where a dragged panel is and whether it would float or dock.
 */
class FrameWindow {

	public static final Color FLOATING_COLOR = Color.gray;
	public static final Color DOCKABLE_COLOR = Color.blue;

	SideWindow _rightSide;
	SideWindow _leftSide;
	SideWindow _upperSide;
	SideWindow _lowerSide;
	

	/*
	 * The contructor takes the parent frame as the argument.
	 */
	public FrameWindow(Frame frame) {
		if (_upperSide == null) {
			_upperSide = new SideWindow(frame);
		}

		if (_leftSide == null) {
			_leftSide = new SideWindow(frame);
		}

		if (_rightSide == null) {
			_rightSide = new SideWindow(frame);
		}

		if (_lowerSide == null) {
			_lowerSide = new SideWindow(frame);
		}

		_lowerSide.setVisible(true);
		_upperSide.setVisible(true);
		_leftSide.setVisible(true);
		_rightSide.setVisible(true);
	}

	public void setFloatable(boolean b) {
		if (b) {
			_leftSide.setBackground(FLOATING_COLOR);
			_upperSide.setBackground(FLOATING_COLOR);
			_rightSide.setBackground(FLOATING_COLOR);
			_lowerSide.setBackground(FLOATING_COLOR);
		}
		else {
			_leftSide.setBackground(DOCKABLE_COLOR);
			_upperSide.setBackground(DOCKABLE_COLOR);
			_rightSide.setBackground(DOCKABLE_COLOR);
			_lowerSide.setBackground(DOCKABLE_COLOR);
		}
	}

	
	/**
	 * Top and bottom are 4 shorter so they fit between the sides. Example: (100,50,200,120) gives
	 * left (100,50,2,120), top (102,50,196,2), right (298,50,2,120) and bottom (102,168,196,2).
	 */
	public void setBounds(int x, int y, int w, int h) {

		_leftSide.setBounds(x, y, 2, h);
		_upperSide.setBounds(x + 2, y, w - 4, 2);
		_rightSide.setBounds(x + w - 2, y, 2, h);
		_lowerSide.setBounds(x + 2, y + h - 2, w - 4, 2);

	}

	public void repaint() {
		_leftSide.repaint();
		_upperSide.repaint();
		_rightSide.repaint();
		_lowerSide.repaint();

	}


	public void dispose() {

		_leftSide.dispose();
		_leftSide = null;
		_upperSide.dispose();
		_upperSide = null;
		_rightSide.dispose();
		_rightSide = null;
		_lowerSide.dispose();
		_lowerSide = null;

	}
}
