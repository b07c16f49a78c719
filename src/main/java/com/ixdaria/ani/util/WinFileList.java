/*
 * Collects Windows directory entries as WinFile objects in a Vector, each holding the security
 * descriptor and attribute integer along with the NativeFile fields. WinFile builds the permission
 * string, decides whether the entry is a junction or symbolic link, and works out a link target's
 * absolute path and final type. The addFile overloads pass through the WinFile constructors, which
 * end at one that stores a type code and link target.
 */
package com.ixdaria.ani.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class WinFileList extends Vector
{
	public static class WinFile extends NativeFile implements Comparable<File>
	{
		private String securityDescriptor;

		private int fileAttr;

		public WinFile(String p, boolean isDir, long fileSize, long lastModify)
		{
			// An attribute value of -1 and an empty descriptor fill in for data that was not
			// given.
			this(p, isDir, fileSize, lastModify, -1, "");
		}

		public WinFile(String p, boolean isDir, long fileSize, long lastModify,
				int fileAttr, String securityDescriptor)
		{
			this(p, isDir, fileSize, lastModify, fileAttr, securityDescriptor, false);
		}

		public WinFile(String p, boolean isDir, long fileSize, long lastModify,
				int fileAttr, String securityDescriptor, boolean isSpecialFile)
		{
			// This chain ends with NORMAL_TYPE and an empty target, so entries built through the
			// shorter constructors or through WinFileList.addFile never report themselves as
			// links.
			this(p, isDir, fileSize, lastModify, fileAttr, securityDescriptor,
					NativeFile.NORMAL_TYPE, "");
		}

		/**
		 * @param linkTarget
		 *          based off {@link WinFile#getFinalTargetType()}, it need to
		 *          know the input: <code>linkTarget</code> is absolute path
		 */
		public WinFile(String p, boolean isDir, long fileSize, long lastModify,
				int fileAttr, String securityDescriptor, byte linkType,
				String linkTarget)
		{
			// fileSize is passed as both the size and the actual size, so getActualFileSize always
			// equals getSize.
			super(p, isDir, !isDir, fileSize, lastModify, linkType, fileSize,
					linkTarget);
			this.securityDescriptor = securityDescriptor;
			this.fileAttr = fileAttr;
		}

		public String getSecurityDescriptor()
		{
			return this.securityDescriptor;
		}

		public int getFileAttr()
		{
			return this.fileAttr;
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

		public String getFilePermission()
		{
			// For a path such as "\\srv\share", which isNetworkDrive reports as a network share
			// root, the permission string is empty.
			if (!FileUtil.isNetworkDrive(this.sPath))
			{
				if(!"".equals(this.sEFS))
				{
					return ENCRYPTED_CONTENT + sEFS + NativeFile.FILE_PERMISSION_OS + "WIN" + FILE_PERMISSION_ATTR + this.fileAttr + FILE_PERMISSION_SD
					+ this.securityDescriptor;
				}
				else
				{
					// With attribute 32 and descriptor "X" this returns "OS=WINATTR=32SD=X".
					return NativeFile.FILE_PERMISSION_OS + "WIN" + FILE_PERMISSION_ATTR + this.fileAttr + FILE_PERMISSION_SD
						+ this.securityDescriptor;
				}
			}
			else
			{
				return "";
			}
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

		/**
		 * @param path
		 * @return true is path is Win32 absolute path
		 */
		public static boolean isAbsolute(String path)
		{
			// "C:\x", "/x" and "\\srv\x" count as absolute, and "..\x" does not.
			return path.startsWith("/") || (path.length() > 1 &&
					path.charAt(1) == ':') || path.startsWith("\\\\");
		}

		/**
		 * @param path
		 * @param linkTarget
		 *          relative path
		 * @return absolute path
		 * <br>
		 *         {@code new File(input).getParentFile().getAbsolutePath();}
		 */
		public static String relativeTargetPathIntoAbsolute(String path,
				String linkTarget)
		{
			// The target is resolved against the link's parent folder, so path must have a parent.
			// For example, "C:\a\lnk" with target "..\b" gives "C:\b".
			String p = new File(path).getParentFile().getAbsolutePath();
			File f = new File(p, linkTarget);
			try
			{
				return f.getCanonicalPath();
			}
			catch (IOException e)
			{
				// When canonical resolution fails, the joined path is returned without its "." and
				// ".." parts removed.
				return f.getAbsolutePath();
			}
		}

		public String getTargetAbsolutePath()
		{
			// A missing or empty target means the entry points to itself.
			if (this.sLinkTarget == null || "".equals(this.sLinkTarget)) { return this.sPath; }
			if (isAbsolute(this.sLinkTarget))
			{
				return this.sLinkTarget;
			}
			else
			{
				return relativeTargetPathIntoAbsolute(this.sPath, this.sLinkTarget);
			}
		}

		public String toString()
		{
			return this.sPath;
		}

		/**
		 * This is an overload, so it is chosen only when the argument's static type is WinFile.
		 * Comparable<File> callers, such as sorting, use the compareTo(File) inherited from
		 * java.io.File.
		 */
		public int compareTo(WinFile o)
		{
			if (o != null)
			{

				return this.sPath.compareTo(o.sPath);
			}

			return 0;
		}

		public boolean isLink()
		{
			// Junctions and file or directory symbolic links (types 16, 17 and 18) count as links.
			if (this.bType == WIN_JUNCTION_TYPE
					|| this.bType == WIN_DIR_SYMBOLIC_LINK_TYPE
					|| this.bType == WIN_FILE_SYMBOLIC_LINK_TYPE)
			{
				return true;
			}
			return false;
		}

		/**
		 * @return the final target type
		 */
		public byte getFinalTargetType()
		{
			File file = new File(sLinkTarget);

			if (FileUtil.exists(file))
			{
				// An existing target that is not a directory counts as a normal file.
				if (FileUtil.isFile(new File(sLinkTarget)))
				{
					return NativeFile.NORMAL_TYPE;
				}
				else
				{
					return NativeFile.DIR_TYPE;
				}
			}
			else
			{
				// For a target that does not exist, the type is inferred from this entry's own
				// type code: a junction, a directory symbolic link or a directory gives DIR_TYPE,
				// and any other type gives NORMAL_TYPE.
				if (this.bType == WIN_JUNCTION_TYPE
						|| this.bType == WIN_DIR_SYMBOLIC_LINK_TYPE
						|| this.bType == NativeFile.DIR_TYPE)
				{
					return NativeFile.DIR_TYPE;
				}
				else
				{
					return NativeFile.NORMAL_TYPE;
				}
			}

		}

		public boolean isNamedPipe()
		{
			return false;
		}
	}

	public WinFileList()
	{
		// The capacity starts at 64 and grows by 64 at a time.
		super(64, 64);
	}

	public WinFileList(int intialCapacity)
	{
		super(intialCapacity, intialCapacity);
	}

	public void addFile(String p, boolean isDir, long fileSize, long lastModify)
	{
		this.addElement(new WinFile(p, isDir, fileSize, lastModify));
	}

	public void addFile(String p, boolean isDir, long fileSize, long lastModify,
			int fileAttr, String securityDescriptor)
	{
		this.addFile(p, isDir, fileSize, lastModify, fileAttr, securityDescriptor, false);
	}

	public void addFile(String p, boolean isDir, long fileSize, long lastModify,
			int fileAttr, String securityDescriptor, boolean isSpecialFile)
	{
		this.addElement(new WinFile(p, isDir, fileSize, lastModify, fileAttr, securityDescriptor));
	}
}
