/*
 * Stand-in for min3d's Light (min3d is a renderer library that is not rebuilt): a positional
 * light whose changed properties the renderer sends to GL.
 */
package min3d.vos;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Light extends Managed {

	public final Number3dManaged position = new Number3dManaged(0f, 0f, 1f);
	public final Color4Managed ambient = new Color4Managed(128, 128, 128, 255);
	public final Color4Managed diffuse = new Color4Managed(255, 255, 255, 255);
	public final Color4Managed specular = new Color4Managed(0, 0, 0, 255);
	public final BooleanManaged _isVisible = new BooleanManaged(true);
	public final Number3dManaged _attenuation = new Number3dManaged(1f, 0f, 0f);
	public final FloatBuffer _positionAndTypeBuffer = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public boolean isVisible() {
		return _isVisible.get();
	}

	public void isVisible(boolean visible) {
		_isVisible.set(visible);
	}

	/** A light is dirty while any of its properties still has to be sent. */
	@Override
	public boolean isDirty() {
		return super.isDirty() || position.isDirty() || ambient.isDirty() || diffuse.isDirty() || specular.isDirty()
				|| _isVisible.isDirty() || _attenuation.isDirty();
	}

	public void setAllDirty() {
		setDirtyFlag();
		position.setDirtyFlag();
		ambient.setDirtyFlag();
		diffuse.setDirtyFlag();
		specular.setDirtyFlag();
		_isVisible.setDirtyFlag();
		_attenuation.setDirtyFlag();
	}

	@Override
	public void clearDirtyFlag() {
		super.clearDirtyFlag();
		_attenuation.clearDirtyFlag();
	}

	/** Position with w = 1: a positional light. */
	public void commitPositionAndTypeBuffer() {
		_positionAndTypeBuffer.position(0);
		_positionAndTypeBuffer.put(new float[] { position.getX(), position.getY(), position.getZ(), 1f });
		_positionAndTypeBuffer.position(0);
	}
}
