package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Equality, hashing and ordering use only the name. The name must be non-null before any of them
 * is called, and the no-argument constructor leaves it null.
 */
public
class ExpressionEntry implements Serializable, Comparable, Cloneable
{
    private String _name;
    private String _expression;
    private List<PollVariable2> _varList;
    private int _favorite;
    private String _description = "";
    private String _unit = "";

    public ExpressionEntry()
    {
        _varList = new ArrayList<>();
    }

    public ExpressionEntry(String name, String expression, String description)
    {
        _varList = new ArrayList<>();
        // A null name or expression throws NullPointerException. The description is stored
        // untrimmed.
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
        return (PollVariable2)_varList.get(i);
    }

    public int getVariableCount()
    {
        return _varList.size();
    }

    public String getVariableName(int i)
    {
        return ((PollVariable2) _varList.get(i)).getVarName();
    }

    public String getVariableOid(int i)
    {
        return ((PollVariable2) _varList.get(i)).getOidName();
    }

    /**
     *
     * @param i index
     */
    public boolean isVariableDelta(int i)
    {
        PollVariable2 pollVariable2 = (PollVariable2) _varList.get(i);
        int trueVar = pollVariable2.getInterval();
        // A positive poll interval marks the variable as a delta. Zero or a negative value means
        // an absolute value.
        trueVar = (trueVar > 0) ? 1 : 0;
        if ((trueVar & 0x01) != 0) return true;
        return (trueVar & 0x01) != 0;
    }

    public int getVariableInterval(int i)
    {
        return ((PollVariable2) _varList.get(i)).getInterval();
    }

    public void setVariableValue(int i, double v)
    {
        _varList.get(i).setOidValue(v);
    }

    public void addVarList(List list)
    {
        _varList.addAll(list);
    }

    public void addVar(PollVariable2 pollVariable2)
    {
        _varList.add(pollVariable2);
    }

    /**
     * Each row is [name, OID, Boolean delta flag], the same shape that setVars reads.
     */
    public Vector getVars()
    {
        Vector vector = new Vector();
        for (int i = 0; i < _varList.size(); i++)
        {
            PollVariable2 pollVariable2 = _varList.get(i);
            Vector vector2 = new Vector();
            vector2.add(pollVariable2.getVarName());
            vector2.add(pollVariable2.getOidName());
            int i2 = pollVariable2.getInterval();
            i2 = (i2 > 0) ? 1 : 0;
            vector2.add(Boolean.valueOf(i2 != 0));
            vector.add(vector2);
        }
        return vector;
    }


