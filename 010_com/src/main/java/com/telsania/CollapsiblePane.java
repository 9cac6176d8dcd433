package com.telsania;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class CollapsiblePane extends JPanel
{
    /** Split pane which contains this collapsible pane */
    DockingSplitPane _splitpane;
    /** Indicates where this pane could be restored when the pane is removed */
    boolean _isFirstInParentPanel;
    /** Keeps the weight of this pane at the previous restore cycle */
    float _weight;
    /** True, if this pane is being shown in the parent container, false otherwise */
    boolean _isVisible = true;

    /** Creates a new CollapsiblePane object
    * @param splitpane Split pane which contains this collapsible pane
    * @param caption The title of the collapsible pane which is shown in the header of this pane 
    * @param firstInParentPanel True if this pane should be restored as if it was added as first element to the split pane, false otherwise
    * @param weight Initial weight of the pane in the split pane
    */
    public CollapsiblePane(DockingSplitPane splitpane, String caption, boolean firstInParentPanel, int weight)
    {
        // A BorderLayout keeps the caption header in NORTH and leaves the centre free for the
        // pane's content.
        setLayout(new BorderLayout());
        setBorder(BevelBorders.createLoweredBorder());

        // The constructor takes the weight as an int and stores it as a float;
        // removeFromParentPanel later overwrites it with the measured weight.
        _weight = weight;
        _splitpane = splitpane;
        _isFirstInParentPanel = firstInParentPanel;
        CaptionedPanel hp = new CaptionedPanel(this, caption, null, false , true);
        this.add(hp, BorderLayout.NORTH);

        hp.addActionListener(new PaneToggleListener(this));
        hp.setBorder(BevelBorders.createRaisedBorder());
    }

    /** Removes this pane from the split pane. Before the removal, this pane calculates its weight in the split pane,
    * saves it and restores it when the pane is restored again.
     */
    public void removeFromParentPanel()
    {
        // The weight must be read before removePane, because it is measured in the split pane that
        // still holds this pane. restore() reuses it.
        _weight = _splitpane.getCurrentWeight(this);
        _splitpane.removePane(this);
        _isVisible = false;
        // Revalidate first so the split pane lays out its remaining children again, then repaint.
        _splitpane.revalidate();
        _splitpane.repaint();
    }

    /** Restores this pane into the split pane at the position where it had before. */
    public void restore()
    {
        boolean inverted = BevelBorders.isInverted();
        if(!inverted || !_isVisible)
        {
            // The saved weight is passed back so the pane returns at the front or the end with the
            // share it had when removed.
            if(_isFirstInParentPanel){
                _splitpane.addFirst(this, _weight);
            }
            else{
                _splitpane.addLast(this, _weight);
            }
        }
        _isVisible = true;
        _splitpane.revalidate();
        _splitpane.repaint();
    }

    /** Returns true when this pane has been removed from the split pane */
    public boolean isRemoved()
    {
        return !_isVisible;
    }

    /** Hook for subclasses, called when the close action is performed. */
    public void onClose()
    {
    }
}
