/*
 * Tests the Windows and Mac file records without native code: WinFile's path handling, target
 * types and permission string, and MacFile's permission string, support checks and list building.
 * Records are built directly with chosen types and targets. Only the final-type, link and addFile
 * tests touch real files in the temporary folder.
 */
package com.ixdaria.ani.util;

import static org.junit.Assert.*;

import com.ixdaria.ani.SystemInfo;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A record at /x/a/link with attribute 32 and descriptor "desc"; the tests change only its
	 * type and target.
	 */
	private static WinFileList.WinFile winLink(byte type, String target)
	{
		return new WinFileList.WinFile("/x/a/link", false, 0, 0, 32, "desc", type, target);
	}

	@Test
	public void winAbsolutePaths()
	{
		assertTrue(WinFileList.WinFile.isAbsolute("/x"));
		// "C:x" counts as absolute even though no slash follows the drive letter.
		assertTrue(WinFileList.WinFile.isAbsolute("C:x"));
		assertTrue(WinFileList.WinFile.isAbsolute("\\\\srv\\share"));
		assertFalse(WinFileList.WinFile.isAbsolute("dir\\x"));
		assertFalse(WinFileList.WinFile.isAbsolute("..\\x"));
	}

	@Test
	public void winTargetAbsolutePath()
	{
		assertEquals("/y/b", winLink(NativeFile.WIN_FILE_SYMBOLIC_LINK_TYPE, "/y/b").getTargetAbsolutePath());
		// "../b" is taken against the link's folder /x/a, which gives /x/b; it is compared through
		// File.getAbsolutePath so that the expected form matches the platform.
		assertEquals(new File("/x/b").getAbsolutePath(), winLink(NativeFile.WIN_FILE_SYMBOLIC_LINK_TYPE, "../b").getTargetAbsolutePath());
		assertEquals("/x/a/link", winLink(NativeFile.NORMAL_TYPE, null).getTargetAbsolutePath());
	}

	@Test
	public void winFinalTargetTypeOfPresentAndMissingTargets() throws Exception
	{
		String dir = tmp.newFolder("dir").getPath();
		String file = tmp.newFile("file").getPath();
		String missing = new File(tmp.getRoot(), "missing").getPath();
		assertEquals(NativeFile.DIR_TYPE, winLink(NativeFile.WIN_FILE_SYMBOLIC_LINK_TYPE, dir).getFinalTargetType());
		assertEquals(NativeFile.NORMAL_TYPE, winLink(NativeFile.WIN_JUNCTION_TYPE, file).getFinalTargetType());
		// With the target missing, the link kind decides: a junction or a directory link gives
		// DIR_TYPE and a file symbolic link gives NORMAL_TYPE. With the target present, what is on
		// disk decides, so the junction to a file gives NORMAL_TYPE.
		assertEquals(NativeFile.DIR_TYPE, winLink(NativeFile.WIN_JUNCTION_TYPE, missing).getFinalTargetType());
		assertEquals(NativeFile.DIR_TYPE, winLink(NativeFile.WIN_DIR_SYMBOLIC_LINK_TYPE, missing).getFinalTargetType());
		assertEquals(NativeFile.NORMAL_TYPE, winLink(NativeFile.WIN_FILE_SYMBOLIC_LINK_TYPE, missing).getFinalTargetType());
	}

	@Test
	public void winFilePermissionWithAndWithoutEfs()
	{
		WinFileList.WinFile f = winLink(NativeFile.NORMAL_TYPE, null);
		assertEquals("OS=WINATTR=32SD=desc", f.getFilePermission());
		f.setEncryptedContent("key");
		// Setting the encrypted content puts "EFS=key" in front of the same string.
		assertEquals("EFS=keyOS=WINATTR=32SD=desc", f.getFilePermission());
	}

	@Test
	public void macFilePermissionCarriesTheInfoAsBase64()
	{
		MacFileList.MacFile f = new MacFileList.MacFile("/a", new byte[] { 1, 2, 3 }, false, 0, 0, 0);
		// The info bytes 1, 2, 3 appear as their Base64 text "AQID"; without info bytes INFO is
		// empty.
		assertEquals("OS=MACVERSION=" + SystemInfo.OS_VERSION + "INFO=AQIDFORK=", f.getFilePermission());
		assertEquals("OS=MACVERSION=" + SystemInfo.OS_VERSION + "INFO=FORK=", new MacFileList.MacFile("/a", false, 0, 0, 0).getFilePermission());
	}

	@Test
	public void macSpecialFilesAreNotSupported()
	{
		byte[] unsupported = { NativeFile.MAC_BLOCK_SPECIAL_FILE_TYPE, NativeFile.MAC_CHARACTER_SPECIAL_FILE_TYPE, NativeFile.MAC_SOCKET_LINK_TYPE };
		for (byte type : unsupported)
		{
			assertFalse(MacFileList.MacFile.produce("/a", null, false, 0, 0, 0, type, "").isSupported());
		}
		assertTrue(MacFileList.MacFile.produce("/a", null, false, 0, 0, 0, NativeFile.MAC_NAME_PIPE_TYPE, "").isSupported());
		assertTrue(MacFileList.MacFile.produce("/a", null, false, 0, 0, 0, NativeFile.MAC_SYMBOLIC_LINK_TYPE, "").isSupported());
	}

	@Test
	public void macAddFileMarksOnlyLinksAsLinks() throws Exception
	{
		File file = tmp.newFile("file");
		File link = new File(tmp.getRoot(), "link");
		java.nio.file.Files.createSymbolicLink(link.toPath(), file.toPath());
		MacFileList list = new MacFileList();
		list.addFile(file.getPath(), "", false, 0, 0, 0);
		list.addFile(link.getPath(), "", false, 0, 0, 0);
		assertFalse(((MacFileList.MacFile) list.get(0)).isLink());
		assertTrue(((MacFileList.MacFile) list.get(1)).isLink());
		// The link's canonical path is compared with the file's canonical form, so the check still
		// holds where the temporary folder itself sits behind a link.
		assertEquals(file.getCanonicalPath(), ((MacFileList.MacFile) list.get(1)).getCanonicalPath());
	}

	@Test
	public void macEmptyForksAreLeftOut()
	{
		MacFileList list = new MacFileList();
		list.addFork(new byte[0], 1, 0);
		list.addFork(new byte[0], 2, 5);
		assertEquals(1, list.size());
		// Both forks have empty bytes, yet the one whose third argument is 0 is dropped and the
		// one with ref 2 is kept.
		assertEquals(2, ((MacFileList.MacFork) list.get(0)).getRef());
	}
}
