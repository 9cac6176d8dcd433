package com.valnedor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * This class is a container object of an arbitrary component placed in a
 * table row.
 * It additionally implements the Comparable interface used for sorting support.
 */
class SelectablePanel extends JPanel implements Comparable {
    /**
     * Colours saved at selection time so that deselecting can put them back; they stay null until
     * the first selection.
     */
    Color _oldBackground, _oldForeground, _itemOldBackground,
          _itemOldForeground;
    boolean _isSelected;
    /**
     * Only the last component passed to one of the two add overrides below.
     */
    Component _item;

    /**
     * Constructor.
     */
    public SelectablePanel() {
        super();
    }

    /**
     * Overrides JPanel.add() to cache internally the added component
     * to be fetched by getItem() method later.
     * @param comp AbbstractButton or JComboBox for example.
     * @return Component The same as comp parameter is returned.
     */
    public Component add(Component comp) {
        super.add(comp);
        _item = comp;
        return comp;
    }

    /**
     * Overrides JPanel.add() to cache internally the added component
     * to be fetched by getItem() method later.
     * @param comp AbbstractButton or JComboBox for example.
     * @param constraints Layout manager constraints used by added item.
     */
    public void add(Component comp, String constraints) {
        super.add(comp, constraints);
        _item = comp;
    }

    public Component getItem() {
        return _item;
    }

    /**
     * Gets row index of this item in the containing parent.
     * @return int Row index of this item, or -1 if it is not found.
     */
    public int getRowIndex() {
        // The panel must be inside a parent, because getParent() is dereferenced directly. Each
        // row is a direct child of that parent.
        Component[] rows = getParent().getComponents();

        for(int i = 0; i < rows.length; i++)
            if(rows[i] == this)
                return i;

        return -1;
    }

    /**
     * Comparable interface implemenation for this classes instances.
     * An empty panel sorts before a non-empty one; otherwise the first
     * contained components are compared, which must be Comparable.
     * @param obj Object What should be compared with 'this'
     * @return int negative, 0 or positive if 'this' is <, = or > obj respectively.
     */
    public int compareTo(Object obj) {
        // Only other SelectablePanel instances can be compared; anything else throws
        // ClassCastException.
        SelectablePanel other = (SelectablePanel)obj;

        if(getComponentCount() == 0)
            return other.getComponentCount() == 0 ? 0 : -1;
        else if(other.getComponentCount() == 0)
            return 1;

        // Compares child 0, which can differ from _item when several components were added.
        Component item1 = getComponent(0);
        Component item2 = other.getComponent(0);
        // The first children must implement Comparable, or the cast throws ClassCastException.
        return ((Comparable)(item1)).compareTo((Comparable)(item2));
    }

    /**
     * Gets this panels underlying item selection state.
     * @return boolean True if this is selected, false otherwise.
     */
    public boolean isSelected() {
        return _isSelected;
    }

    /**
     * Sets this panels underlying item selection state.
     * @param isSelected boolean True if this should be selected, false otherwise.
     */
    public void setSelected(boolean isSelected) {
        // Selecting twice would save the blue and white selection colours as the "old" colours,
        // and deselecting could then never restore the originals.
        if(isSelected && _isSelected) return;

        if(isSelected) {
            // if self is selected, change item back and foreground to selection color
            _oldBackground = getBackground();
            _oldForeground = getForeground();
            setBackground(Color.blue);
            setForeground(Color.white);

            // if there is actual item, change its back and foreground
            if(getComponentCount() > 0) {
                // Only the first child is recoloured.
                Component item = getComponent(0);
                _itemOldBackground = item.getBackground();
                _itemOldForeground = item.getForeground();
                item.setBackground(Color.blue);
                item.setForeground(Color.white);
            }
        } else if(_oldForeground == null)
            return;
        else {
            // item is de-selected, set old back and foregrounds
            setBackground(_oldBackground);
            setForeground(_oldForeground);

            // if there is actual item, change its back and foreground
            if(getComponentCount() > 0) {
                Component item = getComponent(0);
                item.setBackground(_itemOldBackground);
                item.setForeground(_itemOldForeground);
            }
        }

        // Set last, so the early returns leave the flag unchanged.
        _isSelected = isSelected;
    }
}
