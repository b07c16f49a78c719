/*
 * Serves as the abstract base for files reported by a native platform listing. It keeps path,
 * directory and file flags, sizes, modification time, a type code and a link target in public
 * fields that subclasses read directly. The type codes are grouped by platform, and the key
 * prefixes build the permission strings that subclasses return from getFilePermission.
 * setLinkTargetType stores the link target's type by calling FileUtil.getTargetPathType with this
 * file.
 */
package com.ixdaria.ani.util;

public abstract class NativeFile extends java.io.File
{
	/**
	 * WinFile puts this prefix and sEFS in front of its permission string only when sEFS is not
	 * empty.
	 */
	final public static String ENCRYPTED_CONTENT = "EFS=";

	final public static String FILE_PERMISSION_OS = "OS=";

	final public static String FILE_PERMISSION_ATTR = "ATTR=";

	final public static String FILE_PERMISSION_SD = "SD="; // Windows
	final public static String FILE_PERMISSION_GID = "GID="; // LINUX
	final public static String FILE_PERMISSION_UID = "UID="; // LINUX
	final public static String FILE_PERMISSION_SC = "SC="; // Netware

	final public static String FILE_INFO = "INFO=";

	final public static String FILE_RESOURCE_FORK = "FORK=";

	final public static String OS_VERSION = "VERSION=";

	final public static String MAC_FORK_FILE = "MAC_FORK_FILE"; // Mac

	final public static byte DIR_TYPE = 0;

	final public static byte BROKEN_TYPE = 1;

	final public static byte NORMAL_TYPE = 2;

	// ** -----------------------------------------------
	// from 0 - 15, we reserve for some general usage for all platform
	// from 16 - 31, we reserve for Windows related
	// from 32 - 48, we reserve for unix related

	final public static byte WIN_JUNCTION_TYPE = 16;

	final public static byte WIN_FILE_SYMBOLIC_LINK_TYPE = 17;

	final public static byte WIN_DIR_SYMBOLIC_LINK_TYPE = 18;

	final public static byte WIN_ENCRYPTED = 19;

	// ** -----------------------------------------------

	final public static byte NIX_SYMBOLIC_LINK_TYPE = 33;

	final public static byte NIX_NAMED_PIPE_TYPE = 34;


	// ** -----------------------------------------------

	final public static byte MAC_NAME_PIPE_TYPE = 49;

	final public static byte MAC_SYMBOLIC_LINK_TYPE = 50;

	final public static byte MAC_BLOCK_SPECIAL_FILE_TYPE = 51;

	final public static byte MAC_CHARACTER_SPECIAL_FILE_TYPE = 52;

	final public static byte MAC_SOCKET_LINK_TYPE = 53;

	// ** -----------------------------------------------

	public String sPath;

	public boolean bDir = false;

	public boolean bFile = false;

	/**
	 * The constructor always overwrites this default with the type it is given.
	 */
	public byte bType = NativeFile.NORMAL_TYPE;

	public long lSize;

	public long lLastModified;

	/**
	 * MacFile passes its original size here, while WinFile passes the same value as lSize.
	 */
	public long lActualSize;

	public String sLinkTarget;

	/**
	 * link target type
	 */
	protected byte bTargetPathType;

	/**
	 * EFS encrypted content
	 */
	protected String sEFS = "";

	public NativeFile(String path, boolean isDir, boolean isFile, long fileSize,
			long lastModify, byte linkType, long originalFileSize,
			String linkTarget)
	{
		super(path);
		this.sPath = path;
		this.bDir = isDir;
		// Callers pass !isDir for isFile, so an entry is always either a file or a directory and
		// never both.
		this.bFile = isFile;
		this.lSize = fileSize;
		this.lLastModified = lastModify;
		this.lActualSize = originalFileSize;
		this.sLinkTarget = linkTarget;
		this.bType = linkType;
	}

	public abstract String getPath();

	public abstract boolean isDir();

	public abstract boolean isFile();

	public abstract String getFilePermission();

	public abstract long getSize();

	public abstract long getLastModified();

	public abstract long getActualFileSize();

	public abstract String getCanonicalPath();

	public abstract boolean isLink();

	public abstract boolean isNamedPipe();

	/**
	 * Using {@link FileUtil#getTargetPathType(java.io.File)} to get link target
	 * type
	 */
	public void setLinkTargetType()
	{
		// FileUtil selects a branch by the native utility that loaded: a WinFile asks its own
		// getFinalTargetType, a MacFile asks MacUtil, and any case with no matching branch gives
		// BROKEN_TYPE.
		this.bTargetPathType = FileUtil.getTargetPathType(this);
	}

	public abstract byte getLinkType();

	public abstract String FileSystemObjectTargetPath();

	public void setEncryptedContent(String encrypted)
	{
		this.sEFS = encrypted;
	}

	/**
	 * MacFile overrides this default to reject block, character and socket entries.
	 */
	public boolean isSupported()
	{
		return true;
	}
}
