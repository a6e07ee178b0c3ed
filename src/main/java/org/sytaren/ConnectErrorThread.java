/*
 * Shows a connection failure's message in an AlertBox on its own thread, so the failing thread is
 * not blocked.
 */
package org.sytaren;

import javax.microedition.lcdui.AlertType;

final class ConnectErrorThread extends Thread {
	
	final ConnectThread connect;
	private final Exception error;

	ConnectErrorThread(final ConnectThread connect,final Exception e) {
		this.connect = connect;
		this.error = e;
	}

	public void run() {
		new AlertBox("Error !!!",error.getMessage(),AlertType.ERROR, connect.client.midlet);
	}
}
