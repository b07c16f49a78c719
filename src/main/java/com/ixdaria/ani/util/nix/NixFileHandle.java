package com.ixdaria.ani.util.nix;

/**
 * Holds the native handle that NixUtil.openFile gives.
 */
public class NixFileHandle
{
	public long lHandle;

	public NixFileHandle(long lHandle)
	{
		this.lHandle = lHandle;
	}
}
