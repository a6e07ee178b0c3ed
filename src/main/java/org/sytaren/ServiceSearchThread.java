/*
 * Searches each device kept by the inquiry for the chat service, one device at a time.
 */
package org.sytaren;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

final class ServiceSearchThread extends Thread {
	
	final ClientChat client;

	ServiceSearchThread(final ClientChat client) {
		this.client = client;
	}

	public void run() {
		try {
			for (int i = 0, cnt = client.remote_device.size() ;i< cnt; i++) {
				 client.transID_vector.addElement(new Integer(client.discovery_agent.searchServices(new int[] { 0x0100 }, new UUID[] { new UUID( 0x03L ), new UUID( ClientChat.SYTAREN_UUID, false) }, (RemoteDevice)client.remote_device.elementAt(i), client )));
				 // Blocks until serviceSearchCompleted wakes it, so searches run one after
				 // another; an exception stops the remaining ones.
				 client.waitForSearchDone();
			}
		} catch (Exception error) {
			new ServiceSearchErrorThread(this, error).start();
		}
	}
}
