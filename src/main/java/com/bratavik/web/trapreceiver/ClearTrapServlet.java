/*
 * Manages clear-trap rules per probe for a web client; each ClearTrapObject holds an OID and a
 * beClears array of ToBeClearedTrapObject entries. getdata fetches a probe's rules together with
 * the enabled flag and time from the clear configuration. setdata dispatches on "behavior" (add,
 * delete, modify, changeclear) and, for delete and modify, on "level": level 1 acts on a whole
 * rule and level 2 on one beClears entry. Server calls go through ActionProxy and return an
 * RmiResponse whose value Boolean.FALSE means failure; its error message is passed on to the
 * client. Objects move in and out as XML under the aliases "clearTrap" and "toBeCleared".
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.trapreceiver.ClearTrapObject;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class ClearTrapServlet extends LaszloServlet 
{
	private static final Logger _logger = Logger.getLogger(ClearTrapServlet.class.getName());

	public ClearTrapServlet()
	{
		_xstream.alias("clearTrap", ClearTrapObject.class);
		_xstream.alias("toBeCleared", ToBeClearedTrapObject.class);
	}
	
	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
	{
		// Exceptions from either path are only logged. The client then receives whatever was
		// written so far, possibly nothing.
		try 
		{
			PrintWriter writer = response.getWriter();
			String action = request.getParameter("action");

			if ("getdata".equals(action)) 
				writer.print(this.getClearTrapsXml(request));

			if ("setdata".equals(action)) 
				writer.print(this.saveClearTrap(request));
		}
		catch (Exception e) 
		{
			_logger.error("", e);
		}
	}
	
	/**
	 * Get the clear traps from the system, in XML format.
	 * 
	 * @return A XML code that shows the clear traps detail if all is ok.
	 *         a XML code with "failed" if there's a problem occurred when 
	 *         retrieve the data.
	 */
	private String getClearTrapsXml(HttpServletRequest request) 
	{
 		try 
		{
			String probeID_str = request.getParameter("probeID");
			long probeID = -1;
			try
			{ 
				// A missing or non-numeric probeID leaves -1, which is sent to the server as the
				// probe to query.
				probeID = Long.parseLong(probeID_str); 
			}
			catch (NumberFormatException e)
			{
			}
			RmiResponse response = fetchClearTraps(probeID) ;
			// A Boolean.FALSE value marks failure, and any other value is cast to ArrayList. A
			// null value therefore leads to the failed branch with the server's error message. A
			// value of another type throws ClassCastException and ends in the generic failed
			// reply.
			ArrayList list = Boolean.FALSE.equals(response.getValue()) ? null : (ArrayList) response.getValue();
			
			if (list != null) 
			{
				// getClearConfig2 never throws; it falls back to "No" and "60" when the
				// configuration cannot be read.
				String[] config = this.getClearConfig2(probeID);
				
				// With config {"No","60"} the reply ends in
				// <enabled>No</enabled><time>60</time></response>, after the serialized list.
				return "<response>" + this.toXml(list)
						+ "<enabled>" + config[0] + "</enabled>"
						+ "<time>" + config[1] + "</time>"
						+ "</response>";
			}
			else
			{
				return "<response>"
				+ "<getdata>failed</getdata>"
				+ "<message>" + response.getErrorMessage() + "</message>"
				+ "</response>";
			}
		}
		catch (Exception e) 
		{
			_logger.error("", e);
		}
		
		return "<response>failed</response>";
	}
	
	/**
	 * Save the clear traps.
	 * 
	 * @return A xml code will be send back via http response to indicate the saving result.
	 */
	private String saveClearTrap(HttpServletRequest request) 
	{
	    int stop = Command.stopRequested;
		try 
		{   
		    // get the probe ID
			String probeID_str = request.getParameter("probeID");
			long probeID = -1;
			try
			{
				probeID = Long.parseLong(probeID_str); 
			}
			catch (NumberFormatException e)
			{
			}
			
			// get the behavior.
			String behavior = request.getParameter("behavior");
			
			if ("add".equals(behavior)) 
			{	
				// The OID is checked locally before any server call. An OID that StringUtil.isOid
				// rejects gets an "oid invalid" reply without contacting the server.
				ClearTrapObject clearTrapObject = (ClearTrapObject) this.fromXml(request.getParameter("data"));
				
			    // check the oid
				if (isValidOid(clearTrapObject.getOid())) 
				{					
					RmiResponse response = this.addClear3(clearTrapObject, probeID);
					
					// if the response value is another value except Boolean.False. all is ok.
					if (!Boolean.FALSE.equals(response.getValue()))
					    return "<response><add>successful</add></response>";
					else
						return "<response><add>failed</add><message>" + response.getErrorMessage() + "</message></response>";
				}
				else
				{
					return "<response><oid>invalid</oid></response>";
				}
			}
			
			if ("delete".equals(behavior)) 
			{
				// get the level
				int level = Integer.parseInt(request.getParameter("level"));
				
				// for level 1
				if (level == 1) 
				{
					// get the oid of clear trap.
					String oid = request.getParameter("oid");
					
					// Level 1 delete removes the whole rule identified by the oid parameter.
					RmiResponse response = this.deleteClear2(oid, probeID);
					// if the response value is the value except Boolean.false, all is ok.
					if (!Boolean.FALSE.equals(response.getValue()))
						return "<response><delete>successful</delete></response>";
					else 
						return "<response><delete>failed</delete><message>" + response.getErrorMessage() + "</message></response>";
				}
				
				// for level 2
				if (level == 2) 
				{
					// Level 2 deletes one entry. The client sends the entry and its parent rule;
					// the parent's beClears array is rebuilt without the entry, and the parent is
					// saved through modifyClearNode.
					String data = request.getParameter("data");
					ToBeClearedTrapObject toBeClearedTrapObject = (ToBeClearedTrapObject) this.fromXml(data);

					data = request.getParameter("parent");
					ClearTrapObject clearTrapObject = (ClearTrapObject) this.fromXml(data);

					// compare the to be cleared trap object to see if they 
					// are the same
					Object[] beClears = clearTrapObject.getBeClears();
					// remaining is one shorter than beClears, and copying stops once it is full;
					// matching uses ToBeClearedTrapObject.equals. Example: beClears [A,B,C] with
					// target B gives [A,C]. If the target is absent, the first length-1 entries
					// are kept, e.g. [A,B]. An empty beClears gives length -1 and throws
					// NegativeArraySizeException, answered by the generic failure.
					Object[] remaining = new Object[beClears.length - 1];
					int count = 0;

					for (int i = 0; i < beClears.length && count < remaining.length; i++) 
					{
						if (!beClears[i].equals(toBeClearedTrapObject) || stop != 0) 
						{
							remaining[count++] = beClears[i];
						}

						if (stop != 0)
						{
						    break;
						}
					}
					
					clearTrapObject.setBeClears(remaining);
					
					RmiResponse response = this.modifyClearNode2(clearTrapObject, probeID);
					// if the response value is the value except Boolean.false, all is ok.
					if (!Boolean.FALSE.equals(response.getValue()))
						return "<response><delete>successful</delete></response>";
					else
						return "<response><delete>failed</delete><message>" + response.getErrorMessage() + "</message></response>";
				}

				if (stop == 0)
				{
				    return "<response>failed</response>";
				}
			}

			if ("modify".equals(behavior)) 
			{
				// get the level.
				int level = Integer.parseInt(request.getParameter("level"));

				// level 1
				if (level == 1) 
				{
					// get the data
					String data = request.getParameter("data");
					
					// Level 1 modify replaces the whole rule with the deserialized one.
					RmiResponse response = this.modifyClearNode2((ClearTrapObject) this.fromXml(data), probeID);
					if (!Boolean.FALSE.equals(response.getValue()))
						return "<response><modify>successful</modify></response>";
					else
						return "<response><modify>failed</modify><message>" + response.getErrorMessage() + "</message></response>";
				}
				
				// level 2
				if (level == 2) 
				{
					String data = request.getParameter("data");
					String oid = request.getParameter("oid");
					// The oid parameter is copied into the entry's clear OID and also passed to
					// modifyBeClear, so the entry and the call name the same rule.
					ToBeClearedTrapObject toBeClearedTrapObject = (ToBeClearedTrapObject) this.fromXml(data);
					toBeClearedTrapObject.setClearOid(oid);

					// invoke the modify method on server.
					RmiResponse response = this.modifyBeClear2(oid, toBeClearedTrapObject, probeID);
					if (!Boolean.FALSE.equals(response.getValue()))
						return "<response><modify>successful</modify></response>";
					else
						return "<response><modify>failed</modify><message>" + response.getErrorMessage() + "</message></response>";
				}
				
			    if (stop == 0)
			    {				
				    return "<response>failed</response>";
                }
			}
			
			if ("changeclear".equals(behavior)) 
			{
				// get data from reqeust.
			    String enabled = request.getParameter("enabled");
			    String time = request.getParameter("time");
			    RmiResponse response = this.changeClear2(enabled, time, probeID);
				if (!Boolean.FALSE.equals(response.getValue()))
					return "<response><changeclear>" + "successful" + "</changeclear></response>";
				else
					return "<response><changeclear>" + "failed" + "</changeclear>" + "<message>" + response.getErrorMessage() + "</message></response>";
			}
		}
		catch (Exception e) 
		{
			_logger.error("", e);
		}
		
		// Reached for an unknown or missing behavior and after any exception logged above.
		return "<response>failed</response>";
	}

    /**
     * Get all the clear traps from server.
     * 
     * @return
     * 			The server response holding the Clear Traps if the retrieve is ok.
     * 			RmiResponse.FALSE if there's a problem occurred.
     */
    private RmiResponse fetchClearTraps(long probeID)
    {
        try
        {
            return ActionProxy.getInstance().getClearTraps(probeID);
        } catch (Exception e)
        {
            _logger.error("getClearTraps", e);
        }
        
        // Proxy exceptions are logged and replaced by RmiResponse.FALSE, so callers always get a
        // response object to inspect.
        return RmiResponse.FALSE;
    }	
	
	/**
	 * Invoke the addClear method on server.
	 * 
	 * @param clearTrapObject
	 * @param probeID The probe ID
	 * @return A reponse which indicates the result
	 */
	private RmiResponse addClear3(ClearTrapObject clearTrapObject, long probeID) 
	{	    
	    try
	    {
	        return ActionProxy.getInstance().addClear(clearTrapObject, probeID);
	    }
	    catch (Exception e)
	    {
	        _logger.error("addClear", e);
	    }
	    
	    return RmiResponse.FALSE;
	}

	/**
	 * Invoke the deleteClear method on server.
	 * 
	 * @param oid
	 * @return A response which indicates the result.
	 */
	private RmiResponse deleteClear2(String oid, long probeID) 
	{	    
	    try
	    {
	        return ActionProxy.getInstance().deleteClear(oid, probeID);
	    }
	    catch (Exception e)
	    {
	        _logger.error("deleteClear", e);
	    }
	    
	    return RmiResponse.FALSE;
	}

	/**
	 * Invoke the modifyClearNode method on server.
	 * 
	 * @param clearTrapObject
	 * @return A response which indicates the result.
	 */
	private RmiResponse modifyClearNode2(ClearTrapObject clearTrapObject, long probeID) 
	{	    
        try
        {
            return ActionProxy.getInstance().modifyClearNode(clearTrapObject, probeID);
        }
        catch (Exception e)
        {
            _logger.error("modifyClearNode", e);
        }
        
        return RmiResponse.FALSE;
	}

	/**
	 * Invoke the modifyBeClear method on server.
	 * 
	 * @param oid
	 * @param toBeClearedTrapObject
	 * @return A response which indicates the result.
	 */
	private RmiResponse modifyBeClear2(String oid, ToBeClearedTrapObject toBeClearedTrapObject, long probeID) 
	{
        try
        {
            return ActionProxy.getInstance().modifyBeClear(oid, toBeClearedTrapObject, probeID);
        }
        catch (Exception e)
        {
            _logger.error("modifyBeClear", e);
        }
        
        return RmiResponse.FALSE;
	}

	/**
	 * Get the values from server.
	 * 
	 * @return a String[] contains 2 data.
	 * 			The first element is the "enable" value.
	 * 			The second element is the "time" value.
	 */
	private String[] getClearConfig2(long probeID) 
	{
        try
        {
            RmiResponse response = ActionProxy.getInstance().getClearConfig(probeID);
            
            // A null value is treated like an error: the same defaults "No" and "60" are returned.
            if (response.getValue() == null)
            {
                return new String[] { "No", "60" };
            }
            else
            {
                Properties properties = (Properties) response.getValue();
                // A missing enable or time key makes toString throw NullPointerException, which
                // the catch turns into the defaults.
                return new String[] { properties.get("enable").toString(), properties.get("time").toString() };
            }
        }
        catch (Exception e)
        {
            _logger.error("getClearConfig", e);
        }
  
        return new String[] { "No", "60" };
	}

	/**
	 * Send the data to server.
	 * 
	 * @param enable
	 * @param time
	 * @param probeID The probe ID
	 * @return A response which indicates the result.
	 */
	private RmiResponse changeClear2(String enable, String time, long probeID) 
	{	    
        // No try/catch here: a proxy exception propagates to saveClearTrap and produces its
        // generic failed reply.
        return ActionProxy.getInstance().changeClear(enable, time, probeID);
	}

	/**
     * check the oid format.
     *  
     * @param oidString the input oid string.
     * @return true if the oid format is valid, otherweise false.
	 */
	private boolean isValidOid(String oidString) 
	{
        // Validation is delegated entirely to StringUtil.isOid.
        return StringUtil.isOid(oidString);
	}
}
