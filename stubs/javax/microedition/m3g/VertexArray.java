/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public class VertexArray {
	int numComponents, componentSize;
	short[] values;

	public VertexArray(int numVertices, int numComponents, int componentSize) {
		this.numComponents = numComponents;
		this.componentSize = componentSize;
		values = new short[numVertices * numComponents];
	}

	public void set(int firstVertex, int numVertices, short[] values) {
		System.arraycopy(values, 0, this.values, firstVertex * numComponents, numVertices * numComponents);
	}
}
