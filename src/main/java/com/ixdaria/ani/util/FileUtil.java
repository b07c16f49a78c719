package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;
import com.ixdaria.ani.util.nix.NixFileList;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A file operation utility which replace all java.io.File operation, so that it
 * can check more detail or features that java.io.File, e.g. NTFS path, network
 * drive, etc..
 */
public class FileUtil
{
	protected final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.debug"));

	// whether skip loading winutil
	protected final static boolean SKIP_WINUTIL = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.skipWinUtil"));

	private static NixUtil nixUtil = null;

	private static WindowsUtil windowsUtil = null;

	private static MacUtil macUtil = null;

	/**
	 * At most one native helper is loaded: Windows is checked first, then Linux or OpenBSD, then
	 * Mac. Throwable is caught so a missing library or a failed init leaves the helper null
	 * instead of failing this class; every method then falls back to java.io.File.
	 */
	static
	{
		if (WindowsUtil.IS_SUPPORTED && !SKIP_WINUTIL)
		{
			try
			{
				windowsUtil = new WindowsUtil();
			}
			catch (Throwable e)
			{
				if (DEBUG) 
				{
					System.out.println("[info][FileUtil.init] Unable to load WindowsUtil.dll");
					e.printStackTrace();
				}
			}
		}
		else if (SystemInfo.IS_LINUX_RELATED || SystemInfo.IS_OPENBSD)
		{
			try
			{
				nixUtil = NixUtil.getInstance();
			}
			catch (Throwable e)
			{
				if (DEBUG) 
				{
					System.out.println("[info][FileUtil.init] NixUtil.getInstance() failed");
					e.printStackTrace();
				}
			}
		}
		else if (MacUtil.IS_SUPPORTED)
		{
			try
			{
				macUtil = new MacUtil();
			}
			catch (Throwable e)
			{
				if (DEBUG) 
				{
					System.out.println("[info][FileUtil.init] Unable to load MacUtil");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Judging whether the path is network drive
	 * 
	 * @param p the file path
	 */
	public static boolean isNetworkDrive(final String p)
	{
		if(SystemInfo.IS_MAC)
		{
			// On Mac, the root and the bare volumes folder both count as network drives.
			if("/".equals(p) || "/Volumes/".equals(p))
			{
				return true;
			}
			String path = StringUtil.rTrim(p,"/");
			if(path.startsWith("/Volumes/") && path.length() > "/Volumes/".length())
			{
				// Only a single name directly under /Volumes counts, and it must be a directory.
				// For example, "/Volumes/Share/" trims to "/Volumes/Share" and has no further '/'
				// after index 10, while "/Volumes/Share/dir" has one and is rejected.
				if(path.indexOf("/", "/Volumes/".length() + 1) == -1) // check "/Volumes/xxx/"
				{
					File f = new File(p);
					if(f.isDirectory())
						return true;
				}
			}
		}
		if (SystemInfo.IS_WINDOWS)
		{
		  		// UNC paths count, but not the "\\?\" long-path prefix. "\\server" and
		  		// "\\server\share\" are drives; "\\server\share\dir" has a second backslash after
		  		// trimming and is not.
		  		if (p.startsWith("\\\\") && !p.startsWith("\\\\?\\"))
			{
		  		    String path = StringUtil.lTrim(p, "\\\\");
		  		    path = StringUtil.rTrim(path, "\\");
				int index = path.indexOf("\\");
				if (index == -1) { return true; }
				index = path.indexOf("\\", index + 1);
				if (index == -1) { return true; }
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks existence, using the native utility of the platform when it is
	 * available
	 */
	public static boolean exists(File f)
	{
		if (f == null) { return false; }
		boolean r = f.exists();
		// On NT-family systems the native answer replaces f.exists(), except for paths ending in
		// "\" such as "C:\". A loaded Unix or Mac helper returns its own answer directly, so r is
		// used only when neither is loaded.
		if (SystemInfo.IS_WIN_NT_2K_XP && !f.getAbsolutePath().endsWith("\\") && windowsUtil != null)
		{
			r = windowsUtil.exists(f.getAbsolutePath());
		}
		if(nixUtil != null)
		{
			return nixUtil.isFileExist(f.getAbsolutePath());
		}
		if(macUtil != null)
		{
			return macUtil.doesExistAtPath(f.getAbsolutePath());
		}
		return r;
	}

	/**
	 * A path is treated as a file when it is not a directory
	 */
	public static boolean isFile(File f)
	{
		// Every path that isDirectory rejects is reported as a file; existence is not checked
		// here.
		if (!isDirectory(f)) { return true; }
		return false;
	}

	/**
	 * On Windows, UNC share roots are treated as directories and other paths
	 * are checked by the native utility when it is available
	 */
	public static boolean isDirectory(File f)
	{
		if (!SystemInfo.IS_WIN_NT_2K_XP) { return f.isDirectory(); }
		// Drive roots such as "C:\" skip the UNC and native checks.
		if (!f.getAbsolutePath().endsWith(":\\"))
		{
			if (f.getAbsolutePath().startsWith("\\\\"))
			{
				// A UNC path that splits into at most four parts is taken as a share root and
				// reported as a directory without asking the native helper.
				String[] paths = StringUtil.split(f.getAbsolutePath(), File.separator);
				if (paths.length <= 4) { return true; }
			}
			if (windowsUtil != null) { return windowsUtil.isDir(f.getAbsolutePath()); }
		}
		return f.isDirectory();
	}

	/**
	 * Splits src on every occurrence of delim.
	 */
	public static final String[] split(String src, String delim)
	{
		// A null src, a null delim or an empty delim returns a one-element array holding src.
		// Adjacent or trailing delimiters give empty strings, e.g. split("a,,b,", ",") gives ["a",
		// "", "b", ""].
		Vector v = new Vector(16, 16);
		int pos = 0;
		int newpos = 0;
		if ((src == null) || (delim == null) || delim.equals(""))
		{
			return (new String[]{src});
		}
		int i = 0;
		while ((newpos = src.indexOf(delim, pos)) != -1)
		{
			v.addElement(src.substring(pos, newpos));
			pos = newpos + delim.length();
		}
		v.addElement(src.substring(pos));
		String[] rest = new String[v.size()];
		for (i = 0; i < v.size(); i++)
		{
			rest[i] = (String) v.elementAt(i);
		}
		return (rest);
	}

	/**
	 * The branch is chosen by which native helper is loaded and then by the file subclass. With no
	 * helper loaded, f must be a NormalFile or the cast fails. Every unmatched case returns
	 * BROKEN_TYPE.
	 */
	public static byte getTargetPathType(File f)
	{
		if (windowsUtil != null && f instanceof WinFileList.WinFile)
		{
			return ((WinFileList.WinFile) f).getFinalTargetType();
		}
		else if(nixUtil != null)
		{
			if(f instanceof NixFileList.NixFile)
			{
				NixFileList.NixFile nf = (NixFileList.NixFile) f;
				String realPath = nixUtil.getLinkAbsolutePath(nf);
				// Normalise before the native lookups so "." and ".." sections and trailing
				// separators do not affect them.
				realPath = resolveDotsAndTailingSlashFromPath(realPath);
				if(!nixUtil.isFileExist(realPath))
				{
					return NativeFile.BROKEN_TYPE;
				}
				// A target that is itself a link is handed to the native helper, which reports the
				// final type.
				if(nixUtil.getIsPathLink(realPath))
				{
					return nixUtil.getFinalTargetType(realPath);
				}
				else if (nixUtil.getIsPathDir(realPath))
				{
					return NativeFile.DIR_TYPE;
				}
				else if(nixUtil.getIsPathFile(realPath))
				{
					return NativeFile.NORMAL_TYPE;
				}
				else if(nixUtil.getIsPathNamedPipe(realPath))
				{
					return NativeFile.NIX_NAMED_PIPE_TYPE;
				}
				return NativeFile.BROKEN_TYPE;
			}
		}
		else if(macUtil != null)
		{
			if(f instanceof MacFileList.MacFile)
			{
				MacFileList.MacFile mf = (MacFileList.MacFile) f;
				return macUtil.getTypeAtTargetPath_ofSymlinkFilePath_(mf.getCanonicalPath(),mf.getPath());
			}
		}
		else
		{
			return ((NormalFile) f).getTargetPathType();
		}
		
		return NativeFile.BROKEN_TYPE;
	}	
	
	/**
	 * Collapses "." and ".." sections and drops a trailing separator (a lone root "/" stays),
	 * reusing pathChars for the output since it is never longer than the input. For example,
	 * "/a/b/../c/" becomes the list ["/", "a/", "c/"] and then "/a/c". The path must be non-empty.
	 */
	public static String resolveDotsAndTailingSlashFromPath(String path)
	{
		//first we analyze the abs path of the input
		char[] pathChars = path.toCharArray();
		int i = -1; // i is used to walk through all pathChars' chars
		List resultList = new ArrayList(100);
		StringBuffer sb = new StringBuffer(50);
		while(i < pathChars.length - 1)
		{	
			i++;			
			char c = pathChars[i];
			if(c == File.separatorChar)
			{
				String section = sb.toString();
				sb.setLength(0);
				if(section.equals(".."))
				{
					// ".." never removes the first, root section.
					if(resultList.size() > 1) // after resolve 'c:\', minimum size should be 1
						resultList.remove(resultList.size() - 1);
				}
				else if(section.equals("."))
				{
					// do nothing
				}
				else
				{
					if(section.equals(""))
					{
						//The "section" is empty, that means, the previous char is separatorChar.
						//Here we add the char back to section to keep it.
						// we don't sure if the section is "c:", so we use if..else to detect it
						if(resultList.size() == 1 && c == '\\')
						{
							//we make sure it's UNC format, like \\server\share
							String tmp = (String)(resultList.get(0));
							if(tmp.equals("\\"))
								// the first section should be \\
								resultList.set(0,"\\\\");
							else
							{
								if(resultList.size() == 0)
								// this is the first section
									resultList.add(section + c);
							}	
						}
						else
						{
							//now we think it's c:\
							//c == '/' is processed here, we should not call String.replace() to change all '/' to '\'
							if(resultList.size() == 0)
								// this is the first section
								resultList.add(section + c);
						}
					}
					else
					{
						//not empty section, so we detect if the prevois section is "\\"
						if(resultList.size() == 1)
						{
							// we now only have 1 vection.
							//the before this one we are dealing with may be '\\' or 'c:'.
							//so we need add the sections to the 0 element of the list. 
							String tmp = (String)(resultList.get(0));
							if(tmp.equals("\\\\"))
								//we think it's UNC format, so we add all sections to '\\'
								//throughout this method, we only resolve dots, so we don't add the '\\' at beginning,
								resultList.set(0,"\\\\" + section + c);							
							else
								//this is c:\, so we add put this new section into the list
								resultList.add(section + c);
						}
						else
							resultList.add(section + c);						
					}
				}
			}
			else
				sb.append(c);
		}
		if(sb.length() > 0) // the last section
		{
			String section = sb.toString();
			sb.setLength(0);
			if(section.equals(".."))
			{
				// A final ".." keeps at least two sections, so the root and one name survive, but
				// below the Unix root "/" it leaves the root alone.
				if(resultList.size() > 2 //remained minimum length is 2, say, "\\", "srv", or "C:","S"
				|| (resultList.size() == 2 && File.separator.equals(resultList.get(0))))
					resultList.remove(resultList.size() - 1);
			}
			else if(section.equals("."))
			{
				// do nothing
			}
			else
			{
				resultList.add(section);
			}
		}
		
		//here we join all the sections together
		int j = 0;
		for(int k = 0; k < resultList.size(); k ++)
		{
			String tmp = (String)(resultList.get(k));
			char[] ca = tmp.toCharArray();
			System.arraycopy(ca,0,pathChars,j,ca.length);
			j += ca.length;
		}
		if(j > 1 && pathChars[j - 1] == File.separatorChar)
			j --;
		// we need upper case 'C'
		if(j >= 2
		&& pathChars[1] == ':'
		&& Character.isLetter(pathChars[0]))
			pathChars[0] = Character.toUpperCase(pathChars[0]);
			
		return new String(pathChars, 0, j);
	}
				
	/**
	 * This method is used to detect if a {@link File} is a symbolic link.
	 * 
	 * @param file- the {@link File} to check whether it's a symbolic link.
	 * @return a boolean value indicates whether it is a symbolic link.
	 */
	public static boolean isLink(File file)
	{
		try
		{
			// The native helper is asked first. If it is missing or the Unix library lacks the
			// call, any difference between the absolute and canonical paths counts as a link. An
			// IOException gives false.
			if (windowsUtil != null)
			{
				return windowsUtil.isLink(file.getAbsolutePath());
			}
			if (nixUtil != null)
			{
				try
				{
					return nixUtil.isLink(file.getAbsolutePath());
				}
				catch (UnsatisfiedLinkError e)
				{
					// fall back to comparing the absolute and canonical paths
				}
			}
			String f1 = file.getAbsolutePath();
			String f2 = file.getCanonicalPath();
			if (SystemInfo.IS_NETWARE)
			{
				// On NetWare the comparison ignores case and a single trailing backslash.
				boolean diff = !f1.equalsIgnoreCase(f2);
				
				// NetWare: 'D:\preinst' <---> 'd:\preinst\' => not link
				if (diff && !f2.equalsIgnoreCase(f1 + "\\") && !f1.equalsIgnoreCase(f2 + "\\"))
					return true;
				
				return false;
			}
			if (!f1.equals(f2)) { return true; }
		}
		catch (IOException e)
		{
			return false;
		}
		return false;
	}
	
	/**
	 * Get the target path of link
	 */
	public static String getTargetPath(String path) throws IOException
	{
		// Returns null when neither the Windows nor the Unix helper is loaded, which includes Mac.
		if(windowsUtil != null)
			return windowsUtil.getLinkTarget(path);
		if(nixUtil != null)
			return nixUtil.getTargetPath(path);
		return null;
	}

	/**
	 * Return the canonical path of the input path
	 */
	public static String getCanonicalPath(String path) throws IOException
	{
		return new File(path).getCanonicalPath();
	}
}
