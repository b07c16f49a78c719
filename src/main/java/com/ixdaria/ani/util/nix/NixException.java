package com.ixdaria.ani.util.nix;

public class NixException extends Exception
{
	public NixException(String message)
	{
		super(message);
	}

	/**
	 * The SELinux library cannot be loaded.
	 */
	public static class LoadDynamicLibraryExpt extends NixException
	{
		public LoadDynamicLibraryExpt(String message)
		{
			super(message);
		}
	}

	/**
	 * A security context cannot be read or set.
	 */
	public static class SecurityContextExpt extends NixException
	{
		public SecurityContextExpt(String message)
		{
			super(message);
		}
	}
}
