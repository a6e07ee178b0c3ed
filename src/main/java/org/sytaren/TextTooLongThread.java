/*
 * Shows the too-long-word alert from its own thread, since AlertBox blocks its creator until
 * dismissed.
 */
package org.sytaren;

import javax.microedition.lcdui.AlertType;

final class TextTooLongThread extends Thread {
	
	final ChatScreen screen;

	TextTooLongThread(final ChatScreen screen) {
		this.screen = screen;
	}

	public void run() {
		new AlertBox("Ошибочка вышла :( , совет : купите новый телефон :)",":|",AlertType.ERROR, screen.midlet);
	}
}
