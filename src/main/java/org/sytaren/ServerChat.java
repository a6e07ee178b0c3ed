/*
 * Hosts a Bluetooth chat room. It shows a waiting form, makes the device discoverable, opens an
 * RFCOMM server notifier on a background thread and waits for one client. Once a client connects,
 * the thread closes the notifier and opens a ChatScreen on the connection. isReady and isClosed
 * are guarded by the object's lock, so a Back press arriving during setup still closes the
 * notifier.
 */
package org.sytaren;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Ticker;

public class ServerChat implements CommandListener {

	private static final String SYTAREN_UUID = "A1A2A3A4A5A6A7A8A9A0B1B2B3B4B5B6";
	private static final String SYTAREN_SERVICE = "Чатандо";
	
	protected Sytaren midlet;

	/**
	 * True only while a notifier is open, which makes stopServerChatBluetooth safe to call
	 * repeatedly.
	 */
	boolean isReady = false;
	// Set by Back, so a notifier that finishes opening after it is closed at once.
	volatile boolean isClosed = false;

	private Command backCMD;
	private Displayable backDSP;

	Form wait_form;
	StreamConnection stream_connection;
	StreamConnectionNotifier stream_connection_notifier;

	public ServerChat(Sytaren midlet) {
		this.midlet = midlet;
		backDSP = midlet.getDisplay().getCurrent();
		showWait();
	}

	private void showWait() {
		wait_form = new Form("Создать комнату :)");

		wait_form.setCommandListener(this);
		wait_form.setTicker(new Ticker("...Ну почему в этом мире всё так долго :( ..."));

                backCMD = new Command("НаЗад", Command.BACK, 1);
                wait_form.addCommand(backCMD);


		midlet.getDisplay().setCurrent(wait_form);
		startServerChatBluetooth();
	}

	public void startServerChatBluetooth() {

		new Thread() {

			public void run() {

				// Closes any notifier left open by an earlier start before a new one is opened.
				ServerChat.this.stopServerChatBluetooth();

				try {
					LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
					stream_connection_notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:"+SYTAREN_UUID+";name=Sytaren");

				} catch (Exception error) {
 					wait_form.setTicker(null);
					new AlertBox("Ошибочка вышла :( , совет : купите нормальный телефон)))", error.getMessage(), AlertType.ERROR, midlet);
					return;
				}

				// Back may have been pressed while Connector.open was running, when there was
				// nothing to close yet; this closes the new notifier at once.
				synchronized (ServerChat.this) {
					isReady = true;
					if (isClosed) ServerChat.this.stopServerChatBluetooth();
				}

				// Closing the notifier from Back ends the wait with an exception, which is dropped
				// here; any other error is shown.
				try {
					stream_connection = stream_connection_notifier.acceptAndOpen();
					// Closes the notifier after the first client, so no second client is accepted.
					ServerChat.this.stopServerChatBluetooth();
					midlet.getDisplay().setCurrent(new ChatScreen("Чатандо Скрин", stream_connection, midlet));
				} catch (Exception error) {
					if (!isClosed) {
						wait_form.setTicker(null);
						new AlertBox("Ошибочка вышла :( , совет : купите нормальный телефон)))", error.getMessage(), AlertType.ERROR, midlet);
					}
				}
			}

		}.start();
	}

	public synchronized void stopServerChatBluetooth() {
		if (isReady) {
			isReady = false;
			try {
				stream_connection_notifier.close();
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
	}

	public void commandAction(Command cmd, Displayable displayable) {
		if (cmd == backCMD) {
			System.gc();
			// Set before closing, so the accept thread treats the exception from the closed
			// notifier as a cancel and shows no error.
			isClosed = true;
			stopServerChatBluetooth();
			midlet.getDisplay().setCurrent(backDSP);
		}
	}

}
