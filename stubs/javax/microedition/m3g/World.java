/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Node {
	Vector children = new Vector();
	Background background;
	Camera activeCamera;

	public void addChild(Node child) {
		children.addElement(child);
	}

	public void removeChild(Node child) {
		children.removeElement(child);
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public void setActiveCamera(Camera camera) {
		activeCamera = camera;
	}
}
