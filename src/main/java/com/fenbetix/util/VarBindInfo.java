/*
 * Holds one variable binding's name, value text and integer value type as a serializable bean with
 * plain getters and setters.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class VarBindInfo implements Serializable {
    
    private String name;
    private String value;
    private int valueType;
    
    public VarBindInfo(){
        
    }
    
    
    public void setVarbindName(String name){
        this.name = name;
    }
    
    public String getVarbindName(){
        return this.name;
    }
    
    public void setVarbindValue(String value){
        this.value = value;
    }
    
    public String getVarbindValue(){
        return this.value;
    }
    
    public void setVarbindValueType(int valueType){
        this.valueType = valueType;
    }
    
    public int getVarbindValueType(){
        return this.valueType;
    }
    
    /**
     * Returns only the value text, so the result is null until setVarbindValue has been called.
     */
    @Override
    public String toString(){
        return this.value;
    }
}
