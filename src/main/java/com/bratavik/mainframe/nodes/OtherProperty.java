/*
 * Exposes one entry of a bean's other-properties list as a read-write NetBeans node property. The
 * value is cached in the instance, and each set writes it back to the OtherPropertiesSupport under
 * the raw name, then saves the current graph. Short values are edited through an inline editor
 * that turns typed text back into the value's number type; getOtherProperties builds one such
 * property per usable entry.
 */
package com.bratavik.mainframe.nodes;

import com.bratavik.common.model.OtherPropertiesSupport;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.util.FunctionManager;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.openide.nodes.PropertySupport;
import org.openide.util.NbBundle;

public class OtherProperty extends PropertySupport.ReadWrite
{
    /**
     * Receives every written value, keyed by this property's name.
     */
    private OtherPropertiesSupport support;
    
    /**
     * Current value; its runtime class fixed the property type in the constructor.
     */
    private Object value;
    
    private PropertyEditorSupport editor;
    
    public OtherProperty(OtherPropertiesSupport support, String name, Object value)
    {
        // value.getClass() throws for a null value, which is why getOtherProperties skips nulls;
        // the localized name serves as both display name and short description.
        super(name, value.getClass(), localizeName(name), localizeName(name));
        
        this.support = support;
        
        this.value = value;
        
        editor = new PropertyEditorSupport()
        {
            @Override
            public void setAsText(String text) throws IllegalArgumentException
            {
                // The current value, not the text, picks the target type, so a Long stays a Long
                // after editing.
                Object value = OtherProperty.this.getValue();
                
                if (value instanceof Number)
                {
                    try
                    {
                        // Parsed with the default-locale NumberFormat and stored with the same
                        // number type as the current value; other types are stored as an Integer.
                        Number num = NumberFormat.getNumberInstance().parse(text);
                        
                        // For example with a current Long and the text '1,234' in a locale with
                        // comma grouping, parse gives 1234 and a Long 1234 is stored; parse reads
                        // only the leading number, so '12abc' gives 12.
                        if (value instanceof Long)
                        {
                            OtherProperty.this.setValue(Long.valueOf(num.longValue()));
                        }
                        else if (value instanceof Double)
                        {
                            OtherProperty.this.setValue(Double.valueOf(num.doubleValue()));
                        }
                        else if (value instanceof Float)
                        {
                            OtherProperty.this.setValue(Float.valueOf(num.floatValue()));
                        }
                        else if (value instanceof Short)
                        {
                            OtherProperty.this.setValue(Short.valueOf(num.shortValue()));
                        }
                        else if (value instanceof Byte)
                        {
                            OtherProperty.this.setValue(Byte.valueOf(num.byteValue()));
                        }
                        else
                        {
                            // Any other Number type, such as Integer, ends here; intValue drops
                            // the fraction, so '3.7' stores 3.
                            int i = num.intValue();
                            OtherProperty.this.setValue(new Integer(i));
                        }
                    }
                    catch (ParseException ex)
                    {
                        // A text with no leading number becomes an IllegalArgumentException
                        // carrying the parse message.
                        throw new IllegalArgumentException(ex.getMessage());
                    }
                }
                else
                {
                    // Every non-number value, whatever its class, is replaced by the typed String.
                    OtherProperty.this.setValue(text);
                }
            }

            @Override
            public String getAsText()
            {
                // A null value shows as an empty string.
                return (OtherProperty.this.getValue() != null ? OtherProperty.this.getValue().toString() : "");
            }
        };
    }
    
    /*
     * This is the getter method and can be of any type against which it is
     * being registered.
     */
    public Object getValue()
    {
        return this.value;
    }

    /*
     * This is the setter method and can be of any type against which it is
     * being registered.
     */
    public void setValue(Object newObj)
    {
        // The cache is updated first, so getValue returns the new value even if the write-back or
        // the save below throws.
        value = newObj;
        
        // The key written back is this property's name; only the display name is localized.
        support.setOtherProperty(this.getName(), newObj);
        
        // Save changes.
        ConsoleComponent.getInstance().getCurrentGraph().saveChanged();
    }
    
    /**
     * Checked on every call, so write access follows the current edit-graph permission.
     */
    public boolean canWrite()
    {       
        return FunctionManager.getInstance().isEditGraphEnabled();
    }
    
    @Override
    public PropertyEditor getPropertyEditor()
    {
        // Values whose text is longer than 20 characters, for example a 25-character string, use
        // the default editor for the property type instead of the inline one.
        if (value.toString().length() > 20)
        {
            return super.getPropertyEditor();
        }

        return editor;
    }
    
    @Override
    public String toString()
    {
        return this.getValue() != null ? this.getValue().toString() : "";
    }
    
    /**
     * Returns null when the support's list is null; otherwise one property per entry, skipping
     * list, array and null values, while empty strings are kept, unlike
     * NodesInformation.getOtherProperties.
     */
    public static List getOtherProperties(OtherPropertiesSupport support)
    {
        LinkedList list = support.getOtherProperties().getProperties();
        
        List props = new ArrayList();
        
        if (list != null)
        {
            for (Object l : list)
            {
                ComparablePair lp = (ComparablePair) l;
                // If the value of object is type of List or Object[],
                // just abandon it.
                if (lp.value instanceof List || lp.value instanceof Object[])
                {
                    continue;
                }
                else
                {
                    if (lp.value == null)
                    {
                        continue;
                    }

                    props.add(new OtherProperty(support, lp.name.toString(), lp.value));
                }
            }
            
            return props;
        }
        
        return null;
    }
    
    /**
     * Six fixed names map to bundle keys; any other name is returned as it stands.
     */
    private static String localizeName(String name)
    {
        if (name.equals("Dedicated"))
        {
            return getBundleText("dedicated");
        }
        else if(name.equals("CPU Type"))
        {
            return getBundleText("cpu_type");
        }
        else if(name.equals("CPU Count"))
        {
            return getBundleText("cpu_count");
        }
        else if(name.equals("Memory Size"))
        {
            return getBundleText("memory_size");
        }
        else if(name.equals("Function"))
        {
            return getBundleText("function");
        }
        else if(name.equals("Vendor"))
        {
            return getBundleText("vendor");
        }

        return name;
    }

    private static String getBundleText(String key)
    {
        return NbBundle.getMessage(OtherProperty.class, key);
    }    
}
