/*
 * Defines a serializable named formula with its text, description, favorite marker and variables.
 * The variables can be read as IVarInfo objects or as a Vector of name/OID pairs, and getResult
 * evaluates the formula to a double.
 */
package com.bratavik.common.expression;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public interface IExpression extends Serializable {

    public void setExpressionName(String name);

    public String getExpressionName();

    public void setExpression(String expr);

    public String getExpression();

    public String getDescription();

    public void setDescription(String s);

    public void setFavorite(String fav);

    public String getFavorite();

    public List getVarList();

    public void addVarList(List vars);

    public void addVar(IVarInfo var);

    public Vector getVars();

    public void setVars(Vector v);

    public double getResult() throws Throwable;
}
