package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.TrapPdu;

import java.io.Serializable;
import java.util.Date;

/**
 * Trap Record Model
 *
 */
final class TrapRecord implements Comparable, Serializable {
	private TrapPdu trap;
	private String ipAddress;
	private Date time;			//received time
	/**
	 * Stays -1 until setTrapId assigns an id.
	 */
	private int trapId = -1;

	/**
	 * implements Comparable interface
	 * sort by: description, IP address, time
	 * @param obj another record
	 * @return compare result
	 */
	public int compareTo(Object obj){
		TrapRecord other = (TrapRecord)obj;
		Object v1 = null, v2 = null;

		// SORTINDEX picks the key: 0 is the description, 1 is the IP address, and any other value
		// is the received time. The key is static, so all records in one sort share it.
		if(TrapTableModel.SORTINDEX == 0)
				{
			v1 = TrapTableModel.getDescription(this.trap);
			v2 = TrapTableModel.getDescription(other.trap);
		}
		else
				{
			if(TrapTableModel.SORTINDEX == 1)
				{
				v1 = this.ipAddress;
				v2 = other.ipAddress;
			}
			else
				{
				v1 = this.time;
				v2 = other.time;
			}
		}

		int out = 0;
		// Keys that are not Comparable are compared by toString. A single null key sorts first;
		// two null keys give 0.
		if(v1 == null || v2 == null)
				{
			out = (v1 == v2) ? 0 : ((v1 == null) ? -1 : 1);
		}
		else if(v1 instanceof Comparable)
				{
			out = ((Comparable)v1).compareTo(v2);
		}
		else
				{
			out = v1.toString().compareTo(v2.toString());
		}

		//reverse the order
		if(TrapTableModel.STATUE == 1)
				{
			out = 0 - out;
		}

		return out;
	}

	/**
	 * constructor
	 */
	public TrapRecord(TrapPdu trap) {
		this.trap = trap;
		this.time = new Date();		//the received time
	}

	/**
	 * set TrapPdu
	 */
	public void setTrap(TrapPdu trap){
		this.trap = trap;
	}

	/**
	 * get TrapPdu
	 */
	public TrapPdu getTrap(){
		return this.trap;
	}

	/**
	 * set IP address
	 */
	public void setIpAddress(String ipAddress){
		this.ipAddress = ipAddress;
	}

	/**
	 * get IP address
	 */
	public String getIpAddress(){
		return this.ipAddress;
	}

	/**
	 * set received time
	 */
	public void setTime(Date time){
		this.time = time;
	}

	/**
	 * get received time
	 */
	public Date getTime(){
		return this.time;
	}

	/**
	 * set trap id
	 */
    public void setTrapId(int trapId)
    {
        this.trapId = trapId;
    }

	/**
	 * get trap id
	 */
    public int getTrapId()
    {
        return trapId;
    }
}
