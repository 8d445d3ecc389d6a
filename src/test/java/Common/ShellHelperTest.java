/*
 * Exercises ShellHelper against a real shell: separate and combined streams, exit codes, rejected
 * empty or null commands, argument passing to a script through RunShScript, and a runner that
 * cannot start.
 */
package Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ShellHelperTest
{
	@Test
	public void RunShellCommandFullSplitsStreamsAndKeepsExitCode()
	{
		String command = "printf 'a b\\n' | tr ' ' '\\n'; echo oops >&2; exit 3";
		ShellHelper.ShellResult result = ShellHelper.RunShellCommandFull(command);
		assertEquals("a\nb\n", result.StdOut());
		assertEquals("oops\n", result.StdErr());
		// Output here equals stdout followed by stderr.
		assertEquals("a\nb\noops\n", result.Output());
		assertEquals(3, result.ExitCode());
		// RunShellCommandStdOut returns only the stdout text of the same command, dropping stderr
		// and the exit code 3.
		assertEquals("a\nb\n", ShellHelper.RunShellCommandStdOut(command));
	}

	@Test
	public void EmptyOrNullCommandThrows()
	{
		assertThrows(IllegalArgumentException.class, () -> ShellHelper.RunShellCommandFull(""));
		assertThrows(IllegalArgumentException.class, () -> ShellHelper.RunShellCommandFull(null));
	}

	@Test
	public void RunShScriptPassesArgumentsAndReturnsExitCode(@TempDir Path folder)
		throws Exception
	{
		Path script = folder.resolve("script.sh");
		// The word after the script path, card, becomes $1, and exit 5 must come back as ExitCode.
		Files.writeString(script, "echo \"got $1\"\nexit 5\n");
		ShellHelper.ShellResult result = ShellHelper.RunShScript(script + " card");
		assertEquals("got card\n", result.Output());
		assertEquals(5, result.ExitCode());
	}

	@Test
	public void RunScriptWithMissingRunnerReturnsEmptyResult()
	{
		ShellHelper.ShellResult result = ShellHelper.RunScript("/nonexistent/runner", "script.sh");
		assertEquals("", result.Output());
		// A runner that cannot start yields empty output and exit code 0 rather than an exception.
		assertEquals(0, result.ExitCode());
	}
}
