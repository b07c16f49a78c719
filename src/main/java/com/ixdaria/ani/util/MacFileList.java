/*
 * Wraps macOS directory listings in a Vector that holds three kinds of entries: MacFile (one file
 * or folder with its attribute bytes), MacDrive (a mounted volume with its name, sizes and type)
 * and MacFork (one fork of a file with its info, reference and size). MacFile gets its fields and
 * per-type behaviour from NativeFile. Entries are appended through addFile, addDrive and addFork,
 * and MacUtil's native getAllVolume and getAllForks take a MacFileList as their output argument.
 */
package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;

import java.io.File;
import java.util.Vector;

public class MacFileList extends Vector
{
	public static class MacFile extends NativeFile
	{
		private String fileInfo;

		public MacFile(String p, boolean isDir, long fileSize, long lastModify, long originalFileSize)
		{
			// The cast to byte[] selects the byte-array overload instead of the String one.
			this(p,(byte[])null,isDir,fileSize,lastModify,originalFileSize);
		}
		
		public MacFile(String p, byte[] b, boolean isDir, long fileSize, long lastModify, long originalFileSize)
		{
			// The attribute bytes are Base64-encoded into the String fileInfo that
			// getFilePermission later embeds.
			this(p,Base64.encode(b),isDir,fileSize,lastModify,NativeFile.NORMAL_TYPE,originalFileSize,"");
		}	
		
		
		
		public MacFile(String p, String info, boolean isDir, long fileSize, long lastModify, long originalFileSize)
		{
			// The entry starts as NORMAL_TYPE with an empty link target, and the check below may
			// then turn it into a link.
			this(p, info, isDir, fileSize, lastModify, NativeFile.NORMAL_TYPE, originalFileSize, "");
			try 
			{
				// FileUtil.getCanonicalPath is new File(p).getCanonicalPath(), so a path such as
				// "/a/lnk" that resolves to "/a/real" is not canonical and is marked as a symbolic
				// link whose target is "/a/real".
				boolean bIsCanonical = p.equals(FileUtil.getCanonicalPath(p));
				if (!bIsCanonical)
				{
					//needed to initailize these 2 fields
					bType = MacFile.MAC_SYMBOLIC_LINK_TYPE;
					sLinkTarget = new File(p).getCanonicalPath();
				}
			}catch(Exception e)
			{
				
			}			
		}
		
		public MacFile(String p, String info, boolean isDir, long fileSize, long lastModify, byte nType, long originalFileSize, String linkTarget)
		{
			super(p, isDir, !isDir, fileSize, lastModify, nType, originalFileSize, linkTarget);
			fileInfo = info;
		}
		
		public static MacFile produce(String p, byte[] b, boolean isDir, long fileSize, long lastModify, long originalFileSize, byte nType, String linkTarget)
		{
			return new MacFile(p,Base64.encode(b),isDir,fileSize,lastModify,nType,originalFileSize,linkTarget);
		}
		
		public String getPath()
		{
			return this.sPath;
		}

		public String getFileInfo()
		{
			return fileInfo;
		}

		public boolean isDir()
		{
			return bDir;
		}

		public boolean isFile()
		{
			return bFile;
		}
		
		public long getSize()
		{
			return lSize;
		}

		public long getLastModified()
		{
			return lLastModified;
		}

		/**
		 * @return the actual size of this file
		 */
		public long getActualFileSize()
		{
			return lActualSize;
		}

		/**
		 * @return the link type
		 */
		public byte getLinkType()
		{
			return this.bType;
		}

		public String getCanonicalPath()
		{
			// FileSystemObjectTargetPath turns a null target into "", so an entry that is not a
			// link returns its own path here.
			if ("".equals(this.FileSystemObjectTargetPath())) { return sPath; }
			//to return the FileSystemObjectTarget 
			return this.sLinkTarget;
		}

		/**
		 * @return the link target, or an empty string if there is none
		 */
		public String FileSystemObjectTargetPath()
		{
			// The null target is replaced with "" in the field as well, so later reads of
			// sLinkTarget also see "".
			if (this.sLinkTarget == null) { return this.sLinkTarget = ""; }
			return this.sLinkTarget;
		}

