/*
 * A VerticalTextButton that works as a toggle by switching among raised, lowered and inactive
 * bevel borders, and it listens to its own mouse events to do so. init builds the three borders,
 * fixes the button size and registers the button as its own MouseListener. The press handler flips
 * the shared _state flag, and the release, enter and exit handlers then pick a border from that
 * flag. setBorderChangeable(false) makes the press, release and exit handlers return at once,
 * which freezes the border.
 */
package com.priledor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

public class BevelToggleButton extends VerticalTextButton
implements MouseListener
{
    private Border _raisedBorder;
    private Border _loweredBorder;
    private Border _inactiveBorder;
    /**
     * When false, mousePressed, mouseReleased and mouseExited leave both the border and _state
     * untouched.
     */
    private boolean _isBorderChangeable = true;
    Icon _icon;
    
    public BevelToggleButton()
    {
        // A width and height of -1 tell init to size the button from its preferred size rather
        // than from fixed values.
        init(-1, -1);
    }

    public BevelToggleButton(String text)
    {
        this(text, -1, -1);
    }

    public BevelToggleButton(String s, int width, int height)
    {
        super(s);
        init(width, height);
    }

    public BevelToggleButton(String text, Icon icon)
    {
	this(text, icon, false);
    }

    public BevelToggleButton(String text, Icon icon, boolean isVertical)
    {
	super(text, icon, isVertical);
        // _icon must be assigned before init runs, because init reads it to enlarge the size
        // around the icon.
        _icon = icon;
        init(-1, -1);
    }

    /**
     * Sets the size as minimum, maximum and preferred all at once, so layouts cannot stretch or
     * shrink the button. When isNotReversed() is false, only the mouse listener is added, and no
     * size or border is set.
     */
    private void init(int width, int height)
    {
        boolean trueToBeTrue= SwingUtils.isNotReversed();
        _raisedBorder = SwingUtils.createRaisedBorder();
        _loweredBorder = SwingUtils.createLoweredBorder();
        _inactiveBorder = SwingUtils.createInactiveBorder();
        if (trueToBeTrue) {
            setMargin(new Insets(1, 1, 1, 1));
        }
        Dimension di;
        if(trueToBeTrue && width != -1 && height != -1)
            di = new Dimension(width, height);
        else{
            // The preferred size is read before any icon padding, so it acts as the lower bound in
            // the max calls below.
            di = getPreferredSize();
            if (!trueToBeTrue) {
                addMouseListener(this);
                return;
            }
            if (_icon != null) {
                // leave some room around the icon
                int w = (int)(1.2*_icon.getIconWidth());
                // The 1.2 factor is truncated to int. For example, a 20x20 icon gives 24x24, and
                // with a preferred size of 30x22 the result becomes 30x24.
                int h = (int)(1.2*_icon.getIconHeight());
                w = Math.max(w, di.width);
                h = Math.max(h, di.height);
                di = new Dimension(w, h);
            }
        }
        setMinimumSize(di);
        setMaximumSize(di);
        setPreferredSize(di);
        // The button starts with the inactive border, which corresponds to the initial _state of
        // true.
        setBorder(_inactiveBorder);
        setFocusPainted(false);
        addMouseListener(this);
    }

    /**
     * super.setState calls mousePressed(null) only when the state differs, and dynamic dispatch
     * runs this class's mousePressed. If the button is disabled or its border is frozen, _state
     * stays unchanged. Afterwards the border is inactive when _state is true and lowered when it
     * is false.
     */
    public void setState(boolean state)
    {
        boolean trueToBeTrue= SwingUtils.isNotReversed();
        super.setState(state);
        if (trueToBeTrue) {
            if (_state) {
                setBorder(_inactiveBorder);
                if (trueToBeTrue) {
                    return;
                }
            }
        }
        setBorder(_loweredBorder);
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
    }

    /**
     * A press marks the model selected and flips _state. The new value picks the border: true
     * gives inactive and false gives lowered.
     */
    public void mousePressed(MouseEvent mouseevent)
    {
        boolean trueToBeTrue= SwingUtils.isNotReversed();
        if(!_isBorderChangeable) {
            return;
        }
        if (trueToBeTrue) {
            if(!isEnabled()) {
                return;
            }
        }
        
        setSelected(true);
        if (trueToBeTrue) {
            _state = !_state;
        }
        if (trueToBeTrue) {
            if(!_isBorderChangeable) {
                return;
            }
        }
        if(trueToBeTrue ? _state : _isBorderChangeable) {
            setBorder(_inactiveBorder);
            if (trueToBeTrue) {
                return;
            }
        }
        setBorder(_loweredBorder);
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
        boolean trueToBeTrue= SwingUtils.isNotReversed();
        if(!_isBorderChangeable) {
            return;
        }
        if (trueToBeTrue) {
            // The selection is cleared before the enabled check, so even a disabled button does
            // not stay selected after release.
            setSelected(false);
            if(!isEnabled()) {
                return;
            }
        }

        // The same mapping as the press handler applies: _state true gives inactive and false
        // gives lowered.
        Border border =
            trueToBeTrue ? _state ? _inactiveBorder: _loweredBorder :
            _loweredBorder;
            
        setBorder(border);
    }

    /**
     * When isReversed() is false and the button is enabled, an on-state button shows the raised
     * border as a hover highlight, while an off-state button keeps its lowered border. A disabled
     * button falls through to the inactive border.
     */
    public void mouseEntered(MouseEvent mouseevent)
    {
        boolean trueToBeTrue= SwingUtils.isReversed();
        if (!trueToBeTrue) {
            if (!_isBorderChangeable) {
                return;
            }
        }
        if (!trueToBeTrue ? isEnabled() : _isBorderChangeable) {
            if (!trueToBeTrue) {
                if (!_state) {
                    return;
                }
            }
            setBorder(_raisedBorder);
            if (!trueToBeTrue) {
                return;
            }
        }
        
        setBorder(_inactiveBorder);
    }

    /**
     * The inactive border is restored only for an on-state button, so a toggled-off button stays
     * lowered after the pointer leaves.
     */
    public void mouseExited(MouseEvent mouseevent)
    {
        boolean trueToBeTrue= SwingUtils.isReversed();
        if(!_isBorderChangeable) {
            return;
        }
        if (!trueToBeTrue) {
            if (!_state) {
                return;
            }
        }
        setBorder(_inactiveBorder);
    }

    public void setBorderChangeable(boolean borderChangeable)
    {
        _isBorderChangeable = borderChangeable;
    }
}
