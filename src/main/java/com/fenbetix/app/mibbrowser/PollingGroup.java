/*
 * Holds a named polling group: its interval, the agents to poll and the OID operations to run. It
 * converts the agent list to and from a JSON array with Gson. Groups sort by name, and toString
 * shows the same name. The agent and operation lists are kept by reference, so a caller that keeps
 * them sees and makes the same changes.
 */
package com.fenbetix.app.mibbrowser;

import com.google.gson.Gson;
import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PollingGroup save the used polling agent.
 */
public class PollingGroup implements Serializable, Comparable {

    private String _name;
    private int _interval;
    private ArrayList<AgentProperties> _agents;
    private List<OidOperation> _varList = new ArrayList<OidOperation>();

    public PollingGroup(String name, int interval, ArrayList<AgentProperties> agents){
        // Surrounding spaces are trimmed so groups sort and display by the bare name, and a null
        // name fails here.
        setName(name.trim());
        _interval = interval;
        _agents = agents;
    }

    /**
     *
     * @param name polling group name
     * @param interval polling agent group interval
     * @param jsonStr polling agent json string
     */
    public PollingGroup(String name, int interval, String jsonStr){
        setName(name.trim());
        _interval = interval;
        _agents = new ArrayList<>();
        AgentProperties[] ap = PollingGroup.importAgentsJson(jsonStr);
        int webMode = BuildMode.isProtocolWebMode();
        // In web mode only the first agent in the JSON is kept, and an empty array leaves the list
        // empty.
        for(AgentProperties a:ap){
            _agents.add(a);
            if (webMode != 0) {
                break;
            }
        }
    }

    public void setVars(List<OidOperation> varList){

        _varList = varList;
    }

    public void addVar(OidOperation var){
        _varList.add(var);
    }

    public List<OidOperation> getVars(){
        return _varList;
    }

    public String getName() {
        return _name;
    }

    public ArrayList<AgentProperties> getAgents(){
        return _agents;
    }

    /**
     *
     * @return polling group agent json string
     */
    public String getAgentsJson(){
        Gson js = new Gson();
        // The typed array makes Gson write a JSON array of agents, the same shape that
        // importAgentsJson reads back.
        AgentProperties[] ap = new AgentProperties[_agents.size()];
        return js.toJson(_agents.toArray(ap));
    }

    /**
     *
     * @param json polling group Agent json str
     * @return AgentProperties[]
     */
    public static AgentProperties[] importAgentsJson(String json){
        Gson js = new Gson();
        return js.fromJson(json, AgentProperties[].class);
    }

    public int getInterval(){
        return _interval;
    }

    public void setName(String newName){
        this._name = newName;
    }

    @Override
    public int compareTo(Object o) {
        PollingGroup g = (PollingGroup)o;
        return this._name.compareTo(g._name);
    }

    @Override
    public String toString() {
        return _name;
    }
}
