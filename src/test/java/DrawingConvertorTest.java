/*
 * Drives DrawingConvertor.main end to end with a mode, an input and an output name, then parses
 * the written JSON back. Inputs are built per test: a PNG drawn in memory, SVG text in a temporary
 * folder, or JSON passed inline as the argument. paths and points turn the result into Point
 * lists, so coordinates can be compared exactly through Point.toString or checked against bounds.
 * Output names under target/ are reused across runs, and each run overwrites the file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through DrawingConvertor.main. The output goes under target/, where the build puts
 * lib/opencv_java300.dll.
 */
public class DrawingConvertorTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/**
	 * Two 100-unit squares overlapping on 50..100 in x and y, both closed by repeating their first
	 * point. The origin (60, 90) lies in the overlap, and hatching runs at 45 degrees, 10 apart.
	 */
	private static final String SQUARES = "{\"elements\":["
			+ "{\"id\":0,\"pts\":[{\"x\":0,\"y\":0},{\"x\":100,\"y\":0},{\"x\":100,\"y\":100},{\"x\":0,\"y\":100},{\"x\":0,\"y\":0}]},"
			+ "{\"id\":1,\"pts\":[{\"x\":50,\"y\":50},{\"x\":150,\"y\":50},{\"x\":150,\"y\":150},{\"x\":50,\"y\":150},{\"x\":50,\"y\":50}]}],"
			+ "\"origin\":{\"x\":60,\"y\":90},\"orientation\":45,\"space\":10}";

	static JSONObject run(String mode, String input, String output) throws Exception {
		DrawingConvertor.main(new String[] { mode, input, "target/" + output });
		return (JSONObject) new JSONParser().parse(new FileReader("target/" + output));
	}

	/**
	 * json-simple's parser returns a JSONArray, which is an ArrayList, so the unchecked cast holds
	 * for parsed output.
	 */
	static ArrayList<JSONObject> paths(JSONObject json) {
		return (ArrayList<JSONObject>) json.get("path");
	}

	/**
	 * Point's JSON constructor parses through toString, so the parser's Long and Double values
	 * both read.
	 */
	static ArrayList<Point> points(JSONObject path) {
		ArrayList<Point> pts = new ArrayList<Point>();
		for (Object p : (ArrayList<?>) path.get("pts"))
			pts.add(new Point((JSONObject) p));
		return pts;
	}

	@Test
	void imgPngGivesTheRectangleContour() throws Exception {
		BufferedImage image = new BufferedImage(120, 100, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 100);
		g.setColor(Color.BLACK);
		g.fillRect(20, 30, 60, 40); // rows 30..69 become y 70..31
		File png = dir.resolve("rect.png").toFile();
		ImageIO.write(image, "png", png);

		JSONObject json = run("img", png.getPath(), "img.json");
		assertEquals(120.0, ((Number) json.get("width")).doubleValue());
		assertEquals(100.0, ((Number) json.get("height")).doubleValue());
		assertFalse(paths(json).isEmpty());
		for (JSONObject path : paths(json)) {
			for (Point p : points(path)) {
				// Every traced point must lie within 2 units of one of the rectangle's sides,
				// columns 20 and 79 or rows flipped to 70 and 31. This allows for pixel-edge
				// tracing.
				boolean onSide = Math.abs(p.getX() - 20) <= 2 || Math.abs(p.getX() - 79) <= 2;
				boolean onTopOrBottom = Math.abs(p.getY() - 70) <= 2 || Math.abs(p.getY() - 31) <= 2;
				assertTrue(p.getX() >= 18 && p.getX() <= 81 && p.getY() >= 29 && p.getY() <= 72, p.toString());
				assertTrue(onSide || onTopOrBottom, p.toString());
			}
		}
	}

	@Test
	void imgSvgGivesShapesCurveTransformFlipped() throws Exception {
		Path svg = dir.resolve("drawing.svg");
		// The DOCTYPE exercises the setting that stops the external DTD from being fetched.
		// width="200px" checks that units are stripped.
		Files.writeString(svg, "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n"
				+ "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200px\" height=\"100px\">"
				+ "<rect x=\"10\" y=\"10\" width=\"50\" height=\"30\"/><polyline points=\"0,0 100,50\"/>"
				+ "<path d=\"M 100 80 Q 150 20 190 80\"/>"
				+ "<g transform=\"translate(100,0)\"><line x1=\"0\" y1=\"90\" x2=\"50\" y2=\"90\"/></g></svg>");

		JSONObject json = run("img", svg.toString(), "svg.json");
		assertEquals(200.0, ((Number) json.get("width")).doubleValue());
		assertEquals(100.0, ((Number) json.get("height")).doubleValue());
		ArrayList<JSONObject> paths = paths(json);
		// Paths come in document order: rect, polyline, curve, then the translated line.
		assertEquals(4, paths.size());
		// The rect 10,10 50x30 flipped against height 100: y 10 becomes 90 and y 40 becomes 60.
		// Its close repeats the first point.
		assertEquals("[(10.0 , 90.0), (60.0 , 90.0), (60.0 , 60.0), (10.0 , 60.0), (10.0 , 90.0)]",
				points(paths.get(0)).toString());
		assertEquals("[(0.0 , 100.0), (100.0 , 50.0)]", points(paths.get(1)).toString());
		ArrayList<Point> curve = points(paths.get(2));
		assertTrue(curve.size() > 4);
		// Endpoints (100, 80) and (190, 80) flip to y = 20. The quadratic's apex at y = 50 flips
		// to 50 too, checked within the 0.5 flatness.
		assertEquals("(100.0 , 20.0)", curve.get(0).toString());
		assertEquals("(190.0 , 20.0)", curve.get(curve.size() - 1).toString());
		float top = 0;
		for (Point p : curve)
			top = Math.max(top, p.getY());
		assertEquals(50, top, 0.5);
		// translate(100, 0) moves x 0..50 to 100..150, and y 90 flips to 10.
		assertEquals("[(100.0 , 10.0), (150.0 , 10.0)]", points(paths.get(3)).toString());
		assertEquals(3, ((Number) paths.get(3).get("id")).intValue());
	}

	@Test
	void ptsHatchesTheSquare() throws Exception {
		// An unclosed square at orientation 0 and space 10 should give eleven full-width segments,
		// y = 0 to 100, including both sides lying on the hatch lines.
		JSONObject json = run("pts", "{\"pts\":[{\"x\":0,\"y\":0},{\"x\":100,\"y\":0},{\"x\":100,\"y\":100},"
				+ "{\"x\":0,\"y\":100}],\"orientation\":0,\"space\":10}", "pts.json");
		ArrayList<String> segments = new ArrayList<String>();
		for (JSONObject path : paths(json))
			segments.add(points(path).toString());
		// Hatch order goes up from k = 0 and then down, so both lists are sorted as strings to
		// compare content only.
		segments.sort(null);
		ArrayList<String> expected = new ArrayList<String>();
		for (int y = 0; y <= 100; y += 10)
			expected.add("[(0.0 , " + y + ".0), (100.0 , " + y + ".0)]");
		expected.sort(null);
		assertEquals(expected, segments);
	}

	@Test
	void fillHatchesOnlyTheOverlapAroundTheOrigin() throws Exception {
		// The second square drawn either way round
		String reversed = SQUARES.replace("{\"x\":150,\"y\":50},{\"x\":150,\"y\":150},{\"x\":50,\"y\":150}",
				"{\"x\":50,\"y\":150},{\"x\":150,\"y\":150},{\"x\":150,\"y\":50}");
		for (String input : new String[] { SQUARES, reversed }) {
			ArrayList<JSONObject> paths = paths(run("fill", input, "fill.json"));
			// More than three segments, and every point inside the overlap 50..100, allowing 0.01
			// for float error.
			assertTrue(paths.size() > 3);
			for (JSONObject path : paths) {
				for (Point p : points(path)) {
					assertTrue(p.getX() >= 49.99 && p.getX() <= 100.01 && p.getY() >= 49.99 && p.getY() <= 100.01,
							p.toString());
				}
			}
		}
	}

	@Test
	void fillKeepsManyCrossingsInPathOrder() throws Exception {
		// Lines at x = 60, 20 then 40 cut the square, and a short one crosses its right side: the
		// strip 0..20 at the top-left corner is hatched
		String cut = "";
		for (int x : new int[] { 60, 20, 40 })
			cut += ",{\"id\":" + x + ",\"pts\":[{\"x\":" + x + ",\"y\":-10},{\"x\":" + x + ",\"y\":110}]}";
		JSONObject json = run("fill", "{\"elements\":[{\"id\":0,\"pts\":[{\"x\":0,\"y\":0},{\"x\":100,\"y\":0},"
				+ "{\"x\":100,\"y\":100},{\"x\":0,\"y\":100},{\"x\":0,\"y\":0}]}" + cut
				+ ",{\"id\":1,\"pts\":[{\"x\":90,\"y\":50},{\"x\":110,\"y\":50}]}],"
				+ "\"origin\":{\"x\":2,\"y\":95},\"orientation\":0,\"space\":10}", "cut.json");
		// Every segment must span exactly x 0 to 20, so no crossing with a later-listed cut or
		// with the short line may be mispaired.
		assertEquals(11, paths(json).size());
		for (JSONObject path : paths(json)) {
			ArrayList<Point> s = points(path);
			assertEquals(0, Math.min(s.get(0).getX(), s.get(1).getX()), 1e-3, s.toString());
			assertEquals(20, Math.max(s.get(0).getX(), s.get(1).getX()), 1e-3, s.toString());
		}
	}

	@Test
	void wrongArgumentCountsPrintTheirMessage() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Captures console output, restored in finally so later tests print normally even if main
		// throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			DrawingConvertor.main(new String[] { "img", "a.png" });
			DrawingConvertor.main(new String[] { "img", "a.png", "b.json", "c" });
		} finally {
			System.setOut(out);
		}
		// Carriage returns are dropped so the check also holds where println writes \r\n.
		assertEquals("Error: Not enough arguments !\nError: Too many arguments !\n",
				buffer.toString().replace("\r", ""));
	}

}
