/*
 * Holds a named arithmetic formula over SNMP variables and computes its value. Each MonitoredOid
 * in the variable list pairs a variable name with an OID, an interval and a last value. The
 * session-based getResult fetches all OIDs in one GET request. It writes each value, or its change
 * since the previous poll for the same id, into the matching variable. The no-argument getResult
 * then passes the object to a lazily built ExpressionEvaluator. Ordering, equality and hashing all
 * use the name alone.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * An MIB expression defines a user monitored expression such as, (a+b)/(c+d)
 * This class also has capability to evaluate itself by a parser.
 */
public class MibExpression implements Serializable, Comparable, Cloneable
{
    private String _name;
    private String _expression;
    private String _description = "";
    private String _unit = "";
    /**
     * Order matters: during polling, each returned binding goes to the first variable whose OID is
     * a prefix of the binding's name.
     */
    private List<MonitoredOid> _varList = new ArrayList<MonitoredOid>();
    private int _favorite;

    /**
     * Transient, so it is null again after deserialization, and getResult rebuilds it on demand.
     */
    private transient ExpressionEvaluator _calculator = null;

    public MibExpression()
    {
    }

    public MibExpression(String name, String expression, String desc)
    {
        // trim throws on a null name or expression, while the setters store values exactly as
        // given.
        _name = name.trim();
        _expression = expression.trim();

        _description = desc;
    }

