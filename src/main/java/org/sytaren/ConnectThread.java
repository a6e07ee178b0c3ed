/*
 * Opens a stream connection to the service the user selected and switches to a ChatScreen over it,
 * off the UI thread.
 */
package org.sytaren;

import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

final class ConnectThread extends Thread {
	
	final ClientChat client;
	
	ConnectThread(final ClientChat client) {
		this.client = client;
	}

	public void run() {
		try{
	        // The list's selected index picks the record in device_found, whose order matches
	        // menu_list.
	        client.midlet.getDisplay().setCurrent(
	        		new ChatScreen("Sytaren Screen", 
	        				(StreamConnection) Connector.open(((ServiceRecord) client.device_found
	        						.elementAt(client.menu_list.getSelectedIndex())).getConnectionURL(0,false)),
	        						client.midlet));
             System.gc();
		} catch (Exception error) {
			new ConnectErrorThread(this, error).start();
		}
	}
}
