/*
 * Wraps a native library that performs file, link, named-pipe, permission and system-information
 * queries on Unix-like systems, and adds Java helpers built on those calls. Static flags computed
 * from SystemInfo at class load decide platform support, and getInstance uses them to pick
 * DefaultUtil, LinuxUtil, SosUtil or this class itself for BSD. Constructors with autoLoad true
 * load the library through a synchronized once-only loader shared by every subclass, and native
 * methods need it loaded before they are called. File reading goes through openFile, then read or
 * skip, then closeFile, with a NixFileHandle carrying the native long handle.
 */
package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NixUtil
{
	/**
	 * Linux counts as supported only on the listed architectures; any other architecture leaves
	 * this false, so getInstance falls through to the later checks.
	 */
	private static final boolean supportedLinux         = (SystemInfo.IS_LINUX && 
														   (SystemInfo.IS_OS_ARCH_PPC ||
														    SystemInfo.IS_OS_ARCH_PPC64 ||
														    SystemInfo.IS_OS_ARCH_X64 ||
														    SystemInfo.IS_OS_ARCH_X86 ||
														    SystemInfo.IS_OS_ARCH_ARM ||
														    SystemInfo.IS_OS_ARCH_SPARC));
	
	/**
	 * FreeBSD and OpenBSD are supported only on x64 or x86.
	 */
	private static final boolean supportedBsd           = (SystemInfo.IS_FREEBSD && (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86)) ||
	                                                       (SystemInfo.IS_OPENBSD && (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86));
	
	private static final boolean supportedSunOs         = SystemInfo.IS_SUN_OS && (SystemInfo.IS_OS_ARCH_X64 ||
														                           SystemInfo.IS_OS_ARCH_X86 ||
														                           SystemInfo.IS_OS_ARCH_SPARC);
	
	public static final int UNKNOWN_VALUE     = -1;
	public static final int FILE_ATTRIBUTE_NORMAL = 128;

	protected static final long PATH_NOT_EXIST_SIZE = 0L;
	protected static final long UNSUPPORTED_SIZE    = 2199023255552L;
	   // For Debug
	protected static final String NIXUTIL_DEBUG_PROPERTY   = "com.ixdaria.afc.util.nix.NixUtil.debug";
	protected static final String DEFAULT_UTIL_DEBUG_PROPERTY = "com.ixdaria.afc.util.nix.DefaultUtil.force";
	/**
	 * Both flags are read once at class initialisation, so setting the properties later has no
	 * effect; only the text "true" in any letter case enables them, and an absent property gives
	 * false.
	 */
	protected static final boolean NIX_DEBUG            = "true".equalsIgnoreCase(System.getProperty(NIXUTIL_DEBUG_PROPERTY));
	protected static final boolean FORCE_DEFAULT_UTIL      = "true".equalsIgnoreCase(System.getProperty(DEFAULT_UTIL_DEBUG_PROPERTY));
	/**
	 * Static, so one flag covers every instance and subclass; it is read and written only inside
	 * the synchronized loader.
	 */
	private static boolean nativeLoaded = false;

	// Instance methods
	public native NixFileList.NixFile getFileStat(String path) throws IOException;
	public native int getUID(String path) throws IOException;
	public native int getGUID(String path) throws IOException;
	public native int getMode(String path) throws IOException;
	public native void listFiles(NixFileList list, String path);
	public native void setFileModePermission(String path, int uid, int guid, int mode) throws IOException;

	protected native long openFileN(String path) throws IOException;
	public native int read(long handle, byte[] buffer, int off, int len) throws IOException;
	public native long skip(long handle, long n) throws IOException;
	public native void closeFile(long handle) throws IOException;
	public native boolean isLink(String path) throws IOException;


	/**
	 * Protected, so outside callers go through getInstance; with autoLoad false nothing is loaded,
	 * and native calls throw UnsatisfiedLinkError unless another instance already loaded the
	 * library.
	 */
	protected NixUtil(boolean autoLoad) throws UnsatisfiedLinkError, SecurityException
	{
		if (autoLoad)
		{
			loadNativeLibrary();
		}
	}

	// Loads the native library once for this class and all subclasses
	private static synchronized void loadNativeLibrary() throws UnsatisfiedLinkError, SecurityException
	{
		// Check-then-set under the class lock means concurrent first constructions load the
		// library once; if loadLibrary throws, the flag stays false and the next construction
		// tries again.
		if (!nativeLoaded)
		{
			String libName = SystemInfo.getNativeLibName("NixUtil");
			// System.loadLibrary maps the name to the platform file name and searches
			// java.library.path.
			System.loadLibrary(libName);
			nativeLoaded = true;
		}
	}

	public native boolean createSymbolicLink(String link, String existing);
	public native boolean isFileANamedPipe(String filePath);
	public native boolean isFileADir(String filePath);
	public native boolean createNamedPipe(String path);
	public native boolean getIsPathDir(String path);
	public native boolean getIsPathFile(String path);
	public native boolean getIsPathLink(String path);
	public native boolean getIsPathNamedPipe(String path);
	public native String getTargetPath(String sPath);
	public native byte getFinalTargetType(String sPath);

	public native boolean mkdir(String path) throws SecurityException;
	public native String getWorkingDir();
	public native boolean isFileExist(String path);
	public native boolean delete(String path);
	public native String getLinuxDistroVersion() throws IOException;
	public native String getLinuxSystemModel() throws IOException;
	public native long getLinuxRam() throws IOException;

	// Free BSD/Open BSD
	public native String getBsdVersion() throws IOException;
	public native String getBsdSystemModel() throws IOException;
	public native long getBsdRam() throws IOException;

	// Sun Solaris/Open Solaris
	public native String getUBSVersion() throws IOException;
	public native String getSosVersion() throws IOException;
	public native String getSosSystemModel() throws IOException;
	public native String getSosCpuModel() throws IOException;
	public native long getSosRam() throws IOException;

	// HP UX
	protected native void getFileStatHpx(String path, NixFileList.NixFile stat) throws IOException;
	
	// Linux only
	protected native boolean isSELinuxSupportedN();
	protected native boolean isSELinuxEnabledN();
	protected native String getSecurityContextN(String path);
	protected native boolean setSecurityContextN(String path, String ctx);

	// Sun Solaris only
	public native void getFileStatSos(String path, NixFileList.NixFile fileStat) throws IOException;

	/**
	 * The base version returns an empty string without calling getSecurityContextN; subclasses may
	 * override it.
	 */
	public  String getSecurityContext(String path) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
	{
		return "";
	}

	public static boolean isSupported()
	{
		if(supportedLinux||supportedSunOs||supportedBsd)
		{
			return true;
		}
		return false;
	}

	public static NixUtil getInstance() throws UnsatisfiedLinkError, SecurityException
	{
		if (NIX_DEBUG)
		{
			System.out.println();
			System.out.println("[NixUtil] [getInstance] FORCE_DEFAULT_UTIL: " + FORCE_DEFAULT_UTIL);
			System.out.println("[NixUtil] [getInstance] IS_SUPPORTED_LINUX: " + supportedLinux);
			System.out.println("[NixUtil] [getInstance] IS_SUPPORTED_SUN_OS: " + supportedSunOs);
			System.out.println("[NixUtil] [getInstance] IS_SUPPORTED_BSD: " + supportedBsd);
		}

		// Order matters: the forcing property wins over platform detection, and Linux is checked
		// before Sun OS and BSD.
		if (FORCE_DEFAULT_UTIL)
		{
			return new DefaultUtil();
		}
		else if (supportedLinux)
		{
			return new LinuxUtil();
		}
		else if (supportedSunOs)
		{
			return new SosUtil(true);
		}
		else if (supportedBsd)
		{
			// BSD uses this class directly, so its getCpuModel parses dmesg.boot.
			return new NixUtil(true);
		}
		else
		{
			// Printed whether or not NIX_DEBUG is set.
			System.out.println("[NixUtil.getInstance] DefaultUtil is now being used instead because NixUtil is not supported on " + "os.name='" + SystemInfo.OS_NAME + "' os.arch='" + SystemInfo.OS_ARCH + "' .");
			return new DefaultUtil();
		}
	}

	/**
	 * The caller owns the returned handle and must release it with closeFile.
	 */
	public NixFileHandle openFile(String path) throws IOException
	{
		return new NixFileHandle(openFileN(path));
	}

	public int read(NixFileHandle handle, byte[] b, int off, int len) throws IOException
	{
		return read(handle.lHandle, b, off, len);
	}

	public long skip(NixFileHandle handle, long n) throws IOException
	{
		return skip(handle.lHandle, n);
	}

	public void closeFile(NixFileHandle handle) throws IOException
	{
		closeFile(handle.lHandle);
	}

	/**
	 * Fills a fresh list through the native overload, so the result is never null even when
	 * nothing is listed.
	 */
	public NixFileList listFiles(String path) throws IOException
	{
		NixFileList list = new NixFileList();
		listFiles(list, path);

		return list;
	}

	/**
	 * The base version changes nothing and reports success.
	 */
	public boolean setSecurityContext(String path, String ctx) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
	{
		return true;
	}

	// ========================== HELPER ================================
	public boolean mkdir(String path, boolean syncPermission)
	{
		boolean res = false;

		// The directory is created first; only on success are owner, group and mode copied from
		// the parent directory.
		if ((res = mkdir(path)))
		{
			if (syncPermission)
			{
				try
				{
					File d = new File(path);
					// File.getParent returns null for a path with no separator, and that null is
					// passed to the native lookups.
					String parentDir = d.getParent();

					int uid = this.getUID(parentDir);
					int guid = this.getGUID(parentDir);
					int mode = this.getMode(parentDir);

					// set fd permission
					setFileModePermission(path, uid, guid, mode);
				}
				catch (Exception e)
				{
				}
			}
		}

		// Exceptions while copying permissions are swallowed, so the result reflects only whether
		// mkdir succeeded.
		return res;
	}
	
	// Resolves a relative link target against the link's parent directory
	public String getLinkAbsolutePath(NixFileList.NixFile file)
	{
		// Example: parent "/usr/lib" and path "libx.so" give "/usr/lib/libx.so"; a path starting
		// with "/" is returned unchanged.
		if (!file.getCanonicalPath().startsWith("/")) {
			return file.getParent() + "/" + file.getCanonicalPath();
		} else {
			return file.getCanonicalPath();
		}
	}
	
	/**
	 * One entry per CPU found, pairing a processor index string with its model name.
	 */
	public static class CpuModel
	{
		protected String sProcessorID;
		protected String sModelName;

		public CpuModel(String sProcessorID, String sModelName)
		{
			this.sProcessorID = sProcessorID;
			this.sModelName   = sModelName;
		}

		public String getProcessorID()
		{
			return sProcessorID;
		}
		
		public void setProcessorID(String sProcessorID)
		{
			this.sProcessorID = sProcessorID;
		}

		public String getModelName()
		{
			return sModelName;
		}
		
		public void setModelName(String sModelName)
		{
			this.sModelName = sModelName;
		}
	}
	
	/**
	 * Joins the non-empty model names with commas, for example entries "A", "" and "B" give "A,B";
	 * a null or empty list gives an empty string.
	 */
	public String getCpuModel() throws IOException
	{
		StringBuilder cpuModelNames = new StringBuilder();
		// Goes through the overridable getCpuModelList, so subclasses can change the source.
		ArrayList listCpuModel = getCpuModelList();

		if (listCpuModel == null || listCpuModel.isEmpty())
		{
			return cpuModelNames.toString();
		}
		else
		{
			for (int i = 0; i < listCpuModel.size(); i++)
			{
				CpuModel cpuModel = (CpuModel)listCpuModel.get(i);
				String sModelName = cpuModel.getModelName();
				if (sModelName != null && !"".equals(sModelName))
				{
					if (cpuModelNames.length() > 0)
					{
						cpuModelNames.append(",");
					}
					cpuModelNames.append(sModelName);
				}
			}
		}
		
		return cpuModelNames.toString();
	}
	
	protected ArrayList<? extends CpuModel> getCpuModelList() throws IOException
	{
		// Reads the BSD boot message log; a missing file raises IOException rather than giving an
		// empty list.
		File fileCpuInfo = new File("/var/run/dmesg.boot");
		if (!fileCpuInfo.exists())
		{
			throw new IOException("[NixUtil.getCpuModelList] \"" + fileCpuInfo.getPath() + "\" not found.");
		}
		ArrayList list = new ArrayList();
		try (FileInputStream inStream = new FileInputStream(fileCpuInfo))
		{
			try (BufferedReader brReader = new BufferedReader(new InputStreamReader(inStream)))
			{
				String sLine = null;
				int iCpuIndex = 0;
				while ((sLine = brReader.readLine()) != null)
				{
					// Every line starting with "CPU" counts as one entry, indexed from 0 in the
					// order the lines appear.
					if (sLine.startsWith("CPU"))
					{
						String sModelName = getValue(sLine);
						list.add(new CpuModel(Integer.toString(iCpuIndex), sModelName));
						iCpuIndex++;
					}
				}
			}
		}

		return list;
	}
	
	/**
	 * Returns the trimmed text after the first colon, for example "CPU: Model X 2.0GHz" gives
	 * "Model X 2.0GHz"; a line with no colon comes back whole, and null or empty input is returned
	 * as is.
	 */
	protected static String getValue(String sLine)
	{
		int i = -1;

		if (sLine == null || "".equals(sLine))
			return sLine;

		if ((i = sLine.indexOf(":")) == -1)
			return sLine;

		return sLine.substring(i + 1).trim();
	}
}
