// Stand-in for javax.wbem.cim.CIMDateTime of the WBEM Services client API (no Maven artifact).
package javax.wbem.cim;

import java.io.Serializable;

/** A CIM datetime value in its string form (yyyymmddhhmmss.mmmmmmsutc). */
public class CIMDateTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public CIMDateTime(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
