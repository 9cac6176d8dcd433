package com.fenbetix.app.mibbrowser;

import gnu.jel.CompilationException;
import gnu.jel.CompiledExpression;
import gnu.jel.Evaluator;
import gnu.jel.Library;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Compiles an entry's expression once and evaluates it against the entry's current variable values
 * on each call.
 */
class ExpressionEvaluator implements Serializable
{
    private CompiledExpression _compiledExpression;

    public ExpressionEvaluator(ExpressionEntry entry)
    throws CompilationException
    {
        VariableMap vmap = createResolver(entry);
        // Math's static methods can be called by name, VariableMap is the dynamic library whose
        // instance is passed at evaluation time, and DoubleValueHolder and String members can be used
        // with dot syntax.
        Library lib = new Library(new Class[]{ Math.class },
                                  new Class[] { VariableMap.class },
                                  new Class[] {DoubleValueHolder.class, String.class},
                                  vmap, null);
        // Appending " + 0" turns even a bare variable name into an arithmetic expression, so
        // evaluate_double can be used.
        _compiledExpression = Evaluator.compile(entry.getExpression() + " + 0", lib, null);
    }


    public double getExpressionResult(ExpressionEntry entry)
    throws Throwable
    {
        // A fresh map is built on every call, so only the values change. The variable names must
        // stay the same as at compile time.
        VariableMap vmap = createResolver(entry);
        return _compiledExpression.evaluate_double(new Object[]{vmap});
    }

    private VariableMap createResolver(ExpressionEntry entry)
    {
        VariableMap vmap = new VariableMap();
        for (Iterator iter = entry.getVarList().iterator(); iter.hasNext(); )
        {
            PollVariable2 var = (PollVariable2)iter.next();
            vmap.addProperty(var.getVarName(), new DoubleValueHolder(var.getOidValue()));
        }

        return vmap;

    }
}
