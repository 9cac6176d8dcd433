/*
 * Compiles an expression's text once with JEL and evaluates it to a double against its variables'
 * current values. Both steps build a DVResolverProvider from the expression's variable list. The
 * compile-time provider only fixes which names exist, and each evaluation passes a fresh provider
 * holding the current values.
 */
package com.bratavik.common.expression;

import com.bratavik.server.msp.Command;

import gnu.jel.CompilationException;
import gnu.jel.CompiledExpression;
import gnu.jel.Evaluator;
import gnu.jel.Library;

import java.io.Serializable;
import java.util.List;

public class ExprCalculator implements Serializable {

    private CompiledExpression _compiledExpression;

    public ExprCalculator(IExpression expr) throws CompilationException {
        boolean b = Expression.breakFlag;

        DVResolverProvider prop = buildProvider(expr);
        Library lib = new Library(new Class[] { java.lang.Math.class }, new Class[] { DVResolverProvider.class },
                new Class[] { Data.class, String.class }, prop, null);
        // Appending + 0 turns a bare variable such as cpuLoad into arithmetic, so its Data value
        // is used as a number and evaluate_double can read the result.
        _compiledExpression = Evaluator.compile(expr.getExpression() + " + 0", lib, null);

        if (b)
            Command.loopBreakFlag = !Command.loopBreakFlag;
    }

    public double getExpressionResult(IExpression expr) throws Throwable {
        DVResolverProvider prop = buildProvider(expr);
        // The provider sits at index 0 of the context array because DVResolverProvider is the only
        // dynamic library class given to Library.
        return _compiledExpression.evaluate_double(new Object[] { prop });

    }

    private DVResolverProvider buildProvider(IExpression expr) {
        boolean b = Expression.breakFlag;

        DVResolverProvider prop = new DVResolverProvider();
        List vars = expr.getVarList();
        int ii = 0;
        int l = vars.size();
        for (; ii < l; ii++) {
            IVarInfo varInfo = (IVarInfo) vars.get(ii);
            prop.addProperty(varInfo.getVarName(), new Data(varInfo.getOidValue()));

            if (b)
                break;
        }
        return prop;
    }
}
