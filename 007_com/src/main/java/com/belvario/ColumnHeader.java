/*
 * Makes a table column header cell out of a DockablePanel. The constructor turns the inherited
 * title bar into a static, table-header-styled button, and HeaderClickListener handles its clicks.
 * The header keeps the column's width, fixed, selectable and highlighted flags for the table
 * layout. sortOrder, toggleSortOrder, updateSortIcon and resetSortIcon track the sort state and
 * keep the label icon in step with it.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

class ColumnHeader extends DockablePanel {
    
    /**
     * Delegates with a null icon, so this header starts with text only.
     */
    public ColumnHeader(SectionedListPanel table, JPanel panel,
        String label, int align) {
    
        this(table, panel, label, null, align);
    }
    
    public ColumnHeader(final SectionedListPanel table, final JPanel panel,
        String title, Icon icon, int align) {
        super(panel, title, icon, null, null, false);

        this.table = table;
        
        // sortOrder is 0 when unsorted and 1 or -1 when sorted, and isDescending tests only for
        // -1.
        sortOrder = 0;
        active = true;

        this.panel = panel;

        // The inherited title bar becomes a static header cell: hover, drag and resize are
        // switched off before it is reset and unmarked.
        MenuButton menuButton = this.titleBar;
        
        // button layout
        menuButton.setHoverEnabled(false);
        menuButton.setDragEnabled(false);
        menuButton.setResizeEnabled(false);

        menuButton.reset();
        menuButton.setMarked(false);

        // button colors
        menuButton.setColors(null, null, null, null);
        // Label colours and font are copied from the shared SectionedListPanel.emptyLabel, so
        // every header takes that label's look.
        menuButton.label.setForeground(SectionedListPanel.emptyLabel.getForeground());
        menuButton.label.setBackground(SectionedListPanel.emptyLabel.getBackground());
        menuButton.label.setFont(SectionedListPanel.emptyLabel.getFont());
        menuButton.label.setHorizontalAlignment(align);

        // apperance comparable to a table header
        menuButton.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        
        // The listener gets both the table and this header.
        menuButton.addMouseListener(new HeaderClickListener(table, this));
    }
    
    public int getWidth(){
        return width;
    }
    
    /**
     * Negative widths are stored as their absolute value, so setWidth(-30) keeps 30. getWidth is
     * what ColumnResizeLayout reads for each column.
     */
    public void setWidth(int width) {
        if (width < 0) {
            width = -width;
        }
        this.width = width;
    }

    /**
     * Both setBounds overloads record the new width, so getWidth follows the real size after each
     * layout pass.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        setWidth(width);
    }
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        setWidth(r.width);
    }
    
    /**
     * Turning highlighting on disables clicks on the title bar, and turning it off leaves the
     * click setting as it was.
     */
    public void setHighlighted(boolean active) {
        highlighted = active;
        
        if (highlighted)
            titleBar.setClickEnabled(false);
    }
    
    public boolean isHighlighted() { return highlighted; }

    public void setFixed(boolean active){
        fixed = active;
    }
    
    public boolean isFixed() { return fixed; }

    public void setSelectable(boolean active){
        selectable = active;
    }

    public boolean isSelectable() { return selectable; }

    public JPanel getPanel(){
        return panel;
    }
    public Component[] getPanelComponents(){
        return panel.getComponents();
    }


    /**
     * Does nothing while unsorted. Otherwise it restores defaultStyle only if the label shows one
     * of the two sort icons, then marks the column unsorted.
     */
    public void resetSortIcon() {
        if (sortOrder == 0) {
            return;
        }
        MenuButton menuButton = this.titleBar;
        Icon icon = menuButton.label.getIcon();
        if ( icon == SectionedListPanel.leftAlignStyle || icon == SectionedListPanel.centerAlignStyle ) {
            menuButton.label.setIcon(SectionedListPanel.defaultStyle);
        }
        
        sortOrder = 0;
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    public boolean isActive() {
        return active;
    }
    
    /**
     * Only a label with no icon or with one of the three shared style icons is changed, so a
     * custom icon given to the constructor stays. Descending picks leftAlignStyle, or
     * centerAlignStyle when DecoratedPanel.opaqueFlag is set, and ascending picks
     * centerAlignStyle. The text is then placed left of the icon.
     */
    public void updateSortIcon(boolean descending) {
        MenuButton menuButton = this.titleBar;
        Icon icon = menuButton.label.getIcon();
        if (icon == null || icon == SectionedListPanel.leftAlignStyle || 
            icon == SectionedListPanel.centerAlignStyle || icon == SectionedListPanel.defaultStyle) {
            if ( descending ) {
                menuButton.label.setIcon(SectionedListPanel.leftAlignStyle);
                
                if ( DecoratedPanel.opaqueFlag )
                    menuButton.label.setIcon(SectionedListPanel.centerAlignStyle);
            }
            else {
                menuButton.label.setIcon(SectionedListPanel.centerAlignStyle);
            }

            menuButton.label.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        else {
            return;
        }
    }
    
    /**
     * Without DecoratedPanel.opaqueFlag this goes 0 to 1, 1 to -1 and -1 to 1, so after the first
     * click the order alternates. With the flag set each branch falls through and the order always
     * ends at 1.
     */
    public void toggleSortOrder() {
        
        if (sortOrder == 0) {
            sortOrder = 1;
            if ( !DecoratedPanel.opaqueFlag )
                return;
        }
        if (sortOrder == 1) {
            sortOrder = -1;
            if ( !DecoratedPanel.opaqueFlag )
                return;
        }
        sortOrder = 1;
    }
    
    public boolean isDescending() {
        return sortOrder == -1;
    }
    
    int sortOrder; 
    
    JPanel panel;
    
    private final SectionedListPanel table;

    /**
     * 0 means no width was set, which ColumnResizeLayout fills in with an equal share or 40px.
     */
    int width;
    
    // True if column is to be excluded from sizing down when window shrinks
    boolean fixed;
    
    // True if column is user-selectable
    boolean selectable;
    
    // Set if column header is highlighted
    boolean highlighted;
    
    boolean active;
}
