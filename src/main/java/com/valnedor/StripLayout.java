/*
 * Lays out an ItemPanel's children in a single strip at their preferred sizes: left to right when
 * the panel's _style is 0, otherwise stacked top to bottom and centered horizontally, with 3
 * pixels between neighbors. The preferred and minimum sizes come from the first child alone plus
 * the container's insets.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

class StripLayout implements LayoutManager, Serializable

{
    final ItemPanel itemPanel;


    StripLayout( ItemPanel p )

    {
        itemPanel = p;

    }


    /**
     * Children are read from the container at layout time, so nothing is tracked here.
     */
    public void addLayoutComponent( String name, Component comp )

    {
    }


    public void removeLayoutComponent( Component comp )

    {
    }


    public Dimension preferredLayoutSize( Container parent )

    {
        Component comp = parent.getComponentCount() > 0 ? parent.getComponent( 0 ) : null;

        // An empty container asks for no space.
        if( comp == null )
            return new Dimension( 0, 0 );

        Dimension dim = comp.getPreferredSize();
        Insets insets = parent.getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }


    public Dimension minimumLayoutSize( Container parent )

    {
        return preferredLayoutSize( parent );
    }


    public void layoutContainer( Container parent )

    {
        // Any exception during layout is swallowed, leaving children wherever earlier steps placed
        // them.
        try

        {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int x = insets.left, y = insets.top;
            int pad = 3;
            Dimension parentDim = parent.getSize();
            parentDim.width -= insets.left + insets.right;
            parentDim.height -= insets.top + insets.bottom;

            for( int i = 0; i < ncomponents; ++i )

            {
                Component comp = parent.getComponent( i );
                comp.setSize( comp.getPreferredSize() );

                Dimension dim = comp.getSize();

                if( itemPanel._style == 0 )

                {
                    comp.setBounds( x, y, dim.width, dim.height );
                    x += dim.width + pad;

                }
                else

                {
                    // Centering uses the width of the panel's i-th child; with an inner width of
                    // 200 and a child 60 wide, centerX is 100 - 30 = 70.
                    int centerX = parentDim.width / 2
                            - itemPanel.getComponent( i ).getSize().width / 2;
                    comp.setBounds( centerX, y, dim.width, dim.height );
                    y += dim.height + pad;

                }
            }
        }
        catch( Exception e )

        {
            // layout errors are ignored
        }
    }
}
