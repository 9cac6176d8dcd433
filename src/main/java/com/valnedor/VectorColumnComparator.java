/*
 * Orders rows held as Vectors by the element in one column, ascending or descending. Comparable
 * cells are compared with compareTo, and rows whose cell is not Comparable sort after those whose
 * cell is.
 */
package com.valnedor;

import java.util.Comparator;
import java.util.Vector;

class VectorColumnComparator implements Comparator
{
    protected int index;
    protected boolean ascending;

    public VectorColumnComparator(int iColumn, boolean bAscending)
    {
	this.index = iColumn;
	this.ascending = bAscending;
    }

    public int compare(Object o1, Object o2)
    {
	if (!(o1 instanceof Vector) || !(o2 instanceof Vector))
	    return 1;
	else
	{
	    Vector v1 = (Vector) o1;
	    Vector v2 = (Vector) o2;

	    // Each row needs more than index elements, or elementAt throws.
	    Object c1 = (v1.elementAt(index));
	    Object c2 = (v2.elementAt(index));

	    // The sum gives -1 when only c1 is Comparable, 1 when only c2 is, and 0 when neither is,
	    // whatever the ascending setting.
	    if (! (c1 instanceof Comparable && c2 instanceof Comparable) )
		return (c1 instanceof Comparable ? -1 : 0) + (c2 instanceof Comparable ? 1 : 0);
	    else
	    {
		Comparable cmp1 = (Comparable) c1;
		Comparable cmp2 = (Comparable) c2;

		// Descending swaps the operands instead of negating the result.
		if (ascending)
		    return cmp1.compareTo(cmp2);
		else
		    return cmp2.compareTo(cmp1);
	    }
	}
    }
}
