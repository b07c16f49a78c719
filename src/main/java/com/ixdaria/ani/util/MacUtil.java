/*
 * Checks when the class loads whether native macOS file support can be used, and loads the native
 * library if it can. The remaining methods are native calls that read and write file attributes
 * and forks, create files, links and named pipes, list volumes, and report system details.
 * FileUtil uses doesExistAtPath and getTypeAtTargetPath_ofSymlinkFilePath_ when a MacUtil instance
 * was created.
 */
package com.ixdaria.ani.util;

import com.ixdaria.ani.ApplicationInfo;
import com.ixdaria.ani.SystemInfo;

import java.io.IOException;

public class MacUtil
{

	public final static boolean IS_SUPPORTED;
	/**
	 * These keys have the same values as the matching NativeFile constants.
	 */
	final static public String FILE_PERMISSION_OS = "OS=";
	final static public String FILE_INFO = "INFO=";
	final static public String FILE_RESOURCE_FORK = "FORK=";

	static
	{
		boolean supported = false;

		final String osName = System.getProperty("os.name");
		// os.version is only read for a Mac that is not running as an applet, so in every other
		// case support stays false.
		if (osName != null && osName.startsWith("Mac"))
		{
			// the min version supported
			final String MIN_VERSION = "10.3";

			if (!ApplicationInfo.IS_APPLET)
			{
				final String version = System.getProperty("os.version");
				// The OS version must be compatible with 10.3 or later according to VersionUtil.
				supported = VersionUtil.isCompatible(version, MIN_VERSION);
			}

			if (supported)
			{
				final String libraryName = SystemInfo.getNativeLibName("MacUtil");
				// System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found,
				// and the error escapes this static initializer.
				System.loadLibrary(libraryName);
			}
		}

		// IS_SUPPORTED is assigned only after the library has loaded, so a true value means the
		// load succeeded.
		IS_SUPPORTED = supported;
	}

	/**
	 * @param path
	 * @return FSAttrString<br>
	 *         Mac File System Attributes
	 * @throws IOException
	 */
	public native byte[] getInfo(String path) throws IOException;

	/**
	 * Updates the Attributes setting
	 * 
	 * @param sPath -
	 *          file path
	 * @param fileinfo -
	 *          String value witch is gotten from getInfo()
	 */
	public native void setInfo(String sPath, byte[] fileinfo, boolean createTime)
			throws UtilException, IOException;

	/**
	 * Builds a temporary fork file for the given file.
	 * 
	 * @param filepath
	 * @param forkpath
	 */
	public native long buildForkFile(String filepath, String forkpath)throws IOException;

	public native void setFork(String sPath, long second) throws IOException;

	public static native void copyFile(String src, String dst)throws IOException;

	public static native boolean createFile(String path, String mode)throws IOException;

	public static native boolean createSymbolicLink(String dstPath, String srcPath) throws IOException;

	public static native boolean createNamepipe(String sPath)throws IOException;

	public static native boolean isInfoEqual(byte[] info1, byte[] info2,boolean after104, boolean compareAllFileMask)throws IOException;

	public static native boolean delete(String sPath);

	protected native void getAllVolume(MacFileList vectServerPath)throws IOException;

	/**
	 * openFile returns a long, and read, write, skip and closeFile each take a long nFileID.
	 */
	public native long openFile(String sPath) throws IOException;

	/**
	 * close the file
	 * 
	 * @param nFileID
	 */
	public native void closeFile(long nFileID);

	public native long getDataSize(String fileName);

	public native long getResourceSize(String fileName);

	public native boolean mkdir(String sPath, String folder, boolean cStay)throws SecurityException;

	public native int read(long nFileID, byte[] buff, int nIndex, int nReadSize);

	public native void write(long nFileID, byte[] buff, int nIndex, int nReadSize);

	public native long skip(long nFileID, long nNumOfByteSkip);

	public native void getAllForks(String sPath, MacFileList vectForkList);

	public native MacFileList.MacFile createMacFile(String dfileName);

	/**
	 * FileUtil.getTargetPathType passes a MacFile's canonical path as the first argument and its
	 * plain path as the second.
	 */
	public native byte getTypeAtTargetPath_ofSymlinkFilePath_(String sTargetPath, String sPath);
	
	/**
	 * FileUtil.exists uses this result in place of File.exists when a MacUtil instance exists.
	 */
	public native boolean doesExistAtPath(String sPath);

	public native void setInfoForNamepipe(String sPath, byte[] fileinfo, boolean createTime)throws UtilException, IOException;

	public native String getVersion() throws IOException;

	public native String getCpuModel() throws IOException;

	public native long getRam() throws IOException;

	public native String getSystemModel() throws IOException;
}
