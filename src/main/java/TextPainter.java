import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a line of text in one of the game's styles. x is the horizontal centre of the text and y
 * its top: the anchor is applied to the left edge of the centred text.
 */
public final class TextPainter{

	//Styles
	static final int normalFont=0;
	static final int highlightFont=1;
	static final int pauseFont=2;
	static final int scoreFont=3;

	//Font of each style
	private static final Font fonts[]={
		Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL)};

	//Colour of each style: white and yellow on the black menu, black on the grey banner and the
	//score sheet
	private static final int colours[]={0xFFFFFF,0xFFFF00,0x000000,0x000000};

	//Function to draw text
	static final void drawText(Graphics g,String text,int x,int y,int anchor,int style){
		g.setFont(fonts[style]);
		g.setColor(colours[style]);
		g.drawString(text,x-fonts[style].stringWidth(text)/2,y,anchor);
	}

}
