/*
 * Constructs a ComParser and prints the stack trace of any exception.
 */
package anylink.common.converter.comm;

public class ComParserTest {

	public static void main(String[] args) {
		try {
			new ComParser();
			String opt[] = new String[1];
			opt[0] = "-s";
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
