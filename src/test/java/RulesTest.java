/*
 * Unit tests that call Line.isIntercept, Hash and Tree directly, without going through main.
 * polygon builds JSON points from flat x, y pairs. segments reads Hash output back through
 * DrawingConvertorTest's paths and points helpers, so both classes must parse the same
 * {"path":[{"pts":..}]} shape.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on: Line's crossing, Hash's hatching and Tree's search.
 */
public class RulesTest {

	/**
	 * The arguments are taken as pairs, so their count must be even, or xy[i + 1] is read out of
	 * range.
	 */
	static ArrayList<JSONObject> polygon(float... xy) {
		ArrayList<JSONObject> pts = new ArrayList<JSONObject>();
		for (int i = 0; i < xy.length; i += 2)
			pts.add(new Point(xy[i], xy[i + 1]).toJSON());
		return pts;
	}

	static ArrayList<ArrayList<Point>> segments(Hash hash) {
		ArrayList<ArrayList<Point>> segments = new ArrayList<ArrayList<Point>>();
		for (JSONObject path : DrawingConvertorTest.paths(hash.getJSON()))
			segments.add(DrawingConvertorTest.points(path));
		return segments;
	}

	@Test
	void interceptWithVerticalAndParallelSegments() {
		Line vertical = new Line(new Point(100, 0), new Point(100, 100));
		Line horizontal = new Line(new Point(50, 50), new Point(150, 50));
		// The crossing must not depend on which segment is asked.
		assertEquals("(100.0 , 50.0)", vertical.isIntercept(horizontal).toString());
		assertEquals("(100.0 , 50.0)", horizontal.isIntercept(vertical).toString());
		// Out of either segment's range
		assertNull(vertical.isIntercept(new Line(new Point(0, 150), new Point(200, 150))));
		// Parallel segments one unit apart: no crossing.
		assertNull(new Line(new Point(0, 0), new Point(10, 10)).isIntercept(new Line(new Point(0, 5), new Point(10, 15))));
		assertNull(vertical.isIntercept(new Line(new Point(50, 150), new Point(50, 50))));
	}

	@Test
	void hatchAt30DegreesRunsAtThatSlopeSpaceApart() {
		// Thirty degrees gives a slope of tan 30, about 0.577, for every segment.
		ArrayList<ArrayList<Point>> segments = segments(new Hash(polygon(0, 0, 100, 0, 100, 100, 0, 100), 30, 10));
		assertTrue(segments.size() > 10);
		double tan = Math.tan(Math.toRadians(30));
		ArrayList<Double> offsets = new ArrayList<Double>();
		for (ArrayList<Point> s : segments) {
			Point a = s.get(0), b = s.get(1);
			assertEquals(tan, (b.getY() - a.getY()) / (b.getX() - a.getX()), 1e-3);
			// Distance from the origin measured across the lines
			offsets.add(a.getY() * Math.cos(Math.toRadians(30)) - a.getX() * Math.sin(Math.toRadians(30)));
		}
		offsets.sort(null);
		for (int i = 1; i < offsets.size(); i++)
			assertEquals(10, offsets.get(i) - offsets.get(i - 1), 0.05);
	}

	@Test
	void concaveShapeGetsNoSegmentOutsideIt() {
		// L shape: the square 50..100 x 50..100 is outside
		ArrayList<ArrayList<Point>> segments = segments(
				new Hash(polygon(0, 0, 100, 0, 100, 50, 50, 50, 50, 100, 0, 100, 0, 0), 0, 10));
		// Lines y = 0..100 give 11 segments: x from 0 to 100 below y = 50, and from 0 to 50 from y
		// = 50 up.
		assertEquals(11, segments.size());
		for (ArrayList<Point> s : segments) {
			float y = s.get(0).getY();
			assertEquals(0, Math.min(s.get(0).getX(), s.get(1).getX()), 1e-3);
			assertEquals(y < 50 ? 100 : 50, Math.max(s.get(0).getX(), s.get(1).getX()), 1e-3, "y = " + y);
		}
	}

	@Test
	void contourSearchEndsOnALoopThatMissesTheOrigin() {
		// (0,0)-(10,0)-(20,0), then the triangle (20,0) (30,0) (25,10)
		ArrayList<Line> lines = new ArrayList<Line>();
		// The lines chain (0,0)-(10,0)-(20,0)-(30,0)-(25,10)-(20,0). The only loop is the
		// triangle, reached from the origin's node, and the search is expected to return an empty
		// contour.
		float[] xy = { 0, 0, 10, 0, 20, 0, 30, 0, 25, 10, 20, 0 };
		for (int i = 0; i < xy.length - 2; i += 2)
			lines.add(new Line(new Point(xy[i], xy[i + 1]), new Point(xy[i + 2], xy[i + 3])));
		Tree tree = new Tree(lines);
		Point origin = new Point(0, 0);
		assertTrue(tree.computeBestContour(tree.getNearNoeudOfPoint(origin), origin).isEmpty());
	}

	@Test
	void emptyListGivesNoPath() {
		// No points means no edges, so the constructor returns early and the output holds an empty
		// path list.
		assertEquals("{\"path\":[]}", new Hash(new ArrayList<JSONObject>(), 0, 10).getJSON().toJSONString());
	}

}
