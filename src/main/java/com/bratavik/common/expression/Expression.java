/*
 * Holds a named formula with a list of variables, each pairing a variable name with an OID name
 * and a sampled value. It computes the formula through an ExprCalculator that is built lazily and
 * then cached. Callers set the values on the IVarInfo entries and then call getResult. Ordering,
 * equality and hashing use only the name.
 */
package com.bratavik.common.expression;

import com.bratavik.server.msp.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Expression implements IExpression, Comparable, Cloneable {

    private String _name;
    private String _expression;
    private String _description = "";
    private List _varList = new ArrayList();
    private String _favorite;

    /**
     * Transient, so the first getResult after deserialization builds it again.
     */
    private transient ExprCalculator _calculator = null;

    public Expression(String name, String expr, String description) {
        boolean b = Expression.breakFlag;

        // Name and text are trimmed here, but the setters store values as given; a null name or
        // expression throws NullPointerException.
        _name = name.trim();
        _expression = expr.trim();
        _description = description;

        if (Command.loopBreakFlag)
            Expression.breakFlag = b ? false : true;
    }

    public static Expression copy(Expression expr) {
        boolean b = Expression.breakFlag;

        try {
            // clone is shallow, so the copy shares the cached calculator. The variable list is
            // replaced below so that value changes on the copy do not reach the original.
            Expression newobj = (Expression) expr.clone();

            newobj._varList = new ArrayList();
            int ii = 0;
            int l = expr._varList.size();
            for (; ii < l; ++ii) {
                // Entries must be VarInfo, not just any IVarInfo, or this cast throws
                // ClassCastException.
                VarInfo v = (VarInfo) expr._varList.get(ii);
                newobj._varList.add(v.clone());
                if (b)
                    break;
            }

            return newobj;
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public void setExpressionName(String name) {
        _name = name;
    }

    public String getExpressionName() {
        return _name;
    }

    public void setExpression(String expr) {
        _expression = expr;
    }

    public String getExpression() {
        return _expression;
    }

    public void setFavorite(String fav) {
        _favorite = fav;
    }

    public String getFavorite() {
        return _favorite;
    }

    public List getVarList() {
        return _varList;
    }

    public IVarInfo getVar(int index) {
        return (IVarInfo) _varList.get(index);
    }

    public void addVarList(List vars) {
        _varList.addAll(vars);
    }

    public void addVar(IVarInfo var) {
        _varList.add(var);
    }

    /*
     * Vector of {String, String} vectors
     * First member of vector is the variable name
     * Second member of vector is the oid name
     */
    public Vector getVars() {
        boolean b = Expression.breakFlag;

        Vector v = new Vector();
        int ii = 0;
        int l = _varList.size();
        for (; ii < l; ii++) {
            IVarInfo varInfo = (IVarInfo) _varList.get(ii);
            Vector var = new Vector();
            var.add(varInfo.getVarName());
            var.add(varInfo.getOidName());
            v.add(var);

            if (b)
                break;
        }
        return v;
    }

    public void setVars(Vector vars) {
        boolean b = Expression.breakFlag;

        // Replaces the whole list. Each inner Vector needs Strings at index 0 and 1, and every new
        // entry starts with value 0.
        _varList.clear();
        int ii = 0;
        int l = vars.size();
        for (; ii < l; ++ii) {
            Vector var = (Vector) vars.get(ii);
            VarInfo newvar = new VarInfo(((String) var.get(0)).trim(), ((String) var.get(1)).trim());
            _varList.add(newvar);

            if (b)
                break;
        }
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String s) {
        _description = s;
    }

    public double getResult() throws Throwable {
        // Compiled only once, so a later setExpression is not picked up; each call rebuilds only
        // the variable values.
        if (_calculator == null) {
            _calculator = new ExprCalculator(this);
        }

        return _calculator.getExpressionResult(this);
    }

    public String toString() {
        return _name;
    }

    /**
     * Objects that are not Expression throw ClassCastException. Two expressions with the same name
     * compare and test equal whatever their text.
     */
    public final int compareTo(Object obj) {
        Expression expr = (Expression) obj;
        return _name.compareTo(expr._name);
    }

    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    public int hashCode() {
        return _name.hashCode();
    }

    static public boolean breakFlag = false;
}
