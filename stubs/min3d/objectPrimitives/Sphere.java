/*
 * Stand-in for min3d's Sphere (min3d is a renderer library that is not rebuilt): a UV sphere
 * with normals and texture coordinates, as a container without children.
 */
package min3d.objectPrimitives;

import min3d.core.Object3dContainer;

public class Sphere extends Object3dContainer {

	public Sphere(float radius, int columns, int rows) {
		super(points(radius, columns, rows, false), uvs(columns, rows), points(1f, columns, rows, true), indices(columns, rows));
	}

	private static float[] points(float radius, int columns, int rows, boolean unit) {
		float[] points = new float[(columns + 1) * (rows + 1) * 3];
		int i = 0;
		for (int r = 0; r <= rows; r++) {
			double theta = Math.PI * r / rows;
			for (int c = 0; c <= columns; c++) {
				double phi = 2 * Math.PI * c / columns;
				points[i++] = (float) (radius * Math.sin(theta) * Math.cos(phi));
				points[i++] = (float) (radius * Math.cos(theta));
				points[i++] = (float) (radius * Math.sin(theta) * Math.sin(phi));
			}
		}
		return points;
	}

	private static float[] uvs(int columns, int rows) {
		float[] uvs = new float[(columns + 1) * (rows + 1) * 2];
		int i = 0;
		for (int r = 0; r <= rows; r++) {
			for (int c = 0; c <= columns; c++) {
				uvs[i++] = (float) c / columns;
				uvs[i++] = (float) r / rows;
			}
		}
		return uvs;
	}

	private static short[] indices(int columns, int rows) {
		short[] indices = new short[columns * rows * 6];
		int i = 0;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				short a = (short) (r * (columns + 1) + c);
				short b = (short) (a + columns + 1);
				indices[i++] = a;
				indices[i++] = b;
				indices[i++] = (short) (a + 1);
				indices[i++] = b;
				indices[i++] = (short) (b + 1);
				indices[i++] = (short) (a + 1);
			}
		}
		return indices;
	}
}
