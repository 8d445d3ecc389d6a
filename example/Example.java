/*
 * Reports the extension card's PCIe link width and generation from AutoCheckerHelper, or its text
 * reason when no link was found, then runs each argument as a shell command and echoes the
 * command's combined output and exit code.
 */
import Common.AutoCheckerHelper;
import Common.Pair;
import Common.ShellHelper;

/**
 * Prints the extension card's PCIe link width and generation, then runs each argument as a shell
 * command and prints its output and exit code.
 */
public class Example
{
	public static void main(String[] args)
	{
		Pair<Pair<Integer, Integer>, String> card = AutoCheckerHelper.GetWidthAndGen();
		// A null first part means detection failed, and only then is the second part's message
		// printed.
		if (card.First() != null)
			System.out.println("Extension card: width x" + card.First().First() + ", PCIe generation " + card.First().Second());
		else
			System.out.println("Extension card: " + card.Second());
		for (String command : args)
		{
			ShellHelper.ShellResult result = ShellHelper.RunShellCommandFull(command);
			System.out.print(result.Output());
			System.out.println("exit code " + result.ExitCode());
		}
	}
}
