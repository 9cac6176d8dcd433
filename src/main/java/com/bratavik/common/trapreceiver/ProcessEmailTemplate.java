/*
 * Extends MessageHelper for email templates: getKeys returns NEW_KEYS instead of KEYS. For monitor
 * events, selected varbinds are also placed into the template context under extra keys.
 */
package com.bratavik.common.trapreceiver;

import com.fenbetix.util.VarBindInfo;

import java.util.Map;

public class ProcessEmailTemplate extends MessageHelper{
    public static final String[] NEW_KEYS = new String[] {"ip","en","oid","ts","tm","sp","ge","#","vb.*","vb.d","severity","name","val","rtype","type","probe"};
    private boolean _isMonitorEvent;
    public ProcessEmailTemplate(String template,boolean isMonitorEvent){
        super(template);
        _isMonitorEvent=isMonitorEvent;
    };
    @Override
    protected final String[] getKeys(){
        return NEW_KEYS;
    };
    @Override
    protected final void processVarBind(int i,VarBindInfo vb,Map<String,Object> context){
        if(_isMonitorEvent){
            if(i==1)
                context.put("name", vb);
            if(i==2)
                context.put("ip",vb);
            if(i==3){
                context.put("rtype",vb);
            }
            if(i==4){
                context.put("type",vb);
            }
            if(i==8){
                String v=vb.getVarbindValue();
                try
                {
                    double intValue = Double.parseDouble(v);
                    if(intValue == -1.012)
                        vb.setVarbindValue("Content matched");
                    else if(intValue == -2.012)
                        vb.setVarbindValue("Content not matched");
                }catch(NumberFormatException e)
                {
                }
                context.put("val",vb);
            }
        }
    }
}
