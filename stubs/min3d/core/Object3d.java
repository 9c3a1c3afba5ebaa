/*
 * Stand-in for min3d's Object3d (min3d is a renderer library that is not rebuilt): one mesh of
 * the scene graph with its place, textures and draw state, and the getAngle the project added,
 * which turns the "loading" texture a step each frame.
 */
package min3d.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import min3d.vos.Number3d;
import min3d.vos.RenderType;
import min3d.vos.TextureVo;

public class Object3d {

	/** Degrees the "loading" texture turns each time it is drawn. */
	private static final float LOADING_STEP = 6f;

	protected final Vertices vertices;
	protected final FaceList faces;
	private final Number3d position = new Number3d(0, 0, 0);
	private final Number3d rotation = new Number3d(0, 0, 0);
	private final Number3d scale = new Number3d(1, 1, 1);
	private TextureList textures = new TextureList();
	private String name;
	private boolean isVisible = true;
	private boolean texturesEnabled = true;
	private boolean normalsEnabled = true;
	private float angle;

	/**
	 * @param points x, y, z per vertex
	 * @param uvs u, v per vertex, or null
	 * @param normals x, y, z per vertex, or null
	 * @param indices three vertex indices per triangle
	 */
	public Object3d(float[] points, float[] uvs, float[] normals, short[] indices) {
		vertices = new Vertices(points, uvs, normals);
		faces = new FaceList(indices);
	}

	protected Object3d(Object3d mesh) {
		vertices = mesh.vertices;
		faces = mesh.faces;
		position.setAll(mesh.position.x, mesh.position.y, mesh.position.z);
		rotation.setAll(mesh.rotation.x, mesh.rotation.y, mesh.rotation.z);
		scale.setAll(mesh.scale.x, mesh.scale.y, mesh.scale.z);
		texturesEnabled = mesh.texturesEnabled;
		normalsEnabled = mesh.normalsEnabled;
	}

	public Vertices vertices() {
		return vertices;
	}

	public FaceList faces() {
		return faces;
	}

	public Number3d position() {
		return position;
	}

	public Number3d rotation() {
		return rotation;
	}

	public Number3d scale() {
		return scale;
	}

	public TextureList textures() {
		return textures;
	}

	public String name() {
		return name;
	}

	public void name(String name) {
		this.name = name;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void isVisible(boolean visible) {
		isVisible = visible;
	}

	public boolean texturesEnabled() {
		return texturesEnabled;
	}

	public void texturesEnabled(boolean enabled) {
		texturesEnabled = enabled;
	}

	public boolean normalsEnabled() {
		return normalsEnabled;
	}

	public boolean hasNormals() {
		return vertices.normals != null;
	}

	public boolean hasUvs() {
		return vertices.uvs != null;
	}

	public boolean ignoreFaces() {
		return faces.size() == 0;
	}

	/**
	 * Fixed here; min3d's Object3d starts with TRIANGLES but lets it be set.
	 */
	public RenderType renderType() {
		return RenderType.TRIANGLES;
	}

	/**
	 * Each call turns the texture 6 degrees, so 60 calls make a full turn; call it once per frame.
	 * min3d's Object3d has no such method.
	 */
	public float getAngle() {
		angle = (angle + LOADING_STEP) % 360f;
		return angle;
	}

	public static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	/** The vertex arrays of a mesh, shared by its clones. */
	public static class Vertices {

		private final int size;
		private final BufferList points;
		private final BufferList uvs;
		private final BufferList normals;

		Vertices(float[] points, float[] uvs, float[] normals) {
			size = points.length / 3;
			this.points = new BufferList(points);
			this.uvs = uvs == null ? null : new BufferList(uvs);
			this.normals = normals == null ? null : new BufferList(normals);
		}

		public int size() {
			return size;
		}

		public BufferList points() {
			return points;
		}

		public BufferList uvs() {
			return uvs;
		}

		public BufferList normals() {
			return normals;
		}
	}

	public static class BufferList {

		private final FloatBuffer buffer;

		BufferList(float[] values) {
			buffer = floatBuffer(values);
		}

		public FloatBuffer buffer() {
			return buffer;
		}
	}

	/** The triangles of a mesh, three vertex indices each. */
	public static class FaceList {

		private final int size;
		private final ShortBuffer buffer;

		FaceList(short[] indices) {
			size = indices.length / 3;
			buffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
			buffer.put(indices).position(0);
		}

		public int size() {
			return size;
		}

		public ShortBuffer buffer() {
			return buffer;
		}

		/**
		 * Never a subset here; min3d lets a subset of faces be switched on.
		 */
		public boolean renderSubsetEnabled() {
			return false;
		}

		public int renderSubsetStartIndex() {
			return 0;
		}

		public int renderSubsetLength() {
			return size;
		}
	}

	public static class TextureList extends ArrayList<TextureVo> {

		/** Puts the texture in place of one with the same id, or adds it. */
		public void addReplace(TextureVo texture) {
			for (int i = 0; i < size(); i++) {
				if (get(i).textureId.equals(texture.textureId)) {
					set(i, texture);
					return;
				}
			}
			add(texture);
		}
	}
}
