/*
 * A chat-log list item for a form. Each stored line begins with a one-character sender marker that
 * picks its colour when painted. addMessage wraps a message by pixel width, appends the pieces to
 * a bounded line list and jumps the view to the newest line. The UP and DOWN keys call moveUp and
 * moveDown to shift the view. numCurrentLines is the end of the shown window, numCurrentLinesCopy
 * is where the newest line ends, and paint and drawScrollBar read these counters and the arrow
 * flags.
 */
package org.sytaren;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollingMessage extends CustomItem {

    /**
     * History kept relative to the visible rows: with height 100 and a 14-pixel font, (100 - 4) /
     * 14 = 6 rows are visible and 9 lines are kept.
     */
    private final static float LINES_FACTOR = 1.5f;
    
    private final static int XOFFSET = 5;
    private final static int YOFFSET = 3;
    
    /**
     * Arrow flags are set by addMessage, moveUp and moveDown; drawScrollBar only reads them.
     */
    private boolean upArrowShow = false;
    private boolean downArrowShow = false;

    private int width, height;
    private int fontHeight;
    private int maxLinesVisible;
    private int maxLines;
    /**
     * Count of lines up to the bottom of the shown window; paint starts at this minus
     * maxLinesVisible.
     */
    private int numCurrentLines = 0;
    /**
     * Window end when scrolled fully down, so moveDown clamps to it and addMessage restores it.
     */
    private int numCurrentLinesCopy;
    
    private Font font;
    
    private Vector lines = new Vector();

    protected ScrollingMessage(String title, int width, int height) {
        super(title);

        this.width = width;
        this.height = height;
        
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        
        maxLinesVisible = (height - 4) / fontHeight;
        maxLines = (int) (LINES_FACTOR * maxLinesVisible);
    }

    protected int getMinContentHeight() {
        return height;
    }

    protected int getMinContentWidth() {
        return width;
    }

    protected int getPrefContentHeight(int height) {
        return this.height;
    }

    protected int getPrefContentWidth(int width) {
        return this.width;
    }

    /**
     * Splits on the whole delimiter string, not on each of its characters. Adjacent delimiters
     * give empty parts: "a  b" on " " gives "a", "", "b".
     */
    private String[] splitString(String source,String delims){
        // Without a usable delimiter the whole source is returned as one part
        if(source==null) return null;
        if(source.equals("") || delims==null || delims.length()==0){
            return new String[] {source};
        }
        Vector parts=new Vector();
        // Now parts vector will contains Strings
        int pos=0;
        int newpos=source.indexOf(delims,pos);
        while(newpos!=-1){
            parts.addElement(source.substring(pos,newpos));
            pos=newpos+delims.length();
            newpos=source.indexOf(delims,pos);
        }
        parts.addElement(source.substring(pos)); // This will add the last part.
        // Now will convert to array.
        String[] result=new String[parts.size()];
        int cnt=result.length;
        for(int i=0;i<cnt;i++){
            result[i]=(String)parts.elementAt(i);
        }
        return result;
    }
    
    public void addMessage(String msg) {

        // A message holding only the marker has no text and is dropped.
        if(msg.length() == 1) {
        	return;
        }
        
        // The first character marks the sender; every wrapped line keeps it
        char marker = msg.charAt(0);
        
        StringBuffer sb = new StringBuffer();
        String[] txt = splitString(msg.substring(1), " ");
        Vector wrappedLines = new Vector();
        
        int cnt = txt.length;
        for(int i = 0; i < cnt; i++) {
            // A word starts a new line only if the buffer already has text, so a single word wider
            // than the limit still gets its own line.
            if(sb.length() > 0 && font.stringWidth(sb.toString() + txt[i]) >= (width - 20))
            {
                // Each wrapped line gets the marker again, so paint can colour every piece.
                wrappedLines.addElement(marker + sb.toString());
                sb.delete(0, sb.length());
                sb.append(txt[i] + " ");
            } else sb.append(txt[i] + " ");
        }
        // Flushes the last partial line; every wrapped line keeps the trailing space appended
        // after its last word.
        if(sb.length() > 0) wrappedLines.addElement(marker + sb.toString());

        int cnt1 = wrappedLines.size();
        
        for (int i=0; i < cnt1; i++) {
            // Resets the view to the newest line, so a scrolled-back reader jumps to the bottom
            // when a message arrives.
            int size = lines.size(); numCurrentLines = numCurrentLinesCopy;
            // The check runs before adding, so the list grows to maxLines + 1 and then holds that
            // size: with maxLines 9 it stays at 10.
            if (size > maxLines) {
                lines.removeElementAt(0); numCurrentLines--;
            }
            lines.addElement(wrappedLines.elementAt(i)); numCurrentLines++;
            upArrowShow = numCurrentLines > maxLinesVisible;
            downArrowShow = false;
            numCurrentLinesCopy = numCurrentLines;
        }
        repaint();
    }

    public void moveUp() {
        upArrowShow = true;
        downArrowShow = true;

        numCurrentLines--;
        // Clamps at the first full window; the up arrow is hidden at the top, and both arrows are
        // hidden when all lines fit.
        if (numCurrentLines <= maxLinesVisible) {
            numCurrentLines = maxLinesVisible;
            if (numCurrentLinesCopy <= maxLinesVisible) {
                upArrowShow = false;
                downArrowShow = false;
            } else upArrowShow = false;
        }
        repaint();
    }

    public void moveDown() {
        upArrowShow = true;
        downArrowShow = true;

        numCurrentLines++;
        // Clamps at the newest line, where there is nothing further down.
        if (numCurrentLines >= numCurrentLinesCopy) {
            numCurrentLines = numCurrentLinesCopy;
            if (numCurrentLinesCopy <= maxLinesVisible) {
                upArrowShow = false;
                downArrowShow = false;
            }
            else downArrowShow = false;
        }
        repaint();
    }

    protected void paint(Graphics g, int width, int height) {

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        g.setColor(0, 0, 0);
        g.drawRect(1, 1, width - 2, height - 2);

        g.setFont(font);

        int i = numCurrentLines > maxLinesVisible
                ? numCurrentLines - maxLinesVisible : 0;
        
        int yoffset = YOFFSET;
        
        int cnt = lines.size();
        for (; i < cnt; i++) {
            // Marker '0' draws blue and any other marker draws red; the marker itself is not
            // drawn.
            if (((String) lines.elementAt(i)).charAt(0) == '0') {
                g.setColor(18, 29, 251);
            } else g.setColor(253, 51, 51);
            g.drawString(((String) lines.elementAt(i)).substring(1), XOFFSET,
                    yoffset, Graphics.LEFT | Graphics.TOP);
            yoffset += fontHeight;
        }
        drawScrollBar(g, width, height);
    }

    protected void keyReleased(int keyCode) {
        int key = getGameAction(keyCode);
        if (key == Canvas.UP) {
            moveUp();
        } else if(key == Canvas.DOWN) {
            moveDown();
        }
    }

    protected void keyRepeated(int keyCode) {
        int key = getGameAction(keyCode);
        if (key == Canvas.UP) {
            moveUp();
        } else if(key == Canvas.DOWN) {
            moveDown();
       }
    }

    /**
     * Draws a grey track and, at each end, a black triangle when that arrow is active or a grey
     * dot otherwise.
     */
    private void drawScrollBar(Graphics g, int width, int height) {

        g.setColor(128, 128, 128);

        g.fillRect(width - 14, 13, 6, height - 26);

        g.setColor(0, 0, 0);
        if (!upArrowShow) {
            g.setColor(128, 128, 128);
            g.fillArc(width - 17, 7, 12, 12, 0, 360);
            g.setColor(0, 0, 0);
        } else {
            g.fillTriangle(width - 11, 6, width - 6, 18, width - 16, 18);
        }
        if (!downArrowShow) {
            g.setColor(128, 128, 128);
            g.fillArc(width - 17, height - 19, 12, 12, 0, 360);
            g.setColor(0, 0, 0);
        } else {
            g.fillTriangle(width - 11, height - 6, width - 6, height - 18,
                    width - 16, height - 18);
        }
    }
}
