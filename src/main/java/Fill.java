import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONObject;

/**
 * Finds the closed contour around an origin point. Paths are split at their mutual crossings, cut
 * into segments, then walked as a graph.
 */
public class Fill {

	private ArrayList<JSONObject> paths;
	private ArrayList<Line> contours; // All the line that composed the Paths
	private ArrayList<Point> ptsOfTheContour; // Point list of the contour wanted
	private Point origin;
	private float orientation;
	private float space;

	/**
	 * Compute the contour to fill from the paths and the origin point
	 * 
	 * @param paths
	 * @param origin
	 */
	public Fill(ArrayList<JSONObject> paths, JSONObject origin) {
		this.origin = new Point(origin);
		this.orientation = orientation;
		this.space = space;
		// Order matters: crossing points must be inserted into the paths before createContours
		// cuts them into segments. Otherwise crossing paths share no vertex and no loop can close.
		generatePath(paths);
		computeIntercept();

		createContours();
		this.ptsOfTheContour = computeBestContour(new Point(origin));
	}

	/**
	 * Compute the contour wanted.
	 * 
	 * @param oriPoint (start point tu found the contour)
	 * @return list of point that compose the contour wanted
	 */
	private ArrayList<Point> computeBestContour(Point oriPoint) {
		Tree tree = new Tree(contours);
		Noeud originContour = tree.getNearNoeudOfPoint(oriPoint);
		return tree.computeBestContour(originContour, oriPoint);
	}

	/**
	 * Create contours from path's point
	 */
	private void createContours() {
		contours = new ArrayList<Line>();
		for (JSONObject path : paths) {
			ArrayList<Point> pts = (ArrayList<Point>) path.get("pts");
			// A path of n points gives n-1 segments. A path with fewer than two points adds none.
			for (int i = 0; i < pts.size() - 1; i++) {
				contours.add(new Line(pts.get(i), pts.get(i + 1)));
			}
		}
		System.out.println("Contours generated (" + (contours.size()) + "): " + contours);
	}

	/**
	 * Calcul the intercept of each path and add a point and another path.
	 */
	private void computeIntercept() {
		// Each entry is one pending insertion: path index, target index, segment index and point.
		// Each crossing yields two entries, one for each path.
		ArrayList<JSONObject> modifications = new ArrayList<JSONObject>();
		for (int i = 0; i < paths.size() - 1; i++) {
			// Calcul interception of every first path with every second path after it
			System.err.println("Compute Path:" + paths.get(i).get("id"));
			JSONObject path = paths.get(i);
			ArrayList<Point> pts = (ArrayList<Point>) path.get("pts");

			// Composition of path in line
			ArrayList<Line> line = new ArrayList<Line>();
			for (int u = 0; u < pts.size() - 1; u++) {
				line.add(new Line(new Point(pts.get(u)), new Point(pts.get(u + 1))));
			}

			for (int j = i + 1; j < paths.size(); j++) {

				JSONObject path_sec = paths.get(j);
				ArrayList<Point> pts_sec = (ArrayList<Point>) path_sec.get("pts");

				// Composition of path in line
				ArrayList<Line> line_sec = new ArrayList<Line>();
				for (int u = 0; u < pts_sec.size() - 1; u++) {
					line_sec.add(new Line(new Point(pts_sec.get(u)), new Point(pts_sec.get(u + 1))));
				}

				// Test intersection bewteen each line
				for (int u = 0; u < line.size(); u++) {
					Line l = line.get(u);
					for (int v = 0; v < line_sec.size(); v++) {
						Line l_sec = line_sec.get(v);

						// Tested from both sides, and a hit from either side counts.
						Point p = l.isIntercept(l_sec);
						System.err.println("Pt intersect:" + p + " >>" + l + " " + l_sec);
						if (p == null)
							p = l_sec.isIntercept(l);
						if (p != null) {
							JSONObject modif_path = new JSONObject();
							int nb_point_added_before_path = 0;
							int nb_point_added_before_path_sec = 0;

							// Target indexes are kept as positions in the final list. An earlier
							// insertion before the new point on the path pushes the new index up by
							// one. One after it is itself pushed up. Example: with two entries already
							// on segment 0, a crossing on segment u=1 gets index 4.
							for (JSONObject o : modifications) {
								if ((int) o.get("path id") == i) {
									// Put new point on right place in the path: after the points of earlier
									// segments, and after those nearer the start of segment u
									if ((int) o.get("segment id") < u || (int) o.get("segment id") == u
											&& ((Point) o.get("point")).distanceTo(l.p0) <= p.distanceTo(l.p0)) {
										nb_point_added_before_path += 1;
									} else {
										o.put("point id", ((int) o.get("point id")) + 1);
									}
								}
								if ((int) o.get("path id") == j) {
									if ((int) o.get("segment id") < v || (int) o.get("segment id") == v
											&& ((Point) o.get("point")).distanceTo(l_sec.p0) <= p.distanceTo(l_sec.p0)) {
										nb_point_added_before_path_sec += 1;
									} else {
										o.put("point id", ((int) o.get("point id")) + 1);
									}
								}
							}

							// EDIT MODIF TABLE:
							modif_path.put("path id", i);
							modif_path.put("point id", (u + 1 + nb_point_added_before_path));
							modif_path.put("segment id", u);
							modif_path.put("point", p);
							modifications.add(modif_path);

							JSONObject modif_path_sec = new JSONObject();
							modif_path_sec.put("path id", j);
							modif_path_sec.put("point id", (v + 1 + nb_point_added_before_path_sec));
							modif_path_sec.put("segment id", v);
							modif_path_sec.put("point", p);
							modifications.add(modif_path_sec);

						}

					}
				}
			}
		}

		// Insertions wait until all crossings are found, because inserting during the scan would
		// shift the segment indexes u and v still in use.
		Collections.sort(modifications, new ComparatorModification());
		for (JSONObject modif : modifications) {
			((ArrayList<Point>) paths.get((int) modif.get("path id")).get("pts")).add((int) modif.get("point id"),
					new Point((Point) modif.get("point")));
		}

		System.err.println("Paths modified:" + paths);

	}

	/**
	 * Create a list of path from the paths array
	 * 
	 * @param paths
	 */
	@SuppressWarnings("unchecked")
	private void generatePath(ArrayList<JSONObject> paths) {
		// Each element is rebuilt with only "id" and a new list of Point. Later insertions
		// therefore go into these lists and never into the caller's.
		this.paths = new ArrayList<JSONObject>();
		System.out.println("Nombre d'element:" + paths.size());
		for (JSONObject obj : paths) {

			ArrayList<JSONObject> jsonPts = (ArrayList<JSONObject>) obj.get("pts");
			JSONObject path = new JSONObject();
			path.put("id", obj.get("id"));

			ArrayList<Point> pts = new ArrayList<Point>();
			for (JSONObject pt : jsonPts) {
				pts.add(new Point(pt));
			}
			path.put("pts", pts);
			this.paths.add(path);
		}
		System.err.println("Paths :" + this.paths);
	}

	/**
	 * Return an array list of json object of point
	 * 
	 * @return ArrayList<JSONObject> (pts)
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<JSONObject> getJSONlist() {
		// When a contour was found, the last point repeats the first. Otherwise the list is empty.
		ArrayList<JSONObject> pts = new ArrayList<JSONObject>();
		for (Point p : ptsOfTheContour) {
			pts.add(p.toJSON());
		}
		return pts;
	}

}
