import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Turns a raster image into edge contours, exported as point paths.
 */
@SuppressWarnings("unchecked")
public class Image {
	// Chargment de la librairie OPENCV
	static {
		// Runs when the class is first used. DrawingConvertor.path must already be set, and
		// lib/opencv_java300.dll must exist under it.
		System.load(DrawingConvertor.path + "/lib/opencv_java300.dll");
	}

	private String fileUrl;

	private Mat src;
	private Mat src_gray;
	private List<MatOfPoint> contours;

	/**
	 * Creation de l'image et du json
	 * 
	 * @param fileUrl Chemin d'accès au fichier
	 */
	public Image(String fileUrl) {
		this.fileUrl = fileUrl;
		loadImage();

		// Création de la matrice à partir de l'image
		src_gray = new Mat(src.height(), src.width(), CvType.CV_8UC3);
		// Converts to grayscale, applies a 3x3 Gaussian blur with sigmaX 5, then Canny with
		// thresholds 70 and 220. The result is a one-channel edge mask.
		Imgproc.cvtColor(src, src_gray, Imgproc.COLOR_BGR2GRAY);
		Imgproc.GaussianBlur(src_gray, src_gray, new Size(3, 3), 5, 0);
		Imgproc.Canny(src_gray, src_gray, 70, 220);

		// Recherche des patrons aux creux
		src_gray = drawCorner(src_gray);

		// Si en mode developpeur afficher l'image final
		if (DrawingConvertor.dev)
			showResult(matToBufferedImage(src_gray), "final");
	}

	/**
	 * Recherche et dessine les formes de corner presentent dans l'image
	 * 
	 * @param matSrc // Matrice source
	 * @return // Matrice dessiner
	 */
	private Mat drawCorner(Mat matSrc) {
		Mat matOut;
		contours = new ArrayList<MatOfPoint>();
		// RETR_TREE keeps nested contours too. CHAIN_APPROX_SIMPLE keeps only the end points of
		// straight runs, so a straight edge costs two points.
		Imgproc.findContours(matSrc, contours, new Mat(), Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);

		matOut = Mat.zeros(matSrc.size(), matSrc.type());
		for (int i = 0; i < contours.size(); ++i) {
			Imgproc.drawContours(matOut, contours, i, new Scalar(255, 255, 255), 0);
		}

		return matOut;
	}

	public void loadImage() {
		BufferedImage image = null;
		try {
			image = ImageIO.read(new File(fileUrl));
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		if (image != null) {
			// Requires a byte-backed raster, or the cast throws. If ImageIO cannot read the file,
			// src stays null and the constructor fails at src.height().
			byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
			// create a mat object with the height, width and bytes of the image
			src = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC3);
			src.put(0, 0, data);
		}
	}

	/**
	 * Converti une matrice en BufferedImage
	 *
	 * @param mat // Matrice
	 * @return // BufferedImage
	 */
	public BufferedImage matToBufferedImage(Mat mat) {

		// Allocation de la mémoire pour les données brutes d'une image
		byte data[] = new byte[mat.rows() * mat.cols() * (int) (mat.elemSize())];

		// Copie des pixels de la matrice
		mat.get(0, 0, data);

		// Creation de la BufferedImage
		BufferedImage image = new BufferedImage(mat.cols(), mat.rows(), BufferedImage.TYPE_BYTE_GRAY);

		// Ajout des données raster et de images
		image.getRaster().setDataElements(0, 0, mat.cols(), mat.rows(), data);

		// The gray image type matches only one-byte, one-channel mats such as the edge mask.
		return image;
	}

	/**
	 * Affichage l'image passé en params
	 * 
	 * @param image // BufferedImage
	 * @param name  // nom de l'image
	 */
	public void showResult(BufferedImage image, String name) {
		new IHM_drawing(image.getWidth(), image.getHeight(), name, image);
	}

	/**
	 * Transforme l'image en JSONObject
	 * 
	 * @return
	 */
	@SuppressWarnings("javadoc")
	public JSONObject toJSON() {
		// Returns {"path": [{"id", "pts"}], "width", "height"}, with one path per contour and the
		// contour index as its id.
		JSONObject paths = new JSONObject();
		ArrayList<JSONObject> listPaths = new ArrayList<JSONObject>();
		int nb = 0;

		for (int i = 0; i < contours.size(); i++) {
			JSONObject path = new JSONObject();
			ArrayList<JSONObject> listPts = new ArrayList<JSONObject>();
			org.opencv.core.Point[] pts = contours.get(i).toArray();
			for (int j = 0; j < pts.length; j++) {
				// Y is flipped so the origin is bottom-left. In a 100-pixel-high image, row 10
				// becomes y = 90.
				listPts.add(new Point((float) pts[j].x, (float) src_gray.size().height - (float) pts[j].y).toJSON());
				nb++;
			}
			path.put("id", i);
			path.put("pts", listPts);
			listPaths.add(path);
		}
		if (DrawingConvertor.dev)
			System.err.println(nb + " points généré");
		paths.put("path", listPaths);
		paths.put("width", src_gray.size().width);
		paths.put("height", src_gray.size().height);
		return paths;
	}

}
