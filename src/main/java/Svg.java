/*
 * Parses an SVG file into a DOM and takes the drawing size in user units from the viewBox, or else
 * from width and height. It then walks the element tree in document order, folding each element's
 * transform into its ancestors'. It builds an AWT Shape for path, polyline, polygon, line, rect,
 * circle and ellipse. Each shape is flattened into straight pieces, every subpath becomes one path
 * with y flipped against the height, and the paths collect in listPaths with ids in the order they
 * were found. toJSON returns them together with the size.
 */
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.parser.AWTPathProducer;
import org.apache.batik.parser.AWTPolygonProducer;
import org.apache.batik.parser.AWTPolylineProducer;
import org.apache.batik.parser.AWTTransformProducer;
import org.json.simple.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns the drawing elements of an SVG file into point paths, in the shape of Image's output.
 */
@SuppressWarnings("unchecked")
public class Svg {

	private ArrayList<JSONObject> listPaths = new ArrayList<JSONObject>();
	private float width;
	private float height;

	/**
	 * Read the SVG file and convert its elements
	 * 
	 * @param fileUrl Chemin d'accès au fichier
	 */
	public Svg(String fileUrl) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// A DOCTYPE naming the W3C DTD must not be fetched
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = factory.newDocumentBuilder().parse(new File(fileUrl)).getDocumentElement();
		} catch (Exception e) {
			// Any parser or file failure leaves no object, so the caller sees one unchecked error
			// that carries the cause.
			throw new IllegalArgumentException("Cannot read " + fileUrl, e);
		}

		// Size in user units: the viewBox's where there is one
		String viewBox = root.getAttribute("viewBox").trim();
		if (viewBox.isEmpty()) {
			width = number(root.getAttribute("width"));
			height = number(root.getAttribute("height"));
		} else {
			String[] box = viewBox.split("[\\s,]+");
			width = number(box[2]);
			height = number(box[3]);
		}

		convertElement(root, new AffineTransform());
	}

	/**
	 * Convert the element and its children, in document order
	 * 
	 * @param element
	 * @param parentTransform (transform of the ancestors)
	 */
	private void convertElement(Element element, AffineTransform parentTransform) {
		// A copy, so that this element's transform reaches its children and never its siblings.
		// concatenate applies the element's own transform first and the ancestors' after it.
		AffineTransform transform = new AffineTransform(parentTransform);
		if (!element.getAttribute("transform").isEmpty())
			transform.concatenate(AWTTransformProducer.createAffineTransform(element.getAttribute("transform")));

		Shape shape = null;
		try {
			// The factory is namespace aware, so this is the name without a prefix. Names with no
			// case here, such as svg or g, leave shape null, but their children are still visited.
			switch (element.getLocalName()) {
			case "path":
				shape = AWTPathProducer.createShape(new StringReader(element.getAttribute("d")), Path2D.WIND_NON_ZERO);
				break;
			case "polyline":
				shape = AWTPolylineProducer.createShape(new StringReader(element.getAttribute("points")),
						Path2D.WIND_NON_ZERO);
				break;
			case "polygon":
				shape = AWTPolygonProducer.createShape(new StringReader(element.getAttribute("points")),
						Path2D.WIND_NON_ZERO);
				break;
			case "line":
				shape = new Line2D.Float(number(element, "x1"), number(element, "y1"), number(element, "x2"),
						number(element, "y2"));
				break;
			case "rect":
				shape = new Rectangle2D.Float(number(element, "x"), number(element, "y"), number(element, "width"),
						number(element, "height"));
				break;
			case "circle":
				float r = number(element, "r");
				// A circle becomes its bounding box: cx = 50, cy = 50, r = 10 gives an ellipse at
				// (40, 40) of size 20 by 20.
				shape = new Ellipse2D.Float(number(element, "cx") - r, number(element, "cy") - r, 2 * r, 2 * r);
				break;
			case "ellipse":
				float rx = number(element, "rx"), ry = number(element, "ry");
				shape = new Ellipse2D.Float(number(element, "cx") - rx, number(element, "cy") - ry, 2 * rx, 2 * ry);
				break;
			}
		} catch (IOException e) {
			// The Batik producers read the attribute through a Reader, so an IOException from them
			// is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
		if (shape != null)
			addShape(shape, transform);

		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element)
				convertElement((Element) child, transform);
		}
	}

	/**
	 * Walk the shape as short straight pieces: each moveto starts a new path
	 * 
	 * @param shape
	 * @param transform
	 */
	private void addShape(Shape shape, AffineTransform transform) {
		// A flattening iterator in the transformed coordinates: curves come out as line segments
		// within 0.5 units of the curve, and only moveto, lineto and close occur. For M 100 80 Q
		// 150 20 190 80, the apex at t = 0.5 is y = 50.
		PathIterator it = shape.getPathIterator(transform, 0.5);
		float[] coords = new float[6];
		ArrayList<Point> pts = new ArrayList<Point>();
		while (!it.isDone()) {
			int type = it.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO) {
				// A moveto ends the previous subpath. At the start pts is empty and addPath
				// ignores it.
				addPath(pts);
				pts = new ArrayList<Point>();
			}
			if (type == PathIterator.SEG_CLOSE) {
				// Ends on the path's first point, not repeating one already there
				if (!pts.isEmpty() && pts.get(pts.size() - 1).distanceTo(pts.get(0)) > 0)
					pts.add(pts.get(0));
				addPath(pts);
				pts = new ArrayList<Point>();
			} else {
				// Moveto and lineto both carry their point in coords[0] and coords[1]. A close
				// carries none, which is why it takes the else-less branch above.
				pts.add(new Point(coords[0], coords[1]));
			}
			it.next();
		}
		// Flushes a subpath left open, as with a line or polyline. After a close, pts is already
		// empty.
		addPath(pts);
	}

	/**
	 * Add the points as a path, y flipped so that the origin is bottom-left
	 * 
	 * @param pts
	 */
	private void addPath(ArrayList<Point> pts) {
		if (pts.isEmpty())
			return;
		ArrayList<JSONObject> listPts = new ArrayList<JSONObject>();
		for (Point p : pts) {
			// With height 100, (10, 10) becomes (10, 90), so height must be set before
			// convertElement runs.
			listPts.add(new Point(p.getX(), height - p.getY()).toJSON());
		}
		JSONObject path = new JSONObject();
		path.put("id", listPaths.size());
		path.put("pts", listPts);
		listPaths.add(path);
	}

	/**
	 * Number of an attribute, 0 when it is missing
	 * 
	 * @param element
	 * @param name
	 * @return value
	 */
	private static float number(Element element, String name) {
		// DOM getAttribute returns "" for a missing attribute, so an absent x, cx or r reads as 0.
		return element.getAttribute(name).isEmpty() ? 0 : number(element.getAttribute(name));
	}

	/**
	 * Number of a length, its unit left out: "200px" gives 200
	 * 
	 * @param length
	 * @return value
	 */
	private static float number(String length) {
		// Strips trailing lowercase letters or %: "200px" gives 200, "2em" gives 2 and "50%" gives
		// 50, read as a plain number. An uppercase unit stays and throws NumberFormatException.
		return Float.parseFloat(length.trim().replaceAll("[a-z%]+$", ""));
	}

	/**
	 * Transforme le dessin en JSONObject
	 * 
	 * @return {"path": [{"id", "pts"}], "width", "height"}
	 */
	public JSONObject toJSON() {
		JSONObject paths = new JSONObject();
		paths.put("path", listPaths);
		paths.put("width", width);
		paths.put("height", height);
		return paths;
	}

}
