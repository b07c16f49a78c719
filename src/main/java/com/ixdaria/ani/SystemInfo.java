/*
 * Collects facts about the running JVM and host into static constants that are computed once, when
 * the class loads: JVM vendor and version, CPU architecture, operating system family and release,
 * and the Windows product type. The constants depend on each other and on two static blocks, so
 * their textual order is their order of evaluation. The first block refines the Windows version
 * through the native utility and the ver command, and the second derives OS_NAME, which the
 * non-Windows flags then read. Static helpers resolve and cache the host name and IP, build a
 * native library name from OS and CPU tags, and merge a properties file into an existing
 * Properties object.
 */
package com.ixdaria.ani;

import com.ixdaria.ani.console.LineCommand;
import com.ixdaria.ani.util.StringUtil;
import com.ixdaria.ani.util.WindowsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state and every member is static; the final flags are fixed at class
 * initialization, so later changes to system properties are not seen.
 */
public class SystemInfo
{
	public static final String NEW_LINE = System.getProperty("line.separator");

	public static final String JAVA_VENDOR = System.getProperty("java.vendor");
	public static final String JAVA_HOME   = System.getProperty("java.home");

	/**
	 * Both vendor checks are prefix matches, and both are false when java.vendor is absent; the
	 * second upper-cases the vendor first, so its match ignores case.
	 */
	public static final boolean IS_SUN_JVM = ((JAVA_VENDOR != null) && JAVA_VENDOR.startsWith("Sun")) ? true : false;
	public static final boolean IS_IBM_JVM = ((JAVA_VENDOR != null) && JAVA_VENDOR.toUpperCase().startsWith("IBM")) ? true : false;

	public static final String JAVA_VERSION = System.getProperty("java.version");
	/**
	 * Prefix matches on java.version, so each flag covers its whole release line: "1.6.0_45" sets
	 * only IS_JVM_16, while a version such as "11.0.2" sets none of them.
	 */
	public static final boolean IS_JVM_11 = JAVA_VERSION.startsWith("1.1");
	public static final boolean IS_JVM_12 = JAVA_VERSION.startsWith("1.2");
	public static final boolean IS_JVM_13 = JAVA_VERSION.startsWith("1.3");
	public static final boolean IS_JVM_14 = JAVA_VERSION.startsWith("1.4");
	public static final boolean IS_JVM_15 = JAVA_VERSION.startsWith("1.5");
	public static final boolean IS_JVM_16 = JAVA_VERSION.startsWith("1.6");

