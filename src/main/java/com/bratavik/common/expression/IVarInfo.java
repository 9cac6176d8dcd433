/*
 * Binds one expression variable name to an OID name and the numeric value read for it.
 */
package com.bratavik.common.expression;

import java.io.Serializable;

public interface IVarInfo extends Serializable
{

    public void setVarName(String name);

    public String getVarName();

    public void setOidName(String name);

    public String getOidName();

    public void setOidValue(double value);

    public double getOidValue();

}
