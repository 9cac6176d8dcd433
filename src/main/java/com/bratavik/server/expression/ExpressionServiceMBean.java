package com.bratavik.server.expression;

import com.bratavik.common.expression.IExpression;
import java.util.List;
import java.util.Vector;

/**
 * Management interface of the ExpressionService: the expressions over SNMP values and their evaluation.
 */
public interface ExpressionServiceMBean extends org.jboss.system.ServiceMBean {
    List getExpressions();

    IExpression getSpecialExpression(String expName);

    boolean deleteExpression(String expressionName);

    IExpression saveExpression(String expName, String expValue, String description, Vector vars);

    void saveExpressionFavorite(String expName, String isFavorite);

    boolean isSpecialNameExistent(String expName);
}
