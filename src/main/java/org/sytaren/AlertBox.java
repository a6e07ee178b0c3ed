/*
 * Shows an alert with no timeout and blocks the thread that builds it until the user dismisses it,
 * then restores the screen that was current before it appeared.
 */
package org.sytaren;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AlertBox extends Alert implements CommandListener {

	protected Sytaren midlet;
	private Displayable dspBACK;

	public AlertBox(String title, String message, AlertType type,
			Sytaren midlet) {

		super(title, message, null, type);

		this.midlet = midlet;

		this.setCommandListener(this);

		setTimeout(Alert.FOREVER);
		dspBACK = midlet.getDisplay().getCurrent();
		midlet.getDisplay().setCurrent(this);

		waitForDone();

		midlet.getDisplay().setCurrent(dspBACK);
	}

	private void waitForDone() {
		try {
			synchronized (this) {
				// Woken by notifyAll when DISMISS_COMMAND arrives; an interrupt also ends the
				// wait, silently.
				this.wait();
			}
		}
		catch (Exception error) {
		}
	}

	public void commandAction(Command cmd, Displayable dsp) {
		if (cmd == DISMISS_COMMAND)
			synchronized (this) {
				this.notifyAll();
			}
	}
}
