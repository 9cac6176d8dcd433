package com.belvario;

import java.awt.BorderLayout;

/**
CPanel that displays a CListReportCtrl.
*/
public class CListView extends CPanel
{

CListReportCtrl _listReportCtrl;

public CListView()
{
    setBorder(com.valnedor.SwingUtils.createLoweredBorder());
    enableEvents(101L);
    setLayout(new BorderLayout());
    _listReportCtrl = new CListReportCtrl(this);
}


/**
Returns the list report ctrl associated with this view.
*/
public CListReportCtrl getReportCtrl()
{
    return _listReportCtrl;
}

protected void onResize()
{
    // Runs from CPanel's resize hook so the report control lays out again at the new size.
    _listReportCtrl.revalidate();
}

}
