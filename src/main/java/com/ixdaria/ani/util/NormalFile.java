package com.ixdaria.ani.util;

import java.io.File;

/**
 * The file record used when no native helper is loaded; the link target type comes from
 * java.io.File.
 */
public class NormalFile extends NativeFile
{
	public NormalFile(String p, boolean isDir, long fileSize, long lastModify, byte linkType, String linkTarget)
	{
		super(p, isDir, !isDir, fileSize, lastModify, linkType, fileSize, linkTarget);
	}

	public String getPath()
	{
		return this.sPath;
	}

	public boolean isDir()
	{
		return bDir;
	}

	public boolean isFile()
	{
		return this.bFile;
	}

	public long getSize()
	{
		return this.lSize;
	}

	public long getLastModified()
	{
		return this.lLastModified;
	}

	public byte getLinkType()
	{
		return this.bType;
	}

	/**
	 * Without a native helper there is no permission to record.
	 */
	public String getFilePermission()
	{
		return "";
	}

	public long getActualFileSize()
	{
		return this.lSize;
	}

	public String getCanonicalPath()
	{
		if ("".equals(this.FileSystemObjectTargetPath())) { return sPath; }
		return this.sLinkTarget;
	}

	public String FileSystemObjectTargetPath()
	{
		if (this.sLinkTarget == null) { return this.sLinkTarget = ""; }
		return this.sLinkTarget;
	}

	public boolean isLink()
	{
		return !"".equals(this.FileSystemObjectTargetPath());
	}

	public boolean isNamedPipe()
	{
		return false;
	}

	/**
	 * The type of the link target, or of this path when there is no target, as java.io.File sees
	 * it. A relative target is taken against the link's folder.
	 */
	public byte getTargetPathType()
	{
		File target = new File(getCanonicalPath());
		if (!target.isAbsolute())
		{
			target = new File(getParent(), getCanonicalPath());
		}
		if (!target.exists())
		{
			return NativeFile.BROKEN_TYPE;
		}
		if (target.isDirectory())
		{
			return NativeFile.DIR_TYPE;
		}
		return NativeFile.NORMAL_TYPE;
	}
}
