package com.ixdaria.ani.util;

public class StringUtil
{
	/**
	 * Same as {@link FileUtil#split(String, String)}.
	 */
	public static final String[] split(String src, String delim)
	{
		return FileUtil.split(src, delim);
	}

	/**
	 * Drops every trailing occurrence of t, e.g. rTrim("/a/b//", "/") gives "/a/b".
	 */
	public static String rTrim(String s, String t)
	{
		while (s.endsWith(t))
		{
			s = s.substring(0, s.length() - t.length());
		}
		return s;
	}

	/**
	 * Drops every leading occurrence of t, e.g. lTrim("\\\\srv\\share", "\\\\") gives "srv\\share".
	 */
	public static String lTrim(String s, String t)
	{
		while (s.startsWith(t))
		{
			s = s.substring(t.length());
		}
		return s;
	}
}
