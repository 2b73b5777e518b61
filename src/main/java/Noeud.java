import java.util.ArrayList;

/**
 * Graph vertex holding a point copy, its neighbours, and an angle used for ordering during the
 * contour search.
 */
public class Noeud {

	private ArrayList<Noeud> noeuds;
	private Point p;
	private float angle;

	/**
	 * Create an object noeud with a point p as a parameter
	 * 
	 * @param p (point of the noeud)
	 */
	public Noeud(Point p) {
		noeuds = new ArrayList<Noeud>();
		this.p = new Point(p);
	}

	/**
	 * Return the list of near noeuds
	 * 
	 * @return noeuds
	 */
	public ArrayList<Noeud> getNoeuds() {
		return noeuds;
	}

	/**
	 * Add a next noeud to this noeud.
	 * 
	 * @param n (next noeud)
	 */
	public void adddNoeud(Noeud n) {
		// Noeud does not override equals, so neighbours are unique by identity and adding the same
		// edge twice has no effect.
		if (noeuds.indexOf(n) == -1)
			noeuds.add(n);
	}

	public String toString() {
		String noeuds = "";
		for (Noeud n : this.noeuds) {
			noeuds += n.getP();
		}
		return p.toString() + " (" + this.noeuds.size() + ")>> " + noeuds;
	}

	/**
	 * Get the point coordinate of the noeud
	 * 
	 * @return p (point)
	 */
	public Point getP() {
		return p;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

}
