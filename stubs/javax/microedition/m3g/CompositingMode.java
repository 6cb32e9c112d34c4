/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public class CompositingMode {
	public static final int ALPHA = 64;

	int blending;

	public void setBlending(int mode) {
		blending = mode;
	}
}
