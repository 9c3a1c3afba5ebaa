/*
 * Stand-in for min3d's scene controller interface (min3d is a renderer library that is not
 * rebuilt): the scene calls initScene and updateScene on the GL thread, and onInitScene on the
 * thread that created the scene.
 */
package min3d.interfaces;

public interface ISceneController {

	void initScene();

	void onInitScene();

	void updateScene();
}
