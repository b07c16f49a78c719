package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;

import java.io.IOException;

/**
 * JNI wrapper for Windows file and system calls. The native methods can be called only on an
 * instance, because the constructor loads the library.
 */
public class WindowsUtil
{
	/**
	 * Read from the system property, not SystemInfo, since SystemInfo builds a WindowsUtil while
	 * it is still initialising.
	 */
	public final static boolean IS_SUPPORTED;

	static
	{
		final String osName = System.getProperty("os.name");
		IS_SUPPORTED = osName != null && osName.startsWith("Windows");
	}

	public WindowsUtil() throws UnsatisfiedLinkError, SecurityException
	{
		System.loadLibrary(SystemInfo.getNativeLibName("WindowsUtil"));
	}

	/**
	 * @return SystemInfo.WIN_VER_NT_WORKSTATION, WIN_VER_NT_DOMAIN_CONTROLLER or WIN_VER_NT_SERVER
	 */
	public native int getProductType();

	public native long getMajorVersion();

	public native long getMinorVersion();

	public native boolean exists(String path);

	public native boolean isDir(String path);

	public native boolean isLink(String path);

	public native String getLinkTarget(String path) throws IOException;
}
