/*
 * Stand-in for min3d's managed boolean (min3d is a renderer library that is not rebuilt).
 */
package min3d.vos;

public class BooleanManaged extends Managed {

	private boolean value;

	public BooleanManaged(boolean value) {
		set(value);
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
		setDirtyFlag();
	}
}
