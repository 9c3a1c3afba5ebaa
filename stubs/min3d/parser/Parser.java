/*
 * Stand-in for min3d's Parser (min3d is a renderer library that is not rebuilt): reads a
 * Wavefront OBJ file from the app's resources into a container with one child per object or
 * group. Each parsed file gets the next atlas texture name, and its children are drawn with it.
 */
package min3d.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import min3d.Shared;
import min3d.core.Object3d;
import min3d.core.Object3dContainer;
import min3d.vos.TextureVo;

public class Parser {

	public enum Type {
		OBJ
	}

	/**
	 * @param resourceId "package:raw/name"
	 */
	public static IParser createParser(Type type, Resources resources, String resourceId, boolean generateMipMap) {
		return new ObjParser(resources, resourceId);
	}

	private static class ObjParser implements IParser {

		private final Resources resources;
		private final String resourceId;
		private Object3dContainer parsed;

		ObjParser(Resources resources, String resourceId) {
			this.resources = resources;
			this.resourceId = resourceId;
		}

		public Object3dContainer getParsedObject() {
			return parsed;
		}

		public void parse() {
			int id = resources.getIdentifier(resourceId, null, null);
			List<float[]> v = new ArrayList<float[]>();
			List<float[]> vt = new ArrayList<float[]>();
			List<float[]> vn = new ArrayList<float[]>();
			Mesh mesh = new Mesh();
			String atlas = Shared.textureManager().getNewAtlasId();
			parsed = new Object3dContainer();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(id), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						String[] parts = line.trim().split("\\s+");
						if (parts[0].equals("v")) {
							v.add(floats(parts, 3));
						} else if (parts[0].equals("vt")) {
							vt.add(floats(parts, 2));
						} else if (parts[0].equals("vn")) {
							vn.add(floats(parts, 3));
						} else if (parts[0].equals("o") || parts[0].equals("g")) {
							mesh.addTo(parsed, atlas);
							mesh = new Mesh();
						} else if (parts[0].equals("f")) {
							// polygons become triangle fans around their first corner
							for (int i = 2; i + 1 < parts.length; i++) {
								mesh.corner(parts[1], v, vt, vn);
								mesh.corner(parts[i], v, vt, vn);
								mesh.corner(parts[i + 1], v, vt, vn);
							}
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("Cannot read " + resourceId, e);
			}
			mesh.addTo(parsed, atlas);
		}

		private static float[] floats(String[] parts, int count) {
			float[] values = new float[count];
			for (int i = 0; i < count && i + 1 < parts.length; i++) {
				values[i] = Float.parseFloat(parts[i + 1]);
			}
			return values;
		}
	}

	/** The corners of one object; a corner used again keeps its vertex. */
	private static class Mesh {

		private final HashMap<String, Short> corners = new HashMap<String, Short>();
		private final List<Float> points = new ArrayList<Float>();
		private final List<Float> uvs = new ArrayList<Float>();
		private final List<Float> normals = new ArrayList<Float>();
		private final List<Short> indices = new ArrayList<Short>();
		private boolean hasUvs = true;
		private boolean hasNormals = true;

		void corner(String corner, List<float[]> v, List<float[]> vt, List<float[]> vn) {
			Short index = corners.get(corner);
			if (index == null) {
				String[] refs = corner.split("/", -1);
				index = (short) corners.size();
				corners.put(corner, index);
				add(points, v, refs[0], 3);
				hasUvs &= add(uvs, vt, refs.length > 1 ? refs[1] : "", 2);
				hasNormals &= add(normals, vn, refs.length > 2 ? refs[2] : "", 3);
			}
			indices.add(index);
		}

		private static boolean add(List<Float> to, List<float[]> from, String ref, int count) {
			if (ref.isEmpty()) {
				return false;
			}
			int i = Integer.parseInt(ref);
			float[] values = from.get(i < 0 ? from.size() + i : i - 1);
			for (int k = 0; k < count; k++) {
				to.add(values[k]);
			}
			return true;
		}

		void addTo(Object3dContainer container, String atlas) {
			if (indices.isEmpty()) {
				return;
			}
			short[] faces = new short[indices.size()];
			for (int i = 0; i < faces.length; i++) {
				faces[i] = indices.get(i);
			}
			Object3d object = new Object3d(array(points), hasUvs ? array(uvs) : null, hasNormals ? array(normals) : null, faces);
			TextureVo texture = new TextureVo(atlas);
			texture.textureID = Integer.parseInt(atlas.substring("atlas".length()));
			object.textures().add(texture);
			container.addChild(object);
		}

		private static float[] array(List<Float> list) {
			float[] values = new float[list.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = list.get(i);
			}
			return values;
		}
	}
}
