/*
 * A full-screen canvas that fills the screen white and draws one loaded image centred on it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {
	/**
	 * The field is static, so each new instance replaces the image that every instance paints.
	 */
	private static Image image;
	
	public SplashScreen(String resource) {
		setFullScreenMode(true);
		try {
			image = Image.createImage(resource);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		int x = w >> 1;
		int y = h >> 1;
		g.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
