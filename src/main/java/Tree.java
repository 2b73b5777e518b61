import java.util.ArrayList;
import java.util.Collections;

public class Tree {

	private ArrayList<Noeud> noeuds;
	private Noeud oriNoeud;
	private ArrayList<Noeud> visited; // Noeuds already searched

	/**
	 * Create a Three where each noeud is a point with a list of corresponding near
	 * noeud
	 * 
	 * @param lines (line composed the paths)
	 */
	public Tree(ArrayList<Line> lines) {
		// The "three" is an undirected graph, with one Noeud per distinct point and edges from
		// segments.
		noeuds = new ArrayList<Noeud>();
		createThree(lines);
	}

	/**
	 * Create three from a list of line
	 * 
	 * @param lines
	 */
	private void createThree(ArrayList<Line> lines) {
		Noeud n0, n1;
		for (Line l : lines) {
			// Points match only on exactly equal float coordinates, so a rounding difference
			// creates a separate vertex.
			n0 = getNoeudOfPoint(l.p0);
			n1 = getNoeudOfPoint(l.p1);
			// Creation d'un noeud
			if (n0 == null) {
				n0 = new Noeud(l.p0);
				noeuds.add(n0);
			}
			// Creation d'un noeud
			if (n1 == null) {
				n1 = new Noeud(l.p1);
				noeuds.add(n1);
			}

			// Edges are stored in both directions.
			noeuds.get(noeuds.indexOf(n0)).adddNoeud(n1);
			noeuds.get(noeuds.indexOf(n1)).adddNoeud(n0);
		}
	}

	/**
	 * If this three contain the point p, return a noeud with this point in
	 * parameter
	 * 
	 * @param p (point)
	 * @return n (noeud)
	 */
	public Noeud getNoeudOfPoint(Point p) {
		for (Noeud n : noeuds) {
			if (n.getP().getX().floatValue() == p.getX().floatValue()
					&& n.getP().getY().floatValue() == p.getY().floatValue())
				return n;
		}
		return null;
	}

	/**
	 * Return the noeud nearest to the given point
	 * 
	 * @param oriPoint
	 * @return oriNoeud (nearest noeud)
	 */
	public Noeud getNearNoeudOfPoint(Point oriPoint) {
		Noeud oriNoeud = null;
		float distance = -1;
		for (Noeud n : noeuds) {
			// Ties go to the last noeud in list order. An empty graph returns null.
			if (distance == -1 || oriPoint.distanceTo(n.getP()) <= distance) {
				oriNoeud = n;
				distance = oriPoint.distanceTo(n.getP());
			}
		}
		this.oriNoeud = oriNoeud;
		return oriNoeud;
	}

	/**
	 * Search a closed contour starting from the origin noeud
	 * 
	 * @param originContour
	 * @param oriPoint
	 * @return listPoint
	 */
	public ArrayList<Point> computeBestContour(Noeud originContour, Point oriPoint) {
		ArrayList<Point> listPoint = new ArrayList<Point>();

		visited = new ArrayList<Noeud>();
		// Starts at depth 0 with no predecessor. The shared list collects the cycle in reverse as
		// the recursion unwinds.
		ArrayList<Noeud> result = isContourClose_REC(0, originContour, null, originContour, new ArrayList<Noeud>());

		String noeuds = "";

		if (result != null) {
			for (Noeud n : result) {
				noeuds += n.getP().toString();
				listPoint.add(new Point(n.getP()));
			}
			// Closes the polygon by repeating the first point. Without a contour the list stays
			// empty.
			listPoint.add(new Point(result.get(0).getP()));
		}

		System.out.println("FOUNDDDDDDDDD Contour !!!! " + noeuds);
		return listPoint;
	}

	/**
	 * Recursif method
	 * 
	 * @param it
	 * @param currentNoeud
	 * @param last_noeud
	 * @param originContour
	 * @param listNoeudCurrent
	 * @return list of the noeuds of the closed contour, null if none
	 */
	public ArrayList<Noeud> isContourClose_REC(int it, Noeud currentNoeud, Noeud last_noeud, Noeud originContour,
			ArrayList<Noeud> listNoeudCurrent) {

		ArrayList<Noeud> near_noeud;
		near_noeud = currentNoeud.getNoeuds();
		visited.add(currentNoeud);

		// Angles need a predecessor, so ordering starts at depth 1. The sort reorders the noeud's
		// own neighbour list in place, and later visits see that order.
		if (it > 0) {

			for (Noeud n : near_noeud) {
				n.setAngle(computeAngleOrient(last_noeud, currentNoeud, originContour, n));

			}
			Collections.sort(near_noeud, new ComparatorNear());
		}

		float distance = -1;
		for (Noeud noeud : near_noeud) {
			// The predecessor is skipped, and so is any other noeud already searched except the
			// origin, so a loop that misses the origin is not walked again.
			if (noeud.equals(last_noeud))
				continue;
			// Back at the origin after at least one step, the contour is closed. The origin is
			// then the predecessor at depth 1, so a loop has at least three noeuds.
			if (noeud.equals(originContour) && it > 0) {
				listNoeudCurrent.add(currentNoeud);
				return listNoeudCurrent;
			}
			if (visited.contains(noeud))
				continue;
			ArrayList<Noeud> listeTestRec = isContourClose_REC(it + 1, noeud, currentNoeud, originContour,
					listNoeudCurrent);
			if (listeTestRec != null) {
				listNoeudCurrent.add(currentNoeud);
				return listNoeudCurrent;
			}

		}
		return null;
	}

	/**
	 * COmpute the angle from the last noeud to the go to noeud
	 * 
	 * @param last
	 * @param current
	 * @param orig
	 * @param goTo
	 * @return oriented angle in degrees
	 */
	public float computeAngleOrient(Noeud last, Noeud current, Noeud orig, Noeud goTo) {

		// acos of the normalised dot product gives the unsigned angle, 0 to 180, between
		// current->last and current->goTo. The side of goTo then maps it into 0 to 360,
		// counter-clockwise from current->last, so the sharpest right turn comes first. Example:
		// current (0,0), last (-1,0), goTo (0,-1) gives 90 and goTo (0,1) gives 270. A zero-length
		// vector gives NaN.
		Point vector_cl = new Point(last.getP().getX() - current.getP().getX(),
				last.getP().getY() - current.getP().getY());
		Point vector_cg = new Point(goTo.getP().getX() - current.getP().getX(),
				goTo.getP().getY() - current.getP().getY());

		float norme_cl = (float) Math
				.sqrt(Math.pow(last.getP().getX() - current.getP().getX(), 2)
						+ Math.pow(last.getP().getY() - current.getP().getY(), 2));
		float norme_cg = (float) Math
				.sqrt(Math.pow(goTo.getP().getX() - current.getP().getX(), 2)
						+ Math.pow(goTo.getP().getY() - current.getP().getY(), 2));

		float scal_cl_cg = ((vector_cl.getX() * vector_cg.getX()) + (vector_cl.getY() * vector_cg.getY()));
		float angle_orient = (float) ((float) Math.acos(scal_cl_cg / (norme_cl * norme_cg)) * (180d / Math.PI));

		System.err.println("Noeud test:" + current.getP() + " " + last.getP() + " " + goTo.getP() + angle_orient);
		// Si goTo est à gauche de la marche (y vers le haut) on l'ajuste sur 180-360
		if (vector_cl.getX() * vector_cg.getY() - vector_cl.getY() * vector_cg.getX() < 0) {
			return 360 - angle_orient;
		} else {
			return angle_orient;
		}

	}

}
