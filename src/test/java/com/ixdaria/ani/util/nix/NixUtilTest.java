/*
 * Tests NixUtil on a folder holding each Unix entry kind, built before every test. DefaultUtil's
 * pure-Java answers are checked on any Unix; the native LinuxUtil calls are checked only on Linux
 * x86_64. makeFolder fixes the names, sizes, modes and links that the later assertions count on,
 * so any change there must be matched in those tests.
 */
package com.ixdaria.ani.util.nix;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.ixdaria.ani.SystemInfo;
import com.ixdaria.ani.util.FileUtil;
import com.ixdaria.ani.util.NativeFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NixUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String root;

	/**
	 * file (5 bytes, mode 0640), dir, link to file, dirlink to dir, linklink to link, dangling
	 * link to nothing and a fifo named pipe.
	 */
	@Before
	public void makeFolder() throws Exception
	{
		assumeTrue("needs a Unix", SystemInfo.IS_LINUX_RELATED);
		root = tmp.getRoot().getPath();
		Path dir = tmp.getRoot().toPath();
		Files.write(dir.resolve("file"), "hello".getBytes());
		// "rw-r-----" is mode 0640, which the permission string is later checked against.
		Files.setPosixFilePermissions(dir.resolve("file"), PosixFilePermissions.fromString("rw-r-----"));
		Files.createDirectory(dir.resolve("dir"));
		Files.createSymbolicLink(dir.resolve("link"), Paths.get("file"));
		Files.createSymbolicLink(dir.resolve("dirlink"), Paths.get("dir"));
		Files.createSymbolicLink(dir.resolve("linklink"), Paths.get("link"));
		Files.createSymbolicLink(dir.resolve("dangling"), Paths.get("missing"));
		// The named pipe is made with the mkfifo command, since java.nio.file has no call that
		// creates one; exit status 0 means the pipe was created.
		assertEquals(0, new ProcessBuilder("mkfifo", root + "/pipe").start().waitFor());
	}

	private static NixUtil nativeUtil()
	{
		// assumeTrue skips the calling test, rather than failing it, where the native library is
		// not expected.
		assumeTrue("needs the Linux x86_64 native library", SystemInfo.IS_LINUX && SystemInfo.IS_OS_ARCH_X64);
		return NixUtil.getInstance();
	}

	@Test
	public void getValueTakesTheTextAfterTheFirstColon()
	{
		assertEquals("X", NixUtil.getValue("CPU: X  "));
		// The line is split at the first colon and the rest is trimmed, so later colons stay; a
		// line without a colon comes back whole, and null stays null.
		assertEquals("a:b", NixUtil.getValue("model name\t: a:b"));
		assertEquals("no colon", NixUtil.getValue("no colon"));
		assertNull(NixUtil.getValue(null));
		assertEquals("", NixUtil.getValue(""));
	}

	@Test
	public void defaultUtilAnswersAsLstatAndStat()
	{
		DefaultUtil util = new DefaultUtil();
		assertTrue(util.isFileExist(root + "/dirlink"));
		assertTrue(util.getIsPathLink(root + "/dirlink"));
		// The lstat-style checks see dirlink as a link and not as a directory, while
		// getFinalTargetType follows it to the directory; the target "dir" comes back as written.
		assertFalse(util.getIsPathDir(root + "/dirlink"));
		assertEquals(NativeFile.DIR_TYPE, util.getFinalTargetType(root + "/dirlink"));
		assertEquals("dir", util.getTargetPath(root + "/dirlink"));

		assertTrue(util.isFileExist(root + "/dangling"));
		assertTrue(util.isLink(root + "/dangling"));
		// The dangling link exists as a link, though nothing is at its end, so its final type is
		// BROKEN_TYPE.
		assertEquals(NativeFile.BROKEN_TYPE, util.getFinalTargetType(root + "/dangling"));

		assertTrue(util.getIsPathNamedPipe(root + "/pipe"));
		assertFalse(util.getIsPathFile(root + "/pipe"));
		assertEquals(NativeFile.NIX_NAMED_PIPE_TYPE, util.getFinalTargetType(root + "/pipe"));

		assertTrue(util.getIsPathFile(root + "/file"));
		assertNull(util.getTargetPath(root + "/file"));
		assertFalse(util.isFileExist(root + "/missing"));
	}

	@Test
	public void listFilesGivesTypesSizesOwnersAndModes() throws Exception
	{
		NixUtil util = nativeUtil();
		assertTrue(util instanceof LinuxUtil);
		Map<String, NixFileList.NixFile> files = new HashMap<>();
		for (Object o : util.listFiles(root))
		{
			NixFileList.NixFile f = (NixFileList.NixFile) o;
			files.put(f.getName(), f);
		}
		// Seven entries, the seven that makeFolder made, so no "." or ".." entry is listed.
		assertEquals(7, files.size());
		// The test process made every entry, so each entry has the same owner and group as the
		// folder.
		int uid = (Integer) Files.getAttribute(Paths.get(root), "unix:uid");
		int gid = (Integer) Files.getAttribute(Paths.get(root), "unix:gid");

		NixFileList.NixFile file = files.get("file");
		assertEquals(root + "/file", file.getPath());
		assertEquals(NativeFile.NORMAL_TYPE, file.getLinkType());
		assertEquals(5, file.getSize());
		// Times are compared in whole seconds, so finer precision on either side does not matter.
		assertEquals(new File(root, "file").lastModified() / 1000, file.getLastModified() / 1000);
		// The mode is written in decimal: 0640 is 416, so the string ends "ATTR=416", with no file
		// type bits.
		assertEquals("OS=NIXUID=" + uid + "GID=" + gid + "ATTR=" + 0640, file.getFilePermission());

		assertTrue(files.get("dir").isDir());
		assertEquals(NativeFile.DIR_TYPE, files.get("dir").getLinkType());
		assertTrue(files.get("link").isLink());
		assertEquals("file", files.get("link").getCanonicalPath());
		assertEquals("missing", files.get("dangling").getCanonicalPath());
		assertTrue(files.get("pipe").isNamedPipe());
		// Links report their raw target, relative as it was made; the pipe has no target and
		// reports its own path.
		assertEquals(root + "/pipe", files.get("pipe").getCanonicalPath());
	}

	@Test
	public void getFileStatOfALinkAndOfNothing() throws Exception
	{
		NixUtil util = nativeUtil();
		NixFileList.NixFile link = util.getFileStat(root + "/linklink");
		assertEquals(NativeFile.NIX_SYMBOLIC_LINK_TYPE, link.getLinkType());
		// getFileStat does not follow the link: linklink keeps the link type, and its target is
		// the single step "link", not "file".
		assertEquals("link", link.FileSystemObjectTargetPath());
		try
		{
			util.getFileStat(root + "/missing");
			fail();
		}
		catch (IOException expected)
		{
		}
	}

	@Test
	public void openReadSkipAndClose() throws Exception
	{
		NixUtil util = nativeUtil();
		NixFileHandle h = util.openFile(root + "/file");
		byte[] b = new byte[8];
		assertEquals(2, util.read(h, b, 1, 2));
		assertEquals("he", new String(b, 1, 2));
		assertEquals(1, util.skip(h, 1));
		assertEquals(2, util.read(h, b, 0, 8));
		assertEquals("lo", new String(b, 0, 2));
		assertEquals(0, util.skip(h, 10));
		// Over "hello": reading 2 bytes at offset 1 gives "he", skipping 1 passes the first "l",
		// the next read returns the last 2 bytes "lo", and at the end skip gives 0 and read gives
		// -1.
		assertEquals(-1, util.read(h, b, 0, 8));
		util.closeFile(h);
		try
		{
			util.openFile(root + "/missing");
			fail();
		}
		catch (IOException expected)
		{
		}
	}

	@Test
	public void mkdirGivesTheNewFolderItsParentsMode() throws Exception
	{
		NixUtil util = nativeUtil();
		Files.setPosixFilePermissions(Paths.get(root, "dir"), PosixFilePermissions.fromString("rwx--x---"));
		assertTrue(util.mkdir(root + "/dir/new", true));
		// rwx--x--- is 0710, and the new folder takes that mode; creating the same folder again
		// returns false.
		assertEquals(0710, util.getMode(root + "/dir/new"));
		assertFalse(util.mkdir(root + "/dir/new", true));
	}

	@Test
	public void targetPathTypeOfNixLinks() throws Exception
	{
		NixUtil util = nativeUtil();
		assertEquals(NativeFile.DIR_TYPE, FileUtil.getTargetPathType(util.getFileStat(root + "/dirlink")));
		assertEquals(NativeFile.NORMAL_TYPE, FileUtil.getTargetPathType(util.getFileStat(root + "/link")));
		// linklink leads to link and then to file, so the chain is followed to its end and gives
		// NORMAL_TYPE.
		assertEquals(NativeFile.NORMAL_TYPE, FileUtil.getTargetPathType(util.getFileStat(root + "/linklink")));
		assertEquals(NativeFile.BROKEN_TYPE, FileUtil.getTargetPathType(util.getFileStat(root + "/dangling")));
		assertEquals(NativeFile.NIX_NAMED_PIPE_TYPE, FileUtil.getTargetPathType(util.getFileStat(root + "/pipe")));
	}

	@Test(expected = IOException.class)
	public void getUIDOfAMissingPathThrows() throws Exception
	{
		nativeUtil().getUID(root + "/missing");
	}

	@Test
	public void machineFactsAnswer() throws Exception
	{
		NixUtil util = nativeUtil();
		assertFalse(util.getCpuModel().isEmpty());
		assertTrue(util.getLinuxRam() > 0);
		assertFalse(util.getLinuxDistroVersion().isEmpty());
		// A context is expected exactly when SELinux is enabled; with SELinux disabled, LinuxUtil
		// uses the superclass answer and an empty string is expected.
		assertEquals(util.isSELinuxEnabledN(), !util.getSecurityContext(root + "/file").isEmpty());
	}
}
