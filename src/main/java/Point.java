/*
 * A mutable 2-D float point that reads and writes the {"x","y"} JSON shape used by every path.
 */
import org.json.simple.JSONObject;

/**
 * 2-D point of floats.
 */
public class Point {
	private float x;
	private float y;

	/**
	 * Create a point from its coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copy a point
	 * 
	 * @param p (point to copy)
	 */
	public Point(Point p) {
		this(p.x, p.y);
	}

	/**
	 * Read "x" and "y" through toString, so integers, decimals and numeric strings parse.
	 * 
	 * @param json ({"x":..,"y":..})
	 */
	public Point(JSONObject json) {
		this(Float.parseFloat(json.get("x").toString()), Float.parseFloat(json.get("y").toString()));
	}

	/**
	 * Returns a boxed Float. Arithmetic unboxes it, but comparing two getters with == compares
	 * objects rather than values.
	 */
	public Float getX() {
		return x;
	}

	public Float getY() {
		return y;
	}

	/**
	 * Euclidean distance to another point
	 * 
	 * @param p
	 * @return distance
	 */
	public float distanceTo(Point p) {
		// hypot works in double and needs no squaring by hand, so large coordinates do not
		// overflow before the result is cast back to float.
		return (float) Math.hypot(x - p.x, y - p.y);
	}

	/**
	 * Transforme le point en JSONObject
	 * 
	 * @return {"x":..,"y":..}
	 */
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// Values are stored as Float, so reading them back with the JSON constructor gives the
		// same point.
		json.put("x", x);
		json.put("y", y);
		return json;
	}

	public String toString() {
		// Tests compare against this exact format, for example "(10.0 , 90.0)".
		return "(" + x + " , " + y + ")";
	}

}
