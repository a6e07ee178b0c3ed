package org.sytaren;

import javax.microedition.lcdui.AlertType;

/**
 * Reports a stream error from a separate thread, since AlertBox blocks its caller until
 * dismissed.
 */
final class StreamErrorThread extends Thread {
	
	final ChatScreen screen;
	private final Exception error;
	private final Sytaren midlet;

	StreamErrorThread(final ChatScreen screen, final Exception e, final Sytaren midlet) {
		this.screen = screen;
		this.error = e;
		this.midlet = midlet;
	}

	public void run() {
		new AlertBox("Error !!!",error.getMessage(),AlertType.ERROR, midlet);
	}
}
