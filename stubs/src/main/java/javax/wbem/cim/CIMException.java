// Stand-in for javax.wbem.cim.CIMException of the WBEM Services client API (no Maven artifact).
package javax.wbem.cim;

/** An error reported by a CIM operation. */
public class CIMException extends Exception {
    private static final long serialVersionUID = 1L;

    public CIMException() {
        super();
    }

    public CIMException(String message) {
        super(message);
    }
}
