/*
 * Stand-in for min3d's parser interface (min3d is a renderer library that is not rebuilt).
 */
package min3d.parser;

import min3d.core.Object3dContainer;

public interface IParser {

	void parse();

	Object3dContainer getParsedObject();
}
