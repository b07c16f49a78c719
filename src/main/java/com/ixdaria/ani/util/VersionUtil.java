package com.ixdaria.ani.util;

public class VersionUtil
{
	/**
	 * True when the dotted version is at least minVersion, compared field by field as numbers, so
	 * "10.10" and "10.4.11" are compatible with "10.3" and "10.2.8" is not. A missing field counts
	 * as 0. A null or unreadable version gives false.
	 */
	public static boolean isCompatible(String version, String minVersion)
	{
		if (version == null || minVersion == null)
		{
			return false;
		}
		String[] v = StringUtil.split(version, ".");
		String[] min = StringUtil.split(minVersion, ".");
		try
		{
			for (int i = 0; i < Math.max(v.length, min.length); i++)
			{
				long a = (i < v.length) ? Long.parseLong(v[i]) : 0;
				long b = (i < min.length) ? Long.parseLong(min[i]) : 0;
				if (a != b)
				{
					return a > b;
				}
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		return true;
	}
}
