/* Stand-in for the phone's M3G (JSR 184) renderer: it keeps what it is given and draws nothing. */
package javax.microedition.m3g;

public class VertexBuffer {
	VertexArray positions;
	float positionScale;
	float[] positionBias;
	VertexArray[] texCoords = new VertexArray[1];
	float[] texCoordScales = new float[1];

	public void setPositions(VertexArray positions, float scale, float[] bias) {
		this.positions = positions;
		positionScale = scale;
		positionBias = bias;
	}

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
		this.texCoords[index] = texCoords;
		texCoordScales[index] = scale;
	}
}
