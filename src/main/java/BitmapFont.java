import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text font. Its glyph art is missing, so it draws with the device's font, in the
 * colour it was made with.
 */
final class BitmapFont {

	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private int color;

	BitmapFont(int color) {
		this.color = color;
	}

	void drawString(Graphics g, String text, int x, int y, int anchor) {
		// Graphics.drawString refuses VCENTER, so the text is moved up by half its height
		if ((anchor & Graphics.VCENTER) != 0) {
			// With a font 14 pixels high, y moves up 7 and HCENTER | VCENTER becomes HCENTER |
			// TOP.
			y -= font.getHeight() / 2;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		g.setColor(color);
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Measures with the same device font that drawString uses, so widths add up to what is drawn.
	 */
	int charWidth(char c) {
		return font.charWidth(c);
	}
}
