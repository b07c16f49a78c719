/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.ixdaria.ani.util;

public class UtilException extends Exception
{
	public UtilException(String message)
	{
		super(message);
	}
}
