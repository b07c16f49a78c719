package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.util.NativeFile;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;

/**
 * The pure-Java NixUtil for platforms the native library does not serve. It loads nothing, and
 * answers the path checks that FileUtil asks of its helper with java.nio.file, as lstat and stat
 * would, isLink among them, so that FileUtil gives the same answers as with the native library.
 * Every other native call raises UnsatisfiedLinkError.
 */
public class DefaultUtil extends NixUtil
{
	private static final int S_IFMT  = 0170000;
	private static final int S_IFIFO = 0010000;
	private static final int S_IFDIR = 0040000;
	private static final int S_IFREG = 0100000;
	private static final int S_IFLNK = 0120000;

	public DefaultUtil()
	{
		super(false);
	}

	/**
	 * The file type bits of the path, as lstat gives them with NOFOLLOW_LINKS and as stat gives
	 * them without, or -1 when the path cannot be read.
	 */
	private static int getFileType(String path, LinkOption... options)
	{
		try
		{
			return ((Integer) Files.getAttribute(Paths.get(path), "unix:mode", options)).intValue() & S_IFMT;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	@Override
	public boolean isFileExist(String path)
	{
		return getFileType(path, LinkOption.NOFOLLOW_LINKS) != -1;
	}

	@Override
	public boolean isLink(String path)
	{
		return getIsPathLink(path);
	}

	@Override
	public boolean getIsPathLink(String path)
	{
		return getFileType(path, LinkOption.NOFOLLOW_LINKS) == S_IFLNK;
	}

	@Override
	public boolean getIsPathDir(String path)
	{
		return getFileType(path, LinkOption.NOFOLLOW_LINKS) == S_IFDIR;
	}

	@Override
	public boolean getIsPathFile(String path)
	{
		return getFileType(path, LinkOption.NOFOLLOW_LINKS) == S_IFREG;
	}

	@Override
	public boolean getIsPathNamedPipe(String path)
	{
		return getFileType(path, LinkOption.NOFOLLOW_LINKS) == S_IFIFO;
	}

	/**
	 * The type at the end of the link chain; BROKEN_TYPE when it cannot be reached.
	 */
	@Override
	public byte getFinalTargetType(String sPath)
	{
		int type = getFileType(sPath);
		if (type == -1)
		{
			return NativeFile.BROKEN_TYPE;
		}
		if (type == S_IFDIR)
		{
			return NativeFile.DIR_TYPE;
		}
		if (type == S_IFIFO)
		{
			return NativeFile.NIX_NAMED_PIPE_TYPE;
		}
		return NativeFile.NORMAL_TYPE;
	}

	/**
	 * The link's target as it is written, or null when the path is not a link.
	 */
	@Override
	public String getTargetPath(String sPath)
	{
		try
		{
			return Files.readSymbolicLink(Paths.get(sPath)).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
