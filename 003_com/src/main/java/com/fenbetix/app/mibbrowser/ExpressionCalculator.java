/*
 * Compiles an Expression's formula once with JEL and evaluates it against the variables' current
 * values. The compiled code is reused, and each evaluation builds a fresh VariableResolver from
 * the variable list. That way, new OID values reach the formula without recompiling.
 */
package com.fenbetix.app.mibbrowser;

import gnu.jel.CompilationException;
import gnu.jel.CompiledExpression;
import gnu.jel.Evaluator;
import gnu.jel.Library;

import java.io.Serializable;
import java.util.List;

class ExpressionCalculator implements Serializable
{
	private CompiledExpression _compiledExpression;

	public ExpressionCalculator(Expression expr) throws CompilationException
	{

		// Formula names are resolved against the variables present now; a name with no matching
		// variable makes compilation throw CompilationException.
		VariableResolver vr = createResolver(expr);
		// now create the library
		Class[] staticLib =
				  new Class[]
				  {
				  Math.class};
		Class[] dynamicLib =
				  new Class[]
				  {VariableResolver.class};
		Class[] pt =
				  new Class[]
				  {OidValueHolder.class, String.class};

		Library lib = new Library(staticLib, dynamicLib, pt, vr, null);

		// now do the compile, with " + 0" appended to the expression text
		String exprText = expr.getExpression() + " + 0";
		_compiledExpression = Evaluator.compile(exprText, lib, null);
	}

	public double getExpressionResult(Expression expr) throws Throwable
	{
		// A new resolver per call picks up values set since the last evaluation.
		VariableResolver vr = createResolver(expr);
		return _compiledExpression.evaluate_double(new Object[]
								   {vr});
	}

	private VariableResolver createResolver(Expression expr)
	{
		VariableResolver vr = new VariableResolver();
		List varList = expr.getVarList();
		int flag = FlowGuard.skipFlag();
		for(int i = 0, n = varList.size(); i<n; i++)
		{
			ExpressionVariable var = (ExpressionVariable)varList.get(i);
			if(flag != 0)
				return vr;
			vr.addProperty(var.getVarName(),
						   new OidValueHolder(var.getOidValue()));
		}
		return vr;
	}

}
