/*
 * Sorts pending insertions; both keys are read by an (int) cast, so each must be stored as an
 * Integer, and any other Number type throws ClassCastException.
 */
import java.util.Comparator;

import org.json.simple.JSONObject;

/**
 * Orders pending insertions by "path id", then by ascending "point id", so each path gets its
 * points from the lowest index up.
 */
public class ComparatorModification implements Comparator<JSONObject> {

	@Override
	public int compare(JSONObject o1, JSONObject o2) {
		// Path id decides first, so point ids are compared only within one path: (path 1, point 9)
		// sorts before (path 2, point 0).
		int path = Integer.compare((int) o1.get("path id"), (int) o2.get("path id"));
		if (path != 0)
			return path;
		return Integer.compare((int) o1.get("point id"), (int) o2.get("point id"));
	}

}
