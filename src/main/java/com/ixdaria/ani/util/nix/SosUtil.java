/*
 * Solaris variant of NixUtil that takes the CPU model string from the native Solaris query instead
 * of parsing dmesg.boot.
 */
package com.ixdaria.ani.util.nix;

import java.io.IOException;

public class SosUtil extends NixUtil
{
	public SosUtil(boolean autoLoad)
	{
		super(autoLoad);
	}
	
	@Override
	public void getFileStatSos(String path, NixFileList.NixFile stat) throws IOException
	{
		super.getFileStatSos(path, stat);
	}
	
	@Override
	public String getCpuModel() throws IOException
	{
		return this.getSosCpuModel();
	}
}
