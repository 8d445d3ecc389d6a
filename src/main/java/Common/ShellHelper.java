package Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ShellHelper
{
	public static class ShellResult
	{
		/**
		 * Complete output ( std out + std err)
		 */
		private String __Output;
		private String __StdOut;
		private String __StdErr;

		private int __ExitCode;

		private ShellResult()
		{
			__Output = "";
			__StdOut = "";
			__StdErr = "";
			__ExitCode = 0;
		}

		public String Output()
		{
			return __Output;
		}

		public String TrimmedOutput()
		{
			return __Output.trim();
		}

		public String StdOut()
		{
			return __StdOut;
		}

		public String StdErr()
		{
			return __StdErr;
		}

		public int ExitCode()
		{
			return __ExitCode;
		}
	}

	/**
	 * The command runs through bash -c, so pipes, redirects and quoting in it are interpreted by
	 * the shell.
	 */
	private static Process GetShellProcess(String command)
		throws IOException
	{
		ProcessBuilder builder = new ProcessBuilder();
		builder.command("/bin/bash", "-c", command);
		return builder.start();
	}

	/**
	 * Every line, including a final one with no terminator, ends with NEW_LINE, so the original
	 * line endings are not kept.
	 */
	private static String ExhaustStream(BufferedReader reader)
		throws IOException
	{
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.equals(""))
				sb.append(CommonConstants.NEW_LINE);
			else
				sb.append(line).append(CommonConstants.NEW_LINE);
		}
		return sb.toString();
	}

	/**
	 * Standard error is read on its own thread while standard out is read, so neither pipe fills.
	 * Output is their concatenation, not interleaved.
	 */
	private static void SetShellResultStringOutputs(Process p, ShellResult res)
		throws IOException
	{
		try (BufferedReader stdOutReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stdErrReader = new BufferedReader(new InputStreamReader(p.getErrorStream())))
		{
			FutureTask<String> stdErrTask = new FutureTask<String>(() -> ExhaustStream(stdErrReader));
			new Thread(stdErrTask).start();
			String stdOut = ExhaustStream(stdOutReader);
			String stdErr = stdErrTask.get();
			res.__Output = stdOut + stdErr;
			res.__StdOut = stdOut;
			res.__StdErr = stdErr;
		}
		catch (InterruptedException | ExecutionException ex)
		{
			throw new IOException(ex);
		}
	}

	/**
	 * Throws only for a null or empty command. If the process cannot start, the result is still
	 * returned, with empty strings and exit code 0.
	 */
	public static ShellResult RunShellCommandFull(String command)
	{
		if (command == null || command.length() == 0)
		{
			throw new IllegalArgumentException("command");
		}
		ShellResult res = new ShellResult();
		try
		{
			Process p = GetShellProcess(command);

			/* output is read before waiting so a full pipe cannot block the process */
			SetShellResultStringOutputs(p, res);

			try
			{
				res.__ExitCode = p.waitFor();
			}
			catch (InterruptedException ex)
			{
				/* status code assumed to be 0 - success */
				AtolaLogger.WriteError("ShellHelper.RunShellCommand: " + command + " - " + ex.toString());
			}
		}
		catch (IOException ex)
		{
			AtolaLogger.WriteCritical("Running of " + command + " was unsuccessful: " + ex.toString());
		}

		return res;
	}

	public static String RunShellCommand(String command)
	{
		return RunShellCommandFull(command).Output();
	}

	/**
	 * Runs a shell command and returns contents of its standard out stream.
	 */
	public static String RunShellCommandStdOut(String command)
	{
		return RunShellCommandFull(command).StdOut();
	}

	/**
	 * Runs a shell script using specified executable script interpreter
	 */
	public static ShellResult RunScript(String runner, String command)
	{
		if (command == null || command.length() == 0)
		{
			throw new IllegalArgumentException("command");
		}
		ShellResult result = new ShellResult();
		try
		{
			// Runtime.exec splits this string on whitespace without a shell, so quoting and pipes
			// are not interpreted.
			Process p = Runtime.getRuntime().exec(runner + " " + command);

			/* output is read before waiting so a full pipe cannot block the process */
			SetShellResultStringOutputs(p, result);

			try
			{
				result.__ExitCode = p.waitFor();
			}
			catch (InterruptedException ex)
			{
				/* status code assumed to be 0 - success */
				AtolaLogger.WriteError("ShellHelper.RunScript: " + command + " - " + ex.toString());
			}
		}
		catch (IOException ex)
		{
			AtolaLogger.WriteCritical("Running of " + command + " was unsuccessful: " + ex.toString());
		}
		return result;
	}

	public static ShellResult RunShScript(String command)
	{
		return RunScript("/bin/sh", command);
	}

	public static ShellResult RunPythonScript(String command)
	{
		return RunScript("/usr/bin/python", command);
	}
}
