import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Visionneuse : fenêtre hôte de l'applet ond_4, à la place de l'appletviewer
   absent de Java 17 ; elle appelle init(), start(), stop() et destroy() comme lui
*/

public class Visionneuse extends WindowAdapter {

	final ond_4 applet = new ond_4();
	final Frame fenetre = new Frame("ond_4");

	Visionneuse(){
	applet.setPreferredSize(new Dimension(applet.width, applet.height));
// pack() crée le pair de l'applet : init() appelle getGraphics() et createImage()
	fenetre.add(applet); fenetre.pack();
	applet.init(); applet.start();
	fenetre.addWindowListener(this);
	fenetre.setVisible(true);
	}

	public void windowIconified(WindowEvent e){ applet.stop(); }

// start() crée des labels vides que seul fond() remplit, d'où le repaint
	public void windowDeiconified(WindowEvent e){ applet.start(); applet.repaint(); }

	public void windowClosing(WindowEvent e){
	applet.stop(); applet.destroy(); System.exit(0); }

	public static void main(String[] args){ new Visionneuse(); }
 }
