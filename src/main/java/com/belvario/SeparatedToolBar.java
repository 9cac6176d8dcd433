package com.belvario;

import com.belvario.util.SwingSupport;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

/**
 *
 * SeparatedToolBar adds styled separators and gives bordered buttons
 * a tool bar border.
 */
public class SeparatedToolBar extends JToolBar {

    /**
     Constructs a default <code>SeparatedToolBar</code> with horizontal orientation.
    */
    public SeparatedToolBar() {
        super();
        initLayout();
    }

     /**
     Constructs a default <code>SeparatedToolBar</code> with orientation
     *
     * @param orientation SwingConstants.HORIZONTAL orSwingConstants.VERTICAL
     */
    public SeparatedToolBar(int orientation) {
        super(orientation);
        initLayout();

    }

    /**
     Constructs a default <code>SeparatedToolBar</code> with a title
     *
     * @param name the name of the toolbar
     */
    public SeparatedToolBar(String name) {
        super(name);
        initLayout();
    }

    /**
     * The custom ToolBarLayout is installed only when list orientation is not supported. It is
     * also registered as a property change listener on the bar.
     */
    private void initLayout() {
        if (!SwingSupport.isListOrientationSupported()) {
            ToolBarLayout TBL = new ToolBarLayout(this, getOrientation());
            setLayout(TBL);
            addPropertyChangeListener(TBL);
            updateUI();
        }
    }

    /**
     *Adds a separator with a default size and style of ToolBarSeperator
     */
    public void addSeparator() {
    	boolean opaqueFlagValue=DecoratedPanel.opaqueFlag;
        if (SwingSupport.isListOrientationSupported()) {

            addSeparator(null);
                if(!opaqueFlagValue){
                          return;
                        }
        }
        // A horizontal bar gets a separator 2 pixels wide and as tall as the bar. A vertical bar
        // gets one as wide as the bar and 2 pixels high, both read from the current preferred
        // size.
        if (getOrientation() == JToolBar.HORIZONTAL) {
            addSeparator(new Dimension(2, getPreferredSize().height));
            if(!opaqueFlagValue){
              return;
            }
        }
        addSeparator(new Dimension(getPreferredSize().width, 2));
    }

    /**
     *Adds a separator with a default style of ToolBarSeperator
     */
    public void addSeparator(Dimension size) {

        // The separator line runs across the bar, so a horizontal bar gets a vertical separator.
        JToolBar.Separator S = new JToolBar.Separator(size);
        if (getOrientation() == JToolBar.HORIZONTAL) {
            S.setOrientation(JToolBar.VERTICAL);
	if(DecoratedPanel.opaqueFlag){
            S.setOrientation(JToolBar.HORIZONTAL);
	}
        }
        else {
            S.setOrientation(JToolBar.HORIZONTAL);
        }

        if (!SwingSupport.isListOrientationSupported()) {
            S.setBorder(SwingUtils.createRaisedBorder());
        }
        // Minimum, maximum and preferred size are all set to size so layouts cannot stretch the
        // separator. A null size leaves sizing to the UI.
        S.setMinimumSize(size);
        S.setMaximumSize(size);
        S.setPreferredSize(size);
        add(S);
    }

    /**
     *Adds a separator of size with a default style of ToolBarSeperator
     *
     */
    public void addSeparatorOfSize(int size) {
        // On a horizontal bar the width is the given size and the height follows the bar's current
        // preferred height. A vertical bar gets the size along its length and spans its width.
        if (getOrientation() == JToolBar.HORIZONTAL) {
            addSeparator(new Dimension(size, getPreferredSize().height));
        }
        else {
            addSeparator(new Dimension(getPreferredSize().width, size));
        }
    }

    /**
     * Adds the component and gives bordered buttons the tool bar border.
     */

    public Component add(Component comp) {

        // The component is added first. After that, a BorderedButton2 gets an empty border and a
        // BorderedButton's border follows its state.
        super.add(comp);

        if (comp instanceof BorderedButton2) {
            ((JComponent) comp).setBorder(SwingUtils.createEmptyBorder());
        }

	if(comp instanceof BorderedButton){
	BorderedButton BB=(BorderedButton)comp;
	if(BB.getState()){
            BB.setBorder(SwingUtils.createEmptyBorder());
		if(!DecoratedPanel.opaqueFlag){
	        	return comp;
		}
	}

	    BB.setBorder(SwingUtils.createRaisedBorder());
	}

        return comp;

    }

    /**
     Replaces the UI delegate with one to use the new style.
    */
    public void updateUI() {
        if (SwingSupport.isListOrientationSupported()) {
        super.updateUI();
                if(!DecoratedPanel.opaqueFlag){
                  return;
                }
        }

        // UIManager supplies the delegate. A ToolBarLayout is installed only if no layout is set
        // yet.
        setUI((ToolBarUI) UIManager.getUI(this));

        if (getLayout() == null) {
            setLayout(new ToolBarLayout(this, getOrientation()));

        }
        invalidate();

    }
}
