/*
 * Standalone entry point that writes one hard-coded line to standard output, then returns.
 */
package air.de.flashwater.RaceWars;

// simple java class that prints the AIR application version string
public class GetVersionCode 
{	
	//=================================
	public static void main(String[] args) 
	{
		// The value is a literal, so any change to it must be edited here.
		System.out.println("1.0.55");
	}//END main
}
