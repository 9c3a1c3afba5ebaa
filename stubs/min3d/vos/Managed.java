/*
 * Stand-in for min3d's dirty-flag base (min3d is a renderer library that is not rebuilt): a value
 * the renderer sends to GL again only after it changed.
 */
package min3d.vos;

public abstract class Managed {

	private boolean dirty = true;

	public boolean isDirty() {
		return dirty;
	}

	public void setDirtyFlag() {
		dirty = true;
	}

	public void clearDirtyFlag() {
		dirty = false;
	}
}
