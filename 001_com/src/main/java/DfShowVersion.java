import com.seldevia.fc.client.impl.VersionFinder;

public class DfShowVersion 
{

	/**
	 * 
	 * This is a simple utility that shows the version of the Documentum
	 * Foundation Classes (DFC) that are installed on this computer.
	 * 
	 */
	public static void main(String[] args) {
		// Any failure, including a missing or broken install, is printed as text rather than
		// thrown, so the tool always exits normally.
		try {
			System.out.println(VersionFinder.getDFCVersion());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

}