	public static final String USER_NAME         = System.getProperty("user.name");
	public static final String SUN_CPU_ISALIST   = System.getProperty("sun.cpu.isalist");
	public static final String OS_ARCH           = System.getProperty("os.arch");
	public static final String OS_PATCH_LEVEL    = System.getProperty("sun.os.patch.level");
	/**
	 * Exact matches on os.arch; a null os.arch makes every architecture flag false.
	 */
	public static final boolean IS_OS_ARCH_I386  = ((OS_ARCH != null) && OS_ARCH.equals("i386")) ? true : false;
	public static final boolean IS_OS_ARCH_AMD64 = ((OS_ARCH != null) && OS_ARCH.equals("amd64")) ? true : false;
	public static final boolean IS_OS_ARCH_X86_64 = ((OS_ARCH != null) && OS_ARCH.equals("x86_64")) ? true : false;
	/**
	 * Suffix match, so "i386", "x86" and "i686" all count, while "amd64" and "x86_64" end in 64
	 * and do not.
	 */
	public static final boolean IS_OS_ARCH_X86    = ((OS_ARCH != null) && OS_ARCH.endsWith("86")) ? true : false;
	public static final boolean IS_OS_ARCH_X64    = (IS_OS_ARCH_AMD64 || IS_OS_ARCH_X86_64) ? true : false;
	public static final boolean IS_OS_ARCH_PPC    = ((OS_ARCH != null) && OS_ARCH.equals("ppc")) ? true : false;
	public static final boolean IS_OS_ARCH_PPC64  = ((OS_ARCH != null) && OS_ARCH.equals("ppc64")) ? true : false;
	public static final boolean IS_OS_ARCH_IA64   = ((OS_ARCH != null) && OS_ARCH.toLowerCase().startsWith("ia64")) ? true : false;
	public static final boolean IS_OS_ARCH_ARM    = ((OS_ARCH != null) && OS_ARCH.startsWith("arm")) ? true : false;
	public static final boolean IS_OS_ARCH_SPARC  = ((OS_ARCH != null) && (OS_ARCH.startsWith("sparc") ? true : false));
	/**
	 * True either from os.arch or when sun.cpu.isalist lists sparcv9, so a JVM reporting plain
	 * "sparc" can still be flagged here, and hence as 64-bit below.
	 */
	public static final boolean IS_OS_ARCH_SPARCV9 = (((OS_ARCH != null) && OS_ARCH.startsWith("sparcv9")) ||
	                                                  ((SUN_CPU_ISALIST != null) && (SUN_CPU_ISALIST.indexOf("sparcv9") != -1))) ? true : false;
	/**
	 * Judged from the architecture flags alone, so a 32-bit arch such as i386 or arm always yields
	 * false.
	 */
	public static final boolean IS_64BIT_JVM = (IS_OS_ARCH_AMD64 ||
	                                            IS_OS_ARCH_SPARCV9 ||
	                                            IS_OS_ARCH_X86_64 ||
	                                            IS_OS_ARCH_PPC64 ||
	                                            IS_OS_ARCH_IA64) ? true : false;

	public static final String USER_HOME = System.getProperty("user.home");
	public static final String USER_WORKING_DIR = System.getProperty("user.dir");

	protected static final String JAVA_OS_NAME    = System.getProperty("os.name");
	protected static final String JAVA_OS_VERSION = System.getProperty("os.version");

