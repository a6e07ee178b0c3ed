/*
 * Reports a failure to start the device inquiry in an AlertBox from its own thread, since AlertBox
 * blocks until dismissed.
 */
package org.sytaren;

import javax.microedition.lcdui.AlertType;

final class ScanErrorThread extends Thread {
	
	final ClientChat chat;
	private final Exception error;

	ScanErrorThread(final ClientChat chat, final Exception e) {
		
		this.chat = chat;
		this.error = e;
	}

	public void run() {
		new AlertBox("Error !!!",error.getMessage(),AlertType.ERROR, chat.midlet);
	}
}
