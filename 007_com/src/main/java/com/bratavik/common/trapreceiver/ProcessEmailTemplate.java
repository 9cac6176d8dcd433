/*
 * Supplies a fixed key list to MessageHelper and, when built for a monitor event, copies varbinds
 * at positions 1, 2, 3, 4 and 8 into the map under the keys name, ip, rtype, type and val. Before
 * it is stored, the position-8 value is rewritten to matched or not-matched text when it equals
 * one of two sentinel numbers. With the flag false, onVarbind adds nothing to the map.
 */
package com.bratavik.common.trapreceiver;

import java.util.Map;

public
class ProcessEmailTemplate
    extends MessageHelper {

    /**
     * Returned by getKeys for every instance; the map entries written in onVarbind use names from
     * this list.
     */
    static final String[] NEW_KEYS = new String[] {
        "ip", "en", "oid", "ts", "tm", "sp", "ge", "#", "vb.*", "vb.d",
        "severity","name", "val", "rtype", "type", "probe"
    };
    private boolean _isMonitorEvent;

    public
    ProcessEmailTemplate(String message, boolean monitorevent) {
        super(message);
        this._isMonitorEvent = monitorevent;
    }

    @Override
    protected final String[]
    getKeys() {
        return NEW_KEYS;
    }

    @Override
    protected final void
    onVarbind(int index, VarbindObject varbind, Map<String,Object> map) {
        if(_isMonitorEvent) {
            // for monitor events, replace text for matched/not matched rules..

            if(index == 1) {
                map.put("name", varbind);
            }
            
            if(index == 2){
                map.put("ip", varbind);
            }
            
            if(index == 3){
                map.put("rtype", varbind);
            }
            
            if(index == 4){
                map.put("type", varbind);
            }
            
            if(index == 8) {
                // if value == -1.012 or -2.012 depending upon match or notmatched
                String val = varbind.getVarbindValue();
                try{
                    double parseDouble = Double.parseDouble(val);
                    // The text is compared as a number, so "-1.0120" also matches. A non-numeric
                    // value throws NumberFormatException, the value stays as received, and it is
                    // still stored under val below.
                    if(parseDouble == -1.012){
                        varbind.setVarbindValue(MessageUtil.CONTENT_MATCHED);
                    }else if(parseDouble == -2.012){
                        varbind.setVarbindValue(MessageUtil.CONTENT_NOT_MATCHED);
                    }
                }catch(NumberFormatException nfe){
                    //ignore
                }
                map.put("val", varbind);
            }
        }
    }
}
