import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DrawingConvertor {

	public static String path;
	public static boolean dev = false;

	/**
	 * Takes exactly three arguments: mode ("img", "pts" or "fill"), input (an image path for img, a
	 * JSON string for pts and fill), and the output file path.
	 */
	public static void main(String[] args) {

		JSONObject res = null;

		if (args.length < 3) {
			System.out.println("Error: Not enough arguments !");
			return;
		} else if (args.length > 3) {
			System.out.println("Error: Too many arguments !");
			return;
		}
		File file = new File(args[2]);
		// Must be set before Image is first used, because its static block loads the native
		// library from this directory.
		DrawingConvertor.path = file.getAbsoluteFile().getParent();

		// Any other mode leaves res null, and res.toJSONString() below then throws a
		// NullPointerException.
		if (args[0].equals("img"))
			res = convertFile(args[1]);
		if (args[0].equals("pts"))
			res = calculHash(args[1]);
		if (args[0].equals("fill"))
			res = calculFill(args[1]);

		FileWriter fw = null;
		try {
			fw = new FileWriter(file.getAbsoluteFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedWriter bw = new BufferedWriter(fw);

		try {
			bw.write(res.toJSONString());
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like calculHash, but the points come from the closed contour that Fill finds around "origin"
	 * among "elements".
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject calculFill(String s) {
		JSONParser p = new JSONParser();
		JSONObject json = null;
		try {
			json = (JSONObject) p.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Fill fill = new Fill((ArrayList<JSONObject>) json.get("elements"), (JSONObject) json.get("origin"));
		Hash hash = new Hash(fill.getJSONlist(), Float.parseFloat(json.get("orientation").toString()),
				Float.parseFloat(json.get("space").toString()));
		return hash.getJSON();
	}

	/**
	 * Input needs "pts", "orientation" and "space". The numbers are read through toString, so
	 * integers and numeric strings parse too. On a parse error json stays null and the first get
	 * throws.
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject calculHash(String s) {
		JSONParser p = new JSONParser();
		JSONObject json = null;
		try {
			json = (JSONObject) p.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Hash hash = new Hash((ArrayList<JSONObject>) json.get("pts"), Float.parseFloat(json.get("orientation").toString()),
				Float.parseFloat(json.get("space").toString()));
		return hash.getJSON();
	}

	/**
	 * Automatically detect which type of file needs to convert to JSON
	 * 
	 * @param fileUrl
	 *            (url of the file to convert)
	 * @return JSONObject of the converted file, null on error
	 */
	private static JSONObject convertFile(String fileUrl) {
		// The name is cut at the last backslash only. The extension test is case sensitive, so
		// "a\\b.SVG" goes to convertIMG.
		String file = fileUrl.substring(fileUrl.lastIndexOf('\\') + 1);
		String extension = file.substring(file.lastIndexOf('.') + 1);
		if (extension.equals("svg")) {
			try {
				return convertSVG(fileUrl);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			try {
				return convertIMG(fileUrl);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Convert SVG to JSON
	 * 
	 * @param fileUrl
	 * @return JSONObject with parameter
	 */
	private static JSONObject convertSVG(String fileUrl) {
		Svg svg = new Svg(fileUrl);
		return svg.toJSON();
	}

	/**
	 * Convert IMG to JSON
	 * 
	 * @param fileUrl
	 * @return JSONObject with parameter
	 */
	private static JSONObject convertIMG(String fileUrl) {
		Image image = new Image(fileUrl);
		return image.toJSON();
	}

}
