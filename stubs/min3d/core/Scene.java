/*
 * Stand-in for min3d's Scene (min3d is a renderer library that is not rebuilt): the scene graph
 * that the project's Renderer draws, with the members the project added to it (resetChildren,
 * removeChildbyName and the scene rotation).
 */
package min3d.core;

import android.os.Handler;

import java.util.ArrayList;

import min3d.interfaces.ISceneController;
import min3d.vos.Color4Managed;
import min3d.vos.FrustumManaged;
import min3d.vos.Light;

public class Scene {

	public float rotationAngle;
	public double rotateX;
	public double rotateY;
	public double rotateZ;

	private final ArrayList<Object3d> children = new ArrayList<Object3d>();
	private final LightList lights = new LightList();
	private final CameraVo camera = new CameraVo();
	private final Color4Managed backgroundColor = new Color4Managed(0, 0, 0, 255);
	private final ISceneController controller;
	private final Handler handler = new Handler();
	private boolean lightingEnabled = true;

	public Scene(ISceneController controller) {
		this.controller = controller;
	}

	/** Called by the renderer once its surface exists; the lights are set up again each time. */
	public void init() {
		lights.clear();
		controller.initScene();
		handler.post(new Runnable() {
			public void run() {
				controller.onInitScene();
			}
		});
	}

	public void update() {
		controller.updateScene();
	}

	public ArrayList<Object3d> children() {
		return children;
	}

	public void addChild(Object3d child) {
		if (!children.contains(child)) {
			children.add(child);
		}
	}

	public void resetChildren() {
		children.clear();
	}

	public void removeChildbyName(String name) {
		Object3d child = getChildByName(name);
		if (child != null) {
			children.remove(child);
		}
	}

	public Object3d getChildByName(String name) {
		for (Object3d child : children) {
			if (name.equals(child.name())) {
				return child;
			}
		}
		return null;
	}

	public LightList lights() {
		return lights;
	}

	public CameraVo camera() {
		return camera;
	}

	public Color4Managed backgroundColor() {
		return backgroundColor;
	}

	public boolean lightingEnabled() {
		return lightingEnabled;
	}

	public void lightingEnabled(boolean enabled) {
		lightingEnabled = enabled;
	}

	public static class CameraVo {
		public final FrustumManaged frustum = new FrustumManaged();
	}

	/** Up to Renderer.NUM_GLLIGHTS lights, each bound to one GL light index. */
	public static class LightList {

		private final Light[] byGlIndex = new Light[Renderer.NUM_GLLIGHTS];
		private final boolean[] enabled = new boolean[Renderer.NUM_GLLIGHTS];
		private final boolean[] enabledDirty = new boolean[Renderer.NUM_GLLIGHTS];

		public boolean add(Light light) {
			for (int i = 0; i < byGlIndex.length; i++) {
				if (byGlIndex[i] == null) {
					byGlIndex[i] = light;
					enabled[i] = true;
					enabledDirty[i] = true;
					return true;
				}
			}
			return false;
		}

		void clear() {
			for (int i = 0; i < byGlIndex.length; i++) {
				if (byGlIndex[i] != null) {
					byGlIndex[i] = null;
					enabled[i] = false;
					enabledDirty[i] = true;
				}
			}
		}

		public Light[] toArray() {
			ArrayList<Light> list = new ArrayList<Light>();
			for (Light light : byGlIndex) {
				if (light != null) {
					list.add(light);
				}
			}
			return list.toArray(new Light[list.size()]);
		}

		public Light getLightByGlIndex(int glIndex) {
			return byGlIndex[glIndex];
		}

		public int getGlIndexByLight(Light light) {
			for (int i = 0; i < byGlIndex.length; i++) {
				if (byGlIndex[i] == light) {
					return i;
				}
			}
			return -1;
		}

		public boolean[] glIndexEnabled() {
			return enabled;
		}

		public boolean[] glIndexEnabledDirty() {
			return enabledDirty;
		}
	}
}
