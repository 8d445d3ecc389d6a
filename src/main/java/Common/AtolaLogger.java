/*
 * Two static helpers write an error or a critical message to standard error, each on its own
 * prefixed line.
 */
package Common;

/**
 * Writes each message to standard error as one line, tagged with its level.
 */
public class AtolaLogger
{
	public static void WriteError(String message)
	{
		System.err.println("ERROR: " + message);
	}

	public static void WriteCritical(String message)
	{
		System.err.println("CRITICAL: " + message);
	}
}
