package org.sytaren;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.fail;

/**
 * The Sytaren MIDlet on MicroEmulator's headless phone in this JVM, worked as a user works it:
 * through the current screen and the commands its soft keys offer. Run as a program, it is the
 * second phone of a test, taking one line a step on standard input and answering each with one line.
 */
class Phone {

	static Sytaren midlet;

	static Sytaren start() {
		Headless.main(new String[] { "--appclassloader", "system", "org.sytaren.Sytaren" });
		await("the splash", () -> MIDletBridge.getCurrentMIDlet() instanceof Sytaren
				&& ((Sytaren) MIDletBridge.getCurrentMIDlet()).getDisplay().getCurrent() instanceof Splash);
		midlet = (Sytaren) MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	/** Starts the MIDlet and leaves its splash with a key, as a user does. */
	static void startAtMenu() {
		((Splash) start().getDisplay().getCurrent()).keyPressed(Canvas.KEY_NUM5);
		awaitMenu();
	}

	static Displayable screen() {
		return midlet.getDisplay().getCurrent();
	}

	/** Waits until the screen with this title is shown. */
	static Displayable awaitScreen(String title) {
		await("the screen " + title, () -> title.equals(screen().getTitle()));
		return screen();
	}

	/** Waits until the newest main menu is shown: the commands of an older one do nothing. */
	static void awaitMenu() {
		await("the main menu", () -> screen() == midlet.main_menu);
	}

	/** Builds the main menu anew, as the program's Back does, and waits until it is shown. */
	static void showMenu() {
		midlet.mainMenuShow();
		awaitMenu();
	}

	/** Picks an item of the main menu with Да! */
	static void select(int item) {
		awaitMenu();
		midlet.main_menu.setSelectedIndex(item, true);
		command("Да!");
	}

	/** Chooses the command with this label once the current screen offers it, as its soft key does. */
	static void command(String label) {
		await("the command " + label, () -> find(label) != null);
		if (screen() instanceof AlertBox)
			awaitDismissal((AlertBox) screen());
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.commandAction(find(label), display.getCurrent());
	}

	/**
	 * Waits until the alert's own thread waits for its dismissal: a press before then is lost, and
	 * a person's press always comes after.
	 */
	private static void awaitDismissal(AlertBox alert) {
		await("the alert's wait", () -> Arrays.stream(ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
				.anyMatch(thread -> thread.getLockInfo() != null
						&& thread.getLockInfo().getIdentityHashCode() == System.identityHashCode(alert)));
	}

	/** The commands the current screen offers, in its own order. */
	private static java.util.List<Command> offered() {
		java.util.List<Command> offered = new ArrayList<>();
		Vector commands = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
			offered.add(((CommandUI) commands.elementAt(i)).getCommand());
		return offered;
	}

	private static Command find(String label) {
		for (Command cmd : offered())
			if (cmd.getLabel().equals(label))
				return cmd;
		return null;
	}

	static java.util.List<String> commands() {
		java.util.List<String> labels = new ArrayList<>();
		for (Command cmd : offered())
			labels.add(cmd.getLabel());
		return labels;
	}

	/** Types the text into the chat's field and sends it with Да! */
	static void send(String text) {
		((TextField) ((Form) screen()).get(1)).setString(text);
		command("Да!");
	}

	/** The lines of the chat's log, each behind its sender marker. */
	static java.util.List<String> log() {
		return new ArrayList<>((Vector) field(((Form) screen()).get(0), "lines"));
	}

	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A loopback port with nothing listening on it. */
	static String freePort() {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return String.valueOf(free.getLocalPort());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static void await(String what, BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what + " on " + screen().getTitle());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		PrintStream answers = System.out;
		System.setOut(System.err);
		startAtMenu();
		BufferedReader steps = new BufferedReader(new InputStreamReader(System.in));
		for (String step; (step = steps.readLine()) != null; ) {
			String verb = step.split(" ")[0], arg = step.substring(verb.length()).trim(), answer = "";
			try {
				if (verb.equals("select"))
					select(Integer.parseInt(arg));
				else if (verb.equals("command"))
					command(arg);
				else if (verb.equals("send"))
					send(arg);
				else if (verb.equals("menu"))
					showMenu();
				else if (verb.equals("title"))
					answer = screen().getTitle();
				else if (verb.equals("commands"))
					answer = String.join("|", commands());
				else if (verb.equals("log"))
					answer = String.join("|", log());
			} catch (Throwable e) {
				answer = "failed: " + e;
			}
			answers.println(answer);
		}
		System.exit(0);
	}
}
