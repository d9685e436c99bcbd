/*
 * Holds the engine's version and build identifiers as public strings, and prints them when run
 * directly.
 */
package anylink.engine;

public class Version
{
	public static String VERSION_NUMBER = "3.2.5";
	public static String BUILD_NUMBER = "20090710.2.10.3";
	public static String BUILD_DATE = "2008-07-03";
	
	public static void main(String[] args)
	{
		System.out.println("AnyLink Engine v" + VERSION_NUMBER + " (Build id: " + BUILD_NUMBER + ")");
	}
}
