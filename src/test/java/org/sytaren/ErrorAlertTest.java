/*
 * Starts one phone whose emulator registry port has nothing listening, then checks that both radio
 * jobs of the menu end in an alert a user can dismiss. Each test first builds the main menu anew,
 * because the commands of an older menu do nothing.
 */
package org.sytaren;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.sytaren.Phone.*;

/** A phone whose radio can't be reached: its server's port has nothing listening. */
public class ErrorAlertTest {

	@BeforeClass
	public static void startPhoneWithoutRadio() {
		// freePort closes its socket before returning, so connecting to this port is refused; the
		// property must be set before the MIDlet starts.
		System.setProperty("bluecove.emu.rmiRegistryPort", freePort());
		startAtMenu();
	}

	@Before
	public void onTheMenu() {
		showMenu();
	}

	@Test
	public void searchShowsTheErrorAndDismissReturnsToTheList() {
		select(1);
		Alert alert = (Alert) awaitScreen("Error !!!");
		assertTrue(alert.getString(), alert.getString().contains("refused"));
		command("OK");
		awaitScreen("Searching for devices:");
		assertEquals(Arrays.asList("Back", "Start Search"), commands());
	}

	@Test
	public void newRoomShowsItsOwnError() {
		select(0);
		awaitScreen("Ошибочка вышла :( , совет : купите нормальный телефон)))");
		command("OK");
		// Once the alert is dismissed, the room screen stays but has no ticker, unlike a room that
		// did open.
		assertNull(awaitScreen("Создать комнату :)").getTicker());
		command("НаЗад");
		awaitMenu();
	}
}