    /**
     * clone shares fields by reference, so the list is replaced and each MonitoredOid is cloned.
     * Editing the copy's variables therefore leaves the source untouched. Returns null if cloning
     * fails.
     */
    public static MibExpression copy(MibExpression expression)
    {
        try
        {
            MibExpression copy = (MibExpression) expression.clone();
            copy._varList = new ArrayList<MonitoredOid>();
            for (MonitoredOid monitoredOid : expression._varList)
            {
                copy._varList.add((MonitoredOid) monitoredOid.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e)
        {
            System.out.println(e);
            return null;
        }
    }

    public void setExpressionName(String name)
    {
        _name = name;
    }

    public String getExpressionName()
    {
        return _name;
    }

    public void setExpression(String expressionStr)
    {
        _expression = expressionStr;
    }

    public String getExpression()
    {
        return _expression;
    }

    public void setFavorite(int n)
    {
        _favorite = n;
    }

    public int getFavorite()
    {
        return _favorite;
    }

    public List<MonitoredOid> getVarList()
    {
        return _varList;
    }

    public MonitoredOid getVar(int n)
    {
        return _varList.get(n);
    }

    public int getVariableCount()
    {
        return _varList.size();
    }

    public String getVariableName(int varIndex)
    {
        return _varList.get(varIndex).getVarName();
    }

    public String getVariableOid(int varIndex)
    {
        return _varList.get(varIndex).getOidName();
    }

    /**
     * A variable is delta when its interval is positive; zero or a negative interval means a
     * snapshot value.
     */
    public boolean isVariableDelta(int i)
    {
        int interval = _varList.get(i).getInterval();
        return (interval > 0);
    }

    public int getVariableInterval(int i)
    {
        return _varList.get(i).getInterval();
    }

    public void setVariableValue(int i, double v)
    {
        _varList.get(i).setOidValue(v);
    }

    public void addVarList(List varList)
    {
        _varList.addAll(varList);
    }

    public void addVar(MonitoredOid var)
    {
        _varList.add(var);
    }

    /**
     * Builds one row of variable name, OID and delta flag per variable, in the shape setVars reads
     * back.
     */
    public Vector getVars()
    {
        Vector<Vector> vars = new Vector<Vector>();
        for (MonitoredOid monitoredOid : _varList)
        {
            Vector v = new Vector();
            v.add(monitoredOid.getVarName());
            v.add(monitoredOid.getOidName());

            int interval = monitoredOid.getInterval();
            v.add((interval > 0));

            vars.add(v);
        }
        return vars;
    }

    /**
     * Replaces all variables. A row of three entries also sets the interval: 10 when the delta
     * flag is true and 0 when it is false. Two-entry rows keep MonitoredOid's own default
     * interval.
     */
    public void setVars(Vector s)
    {
        _varList.clear();

        for (int i = 0; i < s.size(); i++)
        {
            Vector v = (Vector) s.get(i);
            MonitoredOid var = new MonitoredOid(((String) v.get(0)).trim(), ((String) v.get(1)).trim());
            int sz = v.size();
            if (sz == 3)
            {
                boolean isDelta = ((Boolean) v.get(2)).booleanValue();
                var.setInterval((isDelta ? 10 : 0));
            }
            _varList.add(var);
        }
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String desc)
    {
        _description = desc;
    }

    public void setUnit(String unit)
    {
        _unit = unit;
    }

    public String getUnit()
    {
        // Returns an empty string when setUnit stored null.
        return _unit == null ? "" : _unit;
    }

    /**
     * Evaluates using the values currently stored in the variables; the polling overload refreshes
     * those values first and then calls this.
     */
    public double getResult() throws Throwable
    {
        if (_calculator == null)
        {
            _calculator = new ExpressionEvaluator(this);
        }
        return _calculator.getExpressionResult(this);
    }

    public String toString()
    {
        return _name;
    }

    /**
     * Compares based on string values of names.
     * If a compared object does not have string values, the result is undefined.
     */
    public final int compareTo(Object o)
    {
        MibExpression that = (MibExpression) o;
        return _name.compareTo(that._name);
    }

    /**
     * Two expressions are equal whenever their names match; a non-MibExpression argument throws
     * ClassCastException from the cast in compareTo.
     */
    public boolean equals(Object o)
    {
        return (compareTo(o) == 0);
    }

    public int hashCode()
    {
        return _name.hashCode();
    }

    /**
     * Return true if any variable's interval is greater than 0.
     * Otherwise it's a snapshot.
     */
    public boolean isDelta()
    {
        for (MonitoredOid monitoredOid : _varList)
        {
            int interval = monitoredOid.getInterval();
            if (interval > 0)
                return true;
        }
        return false;
    }

    /**
     * Keyed by the caller's id, so separate polls of the same expression keep separate baselines.
     */
    private Hashtable _preValues = new Hashtable();
    //Integer id --> VarBind[] of the previous poll

    /**
     * Value of the expression
     */
    public double getResult(SnmpSession session, String instance, int id) throws Throwable
    {
        int len = _varList.size();
        String[] oids = new String[len];

        // With instance "3", the OID "1.3.6.1.2.1.2.2.1.10." becomes "1.3.6.1.2.1.2.2.1.10.3"; an
        // OID without a trailing dot is used unchanged.
        if (instance.length() > 0)
        {
            for (int i = 0; i < len; i++)
            {
                MonitoredOid monitoredOid = _varList.get(i);
                if (monitoredOid.getOidName().endsWith("."))
                {
                    oids[i] = monitoredOid.getOidName() + instance;
                } else
                {
                    oids[i] = monitoredOid.getOidName();
                }
            }
        } else
        {
            for (int i = 0; i < len; i++)
            {
                oids[i] = _varList.get(i).getOidName();
            }
        }

        VarBind[] varBinds;
        varBinds = session.snmpGetRequest(oids).getVarBinds();

        boolean isDelta = isDelta();
        VarBind[] preValues = null;
        if (isDelta)
        {
            Object o = _preValues.get(id);

            // The first poll for this id only records a baseline and returns Double.MAX_VALUE
            // instead of a result, because no difference exists yet.
            if (o == null)
            {
                _preValues.put(id, varBinds);
                return java.lang.Double.MAX_VALUE;
            } else
            {
                preValues = (VarBind[]) o;
            }
        }


        for (VarBind varBind : varBinds)
        {
            String name = varBind.getName().toString();
            for (int j = 0; j < len; j++)
            {
                MonitoredOid monitoredOid = _varList.get(j);
                // The prefix match lets a variable defined by a column OID accept the
                // instance-suffixed name that the agent returns.
                if (name.startsWith(monitoredOid.getOidName()))
                {                           //handle case like define a .iso.3.. a[.iso.3.x.y]
                    double value = Double.parseDouble(varBind.getValue().toString());

                    if (preValues != null)
                    {
                        for (VarBind preValue : preValues)
                        {
                            // Earlier values are matched by full OID name, so a binding with no
                            // earlier counterpart keeps its raw value.
                            if (preValue.getName().equals(varBind.getName()))
                            {
                                value = value - Double.parseDouble(preValue.getValue().toString());

                                // Example: a previous Counter32 value of 4294967290 and a current
                                // value of 5 give -4294967285; adding 4294967295 gives 10.
                                if (value < 0)
                                {
                                    // counter wrapped around: 65 is Counter32, 70 is Counter64
                                    if (preValue.getValue().getType() == 65)
                                        value += 0xffFFffFFl;
                                    else if (preValue.getValue().getType() == 70)
                                        value += (double) SnmpConstants.MAX_COUNTER64;
                                }
                                break;
                            }
                        }
                    }
                    monitoredOid.setOidValue(value);
                    break;
                }
            }
        }
        // The current bindings become the baseline for the next poll with this id.
        if (isDelta)
            _preValues.put(id, varBinds);
        return getResult();
    }
}
