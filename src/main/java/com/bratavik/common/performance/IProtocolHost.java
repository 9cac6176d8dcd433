package com.bratavik.common.performance;

/**
 * Works out the host a monitor's query goes to from its query parameters (and, for protocols
 * with stored remote hosts, the host id).
 */
public interface IProtocolHost
{
  String getHost(IQueryParameter parameter, long id);
}
