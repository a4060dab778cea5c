package galmenix;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class provides a splash screen that is dismissed when the user
 * presses a key, or after 5 seconds have elapsed - whichever comes
 * first. It notifies the IRC instance once it has finished its work.
 */
public final class SplashCanvas extends Canvas implements Runnable
{
	private IRC listener;
	private Timer timer = new Timer();
	/**
	 * The loop sleeps before scheduling, so dismissal comes about 5080 ms after the canvas is
	 * first shown, not exactly 5000.
	 */
	private int sleepMillis = 80, height, width;
	/**
	 * Shared by all instances so the image is loaded once; if loading fails it stays null and the
	 * next instance tries again.
	 */
	private static Image image = null;
	private static int imageHeight, imageWidth;
	private boolean running = false, dismissScheduled = false;

	/**
	 * Creates a Canvas instance that shows the splash image, and sets the
	 * Display to show it. If the image cannot be loaded, the Display is left
	 * unchanged.
	 */
	public SplashCanvas(final Display display, final IRC listener)
	{
		this.listener = listener;
		// Size is captured once here; paint() keeps using these values even if the canvas size
		// changes.
		this.width = getWidth();
		this.height = getHeight();
		if(image == null) {
			try	{
				image = Image.createImage("/image/b.png");
				imageWidth = image.getWidth();
				imageHeight = image.getHeight();
			} catch(Exception e) {
				timer.cancel();
				return;
			}
		}
		display.setCurrent(this);
	}

	/**
	 * When any key is pressed, stop the loop and call dismiss().
	 */
	protected final void keyPressed(final int key)
	{
		this.running = false;
		dismiss();
	}

	/**
	 * On showNotify, create a new Thread and start() it.
	 */
	protected final void showNotify()
	{
		this.running = true;
		new Thread(this).start();
	}

	/**
	 * Implements Runnable, loops until running becomes false and schedules
	 * the dismissal once.
	 */
	public final void run()
	{
		while (running)
			try {
				Thread.sleep(sleepMillis);
				// The flag is never reset, so even if showNotify runs again only one DismissTask
				// is ever scheduled.
				if (running && !dismissScheduled) {
					timer.schedule(new DismissTask(this), 5000);
					dismissScheduled = true;
				}
			} catch (InterruptedException ex) {}
	}

	/**
	 * Paint a white box, with the splash image in the centre.
	 */
	protected final void paint(Graphics graphics)
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, this.width, this.height);
		// Centred by offset: a 176-pixel-wide canvas and a 100-pixel image give x = 38. A larger
		// image gets a negative offset and is cropped equally on both sides.
		graphics.drawImage(image, (this.width - imageWidth) / 2, (this.height - imageHeight) / 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Kills the Timer and notifies the listener.
	 */
	private void dismiss()
	{
		timer.cancel();
		running = false;
		listener.splashFinished();
	}

	private final class DismissTask extends TimerTask
	{
		private final SplashCanvas owner;

		public final void run()
		{
			this.owner.dismiss();
		}

		private DismissTask(final SplashCanvas owner)
		{
			this.owner = owner;
		}
	}
}
