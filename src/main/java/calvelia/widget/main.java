/*
 * A static flag makes the widget and soundservice modules set up their process globals once.
 */
package calvelia.widget;

public class main {
	static boolean processGlobalsInitialized;

	/** Runs each module's _process_globals once a process, whichever service starts first. */
	public static void initializeProcessGlobals() {
		if (processGlobalsInitialized)
			return;
		// The flag is set before the calls, so a setup that throws is not run again.
		processGlobalsInitialized = true;
		try {
			widget._process_globals();
			soundservice._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
