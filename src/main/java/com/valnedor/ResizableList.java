package com.valnedor;

import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * JList that calls onResize whenever it is resized, so subclasses can recompute their layout.
 */
public class ResizableList
            extends JList
{
    //--------------------------------------------------------------------------

    public ResizableList(ListModel dataModel)
    {
        super(dataModel);
        init();
    }

    //--------------------------------------------------------------------------

    public ResizableList(Object[] listData)
    {
        super(listData);
        init();
    }

    //--------------------------------------------------------------------------

    public ResizableList(Vector listData)
    {
        super(listData);
        init();
    }

    //--------------------------------------------------------------------------

    public ResizableList()
    {
        init();
    }

    //--------------------------------------------------------------------------

    private void init()
    {
        enableEvents(ComponentEvent.COMPONENT_RESIZED);
    }

    //--------------------------------------------------------------------------

    @Override
    protected void processComponentEvent(ComponentEvent ev)
    {
        // Only resize events trigger onResize; all component events still reach registered listeners.
        if (ev.getID() == ComponentEvent.COMPONENT_RESIZED)
        {
            onResize();
        }
        super.processComponentEvent(ev);
    }

    //--------------------------------------------------------------------------

    protected void onResize()
    {
    }

    //--------------------------------------------------------------------------

    /**
     * Sets the visible row count so that the items fit into the given
     * number of columns.
     *
     * @param v number of columns
     */
    public void setVisibleColumnCount(int v)
    {
        if (v == 0)
        {
// Shouldn't happen, but to protect from div by zero
            v = 1;
        }

        int rowCount;
        int modelSize = getModel().getSize();

        // Ceiling division: 7 items in 3 columns gives 7 / 3 = 2 with remainder 1, so 3 rows.
        rowCount = modelSize / v;

        if (modelSize % v != 0)
        {
            rowCount++;
        }

        setVisibleRowCount(rowCount);
    }
}
