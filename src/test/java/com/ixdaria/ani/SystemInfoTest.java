/*
 * Tests SystemInfo's OS-name checks, property loading, host lookups and native library naming, and
 * LineCommand's capture of output. Tests that need a particular platform are skipped through
 * assumeTrue rather than failed. File tests write only inside the TemporaryFolder rule's folder,
 * which JUnit removes after each test.
 */
package com.ixdaria.ani;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.ixdaria.ani.console.LineCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemInfoTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainPrintsTheJvmProperties()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is swapped for a buffer so that main's printout can be searched; the finally
		// puts the real stream back even if main throws, or later tests would print into the
		// buffer.
		System.setOut(new PrintStream(out));
		try
		{
			SystemInfo.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		assertTrue(out.toString().contains("os.name=" + System.getProperty("os.name")));
	}

	@Test
	public void unixTakesTheUnixesButNotLinuxOrTheBsds()
	{
		for (String name : new String[] { "Unix", "SunOS", "Solaris", "AIX", "HP-UX", "UNIX_SV", "OpenServer" })
		{
			assertTrue(name, SystemInfo.isUnix(name));
			assertTrue(name, SystemInfo.isLinuxRelated(name));
		}
		for (String name : new String[] { "Linux", "FreeBSD", "OpenBSD", "NetBSD" })
		{
			assertFalse(name, SystemInfo.isUnix(name));
			assertTrue(name, SystemInfo.isLinuxRelated(name));
		}
		// null is among the names, so both checks must answer false for it rather than throw.
		for (String name : new String[] { "Mac OS X", "Windows 10", "NetWare", null })
		{
			assertFalse(name, SystemInfo.isUnix(name));
			assertFalse(name, SystemInfo.isLinuxRelated(name));
		}
	}

	@Test
	public void loadPropertiesMergesAndOverwritesButSkipsBlankValues() throws Exception
	{
		File file = tmp.newFile("afc.opt");
		try (FileWriter w = new FileWriter(file))
		{
			w.write("kept=old\nreplaced=new\nblank=   \nadded=yes\n");
		}
		Properties props = new Properties();
		props.setProperty("replaced", "old");
		props.setProperty("blank", "value");
		// The file's blank value is only spaces, so the earlier "value" survives, while replaced
		// and added take the file's values.
		SystemInfo.loadProperties(props, file);
		assertEquals("new", props.getProperty("replaced"));
		assertEquals("value", props.getProperty("blank"));
		assertEquals("yes", props.getProperty("added"));

		SystemInfo.loadProperties(props, new File(tmp.getRoot(), "missing"));
		// A missing file leaves the properties as they were, so the four keys kept, replaced,
		// blank and added remain.
		assertEquals(4, props.size());
	}

	@Test
	public void localhostNameAndIpAnswer()
	{
		assertFalse(SystemInfo.getLocalhostName().isEmpty());
		assertFalse(SystemInfo.getLocalhostIP().isEmpty());
	}

	@Test
	public void nativeLibNameOnLinuxX64()
	{
		assumeTrue("needs Linux x86_64", SystemInfo.IS_LINUX && SystemInfo.IS_OS_ARCH_X64);
		assertEquals("NixUtilLinX64", SystemInfo.getNativeLibName("NixUtil"));
	}

	@Test
	public void lineCommandCollectsEveryOutputLine() throws Exception
	{
		// The command line uses sh syntax, so the test is skipped on Windows, where it would run
		// through cmd /c.
		assumeTrue(!SystemInfo.IS_WINDOWS);
		LineCommand.Output out = LineCommand.execute("echo one; echo two", null, tmp.getRoot());
		assertEquals(Arrays.asList("one", "two"), new ArrayList(out.getOutputMessages()));
	}
}
