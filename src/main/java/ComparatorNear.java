/*
 * Orders noeuds by ascending stored angle, so Tree's neighbour sort tries the smallest angle
 * first.
 */
import java.util.Comparator;

public class ComparatorNear implements Comparator<Noeud>{

	@Override
	public int compare(Noeud o1, Noeud o2) {
		return Float.valueOf(o1.getAngle()).compareTo(o2.getAngle());
	}

}
