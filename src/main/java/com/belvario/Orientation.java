package com.belvario;

/**
 * A container that lays its children out in one direction, JSplitPane.HORIZONTAL_SPLIT or
 * JSplitPane.VERTICAL_SPLIT.
 */
public interface Orientation
{
    int getOrientation();
}
