package com.bratavik.common.trapreceiver;

import com.fenbetix.util.MessageTemplate;
import com.fenbetix.util.MetaDataParser;
import com.fenbetix.util.ParsedTemplate;
import com.fenbetix.util.TimeSpan;
import com.bratavik.common.trapreceiver.VarbindObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template helper that fills a key-to-value context from a TrapObject and hands it to the
 * inherited toString(Map).
 */
public class MessageHelper extends MetaDataParser{
    /**
     * Keys returned from getKeys(). ProcessEmailTemplate replaces this list with NEW_KEYS, which adds
     * name, val, rtype and type.
     */
    private static String[] KEYS= new String[]{"ip","en","oid",
    "ts",
    "tm","sp","ge","#","vb.*","vb.d","severity","probe"};
    public MessageHelper(String template){
        super(template);
    }
    @Override
    protected String[] getKeys(){
        return KEYS;
    }
    
    private static final Map<String, Object> NULL_MAP=null;
    public String toString(TrapObject trap){
        // When _data.hasVariable() is false no context is built, and a null map goes to toString(Map).
        if(this._data.hasVariable()){
            List varbinds=trap.getVarbinds();
            Map<String,Object> context=new HashMap<String,Object>();
            context.put("ip",trap.getIpAddress());
            String value="";
            value=trap.getEnterprise();
            // translateOID returns null only for a null OID, so this fallback keeps a null
            // enterprise as null.
            String translated=MessageUtil.translateOID(value);
                          if(translated==null)
                              translated=value;
            context.put("en",translated);
            value=trap.getTrapOid();
            translated=MessageUtil.translateOID(value);
            if(translated==null)
                translated=value;
            context.put("oid", translated);
            // The 10L forces long arithmetic before TimeSpan sees the value, e.g. 4321 becomes 43210.
            value=new TimeSpan(trap.getTimestamp()*10L).toString();
            context.put("ts",value);
            context.put("tm",trap.getReceiveTimeText());
            value=String.valueOf(trap.getSpecific());
            context.put("sp",value);
            value=trap.getGeneric();
            // A null or blank generic leaves "ge" unset. A non-numeric one throws
            // NumberFormatException, and a number outside GENERIC_NAMES is skipped.
            if(value!=null&&value.trim().length()>0){
            int generic=Integer.parseInt(value);
            if(generic>=0&&generic<ITrapConstants.GENERIC_STRINGS.length){
                value=ITrapConstants.GENERIC_STRINGS[generic];
                context.put("ge",value);
            }
            }
            value=String.valueOf(trap.getVarbinds().size());
            context.put("#",value);
            context.put("vb.*",varbinds.toString());
            // getSeverity() must be a valid index into SEVERITY_STRINGS, or this throws
            // ArrayIndexOutOfBoundsException.
            context.put("severity",ITrapConstants.SEVERITY_STRINGS[trap.getSeverity()]);
            value=trap.getCustomerName();
            if(value==null)
                value="";
            context.put("probe",value);
            int varbindCount=varbinds.size();
            VarbindObject vb;
            // Keys are 1-based while the hook gets the 0-based index, e.g. the third varbind is
            // stored as "vb.3" and passed with j=2.
            for(int j=0;j<varbindCount;j++){
                vb=(VarbindObject)varbinds.get(j);
                context.put("vb."+(j+1),vb.toString());
                this.processVarBind(j, vb, context);
                // Any non-zero AlarmAction.counter stops the loop after the first varbind.
                if(AlarmAction.counter!=0)
                    break;
            }
            
            return this.toString(context);
        }else
            return this.toString(NULL_MAP);
    }

    /**
     * Returns null when the parse result's isSuccessful() holds, else an error text built from getWrongVariable(). It checks
     * against NEW_KEYS, so the email-only keys are accepted.
     */
    public static String examineLogMessage(String message){
        ParsedTemplate parsed=MessageTemplate.parse(message, ProcessEmailTemplate.NEW_KEYS);
        if(parsed.isSuccessful()){
            return null;
        }else
            return "Something wrong with "+parsed.getWrongVariable();
    }
}
