/*
 * Stand-in for min3d's Object3dContainer (min3d is a renderer library that is not rebuilt): an
 * object holding child objects, with the clone the project added, which gives a face an overlay
 * of its own.
 */
package min3d.core;

import java.util.ArrayList;

import min3d.vos.TextureVo;

public class Object3dContainer extends Object3d {

	/** Overlay kinds of clone(int): the turning loading wheel, and the empty cover of a zoom. */
	public static final int OVERLAY_LOADING = 1;
	public static final int OVERLAY_EMPTY = 2;

	private final ArrayList<Object3d> children = new ArrayList<Object3d>();

	public Object3dContainer() {
		super(new float[0], null, null, new short[0]);
	}

	/** A container with a mesh of its own. */
	protected Object3dContainer(float[] points, float[] uvs, float[] normals, short[] indices) {
		super(points, uvs, normals, indices);
	}

	private Object3dContainer(Object3dContainer original) {
		super(original);
	}

	public ArrayList<Object3d> children() {
		return children;
	}

	public void addChild(Object3d child) {
		children.add(child);
	}

	/**
	 * A copy sharing this container's meshes, each child with a texture list of its own that
	 * holds only the overlay: "loading" for OVERLAY_LOADING, "white" for OVERLAY_EMPTY.
	 */
	public Object3dContainer clone(int overlayType) {
		Object3dContainer copy = new Object3dContainer(this);
		for (Object3d child : children) {
			Object3d childCopy = new Object3d(child);
			TextureVo overlay = new TextureVo(overlayType == OVERLAY_LOADING ? "loading" : "white");
			if (overlayType == OVERLAY_LOADING) {
				overlay.scaleU = 1f;
				overlay.scaleV = 1f;
				overlay.scaleZ = 1f;
			}
			childCopy.textures().add(overlay);
			copy.addChild(childCopy);
		}
		return copy;
	}
}