		public boolean isLink()
		{
			if(this.bType ==MacFile.MAC_SYMBOLIC_LINK_TYPE)
			{
				return true;
			}
			return false;
		}

		public String getFilePermission()
		{
			// With version 10.4 and info "X" this builds "OS=MACVERSION=10.4INFO=XFORK=", using
			// the key constants inherited from NativeFile.
			return FILE_PERMISSION_OS
					+ "MAC" + OS_VERSION
					+ getVersionString() + FILE_INFO
					+ this.fileInfo + FILE_RESOURCE_FORK;
		}

		public static String getVersionString()
		{
			if (SystemInfo.IS_MAC_10_2) { return "10.2"; }
			if (SystemInfo.IS_MAC_10_3) { return "10.3"; }
			if (SystemInfo.IS_MAC_10_4) { return "10.4"; }
			// Versions that match none of the flags above fall back to the raw OS version string.
			return SystemInfo.OS_VERSION;
		}

		public int compareTo(MacFile o)
		{
			if (o != null)
			{

				return this.sPath.compareTo(o.sPath);
			}

			return 0;
		}

		/**
		 * This overrides java.io.File.compareTo(File), so sorting Files orders MacFile entries by
		 * their stored path; null compares equal.
		 */
		public int compareTo(File o)
		{
			if (o != null) { return this.sPath.compareTo(o.getPath()); }

			return 0;
		}

		public boolean isNamedPipe()
		{
			return false;
		}

		/**
		 * Type codes 51, 52 and 53 make an entry unsupported, and every other code is supported.
		 */
		public boolean isSupported()
		{
			//block special files, character special files and sockets are not supported
			if (this.bType != NativeFile.MAC_BLOCK_SPECIAL_FILE_TYPE
					&& this.bType != NativeFile.MAC_CHARACTER_SPECIAL_FILE_TYPE
					&& this.bType != NativeFile.MAC_SOCKET_LINK_TYPE)
			{
				return true;
			}
			return false;
		}
	}

	public static class MacDrive extends java.io.File
	{
		
		private int type = 0;

		
		private String path;

		
		private String displayName;

		
		private long totalSize = 0;

		
		private long remainSize = 0;

		public MacDrive(String name, String path, long total, long rsize,
				int type)
		{
			// The path is also kept in its own field so that getPath and compareTo read the stored
			// value.
			super(path);
			this.path = path;
			this.displayName = name;
			this.totalSize = total;
			this.remainSize = rsize;
			this.type = type;

		}

		public String getPath()
		{
			return this.path;
		}

		public String getDisplayName()
		{
			return this.displayName;
		}

		public long getTotalSize()
		{
			return this.totalSize;
		}

		public long getRemainSize()
		{
			return this.remainSize;
		}

		public int getType()
		{
			return this.type;
		}
		
		public int compareTo(File o)
		{
			if (o != null) { return this.path.compareTo(o.getPath()); }

			return 0;
		}
	}

	public static class MacFork
	{		
		private byte []info;
		
		private long ref = 0L;
		
		private long forkSize = 0L;
		
		public MacFork(byte[] info, long ref,long fsize){
			this.info = info;
			this.ref = ref;
			this.forkSize = fsize;
		}
		
		public byte[] getInfo()
		{
			return info;
		}
		public long getRef()
		{
			return ref;
		}
		
		public long getForkSize()
		{
			return forkSize;
		}
		
	}

	public MacFileList()
	{
		super(64, 64);
	}

	public MacFileList(int intialCapacity)
	{
		super(intialCapacity, intialCapacity);
	}

	public void addFile(String p, String info, boolean isDir, long fileSize, long lastModify, long originalFileSize)
	{
		this.addElement(new MacFile(p, info, isDir, fileSize, lastModify, originalFileSize));
	}

	public void addDrive(String name, String path, long total, long rsize,
			int type)
	{
		this.addElement(new MacDrive(name, path, total, rsize, type));
	}
	
	public void addFork(byte[] info, long ref,long fsize)
	{
		// Forks with a size of zero or less are not added to the list.
		if(fsize>0)
		{
			this.addElement(new MacFork(info,ref,fsize));
		}		
	}	
}
