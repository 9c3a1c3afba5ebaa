package min3d.core;

/**
 * Screen geometry in the style of Core Graphics: rectangles in pixels, origin at the top left.
 */
public class CG {

	public static class CGRect {
		public float x;
		public float y;
		public float width;
		public float height;
	}

	/**
	 * Each call returns a new rectangle, so callers may change it without touching others.
	 */
	public static CGRect CGRectMake(float x, float y, float width, float height) {
		CGRect rect = new CGRect();
		rect.x = x;
		rect.y = y;
		rect.width = width;
		rect.height = height;
		return rect;
	}
}
