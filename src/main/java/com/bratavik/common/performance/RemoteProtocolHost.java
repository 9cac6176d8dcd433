/*
 * Looks up the host name for a protocol by fetching the remote host list and matching the host id
 * carried in the query parameter. On the server side the list comes from ActionProxy, filtered by
 * the service path id. On the client side it comes from ClientProxy, and the service path id is
 * ignored. Subclasses supply only the protocol type used for either lookup.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.util.AppUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.server.msp.ActionProxy;

import java.util.List;

import org.jboss.logging.Logger;

public abstract class RemoteProtocolHost implements IProtocolHost
{

  private static final Logger _logger = Logger.getLogger(RemoteProtocolHost.class.getName());

  @Override
  public String getHost(IQueryParameter queryParameter, long servicePathId)
  {
    List list = null;
    if (AppUtil.isServerSide())
    {
      try
      {
        list = ActionProxy.getInstance().getRemoteHosts(this.getProtocolType(), servicePathId);
      }
      catch (Exception e)
      {
        _logger.error("get remote hosts", e);
        // Returning here skips parseHostId, so a server-side failure yields "" rather than null.
        return "";
      }
    }
    else
    {
      try
      {
        list = ClientProxy.getInstance().getRemoteHosts(this.getProtocolType());
      }
      catch (Exception e)
      {
        // The client-side failure is only logged, so list stays null and the call below returns
        // null.
        _logger.error("get remote hosts Error:", e);
      }
    }
    // The host id is parsed even when list is null, so a non-numeric first parameter still throws
    // NumberFormatException.
    return findHostName(list, parseHostId(queryParameter).longValue());
  }

  /**
   *get remote host id
   * 
   * @param queryParameter IQueryParameter
   * 
   * @return Long
   */
  private Long parseHostId(IQueryParameter queryParameter)
  {
    // Takes the first query parameter's text, for example "42", and parses it as a long; a
    // non-numeric value throws NumberFormatException.
    return Long.valueOf(queryParameter.get(0).toString());
  }

  /**
   * Linear scan; every element must be a RemoteHost or the cast throws ClassCastException.
   */
  private String findHostName(List list, long hostId)
  {
    // no host list when the remote lookup failed
    if (list == null)
    {
      return null;
    }
    int length = list.size();
    for (int i = 0; i < length; i++ )
    {
      RemoteHost host = (RemoteHost) list.get(i);
      if (host.getHostId() == hostId)
      {
        return host.getHostName();
      }
    }
    return null;
  }

  /**
   * get protocol type
   * 
   * @return int
   */
  protected abstract int getProtocolType();
}
