package com.ixdaria.ani.util.nix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * NixUtil with the native library loaded, plus what is Linux's own: SELinux security contexts and
 * the CPU models of /proc/cpuinfo.
 */
public class LinuxUtil extends NixUtil
{
	public LinuxUtil() throws UnsatisfiedLinkError, SecurityException
	{
		super(true);
	}

	/**
	 * Throws when the SELinux library cannot be loaded.
	 */
	private boolean isSELinuxEnabled() throws NixException.LoadDynamicLibraryExpt
	{
		if (!isSELinuxSupportedN())
		{
			throw new NixException.LoadDynamicLibraryExpt("[LinuxUtil] Unable to load the SELinux library");
		}
		return isSELinuxEnabledN();
	}

	/**
	 * With SELinux not enabled there is no context, and "" is returned.
	 */
	@Override
	public String getSecurityContext(String path) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
	{
		if (!isSELinuxEnabled())
		{
			return super.getSecurityContext(path);
		}
		String ctx = getSecurityContextN(path);
		if (ctx == null)
		{
			throw new NixException.SecurityContextExpt("[LinuxUtil.getSecurityContext] Unable to read the security context of \"" + path + "\"");
		}
		return ctx;
	}

	/**
	 * With SELinux not enabled nothing is set, and true is returned.
	 */
	@Override
	public boolean setSecurityContext(String path, String ctx) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
	{
		if (!isSELinuxEnabled())
		{
			return super.setSecurityContext(path, ctx);
		}
		if (!setSecurityContextN(path, ctx))
		{
			throw new NixException.SecurityContextExpt("[LinuxUtil.setSecurityContext] Unable to set the security context of \"" + path + "\" to \"" + ctx + "\"");
		}
		return true;
	}

	/**
	 * One model per "model name" line of /proc/cpuinfo, with the number of the "processor" line
	 * before it.
	 */
	@Override
	protected ArrayList<? extends CpuModel> getCpuModelList() throws IOException
	{
		ArrayList list = new ArrayList();
		try (BufferedReader brReader = new BufferedReader(new FileReader("/proc/cpuinfo")))
		{
			String sLine = null;
			String sProcessorID = null;
			while ((sLine = brReader.readLine()) != null)
			{
				if (sLine.startsWith("processor"))
				{
					sProcessorID = getValue(sLine);
				}
				else if (sLine.startsWith("model name"))
				{
					list.add(new CpuModel(sProcessorID, getValue(sLine)));
				}
			}
		}
		return list;
	}
}
