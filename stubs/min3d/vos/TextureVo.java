/*
 * Stand-in for min3d's TextureVo (min3d is a renderer library that is not rebuilt): which texture
 * an object is drawn with, with the fields the project added (the piece number textureID and the
 * texture matrix scale).
 */
package min3d.vos;

public class TextureVo {

	public String textureId;
	public int textureID;
	public boolean repeatU = true;
	public boolean repeatV = true;
	public float scaleU;
	public float scaleV;
	public float scaleZ;

	public TextureVo(String textureId) {
		this.textureId = textureId;
	}
}
