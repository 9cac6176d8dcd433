package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class for tree nodes that provide a popup menu, a tooltip and double click handling.
 */
public abstract class BaseTreeNode extends DefaultMutableTreeNode implements PopupNode, IconTooltipProvider, DoubleClickListener2
{
    /** Tree node's popup menu. */
    protected JPopupMenu _popup;

    protected String _imageName;
    /** Tree node's tooltip. */
    protected String _tooltip;

    /** Default constructor. All information could be set with setter methods. */
    public BaseTreeNode()
    {
        super();
    }

    /** Constructor with user define object.
     * @param userObject user defined object.*/
    public BaseTreeNode(Object userObject)
    {
        super(userObject);
    }

    /** Method from PopupProvider interface.
     * @return popup menu of this tree node.
     * @see com.fenbetix.util.PopupProvider
     */
    @Override
    public JPopupMenu getPopupMenu()
    {
        if (_popup != null)
        {
            // These settings are applied on every call, so a menu assigned after construction
            // still gets them.
            _popup.setOpaque(true);
            _popup.setLightWeightPopupEnabled(true);
        }
        // May be null when no popup was set, so callers must check before showing it.
        return _popup;
    }

    /** Method from TooltipProvider interface.
     * @return tooltip text of this tree node.
     * @see com.fenbetix.util.TooltipProvider
     */
    @Override
    public String getToolTipText()
    {
        // Null when no tooltip was set; the renderer then passes null, which clears the cell's
        // tooltip.
        return _tooltip;
    }

    public void setImageName(String imageName)
    {
        _imageName = imageName;
    }

    /** Method from ClickHandler interface. This method does nothing.
     *
     * @param event mouse event which triggered the double click.
     * @see com.fenbetix.util.ClickHandler
     */
    @Override
    public void handleDoubleClick(MouseEvent event)
    {

    }
}
