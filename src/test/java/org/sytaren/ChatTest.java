package org.sytaren;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.rmi.Server;

import static org.junit.Assert.*;
import static org.sytaren.Phone.*;

/**
 * Two phones and the emulated radio between them: this JVM's phone, and a second one in a child JVM
 * (BlueCove's emulator keeps one radio a JVM), both meeting at the radio's server on a free loopback
 * port.
 */
public class ChatTest {

	private static Process other;
	private static PrintWriter steps;
	private static BufferedReader answers;

	@BeforeClass
	public static void startRadioAndPhones() throws Exception {
		String port = freePort();
		System.setProperty("bluecove.emu.rmiRegistryPort", port);
		Server.main(new String[] { "--port", port });
		startOtherPhone();
		startAtMenu();
	}

	/** Switches the second phone on, at the start and again after a test has switched it off. */
	private static void startOtherPhone() throws Exception {
		other = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-Djava.awt.headless=true", "-Dbluecove.stack=emulator",
				"-Dbluecove.emu.rmiRegistryPort=" + System.getProperty("bluecove.emu.rmiRegistryPort"),
				"-cp", System.getProperty("java.class.path"), "org.sytaren.Phone")
				.redirectError(new File("target/second-phone.log")).start();
		steps = new PrintWriter(other.getOutputStream(), true);
		answers = new BufferedReader(new InputStreamReader(other.getInputStream()));
	}

	@AfterClass
	public static void stopOtherPhone() {
		other.destroy();
	}

	@Before
	public void bothPhonesOnTheMenu() {
		showMenu();
		ask("menu");
	}

	/** Both phones leave a chat or a room as a user does: the radio refuses a second link to a room's port. */
	@After
	public void bothPhonesLeave() {
		if (screen() instanceof ChatScreen)
			command("Назад");
		String otherScreen = ask("title");
		if (otherScreen.equals("Чатандо Скрин"))
			ask("command Назад");
		else if (otherScreen.equals("Создать комнату :)"))
			ask("command НаЗад");
	}

	/** One step on the other phone (see Phone.main) and its answer. */
	private static String ask(String step) {
		steps.println(step);
		try {
			String answer = answers.readLine();
			assertNotNull("the other phone stopped", answer);
			assertFalse(answer, answer.startsWith("failed: "));
			return answer;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a room on the other phone and connects to it from this one. */
	private static void connect() {
		ask("select 0");
		select(1);
		awaitScreen("Devices Found:");
		command("Connect");
		awaitScreen("Sytaren Screen");
		await("the chat on the other phone", () -> ask("title").equals("Чатандо Скрин"));
	}

	@Test
	public void newRoomIsFoundAndBackClosesIt() {
		select(0);
		assertNotNull(awaitScreen("Создать комнату :)").getTicker());
		ask("select 1");
		await("the room on the other phone", () -> ask("title").equals("Devices Found:"));
		command("НаЗад");
		awaitMenu();
		ask("command Start Search");
		await("no room on the other phone", () -> ask("title").equals("Devices Not Found"));
	}

	@Test
	public void searchListsAnOpenRoomOrSaysNoneWasFound() {
		select(1);
		Displayable rooms = awaitScreen("Devices Not Found");
		assertEquals(Arrays.asList("Back", "Start Search"), commands());
		ask("select 0");
		command("Start Search");
		await("the room", () -> rooms.getTitle().equals("Devices Found:"));
		assertEquals(1, ((javax.microedition.lcdui.List) rooms).size());
		assertTrue(commands().contains("Connect"));
	}

	@Test
	public void connectOpensTheChatOnBothAndTextGoesBothWays() {
		connect();
		send("hello there");
		assertEquals(Collections.singletonList("1hello there "), log());
		await("the text on the other phone", () -> ask("log").equals("0hello there "));
		ask("send hi");
		await("the answer", () -> log().equals(Arrays.asList("1hello there ", "0hi ")));
	}

	@Test
	public void disconnectTellsThePeerAndBackGoesToTheMenu() {
		connect();
		command("Отсоединиться");
		assertEquals(Collections.singletonList("Назад"), commands());
		await("the exit notice", () -> ask("log").equals("1__ВЫХОД__ "));
		await("the other phone's disconnect", () -> ask("commands").equals("Назад"));
		command("Назад");
		awaitMenu();
	}

	@Test
	public void aTextThePeerNeverGetsStaysInTheFieldWithAnAlert() throws Exception {
		connect();
		// The other phone is switched off in the middle of the chat, and a new one takes its place.
		other.destroy();
		other.waitFor();
		startOtherPhone();
		send("hello");
		awaitScreen("Error !!!");
		command("OK");
		awaitScreen("Sytaren Screen");
		assertEquals(Collections.emptyList(), log());
		assertEquals("hello", ((TextField) ((Form) screen()).get(1)).getString());
	}

	@Test
	public void aTooWideWordIsNotSentAndAnEmptyFieldAddsNoLine() throws Exception {
		connect();
		send("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
		awaitScreen("Ошибочка вышла :( , совет : купите новый телефон :)");
		command("OK");
		awaitScreen("Sytaren Screen");
		send("");
		assertEquals(Collections.emptyList(), log());
		// The empty field still sends its marker alone; the pause keeps it apart from the next text.
		Thread.sleep(1000);
		send("ok");
		await("the text on the other phone", () -> !ask("log").isEmpty());
		assertEquals("0ok ", ask("log"));
	}
}
