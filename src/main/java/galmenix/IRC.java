package galmenix;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone's runtime starts. It shows the splash screen
 * first, and its own screen once the splash has finished.
 */
public final class IRC extends MIDlet
{
	/**
	 * Shows the splash screen.
	 */
	protected final void startApp()
	{
		new SplashCanvas(Display.getDisplay(this), this);
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(final boolean unconditional)
	{
	}

	/**
	 * Called by the SplashCanvas once it is dismissed; puts this MIDlet's
	 * own screen in its place.
	 */
	public final void splashFinished()
	{
		Display.getDisplay(this).setCurrent(new Form("IRC"));
	}
}
