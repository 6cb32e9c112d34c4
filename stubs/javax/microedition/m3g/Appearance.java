/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public class Appearance {
	int layer;
	PolygonMode polygonMode;
	CompositingMode compositingMode;
	Texture2D[] textures = new Texture2D[1];

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setPolygonMode(PolygonMode polygonMode) {
		this.polygonMode = polygonMode;
	}

	public void setCompositingMode(CompositingMode compositingMode) {
		this.compositingMode = compositingMode;
	}

	public void setTexture(int index, Texture2D texture) {
		textures[index] = texture;
	}
}
