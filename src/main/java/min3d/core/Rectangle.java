package min3d.core;

/**
 * A screen rectangle that the renderer may hold.
 */
public class Rectangle {
}
