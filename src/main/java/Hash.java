/*
 * Hatches a closed polygon: the constructor turns consecutive points into edges, wrapping the last
 * point back to the first, and records the bounding box. It then asks the first edge for parallel
 * lines stepped by space, and hatchLine stretches each one, cuts it at every edge and keeps
 * alternate pieces as two-point paths in listPaths. Stepping stops in each direction at the first
 * line that meets no edge, so one pass covers the polygon. getJSON only wraps listPaths, so it
 * should be called after construction.
 */
import java.util.ArrayList;
import java.util.Comparator;

import org.json.simple.JSONObject;

/**
 * Hatches a closed polygon with parallel lines, exported as one path per segment inside it.
 */
public class Hash {

	private ArrayList<Line> edges; // Edges of the polygon, the last point joined to the first
	private ArrayList<JSONObject> listPaths; // One path of two points per segment

	/**
	 * Hatch the polygon of the points
	 * 
	 * @param pts         (points of the polygon, in order)
	 * @param orientation (of the lines in degrees: 0 horizontal, 90 vertical)
	 * @param space       (between two lines)
	 */
	public Hash(ArrayList<JSONObject> pts, float orientation, float space) {
		listPaths = new ArrayList<JSONObject>();
		edges = new ArrayList<Line>();
		// The lower bounds start at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest
		// positive float, not the most negative one.
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < pts.size(); i++) {
			Point p = new Point(pts.get(i));
			Point next = new Point(pts.get((i + 1) % pts.size()));
			// A closing point that repeats the first adds no zero-length edge
			if (p.distanceTo(next) > 0)
				edges.add(new Line(p, next));
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
		}
		// With no points, or only one distinct point, there is no edge to step from, and getJSON
		// then gives {"path":[]}.
		if (edges.isEmpty())
			return;

		// Lines k * space away from the first point: k = 0, 1, 2, .. one way, then -1, -2, .. the
		// other, until a line crosses no edge. Half-length width + height is longer than the
		// bounding box's diagonal.
		float length = (maxX - minX) + (maxY - minY);
		int k = 0;
		while (hatchLine(edges.get(0).getParralleleLine(k * space, orientation), length))
			k++;
		k = -1;
		while (hatchLine(edges.get(0).getParralleleLine(k * space, orientation), length))
			k--;
	}

	/**
	 * Stretch the line by length on each side of its first point, cut it by the edges and keep the
	 * segments inside the polygon
	 * 
	 * @param line
	 * @param length
	 * @return false if the line crosses no edge
	 */
	@SuppressWarnings("unchecked")
	private boolean hatchLine(Line line, float length) {
		// Unit direction of the line, so length is measured in user units whatever the line's own
		// length is.
		float norm = line.p0.distanceTo(line.p1);
		float dx = (line.p1.getX() - line.p0.getX()) / norm;
		float dy = (line.p1.getY() - line.p0.getY()) / norm;
		// For a horizontal line at y = 10 over the square 0..100, length is 200 and the line runs
		// from (-200, 10) to (200, 10), which reaches past the shape on both sides.
		Point start = new Point(line.p0.getX() - length * dx, line.p0.getY() - length * dy);
		Line hatch = new Line(start, new Point(line.p0.getX() + length * dx, line.p0.getY() + length * dy));

		ArrayList<Point> crossings = new ArrayList<Point>();
		for (Line edge : edges) {
			Point p = hatch.isIntercept(edge);
			if (p != null)
				crossings.add(p);
		}
		// Sorted along the line. A crossing found twice at a shared vertex counts once.
		crossings.sort(Comparator.comparingDouble(p -> start.distanceTo(p)));
		// Walks from the end so that a removal does not shift the indexes still to be checked. Any
		// two neighbours closer than 0.001 become one crossing.
		for (int i = crossings.size() - 1; i > 0; i--) {
			if (crossings.get(i).distanceTo(crossings.get(i - 1)) < 0.001f)
				crossings.remove(i);
		}

		// First-second, third-fourth, ..: each pair is inside the polygon
		for (int i = 0; i + 1 < crossings.size(); i += 2) {
			ArrayList<JSONObject> segment = new ArrayList<JSONObject>();
			segment.add(crossings.get(i).toJSON());
			segment.add(crossings.get(i + 1).toJSON());
			JSONObject path = new JSONObject();
			// The id is the list index, so ids run 0, 1, 2, .. in the order the segments were cut.
			path.put("id", listPaths.size());
			path.put("pts", segment);
			listPaths.add(path);
		}
		// Returning true even when no segment came out keeps the stepping going past a line that
		// only touches a vertex.
		return !crossings.isEmpty();
	}

	/**
	 * Return the segments in the shape of the img output
	 * 
	 * @return {"path":[{"id":..,"pts":[{"x":..,"y":..},{"x":..,"y":..}]},..]}
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getJSON() {
		JSONObject json = new JSONObject();
		json.put("path", listPaths);
		return json;
	}

}
