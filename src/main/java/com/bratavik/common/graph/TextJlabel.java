package com.bratavik.common.graph;

import java.awt.Color;
import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * The name label painted under a node's icon in the topology map (NewGraphUI). It is as wide as
 * its cell unless its text is wider; getWordLen gives the text's width.
 */
public class TextJlabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    /** Background of the label of a node that is not selected (selected ones are yellow). */
    public static final Color BKCOLOR = Color.white;

    private int _textLabelSize;

    public TextJlabel()
    {
        setHorizontalAlignment(CENTER);
    }

    /** The width of the cell the label belongs to. */
    public void setTextLabelSize(int size)
    {
        _textLabelSize = size;
    }

    /** The width the text needs, in pixels, with the label's font and insets. */
    public int getWordLen()
    {
        String text = getText();
        if (text == null || text.length() == 0 || getFont() == null)
        {
            return 0;
        }
        FontMetrics fm = getFontMetrics(getFont());
        return fm.stringWidth(text) + getInsets().left + getInsets().right + 4;
    }
}
