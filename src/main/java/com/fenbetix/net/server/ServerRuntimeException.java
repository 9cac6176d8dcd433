/*
 * An unchecked exception type with only the default constructor, so it carries no message.
 */
package com.fenbetix.net.server;

public class ServerRuntimeException extends RuntimeException
{
}
