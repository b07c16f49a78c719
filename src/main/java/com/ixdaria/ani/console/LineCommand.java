package com.ixdaria.ani.console;

import com.ixdaria.ani.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Runs one command line through the system shell and collects its standard output.
 */
public class LineCommand
{
	public static class Output
	{
		private Collection outputMessages = new ArrayList();

		public Collection getOutputMessages()
		{
			return outputMessages;
		}
	}

	/**
	 * Runs cmdLine in dir, through "cmd /c" on Windows (built-ins such as "ver" need it) and
	 * "/bin/sh -c" elsewhere. env is as Runtime.exec's envp, and null inherits this process's
	 * environment. Returns once the command has ended.
	 */
	public static Output execute(String cmdLine, String[] env, File dir) throws IOException, InterruptedException
	{
		String[] shell = SystemInfo.IS_WINDOWS ? new String[] { "cmd", "/c", cmdLine } : new String[] { "/bin/sh", "-c", cmdLine };
		Process p = Runtime.getRuntime().exec(shell, env, dir);
		Output out = new Output();
		BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try
		{
			String line = null;
			while ((line = input.readLine()) != null)
			{
				out.outputMessages.add(line);
			}
		}
		finally
		{
			input.close();
		}
		p.waitFor();
		return out;
	}
}
