/*
 * Keeps two static test flags, test and Postest, each starting as "1" and shared program-wide
 * until a setter changes it.
 */
package postavke;

/**
 *<h1>Kalsa sa postavkama za testiranje<h1>
 * 
 */
public class PostavkeTestiranja {
	private static String test = "1";
	private static String Postest = "1";

	public static String getTest() {
		return test;
	}
	
	public static void setTest(String test) {
		PostavkeTestiranja.test = test;
	}

	public static String getPostest() {
		return Postest;
	}
	
	public static void setPostest(String postest) {
		Postest = postest;
	}
}
