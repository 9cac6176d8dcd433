/*
 * Places rigid-area fillers into cells along the first row and the first column of a container,
 * addressing each cell with JGoodies CellConstraints. addFillComponents runs a prelude that may
 * fill the corner cell, then one loop over the column list and one loop over the row list. Both
 * loops read a shared cornerFilled flag, so a value of 1 is skipped once the corner already holds
 * a filler.
 */
package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

class FillLayoutHelper {
    // Puts a 10x10 filler into each listed column of row 1 and each listed row of column 1;
    // the shared cell (1, 1) is filled only once.
    public static void addFillComponents(Container container, int[] columns, int[] rows) {
        Dimension size = new Dimension(10, 10);
        int modeCode = BuildMode.getModeCode();
        // Only the prelude sets this to 1. The loops read it to decide whether the value 1 still
        // needs a filler.
        int cornerFilled = 0;
        CellConstraints constraints = new CellConstraints();
        int start = columns.length;
        // With modeCode 0, every branch leaves start at 0, so both loops scan from the first
        // entry. The corner is pre-filled only when columns[0] and rows[0] are both 1, and empty
        // arrays skip the corner entirely.
        if (modeCode == 0) {
            if (start > 0) {
                start = rows.length;
                if (modeCode == 0) {
                    if (start > 0) {
                        start = columns[0];
                        if (modeCode == 0) {
                            if (start == 1) {
                                start = rows[0];
                                if (modeCode == 0) {
                                    if (start == 1) {
                                        container.add(Box.createRigidArea(size), constraints.xy(1, 1));
                                        cornerFilled = 1;
                                    }
                                    start = 0;
                                }
                            } else {
                                start = 0;
                            }
                        }
                    } else {
                        start = 0;
                    }
                }
            } else {
                start = 0;
            }
        }

        int index = start;
        int current = 0;
        int bound = 0;
        int rowPass;

        while (true) {
            if (index < columns.length) {
                current = columns[index];
                column: {
                    if (modeCode == 0) {
                        bound = 1;
                        if (modeCode != 0) {
                            rowPass = 1;
                            break;
                        }

                        // Any column other than 1 always gets a filler. For column 1, current is
                        // replaced by cornerFilled, so the next test adds a filler only if the
                        // prelude did not.
                        if (current != bound) {
                            container.add(Box.createRigidArea(size), constraints.xy(columns[index], 1));
                            break column;
                        }

                        current = cornerFilled;
                    }

                    if (current == 0 || modeCode != 0) {
                        container.add(Box.createRigidArea(size), constraints.xy(columns[index], 1));
                    }
                }

                index++;
                if (modeCode == 0) {
                    continue;
                }
            }

            index = 0;
            rowPass = 0;
            break;
        }

        // rowPass works as a refresh flag: when it is 0, current is reloaded from index and bound
        // from rows.length. The test below therefore means index < rows.length, and the method
        // returns once every row is handled. Example: columns {1,3,5} and rows {1,3} give fillers
        // at (1,1), (3,1), (5,1) and (1,3).
        while (true) {
            if (rowPass != 0) {
                if (current < bound) {
                    int rowValue = rows[index];
                    row: {
                        if (modeCode == 0) {
                            if (rowValue != 1) {
                                container.add(Box.createRigidArea(size), constraints.xy(1, rows[index]));
                                break row;
                            }

                            rowValue = cornerFilled;
                        }

                        if (rowValue == 0 || modeCode != 0) {
                            container.add(Box.createRigidArea(size), constraints.xy(1, rows[index]));
                        }
                    }

                    index++;
                    if (modeCode == 0) {
                        rowPass = 0;
                        continue;
                    }
                }

                return;
            }

            current = index;
            bound = rows.length;
            rowPass = 1;
        }
    }
}