	/**
	 * Every Windows-specific flag below tests IS_WINDOWS first, and IS_WINDOWS is false for a null
	 * os.name, so the && keeps JAVA_OS_NAME from being dereferenced when it is absent.
	 */
	public static final boolean IS_WINDOWS = isWindows(JAVA_OS_NAME);
	public static final boolean IS_WIN95 = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("95") != -1) ) ? true : false;
	public static final boolean IS_WIN98 = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("98") != -1) ) ? true : false;
	public static final boolean IS_WINME = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("Me") != -1) ) ? true : false;
	public static final boolean IS_WIN9XME = (IS_WIN95 || IS_WIN98 || IS_WINME) ? true : false ;

	// NT names with a 6.x version are not counted as Windows NT
	public static final boolean IS_WINNT = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("NT") != -1) && !JAVA_OS_VERSION.startsWith("6") ) ? true : false;
	public static final boolean IS_WIN2000 = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("2000") != -1) ) ? true : false;
	public static final boolean IS_WINXP = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("XP") != -1) ) ? true : false;
	public static final boolean IS_WIN_NT_2K_XP = (IS_WINNT || IS_WIN2000 || IS_WINXP) ? true : false;
	public static final boolean IS_WIN2003 = ( IS_WINDOWS && (JAVA_OS_NAME.indexOf("2003") != -1) ) ? true : false;

	/**
	 * Null whenever WindowsUtil reports it is unsupported; each later use checks for null, so the
	 * product type and native versions then stay at -1.
	 */
	public static final WindowsUtil winUtil = WindowsUtil.IS_SUPPORTED ? new WindowsUtil() : null;

	/**
	 * Codes compared with the value from getProductType; only WIN_VER_NT_WORKSTATION is tested
	 * below.
	 */
	public static final int WIN_VER_NT_WORKSTATION = 1;
	public static final int WIN_VER_NT_DOMAIN_CONTROLLER = 2;
	public static final int WIN_VER_NT_SERVER = 3;

	// Distinguishing workstation or server OSes
	public static final int WIN_PRODUCT_TYPE = (winUtil != null) ? winUtil.getProductType() : -1;
	/**
	 * False when the native utility is missing (product type -1), so the version families below
	 * then resolve to their server flags: os.version "6.1" sets IS_WIN2008R2 rather than IS_WIN7.
	 */
	public static final boolean IS_WIN_WORKSTATION_PRODUCT_TYPE = WIN_PRODUCT_TYPE == WIN_VER_NT_WORKSTATION;

	// Windows version from the native utility, used instead of os.version where available
	protected static long WINDOWS_MAJOR_VERSION = -1L;
	/**
	 * Both stay -1 unless the native utility supplies them; OS_VERSION falls back to os.version
	 * when either is still -1.
	 */
	protected static long WINDOWS_MINOR_VERSION = -1L;
	static {
		// This block must stay between winUtil and OS_VERSION, because static initializers run in
		// textual order and OS_VERSION reads the values set here.
		if (winUtil != null) {
			// Windows Major Version
			WINDOWS_MAJOR_VERSION = winUtil.getMajorVersion();

			// Windows Minor Version
			WINDOWS_MINOR_VERSION = winUtil.getMinorVersion();
		}

		// For Windows 6.2 and above, the version is read from the output of the OS command "ver", e.g.
		//    Microsoft Windows [Version 6.3.9600]

		try {
			// Only a native version of 6.2 or higher triggers the ver command, so with both
			// versions at -1 no process is started; JAVA_HOME serves only as the command's working
			// directory.
			if (((WINDOWS_MAJOR_VERSION > 6) || ((WINDOWS_MAJOR_VERSION == 6) && (WINDOWS_MINOR_VERSION >= 2)))) {
				// We execute the "ver" command
				LineCommand.Output lineLogOut = LineCommand.execute("ver", null, new File(JAVA_HOME));

				// Parse the version number from the output message
				Collection outputMessageCollection = lineLogOut.getOutputMessages();
				// Lines are scanned in order and the first one that yields at least two version
				// parts wins; null and blank lines are skipped.
				if (outputMessageCollection != null && !outputMessageCollection.isEmpty()) {
					Iterator iter = outputMessageCollection.iterator();
					while (iter.hasNext()) {
						String verLine = (String) iter.next();
						if ((verLine == null) || "".equals(verLine.trim())) {
							continue;
						}

						// Search for the pattern "6.3."
						Pattern verPattern = Pattern.compile("\\d+.\\d+.");
						Matcher verMatcher = verPattern.matcher(verLine);
						if (verMatcher.find()) {
							// pattern is matched
								String verText = verLine.substring(verMatcher.start());

						// Worked example: a ver line ending "[Version 6.3.9600]" gives verText
						// "6.3.9600]", and splitting on "." yields "6", "3" and "9600]"; only the
						// first two parts are parsed, so the trailing bracket never matters.
						String verArr[] = StringUtil.split(verText, ".");
							// A text with fewer than two parts is passed over and the next line is
							// tried.
							if (verArr.length < 2) {
							continue;
							}
							// A NumberFormatException here ends the whole scan through the catch
							// below, and any field already assigned keeps its new value.
							WINDOWS_MAJOR_VERSION = Long.parseLong(verArr[0]);
							WINDOWS_MINOR_VERSION = Long.parseLong(verArr[1]);

								// Stops at the first parsed line so that later output cannot
								// overwrite the version.
								break;
							}
					}
				}
			}
		}
		catch (Throwable t) {
		}
	}

	/**
	 * Native versions become a one-decimal string: major 6 and minor 3 give 6 + 3/10f = 6.3,
	 * rendered "6.3", and major 10 with minor 0 gives "10.0"; the family flags below compare
	 * against exactly these strings.
	 */
	public static final String OS_VERSION = ((WINDOWS_MAJOR_VERSION != -1) && (WINDOWS_MINOR_VERSION != -1)) ? Float.toString(WINDOWS_MAJOR_VERSION + WINDOWS_MINOR_VERSION/10f) : JAVA_OS_VERSION;

	// Windows Vista & Windows Server 2008
	public static final boolean IS_WIN_VER60_FAMILY = ( IS_WINDOWS && ("6.0".equals(OS_VERSION)) ) ? true : false;
	/**
	 * Vista versus Server 2008 hinges only on the product type, and the same split is repeated for
	 * each family below.
	 */
	public static final boolean IS_WINVISTA = IS_WIN_VER60_FAMILY && IS_WIN_WORKSTATION_PRODUCT_TYPE;
	public static final boolean IS_WIN2008 = IS_WIN_VER60_FAMILY && !IS_WIN_WORKSTATION_PRODUCT_TYPE;

	// Windows 7 & Windows Server 2008 R2
	public static final boolean IS_WIN_VER61_FAMILY = ( IS_WINDOWS && ("6.1".equals(OS_VERSION)) ) ? true : false;
	public static final boolean IS_WIN7 = IS_WIN_VER61_FAMILY && IS_WIN_WORKSTATION_PRODUCT_TYPE;
	public static final boolean IS_WIN2008R2 = IS_WIN_VER61_FAMILY && !IS_WIN_WORKSTATION_PRODUCT_TYPE;

	public static final boolean IS_WIN2008_FAMILY = IS_WIN2008 || IS_WIN2008R2;

	// Windows 8 & Windows Server 2012
	public static final boolean IS_WIN_VER62_FAMILY = (IS_WINDOWS && ("6.2".equals(OS_VERSION))) ? true : false;
	public static final boolean IS_WIN8 = IS_WIN_VER62_FAMILY && IS_WIN_WORKSTATION_PRODUCT_TYPE;
	public static final boolean IS_WIN2012 = IS_WIN_VER62_FAMILY && !IS_WIN_WORKSTATION_PRODUCT_TYPE;

	// Windows 8.1 & Windows Server 2012 R2
	public static final boolean IS_WIN_VER63_FAMILY = (IS_WINDOWS && ("6.3".equals(OS_VERSION))) ? true : false;
	public static final boolean IS_WIN81 = IS_WIN_VER63_FAMILY && IS_WIN_WORKSTATION_PRODUCT_TYPE;
	public static final boolean IS_WIN2012R2 = IS_WIN_VER63_FAMILY && !IS_WIN_WORKSTATION_PRODUCT_TYPE;
	public static final boolean IS_WIN2012_FAMILY = IS_WIN2012 || IS_WIN2012R2;

	// Windows 10
	public static final boolean IS_WIN_VER100_FAMILY = (IS_WINDOWS && ("10.0".equals(OS_VERSION))) ? true : false;
	/**
	 * Only the workstation case gets a flag of its own; a 10.0 server product sets
	 * IS_WIN_VER100_FAMILY alone and keeps os.name as its OS_NAME.
	 */
	public static final boolean IS_WIN10 = IS_WIN_VER100_FAMILY && IS_WIN_WORKSTATION_PRODUCT_TYPE;

	/**
	 * Set by the block below; any flag computed from OS_NAME must be declared after that block, or
	 * it would read null.
	 */
	public static String OS_NAME = null;
	static {
		// Friendly names replace os.name only for Windows 7 through 10 as recognized above; every
		// other system, Windows or not, keeps JAVA_OS_NAME.
		if (IS_WIN7)
			OS_NAME = "Windows 7";
		else if (IS_WIN2008R2)
			OS_NAME = "Windows Server 2008 R2";
		else if (IS_WIN8)
			OS_NAME = "Windows 8";
		else if (IS_WIN2012)
			OS_NAME = "Windows Server 2012";
		else if (IS_WIN81)
			OS_NAME = "Windows 8.1";
		else if (IS_WIN2012R2)
			OS_NAME = "Windows Server 2012 R2";
		else if (IS_WIN10)
			OS_NAME = "Windows 10";
		else
			OS_NAME = JAVA_OS_NAME;
	}

	/**
	 * Windows outside the 9x/Me line and outside NT names with a pre-6 version; IS_VSS_OS further
	 * excludes 2000.
	 */
	public static final boolean IS_NTFS5_OS = IS_WINDOWS && !IS_WIN9XME && !IS_WINNT;
	public static final boolean IS_VSS_OS = IS_WINDOWS && !IS_WIN9XME && !IS_WINNT && !IS_WIN2000;

	public static final String JAVA_AWT_HEADLESS = System.getProperty("java.awt.headless");
	public static boolean IS_AWT_HEADLESS = false;
	public static boolean IS_AHSAYUBS = false;
	protected static final String UBS_ID = "UBS";
	public static final String AFC_OPT_FILENAME = "afc.opt";

	/**
	 * Reads OS_NAME, which for any non-Windows system equals os.name, so these checks behave as
	 * tests on the raw property.
	 */
	public static final boolean IS_MAC   		= isMac(OS_NAME);
	/**
	 * Uses OS_VERSION, which outside the native Windows path is the os.version property; for
	 * example, "10.4.11" sets IS_MAC_10_4.
	 */
	public static final boolean IS_MAC_10_2  	= (IS_MAC && OS_VERSION.startsWith("10.2")) ? true : false;
	public static final boolean IS_MAC_10_3  	= (IS_MAC && OS_VERSION.startsWith("10.3")) ? true : false;
	public static final boolean IS_MAC_10_4  	= (IS_MAC && OS_VERSION.startsWith("10.4")) ? true : false;
	public static final boolean IS_MAC_10_5  	= (IS_MAC && OS_VERSION.startsWith("10.5")) ? true : false;

	public static final boolean IS_NETWARE 	 	= isNetware(OS_NAME);
	public static final boolean IS_FREEBSD 	  	= isFreeBSD(OS_NAME);
	public static final boolean IS_OPENBSD 	  	= isOpenBSD(OS_NAME);
	public static final boolean IS_NETBSD  	 	= isNetBSD(OS_NAME);
	public static final boolean IS_LINUX		= isLinux(OS_NAME);
	public static final boolean IS_SOLARIS 	 	= isSolaris(OS_NAME);
	public static final boolean IS_SUN_OS	 	= isSunOS(OS_NAME);
	public static final boolean IS_AIX		  	= isAIX(OS_NAME);
	public static final boolean IS_HPUX		  	= isHPUX(OS_NAME);
	public static final boolean IS_SCO		  	= isSCO(OS_NAME);
	public static final boolean IS_UNIXWARE	 	= isUnixware(OS_NAME);
	/**
	 * These two overlap the single flags above, because their helpers combine the single checks.
	 */
	public static final boolean IS_UNIX			= isUnix(OS_NAME);
	public static final boolean IS_LINUX_RELATED = isLinuxRelated(OS_NAME);

	public static final String LOCALHOST 			   = "localhost";
	public static final String LOCALHOST_LOCALDOMAIN   = "localhost.localdomain";
	public static final String LOOPBACKUP_IP_ADDRESS   = "127.0.0.1";

	public static final String DEBUG_TRUE = "true";
	public static final String DEBUG_FALSE = "false";

	/**
	 * Windows names already carry the release, so only other systems get the version appended; for
	 * example, "Linux" with "5.15.0" becomes "Linux 5.15.0".
	 */
	public static final String OS_FULL_NAME = IS_WINDOWS ? OS_NAME : OS_NAME + " " + OS_VERSION;
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Three-letter tags joined by getNativeLibName, one for the OS followed by one for the CPU.
	 */
	public static final String NATIVE_LIB_OS_WIN_TAG = "Win";
	public static final String NATIVE_LIB_OS_LINUX_TAG = "Lin";
	public static final String NATIVE_LIB_OS_FREEBSD_TAG = "Fbd";
	public static final String NATIVE_LIB_OS_OPENBSD_TAG = "Obd";
	public static final String NATIVE_LIB_OS_NETBSD_TAG = "Nbd";
	public static final String NATIVE_LIB_OS_SOS_TAG = "Sos";
	public static final String NATIVE_LIB_OS_HPUX_TAG = "Hpx";
	public static final String NATIVE_LIB_OS_MAC_TAG = "Mac";
	public static final String NATIVE_LIB_CPU_ALL_TAG = "All";
	public static final String NATIVE_LIB_CPU_X86_TAG = "X86";
	public static final String NATIVE_LIB_CPU_X64_TAG = "X64";
	public static final String NATIVE_LIB_CPU_IA64_TAG = "I64";
	public static final String NATIVE_LIB_CPU_PPC_TAG = "Ppc";
	public static final String NATIVE_LIB_CPU_PPC64_TAG = "P64";
	public static final String NATIVE_LIB_CPU_ARM_TAG = "Arm";
	public static final String NATIVE_LIB_CPU_SPARC_TAG = "Spc";
	public static final String NATIVE_LIB_CPU_SPARCV9_TAG = "Sp9";

	/**
	 * Case-sensitive prefix test that returns false for null; the other single-OS helpers below
	 * follow the same form with their own prefixes.
	 */
	public static boolean isWindows(String osName)
	{
		if ((osName != null) && osName.startsWith("Windows"))
		{
			return true;
		}
		return false;
	}

	public static boolean isMac(String osName)
	{
		if ((osName != null) && osName.startsWith("Mac"))
		{
			return true;
		}
		return false;
	}

	public static boolean isNetware(String osName)
	{
		if ((osName != null) && osName.startsWith("NetWare"))
		{
			return true;
		}
		return false;
	}

	public static boolean isLinux(String osName)
	{
		if ((osName != null) && osName.startsWith("Linux"))
		{
			return true;
		}
		return false;
	}

	public static boolean isFreeBSD(String osName)
	{
		if ((osName != null) && osName.startsWith("FreeBSD"))
		{
			return true;
		}
		return false;
	}

	public static boolean isOpenBSD(String osName)
	{
		if ((osName != null) && osName.startsWith("OpenBSD"))
		{
			return true;
		}
		return false;
	}

	public static boolean isNetBSD(String osName)
	{
		if ((osName != null) && osName.startsWith("NetBSD"))
		{
			return true;
		}
		return false;
	}

	public static boolean isSolaris(String osName)
	{
		if ((osName != null) && osName.startsWith("Solaris"))
		{
			return true;
		}
		return false;
	}

	public static boolean isSunOS(String osName)
	{
		if ((osName != null) && osName.startsWith("SunOS"))
		{
			return true;
		}
		return false;
	}

	public static boolean isAIX(String osName)
	{
		if ((osName != null) && osName.startsWith("AIX"))
		{
			return true;
		}
		return false;
	}

	public static boolean isHPUX(String osName)
	{
		if ((osName != null) && osName.startsWith("HP-UX"))
		{
			return true;
		}
		return false;
	}

	public static boolean isUnixware(String osName)
	{
		if ((osName != null) && osName.startsWith("UNIX_SV"))
		{
			return true;
		}
		return false;
	}

	public static boolean isSCO(String osName)
	{
		if ((osName != null) && osName.startsWith("OpenServer"))
		{
			return true;
		}
		return false;
	}

	/**
	 * True for names starting with "Unix" or matching any of the listed Unix checks; Linux, the
	 * BSDs and Mac are not included here.
	 */
	public static boolean isUnix(String osName)
	{
		if ((osName != null) && (osName.startsWith("Unix") ||
								 isSolaris(osName) ||
								 isSunOS(osName) ||
								 isAIX(osName) ||
								 isHPUX(osName) ||
								 isUnixware(osName) ||
								 isSCO(osName)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Widens isUnix with Linux and the three BSDs, while Mac names return false; every helper it
	 * calls tolerates null, so null returns false.
	 */
	public static boolean isLinuxRelated(String osName)
	{
		if((  isLinux(osName) ||
	     	  isUnix(osName) ||
	     	  isFreeBSD(osName) ||
	     	  isOpenBSD(osName) ||
	     	  isNetBSD(osName) ))
		{
			return true;
		}

		return false;
	}

	/**
	 * Filled by the first call to each lookup below, whether it succeeds or falls back, and never
	 * cleared; the synchronized static methods guard both fields with the class lock.
	 */
	private static String localHostName = null;
	private static String localHostIp = null;

	/**
	 * After the first call this returns the cached name, even when that call fell back to
	 * "localhost".
	 */
	public final synchronized static String getLocalhostName()
	{
		if (localHostName != null)
		{
			return localHostName;
		}

		// On Mac the first non-empty output line of scutil wins; an IOException or empty output
		// falls through to the InetAddress lookup.
		if (IS_MAC)
		{
			try
			{
				// Use OS scutil to get local host name
				// scutil --get LocalHostName
				String execCmd[] = { "scutil", "--get", "LocalHostName" };

				Process p = Runtime.getRuntime().exec(execCmd);

				BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
				try
				{
					String line = null;

					if ( ((line = input.readLine()) != null) && !"".equals(line))
					{
						localHostName = line;
						return line;
					}
				}
				finally
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				System.out.println("[SystemInfo.getLocalhostName] Unable to obtain host name from 'hostname' on Mac OS X");

				e.printStackTrace();
			}
		}

		// Preset so that an UnknownHostException, or a list holding only localhost names, still
		// yields "localhost", which is then cached.
		localHostName = LOCALHOST;

		try
		{
			InetAddress addr = InetAddress.getLocalHost();

			InetAddress addrArray[] = InetAddress.getAllByName(addr.getHostName());

			for (int i = 0; (addrArray != null) && (i < addrArray.length); i++)
			{
				String hostname = addrArray[i].getHostName();
				String hostAddress = addrArray[i].getHostAddress();

				if (LOCALHOST.equals(hostname) || LOCALHOST_LOCALDOMAIN.equals(hostname))
				{
					continue;
				}

				localHostName = hostname;

				// Keep looking for a name whose address is not the loopback address
				if (LOOPBACKUP_IP_ADDRESS.equals(hostAddress))
				{
					continue;
				}

				break;
			}
		}
		catch (UnknownHostException e)
		{

			e.printStackTrace();
		}

		return localHostName;
	}

	public final synchronized static String getLocalhostIP()
	{
		if (localHostIp != null)
		{
			return localHostIp;
		}

		localHostIp = LOOPBACKUP_IP_ADDRESS;

		try
		{
			InetAddress addr = InetAddress.getLocalHost();

			InetAddress addrArray[] = InetAddress.getAllByName(addr.getHostName());

			for (int i = 0; (addrArray != null) && (i < addrArray.length); i++)
			{
				String hostAddress = addrArray[i].getHostAddress();

				if (LOOPBACKUP_IP_ADDRESS.equals(hostAddress))
				{
					continue;
				}

				localHostIp = hostAddress;
				break;
			}
		}
		catch (UnknownHostException e)
		{

			e.printStackTrace();
		}

		return localHostIp;
	}

	/**
	 * Each tag comes from the first matching flag, so order matters: X64 is tested before X86, and
	 * SPARCV9 before SPARC because "sparcv9" also starts with "sparc". Example: Linux on amd64
	 * with libname "foo" gives "fooLinX64", and any Mac gives "fooMacAll". Systems without a tag
	 * here, NetBSD among them, raise a SecurityException.
	 */
	public final static String getNativeLibName(String libname) throws SecurityException
	{
		String osTag = null;
		String cpuTag = null;

		if (IS_WINDOWS)
		{
			osTag = NATIVE_LIB_OS_WIN_TAG;
		}
		else if (IS_LINUX)
		{
			osTag = NATIVE_LIB_OS_LINUX_TAG;
		}
		else if (IS_MAC)
		{
			osTag = NATIVE_LIB_OS_MAC_TAG;
		}
		else if (IS_FREEBSD)
		{
			osTag = NATIVE_LIB_OS_FREEBSD_TAG;
		}
		else if (IS_OPENBSD)
		{
			osTag = NATIVE_LIB_OS_OPENBSD_TAG;
		}
		else if (IS_SUN_OS)
		{
			osTag = NATIVE_LIB_OS_SOS_TAG;
		}
		else if (IS_HPUX)
		{
			osTag = NATIVE_LIB_OS_HPUX_TAG;
		}
		else
		{
			throw new SecurityException("[SystemInfo.getNixNativeLibName] Unable to find a supported operating system (os.name='" + OS_NAME + "' os.arch='" + OS_ARCH + "')");
		}

		if (IS_MAC)
		{
			cpuTag = NATIVE_LIB_CPU_ALL_TAG;
		}
		else if (IS_OS_ARCH_PPC)
		{
			cpuTag = NATIVE_LIB_CPU_PPC_TAG;
		}
		else if (IS_OS_ARCH_PPC64)
		{
			cpuTag = NATIVE_LIB_CPU_PPC64_TAG;
		}
		else if (IS_OS_ARCH_IA64)
		{
			cpuTag = NATIVE_LIB_CPU_IA64_TAG;
		}
		else if (IS_OS_ARCH_X64)
		{
			cpuTag = NATIVE_LIB_CPU_X64_TAG;
		}
		else if (IS_OS_ARCH_X86)
		{
			cpuTag = NATIVE_LIB_CPU_X86_TAG;
		}
		else if (IS_OS_ARCH_ARM)
		{
			cpuTag = NATIVE_LIB_CPU_ARM_TAG;
		}
		else if (IS_OS_ARCH_SPARCV9)
		{
			cpuTag = NATIVE_LIB_CPU_SPARCV9_TAG;
		}
		else if (IS_OS_ARCH_SPARC)
		{
			cpuTag = NATIVE_LIB_CPU_SPARC_TAG;
		}
		else
		{
			throw new SecurityException("[SystemInfo.getNixNativeLibName] Unable to find a supported CPU architecture (os.name='" + OS_NAME + "' os.arch='" + OS_ARCH + "')");
		}

		return libname + osTag + cpuTag;
	}

	/**
	 * Lists every system property on standard output; any failure prints a stack trace.
	 */
	public static void main(String[] args)
	{
		try
		{
			System.getProperties().list(System.out);
			System.out.println("");
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	public static int getNoOfProcessor()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Reads the file into a separate Properties first, so an IOException part-way through leaves
	 * props untouched; it then copies each entry whose value is not blank, overwriting any key
	 * already in props. A missing file is a no-op.
	 */
	public static void loadProperties(Properties props, File propFile)
	{
		if ( ! propFile.exists()) {
			return;
		}

		Properties fileProps = new Properties();

		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(propFile));
			try
			{
				fileProps.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("[SystemInfo.loadProperties] Fail to load properties from " + propFile.getAbsolutePath() + " Reason=" + e.getMessage());
			return;
		}

		for (Iterator it = fileProps.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			String value = (String) entry.getValue();
			// Blank or whitespace-only values are dropped, so they cannot overwrite an existing
			// setting with an empty one.
			if ((value == null) || "".equals(value.trim()))
			{
				continue;
			}

			props.setProperty((String) entry.getKey(), value);
		}

		fileProps.clear();
	}



}
