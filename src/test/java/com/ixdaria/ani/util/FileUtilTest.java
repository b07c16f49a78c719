/*
 * Tests FileUtil's path helpers and link checks, StringUtil's trims and split, VersionUtil's
 * comparison and NormalFile's target type. Tests that depend on the path separator, on symbolic
 * links or on the platform are skipped through assumeTrue. The link tests build their files and
 * links in the rule's temporary folder.
 */
package com.ixdaria.ani.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.ixdaria.ani.SystemInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resolveDotsAndTailingSlash()
	{
		assumeTrue(File.separatorChar == '/');
		// ".." drops b and the trailing slash goes, so "/a/b/../c/" becomes "/a/c"; at the root
		// ".." stays at "/", so "/../a" becomes "/a".
		assertEquals("/a/c", FileUtil.resolveDotsAndTailingSlashFromPath("/a/b/../c/"));
		assertEquals("/a/b", FileUtil.resolveDotsAndTailingSlashFromPath("/a/./b"));
		assertEquals("/a", FileUtil.resolveDotsAndTailingSlashFromPath("/../a"));
		assertEquals("/a", FileUtil.resolveDotsAndTailingSlashFromPath("/a/b/.."));
	}

	@Test
	public void splitKeepsEmptyPiecesAndTakesNoNullDelimiter()
	{
		// Empty pieces are kept, the trailing one too, so "a,,b," gives four; a null or empty
		// delimiter leaves the text whole.
		assertArrayEquals(new String[] { "a", "", "b", "" }, FileUtil.split("a,,b,", ","));
		assertArrayEquals(new String[] { "a,b" }, FileUtil.split("a,b", null));
		assertArrayEquals(new String[] { "a,b" }, StringUtil.split("a,b", ""));
	}

	@Test
	public void existsIsLinkAndTargetPathOfFileLinkAndDanglingLink() throws Exception
	{
		assumeTrue(SystemInfo.IS_LINUX_RELATED);
		File file = tmp.newFile("file");
		Path link = Files.createSymbolicLink(tmp.getRoot().toPath().resolve("link"), Paths.get("file"));
		Path dangling = Files.createSymbolicLink(tmp.getRoot().toPath().resolve("dangling"), Paths.get("missing"));

		assertTrue(FileUtil.exists(file));
		assertFalse(FileUtil.isLink(file));
		assertNull(FileUtil.getTargetPath(file.getPath()));

		assertTrue(FileUtil.exists(link.toFile()));
		assertTrue(FileUtil.isLink(link.toFile()));
		assertEquals("file", FileUtil.getTargetPath(link.toString()));

		// A dangling link still exists because the link itself is there, and its target is given
		// as written, relative and unresolved.
		assertTrue(FileUtil.exists(dangling.toFile()));
		assertTrue(FileUtil.isLink(dangling.toFile()));
		assertEquals("missing", FileUtil.getTargetPath(dangling.toString()));

		assertFalse(FileUtil.exists(new File(tmp.getRoot(), "missing")));
		assertFalse(FileUtil.exists(null));
	}

	@Test
	public void noNetworkDriveOffWindowsAndMac()
	{
		assumeTrue(!SystemInfo.IS_WINDOWS && !SystemInfo.IS_MAC);
		assertFalse(FileUtil.isNetworkDrive("\\\\server\\share"));
		assertFalse(FileUtil.isNetworkDrive("/Volumes/"));
		assertFalse(FileUtil.isNetworkDrive("/"));
	}

	@Test
	public void trimDropsEveryOccurrence()
	{
		assertEquals("/a/b", StringUtil.rTrim("/a/b//", "/"));
		assertEquals("srv\\share", StringUtil.lTrim("\\\\srv\\share", "\\\\"));
		// The Java literal is four backslashes, so two passes of the two-backslash prefix leave
		// "srv".
		assertEquals("srv", StringUtil.lTrim("\\\\\\\\srv", "\\\\"));
		assertEquals("", StringUtil.rTrim("//", "/"));
	}

	@Test
	public void versionsCompareFieldByFieldAsNumbers()
	{
		assertTrue(VersionUtil.isCompatible("10.10", "10.3"));
		assertTrue(VersionUtil.isCompatible("10.4.11", "10.3"));
		assertTrue(VersionUtil.isCompatible("10.3", "10.3"));
		assertFalse(VersionUtil.isCompatible("10.2.8", "10.3"));
		// "10" has no second field, which counts as 0 and is below 3; "10.x" cannot be parsed, so
		// the answer is false.
		assertFalse(VersionUtil.isCompatible("10", "10.3"));
		assertFalse(VersionUtil.isCompatible(null, "10.3"));
		assertFalse(VersionUtil.isCompatible("10.x", "10.3"));
	}

	@Test
	public void normalFileTargetTypeTakesARelativeTargetAgainstTheLinkFolder() throws Exception
	{
		tmp.newFolder("dir");
		String file = tmp.newFile("file").getPath();
		String link = new File(tmp.getRoot(), "link").getPath();
		// No link is made on disk, because the target comes from the constructor; "dir" and
		// "missing" are taken against the temporary folder, which is the parent of the link path.
		assertEquals(NativeFile.DIR_TYPE, new NormalFile(link, false, 0, 0, NativeFile.NORMAL_TYPE, "dir").getTargetPathType());
		assertEquals(NativeFile.BROKEN_TYPE, new NormalFile(link, false, 0, 0, NativeFile.NORMAL_TYPE, "missing").getTargetPathType());
		assertEquals(NativeFile.NORMAL_TYPE, new NormalFile(link, false, 0, 0, NativeFile.NORMAL_TYPE, file).getTargetPathType());
		// A null target means there is no link, so the type is taken from the file's own path.
		assertEquals(NativeFile.NORMAL_TYPE, new NormalFile(file, false, 0, 0, NativeFile.NORMAL_TYPE, null).getTargetPathType());
	}
}
