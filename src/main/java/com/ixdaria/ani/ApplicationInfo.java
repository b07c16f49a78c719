package com.ixdaria.ani;

/**
 * Facts about how the application was started.
 */
public class ApplicationInfo
{
	/**
	 * Whether the code runs inside an applet; false unless an applet start sets it.
	 */
	public static boolean IS_APPLET = false;
}
