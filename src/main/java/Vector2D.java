/**
 * Declares a class with no fields, methods or constructors of its own.
 */
public class Vector2D {
}
