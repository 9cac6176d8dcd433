package com.belvario;

import com.app.splitter.BaseSplitBar;
import com.app.splitter.SplitBar;
import com.app.splitter.SplitBarListener;
import com.app.splitter.DragTracker;
import com.belvario.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * 
 * A row header for a table component.
 * In order to use it, define a new JScrollPane for containing a JTable
 * just like normal Swing components as following:<br>
 * <code><pre>
 * import javax.swing.*;
 * import com.belvario.*;
 *     public void main(String[] args) {
 *         JTable table = new JTable();
 *         JScrollPane sp = new JScrollPane(table);
 *         CTableRowHeader rowHeader = new CTableRowHeader(table);
 *         sp.setRowHeaderView(rowHeader);
 *         frame.getContentPane().add(sp, BorderLayout.CENTER);
 *     }
 * </pre></code>
 *
 */

public class CTableRowHeader extends CSplitPane2{

    /**
    Create a CTableRowHeader instance for a JTable.
    It shows "1,2,3,4" as the headers.
    */
	public CTableRowHeader(JTable table){
		this(table, null, JLabel.LEFT);
	}

    /**
    Create a CTableRowHeader instance for a JTable.
    @param headerValues it is a List instance containing String or
                       Component elements which are used as headers.
    @param alignment specifies which alignment used for the headers.
                                  JLabel.LEFT, JLabel.CENTER, JLabel.RIGHT, JLabel.LEADING or JLabel.TRAILING
    */
	public CTableRowHeader(JTable table, List headerValues, int alignment){
		super(0, 0);
		_rowHeaderAlignment = alignment;

		TableModel model = table.getModel();
		_elementSize = model.getRowCount();
		// _table is not assigned yet, so each row counts as 16 pixels here. For example, 10 rows
		// give an initial height of 160.
		_height = getTotalHeight();
		
		_layout = new CTableRowHeaderLayout();
		setLayout(_layout);

		_table = table;

		init(headerValues);
	}
    
    /**
    if <code>true</code>, all the rows show the same height;
    if <code>false</code>, the row height is decided by the table rowheight.
    */
    public void setSameHeight(boolean b){
    	_isSameHeight = b;
    }
    
    /**
    Whether all the rows show the same height
    */
    public boolean isSameHeight(){
    	return _isSameHeight; 	
    }
    
    /**
    Get the widget total height in pixels,
    its return value equals to getRowHeight() x rowCount if isSameHeight() is true.
    */
    public int getTotalHeight(){
    	if(_isSameHeight){
    		return getRowHeight() * _elementSize;	
    	}
    	int t=0;
    	for(int i=0; i<_elementSize; i++){
    		t+=getRowHeight(i);	
    	}
    	return t;
    }

    public Dimension getPreferredSize(){
    	return new Dimension(_width, _height);	
    }

	private void init(List headerValues){
		int hsize=0;
		if(headerValues != null){
			hsize=headerValues.size();
		}
    	for(int i=1; i<=_elementSize; i++){
    		if(headerValues == null){
				TableLabel l = new TableLabel(""+i);
				addPane(l);
    		}else{
				// With a list, rows past its end get no header pane.
				if(i <= hsize){
					Object obj = headerValues.get(i-1);
					if(obj instanceof Component){
						Component c = (Component)obj;
						setHeaderComponentProp(c);
						addPane(c);
					}else{
						String str = obj.toString();
						String tip = null;
						int pos = str.indexOf("<TIP>");
						// The tip is split off only when "<TIP>" is not at the start. For example,
						// "Row A<TIP>first" gives the label "Row A" and the tooltip "first"; 5 is
						// the length of "<TIP>".
						if(pos>0){
							tip = str.substring(pos+5);
							str = str.substring(0, pos);	
						}
						TableLabel l = new TableLabel(""+str);
						if(tip != null){
							l.setToolTipText(tip);
						}
						addPane(l);	
					}
					
				}
    		}
    	}
		
		// add the last empty pane
		addPane(null);
    }

	int _splitBarIndex=0;
	SplitBar _previousBar;
	
	SplitBar addSplitBar(){
		SplitBar bar = super.addSplitBar();
		// Bars are indexed in creation order, so bar k sits below row k and its index is used as
		// the table row on release.
		bar.setIndex(_splitBarIndex++);
		bar.setPreviousBar(_previousBar);
		bar.addListener(new MouseAdapter2());
		
		bar.setLowerBoundary(true);
		_previousBar = bar;
		return bar;
	}

