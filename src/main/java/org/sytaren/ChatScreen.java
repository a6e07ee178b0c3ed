package org.sytaren;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Chat over one stream connection. A background thread reads incoming text while commands send it.
 */
public class ChatScreen extends Form implements CommandListener, Runnable {

	private Command sendCMD, disconnectCMD, backCMD;
	private InputStream in;
	private OutputStream out;
	private StreamConnection conn;
	private TextField text_field;
	private ScrollingMessage scroll_message;
	protected Sytaren midlet;
	private Font font;

	public ChatScreen(String name, StreamConnection conn, Sytaren midlet) {
		super(name);
		this.setCommandListener(this);
		this.midlet = midlet;
		this.conn = conn;
		this.font = Font.getFont(
				Font.FACE_SYSTEM,
				Font.STYLE_PLAIN,
				Font.SIZE_SMALL
				);
		try {
			in = conn.openInputStream();
			out = conn.openOutputStream();			
		} catch (Exception error) {
			// The error is shown from its own thread because AlertBox blocks until dismissed.
			new StreamErrorThread(this, error, midlet).start();
		}
		(new Thread(this)).start();

		text_field = new TextField(null, "", 100, TextField.ANY);
		text_field.setPreferredSize(this.getWidth(), text_field
				.getPreferredHeight());
		// The message area takes the rest of the screen minus 20 px. For example, a height of 320
		// with a 30 px field gives 270.
		scroll_message = new ScrollingMessage("...", this.getWidth(), this
				.getHeight()
				- text_field.getPreferredHeight() - 20);

		append(scroll_message);
		append(text_field);

		// create commands
		sendCMD = new Command("Да!", Command.SCREEN, 1);
		addCommand(sendCMD);

		disconnectCMD = new Command("Отсоединиться", Command.SCREEN, 1);
		addCommand(disconnectCMD);

		backCMD = new Command("Назад", Command.BACK, 1);
		addCommand(backCMD);

	}

	/**
	 * send exit notice to other client
	 * close connection
	 */
	private void disconnect() {
		// The exit notice goes out before the streams close. Errors from sending it, from closing,
		// or from a repeated call, are ignored.
		try {
			this.sendMSG("ВЫХОД$$");
		} catch (Exception ex) {
		}
		this.removeCommand(sendCMD);
		this.removeCommand(disconnectCMD);

		try {
			in.close();
			out.close();
			conn.close();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Splits on the whole delims string, not on single characters. Null gives null and empty input
	 * gives one empty element. Adjacent delimiters give empty pieces, so "a  b" yields "a", "",
	 * "b".
	 */
	private String[] splitString(String str,String delims){
		if(str==null) return null;
		if(str.equals("") || delims==null || delims.length()==0) return new String[] {str};
		Vector v=new Vector();
		int pos=0;
		int newpos=str.indexOf(delims,pos);
		while(newpos!=-1){
			v.addElement(str.substring(pos,newpos));
			pos=newpos+delims.length();
			newpos=str.indexOf(delims,pos);
		}
		v.addElement(str.substring(pos));
		String[] s=new String[v.size()];
		for(int i=0, cnt = s.length;i<cnt;i++){
			s[i]=(String)v.elementAt(i);
		}
		return s;
	}

	/**
	 * Commands
	 * SEND - Send Message 
	 * Disconnect - disconnect from chat user
	 */
	public void commandAction(Command cmd, Displayable dsp) {
		// send message
		if (cmd == sendCMD) {
			boolean TextPermit = true;
			String[] txt = splitString(text_field.getString()," ");
			
			for(int i = 0, cnt = txt.length; i < cnt; i++){
				// Any word wider than the screen minus 20 px in the small system font blocks the
				// send. An empty field passes and sends just "0".
				if(font.stringWidth(txt[i]) > ( this.getWidth() - 20 )){ //if one worg is greather then screen width - block sending
					TextPermit = false;
					break;
				}
			}
			
			if(TextPermit){
				// Outgoing text carries a leading "0", while the local copy gets "1". Text that could
				// not be sent stays in the field and the error is shown from its own thread.
				try {
					this.sendMSG("0" + text_field.getString());
					scroll_message.addMessage("1" + text_field.getString());
					text_field.setString("");
				} catch (Exception error) {
					new StreamErrorThread(this, error, midlet).start();
				}
			}else // very long text, ... alert error
				new TextTooLongThread(this).start();			
			// disconnect action	
		} else if (cmd == disconnectCMD) {
			disconnect();	
			// back action
		} else if (cmd == backCMD) {
			disconnect();
			midlet.getDisplay().setCurrent(midlet.main_menu);
			System.gc();
		}
	}

	/**
	 * Send message to other chat user
	 * 
	 * @param text_MSG : receive text
	 */
	private void sendMSG(String text_MSG) throws Exception {
		out.write(text_MSG.getBytes());
		out.flush();
	}

	public void run() {
		byte[] buffer = new byte[128];
		int rd = 0;
		try {
			// Each read takes at most 128 bytes, so longer input reaches scroll_message as several
			// pieces. The exit notice is only recognised when one read holds exactly it.
			while ((rd = in.read(buffer)) > 0) {
				Thread.sleep(100);
				String msg = new String(buffer, 0, rd);
				if (msg.equalsIgnoreCase("ВЫХОД$$")) {
					scroll_message.addMessage("1__ВЫХОД__");
					disconnect();
					return;
				}
				scroll_message.addMessage(msg);
			}
		} catch (Exception ex) {
		}
	}
}
