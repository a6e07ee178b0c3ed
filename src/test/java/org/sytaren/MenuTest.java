/*
 * Drives one phone with no radio through the splash, the main menu, the help screen and exit. The
 * tests share the MIDlet started once, and NAME_ASCENDING runs them as test1, test2, test3; test3
 * ends the MIDlet, so it must stay last.
 */
package org.sytaren;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;
import static org.sytaren.Phone.*;

/** The jobs of one phone without the radio, in the order a user meets them: exit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void startPhone() {
		start();
	}

	@Test
	public void test1StartShowsSplashThenMenu() {
		// start() has already waited for the splash, so the key goes to it.
		assertTrue(screen() instanceof Splash);
		((Splash) screen()).keyPressed(Canvas.KEY_NUM5);
		List menu = (List) awaitScreen("Чатандо (RU) :");
		String[] items = new String[menu.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getString(i);
		// These indexes are the ones select uses elsewhere: 0 new room, 1 search, 3 help.
		assertEquals(Arrays.asList("Новая комната :)", "Искать комнаты", "____", "Прочитать!!!"), Arrays.asList(items));
		assertEquals(Arrays.asList("Да!", "->"), commands());
	}

	@Test
	public void test2AboutOpensHelpAndBackGivesNewMenu() {
		showMenu();
		Displayable menu = screen();
		select(3);
		assertTrue(awaitScreen("Прочитать!!!") instanceof About);
		command("Назад");
		// Back from help builds a new menu object rather than showing the old one again.
		assertNotSame(menu, awaitScreen("Чатандо (RU) :"));
	}

	@Test
	public void test3ExitEndsTheMidlet() {
		showMenu();
		command("->");
		// After "->" the bridge no longer reports this MIDlet as current.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
