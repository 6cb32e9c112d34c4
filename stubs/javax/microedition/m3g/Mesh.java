/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public class Mesh extends Node {
	VertexBuffer vertices;
	IndexBuffer[] submeshes;
	Appearance[] appearances;

	public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
		this.vertices = vertices;
		submeshes = new IndexBuffer[] {submesh};
		appearances = new Appearance[] {appearance};
	}

	public void setAppearance(int index, Appearance appearance) {
		appearances[index] = appearance;
	}
}
