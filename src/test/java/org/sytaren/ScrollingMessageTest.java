/*
 * Tests ScrollingMessage on its own, reading its private fields by reflection. The phone is
 * started once so that these screens are built inside MicroEmulator's device.
 */
package org.sytaren;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.sytaren.Phone.*;

public class ScrollingMessageTest {

	@BeforeClass
	public static void startPhone() {
		start();
	}

	@SuppressWarnings("unchecked")
	private static List<String> lines(ScrollingMessage log) {
		return (Vector<String>) field(log, "lines");
	}

	@Test
	public void longMessageWrapsKeepingItsMarkerAndOldestLinesGo() {
		ScrollingMessage log = new ScrollingMessage("...", 176, 100);
		String words = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen";
		log.addMessage("0" + words);
		assertTrue(lines(log).size() > 1);
		StringBuilder text = new StringBuilder();
		for (String line : lines(log)) {
			assertEquals('0', line.charAt(0));
			// Each wrapped line, without its marker and trailing space, must be narrower than the
			// width of 176 less 20 in the small system font.
			assertTrue(line, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(line.substring(1).trim()) < 176 - 20);
			text.append(line.substring(1));
		}
		// Joining the lines without their markers gives back the words plus one trailing space, so
		// no word was lost or split.
		assertEquals(words + " ", text.toString());

		log = new ScrollingMessage("...", 176, 100);
		int maxLines = (Integer) field(log, "maxLines");
		for (int i = 0; i < maxLines + 3; i++)
			log.addMessage("1m" + i);
		// For example, with maxLines 10, 13 messages are added and 11 kept, so m0 and m1 are
		// dropped and m2 comes first.
		assertEquals(maxLines + 1, lines(log).size());
		assertEquals("1m2 ", lines(log).get(0));
	}

	@Test
	public void upAndDownStopAtTheirBounds() {
		ScrollingMessage log = new ScrollingMessage("...", 176, 100);
		int visible = (Integer) field(log, "maxLinesVisible");
		for (int i = 0; i < visible + 2; i++)
			log.addMessage("1m" + i);
		log.moveDown();
		// With visible+2 lines, one moveDown reaches the bottom: the up arrow shows and the down
		// arrow hides.
		assertEquals(visible + 2, field(log, "numCurrentLines"));
		assertEquals(true, field(log, "upArrowShow"));
		assertEquals(false, field(log, "downArrowShow"));
		for (int i = 0; i < visible + 5; i++)
			log.moveUp();
		// The extra moveUp calls stop at visible rather than going past the top.
		assertEquals(visible, field(log, "numCurrentLines"));
		assertEquals(false, field(log, "upArrowShow"));
		assertEquals(true, field(log, "downArrowShow"));
	}
}