	class MouseAdapter2 implements SplitBarListener{
		public void mouseDragged(MouseEvent e, Object src){
		
		}
			
		public void mouseReleased(MouseEvent e, Object src){
			SplitBar bar = (SplitBar)src;
			BaseSplitBar previousBar = bar.getPreviousBar();
			Point pt1 = null;
			if(previousBar != null){
				pt1 = previousBar.getLocation();
			}else{
				pt1 = CTableRowHeader.this.getLocation();
			}
			Point pt2 = bar.getSplitterBarPositionWhenMouseRelease();
				
			// The new height is the distance from the previous bar, or from this header for the
			// first bar, to the release point. JTable rejects row heights below 1, so 0 becomes 1.
			int h = Math.abs(pt2.y - pt1.y);
			if(h == 0){
				h =1;
			}
			int index = bar.getIndex();
			// In same-height mode, or on old JDKs, one drag resizes every row.
			if ( _isSameHeight || _isOlderThan13 ) {
				_table.setRowHeight(h);
			}
			else {
				 _table.setRowHeight(index, h);
			}

			int total = getTotalHeight();
			// Refreshes _height first so that getPreferredSize reports the new total when
			// revalidate lays the header out again.
			_height = total;
			revalidate();
		}
	}

	public int getRowHeight(){
		if(_table == null){
			return 16;
		}
		int h = _table.getRowHeight();
		if(Util.isOlderThanJDK13()){
			// On JDKs older than 1.3 the row margin is part of each row's visible height.
			h = h + _table.getRowMargin();
		}
		
		return h;
	}
	
	public int getRowHeight(int row){
		if(_table == null){
			return 16;
		}
		if(_isOlderThan13){
			return getRowHeight(); 	
		}
		int h = _table.getRowHeight(row);
		return h;
	}

	private void setHeaderComponentProp(Component comp){
		JTableHeader header = _table.getTableHeader();
		if(comp instanceof JComponent){
			JComponent jc = (JComponent)comp;
			jc.setOpaque(true);
			jc.setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
			if(comp instanceof JLabel){
				((JLabel)comp).setHorizontalAlignment(_rowHeaderAlignment);
			}else if(comp instanceof JButton){
				((JButton)comp).setHorizontalAlignment(_rowHeaderAlignment);
			}
		}
		comp.setForeground(header.getForeground());
		comp.setBackground(header.getBackground());
		comp.setFont(header.getFont());
	}

	class TableLabel extends JLabel{
	
		public TableLabel(String text){
			super(text);
			CTableRowHeader.this.setHeaderComponentProp(this);
		}
		
	}

	Vector _components;	
	JTable _table;
	int _elementSize;
	int _width=20;
	int _height;
	CTableRowHeaderLayout _layout;
	boolean _isSameHeight = false;
	static boolean _isOlderThan13 = Util.isOlderThanJDK13();

	public void setWidth(int width){
	 	_width=width;
	}

	int _rowHeaderAlignment=JLabel.LEFT;

	public void setValueAt(JComponent c, int row){
		// Row panes and splitter bars alternate among the children, so row r's pane is at child
		// index r*2.
		Component comp = getComponent(row*2);
		addPaneBefore(c, comp);
		removePane(comp);
		setHeaderComponentProp(c);
	}
	
	class CTableRowHeaderLayout extends DragTracker{
	
		public CTableRowHeaderLayout(){
			super(0);
		}
	
		public void layoutContainer(Container target){
		
			int width = _width;

			int pointer=0;
			Component[] viewAreaComponents = target.getComponents();
			for(int i=0; i<viewAreaComponents.length; i++){
				// Every child is forced visible on each layout pass.
				if(!viewAreaComponents[i].isVisible()){
					viewAreaComponents[i].setVisible(true);
				}
				viewAreaComponents[i].setLocation(0, pointer);
				if(viewAreaComponents[i] instanceof SplitBar){
					viewAreaComponents[i].setBounds(0, pointer, width, 0);
				}
				else{
					int height = -1;
					if(_isOlderThan13){
						height = _table.getRowHeight()+_table.getRowMargin();
					}
					else{
						// Children alternate pane and bar, so i/2 maps a pane to its row: children
						// 0, 2 and 4 are rows 0, 1 and 2. Bars take zero height and do not advance
						// pointer.
						height = _table.getRowHeight(i/2);
					}
					viewAreaComponents[i].setBounds(0, pointer, width, height);
					pointer+=height;
				}
			}
		}
		
	}

}
