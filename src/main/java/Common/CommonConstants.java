/*
 * Holds a shared newline constant, a single line-feed character.
 */
package Common;

public class CommonConstants
{
	public static final String NEW_LINE = "\n";
}
