/*
 * Runs the IRC MIDlet in MicroEmulator and checks its splash screen through the emulator's display
 * access. start launches the MIDlet and waits up to three seconds for a SplashCanvas, and waitFor
 * polls until a screen of a given type is current. Each test then ends the splash by a key press,
 * early or late, or by its timeout, and expects a Form titled IRC.
 */
package galmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator and reads its screens.
 */
public final class IRCTest
{
	private static DisplayAccess start()
	{
		Headless.main(new String[] {"--appclassloader", "system", "galmenix.IRC"});
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		assertTrue(waitFor(access, SplashCanvas.class, 3000) instanceof SplashCanvas);
		return access;
	}

	private static Displayable waitFor(final DisplayAccess access, final Class type, final long millis)
	{
		long deadline = System.currentTimeMillis() + millis;
		// Polls every 20 ms. On timeout it still returns whatever screen is current, so the
		// caller's cast or assertion is what fails.
		while (!type.isInstance(access.getCurrent()) && System.currentTimeMillis() < deadline)
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {}
		return access.getCurrent();
	}

	@Test
	public final void splashShowsImageOnWhiteAndKeyDismissesIt() throws Exception
	{
		DisplayAccess access = start();
		Canvas splash = (Canvas) access.getCurrent();
		int width = splash.getWidth(), height = splash.getHeight();
		Image screen = Image.createImage(width, height);
		access.paint(screen.getGraphics());
		int[] pixels = new int[2];
		// Reads two neighbouring pixels at mid-height. With width 240, x 69 must be white and x 70
		// the given colour.
		screen.getRGB(pixels, 0, 2, (width - 100) / 2 - 1, height / 2, 2, 1);
		assertEquals(0xffffff, pixels[0] & 0xffffff);
		assertEquals(0x2040a0, pixels[1] & 0xffffff);
		Thread.sleep(300);
		access.keyPressed(Canvas.KEY_NUM5);
		assertEquals("IRC", ((Form) waitFor(access, Form.class, 2000)).getTitle());
	}

	@Test
	public final void keyBeforeDismissalIsScheduledLeavesTheWorkerQuiet() throws Exception
	{
		final Throwable[] failure = new Throwable[1];
		// Records any uncaught exception from any thread, such as the splash's worker, so the
		// final assertion can fail the test.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public final void uncaughtException(final Thread thread, final Throwable error)
			{
				failure[0] = error;
			}
		});
		DisplayAccess access = start();
		access.keyPressed(Canvas.KEY_NUM5);
		assertEquals("IRC", ((Form) waitFor(access, Form.class, 2000)).getTitle());
		Thread.sleep(200);
		assertEquals(null, failure[0]);
	}

	@Test
	public final void splashDismissesItselfAfterFiveSeconds() throws Exception
	{
		DisplayAccess access = start();
		// 4.5 s is still under the five-second timeout, so the splash must remain. The next wait
		// allows up to 8 s in all.
		Thread.sleep(4500);
		assertTrue(access.getCurrent() instanceof SplashCanvas);
		assertEquals("IRC", ((Form) waitFor(access, Form.class, 3500)).getTitle());
	}
}
