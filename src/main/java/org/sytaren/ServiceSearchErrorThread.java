/*
 * Shows the message of an exception thrown while starting service searches, in an AlertBox run on
 * its own thread.
 */
package org.sytaren;

import javax.microedition.lcdui.AlertType;

final class ServiceSearchErrorThread extends Thread {
	
	final ServiceSearchThread search;
	private final Exception error;

	ServiceSearchErrorThread(final ServiceSearchThread search, final Exception e) {
		this.search = search;
		this.error = e;
	}

	public void run() {
		new AlertBox("Error !!!",error.getMessage(),AlertType.ERROR, search.client.midlet);
	}
}
