package com.ixdaria.ani.util;

public class Base64
{
	/**
	 * Standard Base64 text of the bytes; null gives "".
	 */
	public static String encode(byte[] b)
	{
		if (b == null)
		{
			return "";
		}
		return java.util.Base64.getEncoder().encodeToString(b);
	}
}
