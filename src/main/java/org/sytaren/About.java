package org.sytaren;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Help screen. BACK builds a fresh main menu through Sytaren.mainMenuShow instead of returning
 * to a stored screen.
 */
public class About extends Form implements CommandListener {

	private Command backCMD;
	protected Sytaren midlet;

	public About(Sytaren midlet) {
		super("Прочитать!!!");

		this.midlet = midlet;

		backCMD = new Command("Назад", Command.BACK, 1);

		addCommand(backCMD);
		setCommandListener(this);

		String text = "Переведено на русский язык Иваном Петровым (C) 2009 . Олл РаИтС рЕсёфТ . Тип распстранения - платный ( рекомендованая цена за копию - 1150 бел.руб. + Налоги на использование блютуза в школе ) . "
				+ "\r\n...\r\n"
				+ "ВНИМАНИЕ!!!"
				+ "ПРИ ВВОДЕ СООБЩЕНИЯ ИСПОЛЬЗОВАТЬ ТОЛЬКО ЛАТИНСКИЕ БУКВЫ!!! ";
		// The Latin-only notice relates to ChatScreen, which turns text into bytes and back with
		// the platform default encoding.
		append(text);
	}

	/**
	 * Commands
	 * BACK - back to MainMenu 
	 */
	public void commandAction(Command cmd, Displayable dsp) {
		if (cmd == backCMD) {
			midlet.mainMenuShow();
			System.gc();
		}
	}
}
