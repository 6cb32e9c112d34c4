/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public class Image2D {
	public static final int RGB = 99;
	public static final int RGBA = 100;

	int format;
	Object image;

	public Image2D(int format, Object image) {
		this.format = format;
		this.image = image;
	}
}
