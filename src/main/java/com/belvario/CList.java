package com.belvario;

import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
Extends JList to support one universal resize event that occurrs after the size of this object is
changed.
*/
public class CList extends JList 
{

public CList(ListModel dataModel)
{
    super(dataModel);
    init();
}


public CList(Object[] listData)
{
    super(listData);
    init();
}


public CList(Vector listData)
{
    super(listData);
    init();
}


public CList()
{
    super();
    init();
}

private void init()
{
    enableEvents(101L);
}

/**
 * Resize events call onResize; every component event is then passed on to the registered
 * ComponentListeners.
 */
protected void processComponentEvent(ComponentEvent e)
{
    int id = e.getID();
    if (id == ComponentEvent.COMPONENT_RESIZED)
        onResize();
    
    super.processComponentEvent(e);
}

/**
 * Called on every resize. Subclasses override it.
 */
protected void onResize()
{
}

/**
Sets the visible row count so that all items fit into the given
number of columns.
*/
public void setVisibleColumnCount(int columns)
{
    // treat 0 columns as 1
    if (columns == 0)
        columns = 1;
    
    // get total number of items in list
    int n = super.getModel().getSize();
    
    // This rounds up: 10 items in 3 columns need 4 rows. An empty list gives 0 rows.
    int rows = n / columns;
    if ((n % columns) != 0)
        rows++;
    
    setVisibleRowCount(rows);
}


}
