/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

import java.util.Hashtable;

public class Graphics3D {
	private static Graphics3D instance;
	private static Hashtable properties = new Hashtable();
	static {
		properties.put("supportPerspectiveCorrection", Boolean.TRUE);
	}

	Object target;

	public static Graphics3D getInstance() {
		if (instance == null) instance = new Graphics3D();
		return instance;
	}

	public static Hashtable getProperties() {
		return properties;
	}

	public void bindTarget(Object target) {
		this.target = target;
	}

	/** Draws nothing. */
	public void render(World world) {
	}

	public void releaseTarget() {
		target = null;
	}
}