    public void setVars(Vector vector)
    {
        _varList.clear();
        for (int i = 0; i < vector.size(); i++)
        {
            Vector vector2 = (Vector) vector.get(i);
            PollVariable2 pollVariable2 = new PollVariable2(((String) vector2.get(0)).trim(),
                    ((String) vector2.get(1)).trim());
            int size = vector2.size();
            // The third column is optional. True sets interval 10, false sets 0, and when the
            // column is absent the interval is not set.
            if (size == 3)
            {
                boolean b = ((Boolean) vector2.get(2)).booleanValue();
                int i2 = 0;
                i2 = b ? 10 : i2;
                pollVariable2.setInterval(i2);
            }
            _varList.add(pollVariable2);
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
        if (s == null) s = "";
        return s;
    }

    /**
     * Transient, so it is recompiled lazily on the first getResult after deserialization.
     */
    private transient ExpressionEvaluator _calculator = null;

    public double getResult()
    throws Throwable
    {
        return _calculator != null ? _calculator.getExpressionResult(this) :
                (_calculator = new ExpressionEvaluator(this)).getExpressionResult(this);
    }

    public String toString()
    {
        return _name;
    }

    public final int compareTo(Object o)
    {
        return _name.compareTo(((ExpressionEntry) o)._name);
    }

    /**
     * Clone is shallow, so the variable list is replaced with clones of each variable. Returns
     * null if cloning is refused.
     */
    public static ExpressionEntry copy(ExpressionEntry expressionEntry)
    {
        try
        {
            ExpressionEntry expressionEntry2 = (ExpressionEntry) expressionEntry.clone();
            expressionEntry2._varList = new ArrayList<>();
            for (int i = 0; i < expressionEntry._varList.size(); i++)
            {
                PollVariable2 pollVariable2 = expressionEntry._varList.get(i);
                PollVariable2 pollVariable25 = (PollVariable2) pollVariable2.clone();
                expressionEntry2._varList.add(pollVariable25);
            }
            return expressionEntry2;
        } catch (CloneNotSupportedException cloneNotSupportedException)
        {
            System.out.println(cloneNotSupportedException);
            return null;
        }
    }

    public boolean equals(Object other)
    {
        int i = (this.compareTo(other) == 0) ? 1 : 0;
        return i == 0x0001;
    }

    /**
     *
     * @return hashCode
     */
    public int hashCode()
    {
        int i = _name.hashCode();
        return i;
    }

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
     * The last raw responses, keyed by the caller's index, are kept so that delta variables can
     * subtract the previous sample.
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
        for (int j = 0; j < varListSize; j++)
        {
            PollVariable2 pollVariable2 = _varList.get(j);
            if (pollVariable2.getOidName().endsWith("."))
            {
                oids[j] = pollVariable2.getOidName() + s;
            } else
            {
                oids[j] = pollVariable2.getOidName();
            }
        }
        VarBind[] snmpVarBinds = sess.snmpGetRequest(oids).getVarBinds();
        // For a delta entry, the first poll under a given key only records the sample and returns
        // Double.MAX_VALUE without evaluating.
        boolean delta = isDelta();
        VarBind[] snmpVarPreBinds = null;
        if (delta)
        {
            snmpVarPreBinds = (VarBind[]) _preValues.get(i);
            if (snmpVarPreBinds == null)
            {
                _preValues.put(i, snmpVarBinds);
                return Double.MAX_VALUE;
            }
        }
        int k = snmpVarBinds.length;
        for (int i5 = 0; i5 < k; i5++)
        {
            VarBind snmpVarBind = snmpVarBinds[i5];
            String string = snmpVarBind.getName().toString();
            for (int i6 = 0; i6 < varListSize; i6++)
            {
                PollVariable2 pollVariable2 = (PollVariable2) _varList.get(i6);
                // A response is assigned to the first variable whose OID is a prefix of its name.
                // A variable with a shorter, overlapping OID listed earlier takes the match.
                int i2 = string.startsWith(pollVariable2.getOidName()) ? 1 : 0;
                if (i2 != 0)
                {
                    // Every matched value must parse as a double, otherwise NumberFormatException
                    // is thrown.
                    double d2 = Double.parseDouble(snmpVarBind.getValue().toString());
                    if (snmpVarPreBinds != null)
                    {
                        VarBind[] snmpVarPreBinds2 = snmpVarPreBinds;
                        int i7 = snmpVarPreBinds2.length;
                        for (int i8 = 0; i8 < i7; i8++)
                        {
                            VarBind snmpVarBind2 = snmpVarPreBinds2[i8];
                            // The previous sample is matched by its exact OID, including any
                            // appended suffix.
                            int i4 = snmpVarBind2.getName().equals(snmpVarBind.getName()) ? 1 : 0;
                            if (i4 != 0)
                            {
                                d2 -= Double.parseDouble(snmpVarBind2.getValue().toString());
                                if (d2 < 0)
                                {
                                    // the counter has wrapped around
                                    int type = snmpVarBind2.getValue().getType();
                                    // Example: previous 4294967000, now 100 gives -4294966900, and
                                    // adding 4294967295 gives 395.
                                    if (type == '\u0041')
                                        d2 += 4294967295L;
                                    if (type == '\u0046')
                                    {
                                        d2 += SnmpOpAction.MAX_COUNTER64;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    pollVariable2.setOidValue(d2);
                    break;
                }
            }
        }
        // Stored only after all values are set, so the next call subtracts from this sample.
        if (delta)
            _preValues.put(i, snmpVarBinds);
        return getResult();
    }
}
