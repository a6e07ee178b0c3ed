/*
 * A full-screen start canvas that paints the logo centred on white. Any key press leaves it for
 * the main menu.
 */
package org.sytaren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends Canvas {

	private Image logoIMG;
	
	protected Sytaren midlet;
	
	public Splash(Sytaren midlet) {
            this.midlet = midlet;

            this.setTitle("Sytaren");

            this.setFullScreenMode(true);

            loadIMGs();
	}
        
        private void loadIMGs() {
            try {
                logoIMG = Image.createImage("/org/sytaren/imgs/logo.png");
            } catch (Exception error) {
                // A missing or unreadable image leaves the splash plain white instead of failing
                // construction.
                logoIMG = null;
            }
        }

    protected void paint(Graphics g) {

            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            if (logoIMG != null)
                g.drawImage(logoIMG, (this.getWidth() - logoIMG.getWidth()) / 2,
                            (this.getHeight() - logoIMG.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
    }

    protected void keyPressed(int keyCode) {
            midlet.mainMenuShow();
    }

}
