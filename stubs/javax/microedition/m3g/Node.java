/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public abstract class Node {
	float tx, ty, tz;
	Transform orientation = new Transform();
	Transform transform;
	boolean renderingEnabled = true;
	float alphaFactor = 1.0f;

	public void setTranslation(float tx, float ty, float tz) {
		this.tx = tx;
		this.ty = ty;
		this.tz = tz;
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		orientation = new Transform();
		orientation.postRotate(angle, ax, ay, az);
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		orientation.postRotate(angle, ax, ay, az);
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public void setRenderingEnable(boolean enable) {
		renderingEnabled = enable;
	}

	/**
	 * No range check here, whereas M3G throws IllegalArgumentException for a factor outside 0 to
	 * 1.
	 */
	public void setAlphaFactor(float alphaFactor) {
		this.alphaFactor = alphaFactor;
	}
}
