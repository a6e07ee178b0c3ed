/*
 * MIDlet entry point: startApp shows a Splash screen, and mainMenuShow builds the main menu whose
 * entries start the server chat, the client chat or the help screen. Exit goes through destroyApp,
 * which ends the MIDlet.
 */
package org.sytaren;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Sytaren extends MIDlet implements CommandListener {

	private Command selectCMD, exitCMD;
	protected List main_menu;

    /**
     * Exit from app
     */
    protected void destroyApp(boolean b) throws MIDletStateChangeException {
        notifyDestroyed();        
    }

    
    protected void pauseApp() {
    	
    }

    protected void startApp() throws MIDletStateChangeException {
    	getDisplay().setCurrent(new Splash(this));
    }
    
    protected Display getDisplay() {
    	return Display.getDisplay(this);
    }
    
    /**
     * MainManu 
     */
    public void mainMenuShow(){
    	// A new List and new commands are built on every call, so screens that return here get a
    	// fresh menu and main_menu is replaced.
    	main_menu = new List("Чатандо (RU) :",List.IMPLICIT);
	
		this.main_menu.setCommandListener(this);
		
		this.main_menu.append("Новая комната :)",null);
		this.main_menu.append("Искать комнаты",null);
		// Index 2 is only a separator; commandAction has no case for it, so selecting it does
		// nothing.
		this.main_menu.append("____",null); //Delemiter
		this.main_menu.append("Прочитать!!!",null);
		
		selectCMD = new Command("Да!", Command.SCREEN, 1);
		this.main_menu.addCommand(selectCMD);
		
		exitCMD = new Command("->", Command.EXIT, 1);
		this.main_menu.addCommand(exitCMD);
		
		getDisplay().setCurrent(main_menu);
    }
    
    /**
     * Commands
     * SELECT - select item from list
     * EXIT - exit from app
     */
    public void commandAction(Command cmd, Displayable dsp) {
    	if(cmd == List.SELECT_COMMAND || cmd == selectCMD){
    		// The cases follow the append order in mainMenuShow; reordering the entries there
    		// means changing these indices.
    		switch(main_menu.getSelectedIndex()){
    		case 0: //run server
    			new ServerChat(this);
    			break;
    		case 1: //client chat
    			new ClientChat(this);
    			break;
    		case 3: //About item
	 			getDisplay().setCurrent(new About(this));
				break;
    		}
    	}else if(cmd == exitCMD){
			try {
				this.destroyApp(true);
			} catch (MIDletStateChangeException e) {
				
			}
		}
    }
}
