/**
 * Segment from p0 to p1, also stored as y = a*x + b.
 */
public class Line {
	Point p0;
	Point p1;
	float a;
	float b;

	/**
	 * Create a line with two points
	 * 
	 * @param start (beginning point)
	 * @param end   (ending point)
	 */
	public Line(Point start, Point end) {
		this.p0 = start;
		this.p1 = end;
		// A vertical segment divides by zero and gives an infinite a, or NaN if both points
		// coincide. Example: (0,1)-(2,5) gives a = 2, b = 1.
		a = (this.p1.getY() - this.p0.getY()) / (this.p1.getX() - this.p0.getX());
		b = -(a * this.p0.getX()) + this.p0.getY();
	}

	public Line(Line line) {
		p0 = new Point(line.p0);
		p1 = new Point(line.p1);
		a = line.a;
		b = line.b;
	}

	/**
	 * Calcul the intersection point between two Line if it have one.
	 * 
	 * @param l
	 * @return p (point of interception)
	 */
	public Point isIntercept(Line l) {
		// Equal finite slopes never report a point. Two vertical segments give NaN here, pass this
		// test, and then fail the range checks.
		if (l.getA() - a == 0)
			return null;
		float x, y;

		// x comes from whichever side is vertical. Otherwise it solves a1*x + b1 = a2*x + b2.
		if (Float.isFinite(a) && Float.isFinite(b)) {
			if (!Float.isFinite(l.getA())) {
				x = l.p0.getX();
				y = getA() * x + getB();
			} else {
				x = (this.b - l.getB()) / (l.getA() - this.a);
				y = this.a * x + this.b;
			}
		} else {
			x = this.p0.getX();
			y = l.getA() * x + l.getB();
		}

		boolean test_x1, test_y1, test_y2, test_x2;

		/* Same x ? */
		test_x1 = false;
		// The point must lie within both segments' x and y ranges, ends included, so touching
		// endpoints count.
		if (this.p1.getX() >= this.p0.getX()) {
			if (x >= this.p0.getX() && x <= this.p1.getX())
				test_x1 = true;
		} else {
			if (x >= this.p1.getX() && x <= this.p0.getX())
				test_x1 = true;
		}

		test_y1 = false;
		if (this.p1.getY() >= this.p0.getY()) {
			if (y >= this.p0.getY() && y <= this.p1.getY())
				test_y1 = true;
		} else {
			if (y >= this.p1.getY() && y <= this.p0.getY())
				test_y1 = true;
		}

		test_y2 = false;
		if (l.p1.getY() >= l.p0.getY()) {
			if (y >= l.p0.getY() && y <= l.p1.getY())
				test_y2 = true;
		} else {
			if (y >= l.p1.getY() && y <= l.p0.getY())
				test_y2 = true;
		}

		test_x2 = false;
		if (l.p1.getX() >= l.p0.getX()) {
			if (x >= l.p0.getX() && x <= l.p1.getX())
				test_x2 = true;
		} else {
			if (x >= l.p1.getX() && x <= l.p0.getX())
				test_x2 = true;
		}

		if (test_x1 && test_x2 && test_y1 && test_y2)
			return new Point(x, y);
		else
			return null;

	}

	/**
	 * Return the slope of the line
	 * 
	 * @return a (slope)
	 */
	public float getA() {
		return a;
	}

	/**
	 * Return the intercept of the line
	 * 
	 * @return b (intercept)
	 */
	public float getB() {
		return b;
	}

	public String toString() {
		return "[ " + this.p0.toString() + " , " + this.p1.toString() + " , " + this.a + " , " + this.b
				+ " ]";
	}

	/**
	 * Returns a line offset from p0 by space along orientation-90 degrees and running along
	 * orientation. Example: orientation 0 gives a horizontal line space below p0.
	 */
	public Line getParralleleLine(float space, double orientation) {
		double orientationOffset = orientation - 90;

		// Rounded to three decimals so that multiples of 90 degrees give exactly 0.
		double cos = Math.round(Math.cos(Math.toRadians(orientationOffset)) * 1000d) / 1000d;
		double sin = Math.round(Math.sin(Math.toRadians(orientationOffset)) * 1000d) / 1000d;

		float x1, y1;
		if (cos != 0)
			x1 = (float) (space * cos) + this.p0.getX();
		else
			x1 = this.p0.getX();

		if (sin != 0)
			y1 = (float) (space * sin) + this.p0.getY();
		else
			y1 = this.p0.getY();

		cos = Math.round(Math.cos(Math.toRadians(orientation)) * 1000d) / 1000d;
		sin = Math.round(Math.sin(Math.toRadians(orientation)) * 1000d) / 1000d;

		float x2, y2;
		if (cos != 0)
			x2 = (float) (100 * cos) + x1;
		else
			x2 = x1;

		if (sin != 0)
			y2 = (float) (100 * sin) + y1;
		else
			y2 = y1;

		return new Line(new Point(x1, y1), new Point(x2, y2));
	}

}
