/*
 * Orders MibNodeInfo rows by one table column chosen by index 0 to 4 (name, syntax, format, hint
 * text, access), ascending or descending.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.util.Comparator;

// Referenced classes of package com.fenbetix.app.mibbrowser.watch:
//			MibNodeInfo

public class ColumnComparator
    implements Comparator
{

    public ColumnComparator(int col, boolean asce)
    {
        column = col;
        ascending = asce;
    }

    public int compare(Object oper1, Object oper2)
    {
        MibNodeInfo mibNode1 = (MibNodeInfo)oper1;
        MibNodeInfo mibNode2 = (MibNodeInfo)oper2;
        // Descending order is got by swapping the two operands rather than negating each result,
        // so every column case stays written once.
        if(!ascending)
        {
            MibNodeInfo tmp = mibNode1;
            mibNode1 = mibNode2;
            mibNode2 = tmp;
        }
        switch(column)
        {
        case 0: // '\0'
            return mibNode1.getName().compareTo(mibNode2.getName());

        case 1: // '\001'
            return mibNode1.getSyntax().compareTo(mibNode2.getSyntax());

        case 2: // '\002'
            // Format is the only column that handles null: a null format sorts before any non-null
            // one in ascending order, and two nulls compare equal.
            if(mibNode1.getFormat() == null)
                return mibNode2.getFormat() == null ? 0 : -1;
            if(mibNode2.getFormat() == null)
                return 1;
            else
                return mibNode1.getFormat().compareTo(mibNode2.getFormat());

        case 3: // '\003'
            return mibNode1.getHintText().compareTo(mibNode2.getHintText());

        case 4: // '\004'
            return mibNode1.getAccess().compareTo(mibNode2.getAccess());
        }
        // A column index outside 0 to 4 makes all rows compare equal, leaving their order as it
        // was.
        return 0;
    }

    protected int column;
    protected boolean ascending;
}
