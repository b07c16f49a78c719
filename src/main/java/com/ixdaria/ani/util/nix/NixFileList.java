package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.util.NativeFile;

import java.util.Vector;

/**
 * Filled by the native NixUtil.listFiles, one addFile call per entry.
 */
public class NixFileList extends Vector
{
	public static class NixFile extends NativeFile
	{
		private int uid;

		private int gid;

		private int mode;

		/**
		 * @param linkTarget
		 *          the target as readlink gives it, which may be relative to the link's folder
		 */
		public NixFile(String p, boolean isDir, long fileSize, long lastModify, byte type,
				String linkTarget, int uid, int gid, int mode)
		{
			super(p, isDir, !isDir, fileSize, lastModify, type, fileSize, linkTarget);
			this.uid = uid;
			this.gid = gid;
			this.mode = mode;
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
		 * For example "OS=NIXUID=0GID=0ATTR=420", the mode in decimal.
		 */
		public String getFilePermission()
		{
			return NativeFile.FILE_PERMISSION_OS + "NIX" + FILE_PERMISSION_UID + this.uid + FILE_PERMISSION_GID
					+ this.gid + FILE_PERMISSION_ATTR + this.mode;
		}

		public long getActualFileSize()
		{
			return this.lSize;
		}

		/**
		 * The raw link target, or the path when there is none.
		 */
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
			return this.bType == NativeFile.NIX_SYMBOLIC_LINK_TYPE;
		}

		public boolean isNamedPipe()
		{
			return this.bType == NativeFile.NIX_NAMED_PIPE_TYPE;
		}
	}

	public NixFileList()
	{
		super(64, 64);
	}

	public void addFile(String p, boolean isDir, long fileSize, long lastModify, byte type,
			String linkTarget, int uid, int gid, int mode)
	{
		this.addElement(new NixFile(p, isDir, fileSize, lastModify, type, linkTarget, uid, gid, mode));
	}
}
