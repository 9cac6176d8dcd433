/*
 * Holds a named arithmetic expression over a list of poll variables, each with a name, an OID, an
 * interval and a current value. getResult() compiles the expression once through an
 * ExpressionEvaluator and evaluates it with the variables' current values. The session overload
 * first fills those values from one SNMP get. When any variable has a positive interval it
 * differences them against the previous poll stored under a caller-given key. getVars and setVars
 * convert the variables to and from table rows. Ordering, equality and hashing use only the name.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public
class ExpressionEntry implements Serializable, Comparable, Cloneable
{
    /**
     * Sole key for compareTo, equals and hashCode.
     */
    private String _name;
    private String _expression;
    /**
     * Indices passed to getVar and the other indexed accessors refer to positions in this list.
     */
    private List<PollVariable2> _varList;
    private int _favorite;
    private String _description = "";
    private String _unit = "";

    public ExpressionEntry()
    {
        _varList = new ArrayList<>();
    }

    /**
     * Name and expression are trimmed, so a null name or expression throws NullPointerException.
     */
    public ExpressionEntry(String name, String expression, String description)
    {
        _varList = new ArrayList<>();
        _name = name.trim();
        _expression = expression.trim();
        _description = description;
    }

    public void setExpressionName(String s)
    {
        _name = s;
    }

    public String getExpressionName()
    {
        return _name;
    }

    public void setExpression(String s)
    {
        _expression = s;
    }

    public String getExpression()
    {
        return _expression;
    }

    public void setFavorite(int i)
    {
        _favorite = i;
    }

    public int getFavorite()
    {
        return _favorite;
    }


    /**
     * Returns the live list, so changes made by callers alter this entry.
     */
    public List<PollVariable2> getVarList()
    {
        return _varList;
    }

    /**
     *
     * @param i index
     */
    public PollVariable2 getVar(int i)
    {
        return _varList.get(i);
    }

    public int getVariableCount()
    {
        return _varList.size();
    }

    public String getVariableName(int i)
    {
        return _varList.get(i).getVarName();
    }

    public String getVariableOid(int i)
    {
        return _varList.get(i).getOidName();
    }

    /**
     *
     * @param i index
     */
    public boolean isVariableDelta(int i)
    {
        // True only when the interval is positive: an interval of 10 gives true, while 0 or a
        // negative value gives false.
        PollVariable2 variable = _varList.get(i);
        int trueVar = variable.getInterval();
        trueVar = (trueVar > 0) ? 1 : 0;
        if ((trueVar & 0x01) != 0) return true;
        return (trueVar & 0x01) != 0;
    }

    public int getVariableInterval(int i)
    {
        return _varList.get(i).getInterval();
    }

    public void setVariableValue(int i, double v)
    {
        _varList.get(i).setOidValue(v);
    }

    public void addVarList(List list)
    {
        _varList.addAll(list);
    }

    public void addVar(PollVariable2 variable)
    {
        _varList.add(variable);
    }

    public Vector getVars()
    {
        // Each row is [name, OID, Boolean], where the Boolean is true when the interval is
        // positive.
        Vector rows = new Vector();
        for (int i = 0; i < _varList.size(); i++)
        {
            PollVariable2 variable = _varList.get(i);
            Vector row = new Vector();
            row.add(variable.getVarName());
            row.add(variable.getOidName());
            int delta = variable.getInterval();
            delta = (delta > 0) ? 1 : 0;
            row.add(Boolean.valueOf(delta != 0));
            rows.add(row);
        }
        return rows;
    }


    /**
     * Replaces all variables. Each row needs String name and OID cells. An optional third Boolean
     * cell maps true to interval 10 and false to 0; rows without exactly three cells keep the
     * interval PollVariable2 gives on construction.
     */
    public void setVars(Vector rows)
    {
        _varList.clear();
        for (int i = 0; i < rows.size(); i++)
        {
            Vector row = (Vector) rows.get(i);
            PollVariable2 variable = new PollVariable2(((String) row.get(0)).trim(),
                    ((String) row.get(1)).trim());
            int size = row.size();
            if (size == 3)
            {
                boolean delta = ((Boolean) row.get(2)).booleanValue();
                int interval = 0;
                interval = delta ? 10 : interval;
                variable.setInterval(interval);
            }
            _varList.add(variable);
        }
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String s)
    {
        _description = s;
    }

    public void setUnit(String s)
    {
        _unit = s;
    }

    public String getUnit()
    {
        String s = _unit;
        // Never returns null, even after setUnit(null).
        if (s == null) s = "";
        return s;
    }

    /**
     * Transient, so it is not serialized. It is built on the first getResult call and reused on
     * later calls, including after deserialization.
     */
    private transient ExpressionEvaluator _calculator = null;

    public double getResult()
    throws Throwable
    {
        // Each call reads the variables' current values. Compilation and evaluation errors
        // propagate to the caller.
        return _calculator != null ? _calculator.getExpressionResult(this) :
                (_calculator = new ExpressionEvaluator(this)).getExpressionResult(this);
    }

    public String toString()
    {
        return _name;
    }

    /**
     * Compares names only, so two entries with the same name but different expressions compare
     * equal. A non-ExpressionEntry argument throws ClassCastException.
     */
    public final int compareTo(Object o)
    {
        return _name.compareTo(((ExpressionEntry) o)._name);
    }

    public static ExpressionEntry copy(ExpressionEntry expressionEntry)
    {
        try
        {
            // The clone is shallow, so _calculator and _preValues still refer to the original's
            // objects. Only the variable list is rebuilt, from clones of each variable.
            ExpressionEntry result = (ExpressionEntry) expressionEntry.clone();
            result._varList = new ArrayList<>();
            for (int i = 0; i < expressionEntry._varList.size(); i++)
            {
                PollVariable2 variable = expressionEntry._varList.get(i);
                PollVariable2 variableCopy = (PollVariable2) variable.clone();
                result._varList.add(variableCopy);
            }
            return result;
        } catch (CloneNotSupportedException cloneNotSupportedException)
        {
            System.out.println(cloneNotSupportedException);
            return null;
        }
    }

    public boolean equals(Object other)
    {
        // Equality follows compareTo, which matches hashCode because both use only the name.
        int i = (this.compareTo(other) == 0) ? 1 : 0;
        return i == 0x0001;
    }

    /**
     *
     * @return hashCode
     */
    public int hashCode()
    {
        return _name.hashCode();
    }

    /**
     * True as soon as any variable has a positive interval.
     */
    public boolean isDelta()
    {
        for (Iterator iter = _varList.iterator(); iter.hasNext(); )
        {
            int i = ((PollVariable2) iter.next()).getInterval();
            i = (i > 0) ? 1 : 0;
            if ((i & 0x01) != 0) return true;
        }

        return false;
    }

    /**
     * Maps the caller's key i, autoboxed, to the var binds of the previous poll for that key.
     */
    private Hashtable _preValues = new Hashtable();

    /**
     * Polls the variables' OIDs (those ending with '.' get s appended),
     * turns the values into deltas when this entry is a delta one and
     * evaluates the expression. The previous values are kept under key i.
     */
    public double getResult(SnmpSession sess, String s, int i)
    throws Throwable
    {
        int varListSize = _varList.size();
        String[] oids = new String[varListSize];
        // For example, OID "x.y." with s "5" is requested as "x.y.5"; an OID without a trailing
        // dot is requested unchanged.
        for (int j = 0; j < varListSize; j++)
        {
            PollVariable2 variable = _varList.get(j);
            if (variable.getOidName().endsWith("."))
            {
                oids[j] = variable.getOidName() + s;
            } else
            {
                oids[j] = variable.getOidName();
            }
        }
        VarBind[] snmpVarBinds = sess.snmpGetRequest(oids).getVarBinds();
        boolean delta = isDelta();
        VarBind[] snmpVarPreBinds = null;
        if (delta)
        {
            snmpVarPreBinds = (VarBind[]) _preValues.get(i);
            // The first delta poll for a key has no baseline, so it only stores the binds and
            // returns Double.MAX_VALUE.
            if (snmpVarPreBinds == null)
            {
                _preValues.put(i, snmpVarBinds);
                return Double.MAX_VALUE;
            }
        }
        int k = snmpVarBinds.length;
        for (int bindIndex = 0; bindIndex < k; bindIndex++)
        {
            VarBind snmpVarBind = snmpVarBinds[bindIndex];
            String bindOid = snmpVarBind.getName().toString();
            for (int varIndex = 0; varIndex < varListSize; varIndex++)
            {
                PollVariable2 variable = _varList.get(varIndex);
                // Each returned bind goes to the first variable whose OID is a prefix of the
                // bind's name. Its value must parse as a double, or NumberFormatException
                // propagates.
                int match = bindOid.startsWith(variable.getOidName()) ? 1 : 0;
                if (match != 0)
                {
                    double value = Double.parseDouble(snmpVarBind.getValue().toString());
                    // In delta mode every matched variable is differenced, not just those with a
                    // positive interval.
                    if (snmpVarPreBinds != null)
                    {
                        VarBind[] preBinds = snmpVarPreBinds;
                        int preCount = preBinds.length;
                        for (int preIndex = 0; preIndex < preCount; preIndex++)
                        {
                            VarBind preBind = preBinds[preIndex];
                            int sameOid = preBind.getName().equals(snmpVarBind.getName()) ? 1 : 0;
                            if (sameOid != 0)
                            {
                                value -= Double.parseDouble(preBind.getValue().toString());
                                // For example, previous 4294967290 and current 5 give -4294967285.
                                // If the previous type code matches the first constant, adding
                                // 4294967295 yields 10.
                                if (value < 0)
                                {
                                    // the counter has wrapped around
                                    int type = preBind.getValue().getType();
                                    if (type == '\u0041')
                                        value += 4294967295L;
                                    if (type == '\u0046')
                                    {
                                        value += SnmpOpAction.MAX_COUNTER64;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Stores the computed value so the getResult() call below evaluates the
                    // expression with it.
                    variable.setOidValue(value);
                    break;
                }
            }
        }
        if (delta)
            _preValues.put(i, snmpVarBinds);
        return getResult();
    }
}
