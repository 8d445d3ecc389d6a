/*
 * Holds two values of possibly different types, set once by the constructor and only read
 * afterwards.
 */
package Common;

public class Pair<A, B>
{
	private A __First;
	private B __Second;

	public Pair(A first, B second)
	{
		__First = first;
		__Second = second;
	}

	public A First()
	{
		return __First;
	}

	public B Second()
	{
		return __Second;
	}
}
