/*
 * Opens a resizable Swing window showing one image at its natural size in a label, made visible at
 * once.
 */
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Fenetre qui affiche une image (mode developpeur).
 */
@SuppressWarnings("serial")
public class IHM_drawing extends JFrame {

	/**
	 * Open a window titled name, of the given size, showing the image
	 * 
	 * @param width
	 * @param height
	 * @param name  (title of the window)
	 * @param image
	 */
	public IHM_drawing(int width, int height, String name, BufferedImage image) {
		super(name);
		add(new JLabel(new ImageIcon(image)));
		setSize(width, height);
		// Closing disposes only this frame instead of exiting the program, so several windows can
		// be open and each closed on its own.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

}
