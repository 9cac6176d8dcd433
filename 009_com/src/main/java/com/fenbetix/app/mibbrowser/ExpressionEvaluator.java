/*
 * Compiles a MIB expression once with the JEL library, then evaluates it to a double against the
 * current values of its monitored OIDs. The constructor and getExpressionResult each build a
 * PropertyMap from the expression's variable list. At compile time that map resolves variable
 * names; at evaluation it is the object that supplies their values.
 */
package com.fenbetix.app.mibbrowser;

import gnu.jel.CompilationException;
import gnu.jel.CompiledExpression;
import gnu.jel.Evaluator;
import gnu.jel.Library;

import java.io.Serializable;
import java.util.List;

class ExpressionEvaluator
    implements Serializable
{

    private CompiledExpression _compiledExpression;

    public ExpressionEvaluator(MibExpression mibexpression)
        throws CompilationException
    {
        PropertyMap propertymap = createResolver(mibexpression);
        // Math methods become callable without a class name, and PropertyMap is the dynamic
        // library, so evaluate must receive a PropertyMap as element 0 of its context array.
        Library library = new Library(new Class[] {
            java.lang.Math.class
        }, new Class[] {
            PropertyMap.class
        }, new Class[] {
            DoubleValueHolder.class, java.lang.String.class
        }, propertymap, null);
        _compiledExpression = Evaluator.compile(mibexpression.getExpression() + " + 0", library, null);
    }

    public double getExpressionResult(MibExpression mibexpression)
        throws Throwable
    {
        PropertyMap propertymap = createResolver(mibexpression);
        return _compiledExpression.evaluate_double(new Object[] {
            propertymap
        });
    }

    private PropertyMap createResolver(MibExpression mibexpression)
    {
        PropertyMap propertymap = new PropertyMap();
        List list = mibexpression.getVarList();
        int i = 0;
        String as[] = RuntimeState.getState();
        for(int j = list.size(); i < j; i++)
        {
            MonitoredOid monitoredoid = (MonitoredOid)list.get(i);
            // When RuntimeState.getState() is non-null, the map is returned before any variable is
            // added to it.
            if(as != null)
            {
                return propertymap;
            }
            propertymap.addProperty(monitoredoid.getVarName(), new DoubleValueHolder(monitoredoid.getOidValue()));
        }

        return propertymap;
    }
}
