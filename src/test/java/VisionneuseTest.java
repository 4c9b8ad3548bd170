/*
 * Runs ond_4 inside a real Visionneuse window for each test, then checks its results by reading
 * the pixels of the applet's off-screen image a.ima and the text of its labels. Scrollbar moves,
 * mouse clicks and window events are posted on the AWT thread, and the image is copied again after
 * each one. The red curve is the sampled array y, and the thick green trace is the voltage u at
 * its levels 0, Uo and -Uo. fermetureTermine runs main in a child JVM to check that closing the
 * window ends the process.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/* ond_4 dans la Visionneuse, fenêtre réelle (xvfb-run sans écran) */
class VisionneuseTest {

	Visionneuse v; ond_4 a; int[] pixels;

	@BeforeEach void ouvre() throws Exception {
	// The window is built on the AWT thread, and the first copy is only taken once pack(), init()
	// and start() have run.
	EventQueue.invokeAndWait(() -> v = new Visionneuse()); a = v.applet; copie(); }

	@AfterEach void ferme() throws Exception { EventQueue.invokeAndWait(v.fenetre::dispose); }

// copie de l'image hors écran, prise sur le fil AWT quand les événements en attente, X compris, sont traités
	void copie() throws Exception {
	// getRGB with a null array allocates width*height ARGB ints in row order, with a scan size of
	// width.
	new Robot().waitForIdle(); EventQueue.invokeAndWait(() -> pixels = ((BufferedImage) a.ima).getRGB(0,0,a.width,a.height,null,0,a.width)); }

	/**
	 * Column Xo+t of row ligne, so t=0 falls on the curves' origin column Xo.
	 */
	int pixel(int t, int ligne){ return pixels[ligne*a.width+a.Xo+t]; }

// le trait épais de u passe-t-il au niveau u à l'instant t ?
	boolean vert(int t, int u){
	// Screen rows grow downward, so level u sits on row Yo-u, and its three neighbouring rows are
	// checked because the trace is thick.
	for(int d=-1; d<=1; d++) if(pixel(t, a.Yo-u+d)==a.vert.getRGB()) return true;
	return false; }

	/**
	 * The cast truncates y[t] toward zero before it is used as a row.
	 */
	boolean rouge(int t){ return pixel(t, (int) (a.Yo-a.y[t]))==a.rouge.getRGB(); }

	void regle(Scrollbar s, int valeur) throws Exception {
	// Scrollbar.setValue fires no AdjustmentEvent, so the event is dispatched by hand to reach the
	// applet's listener.
	EventQueue.invokeAndWait(() -> { s.setValue(valeur); s.dispatchEvent(new AdjustmentEvent(s,
		AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, valeur)); });
	copie(); }

	@Test void courbesParDefaut() throws Exception {
	// The curve ends a period at the opposite of its start, y[To] = -y[0].
	assertEquals(-32.81, a.y[0], 0.01); assertEquals(-a.y[0], a.y[a.To], 1e-9);
	assertTrue(rouge(0)); assertTrue(rouge(150));
	// With the default 4 ms offset, u is still 0 at t=20 and is at Uo by t=70.
	assertTrue(vert(70, a.Uo)); assertFalse(vert(20, a.Uo)); assertTrue(vert(20, 0));
	assertTrue(vert(170, -a.Uo));
	assertEquals("Décalage to = 4 ms", a.lab_to.getText());
	assertEquals("Inductance L = 400 mH", a.lab_L.getText());
	assertEquals("Période T = 20 ms", a.lab_To.getText()); }

	@Test void scrollbarTo() throws Exception {
	regle(a.scrto, 60);
	assertEquals(60, a.to); assertEquals("Décalage to = 6 ms", a.lab_to.getText());
	assertEquals(-24.47, a.y[0], 0.01); assertTrue(rouge(0));
	assertFalse(vert(50, a.Uo)); assertTrue(vert(50, 0)); assertTrue(vert(70, a.Uo)); }

	@Test void scrollbarL() throws Exception {
	regle(a.scrL, 2000);
	assertEquals(2000, a.L); assertEquals("Inductance L = 200 mH", a.lab_L.getText());
	assertEquals(-57.44, a.y[0], 0.01); assertEquals(-a.y[0], a.y[a.To], 1e-9);
	assertTrue(rouge(0)); assertTrue(rouge(150)); }

	@Test void scrollbarPeriode() throws Exception {
	assertFalse(vert(120, a.Uo));
	regle(a.scrTo, 150);
	// Moving T from 20 to 30 ms also moves to from 4 to 6 ms, in the same ratio.
	assertEquals(150, a.To); assertEquals(60, a.to);
	assertEquals("Période T = 30 ms", a.lab_To.getText()); assertEquals("Décalage to = 6 ms", a.lab_to.getText());
	assertEquals(-46.84, a.y[0], 0.01); assertEquals(-a.y[0], a.y[150], 1e-9);
	assertTrue(vert(120, a.Uo)); assertTrue(vert(250, -a.Uo)); assertTrue(rouge(250)); }

// u au bout de Tmax : dernier to tronqué, ou dernier morceau à +E ou -E
	@Test void finDeLaTension() throws Exception {
	// With the defaults, u is back at 0 at t=515.
	assertTrue(vert(515, 0)); assertFalse(vert(515, a.Uo)); assertFalse(vert(515, -a.Uo));
	regle(a.scrto, 20); regle(a.scrTo, 120);
	assertTrue(vert(515, a.Uo)); assertFalse(vert(515, 0));
	regle(a.scrto, 40); regle(a.scrTo, 150);
	assertTrue(vert(515, -a.Uo)); assertFalse(vert(515, 0)); }

	@Test void clicRepeint() throws Exception {
	// The whole image is covered first, so the green trace found afterwards can only come from the
	// redraw that the click triggers.
	EventQueue.invokeAndWait(() -> { a.ima.getGraphics().fillRect(0,0,a.width,a.height);
		a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 123, 45, 1, false)); });
	copie();
	assertEquals(123, a.sX); assertEquals(45, a.sY); assertTrue(vert(70, a.Uo)); }

	@Test void iconeEtRetour() throws Exception {
	EventQueue.invokeAndWait(() -> v.fenetre.dispatchEvent(new WindowEvent(v.fenetre, WindowEvent.WINDOW_ICONIFIED)));
	// stop() empties the applet of its components.
	copie(); assertEquals(0, a.getComponentCount());
	EventQueue.invokeAndWait(() -> v.fenetre.dispatchEvent(new WindowEvent(v.fenetre, WindowEvent.WINDOW_DEICONIFIED)));
	copie();
	String textes=""; int scrollbars=0;
	for(Component c : a.getComponents()){
		if(c instanceof Label) textes+=((Label) c).getText()+";";
		if(c instanceof Scrollbar) scrollbars++; }
	// The labels are filled again after returning from the icon, in this order.
	assertEquals("Décalage to = 4 ms;Inductance L = 400 mH;Période T = 20 ms;", textes);
	assertEquals(3, scrollbars); }

	@Test void fermetureTermine() throws Exception {
	Process p = new ProcessBuilder(System.getProperty("java.home")+"/bin/java",
		"-cp", System.getProperty("java.class.path"), "VisionneuseTest").inheritIO().start();
	// waitFor gives false on timeout, and destroyForcibly in finally kills a child JVM that hangs.
	try { assertTrue(p.waitFor(30, TimeUnit.SECONDS)); assertEquals(0, p.exitValue()); }
	finally { p.destroyForcibly(); } }

// pour fermetureTermine : ouvre la Visionneuse et ferme sa fenêtre
	public static void main(String[] args) throws Exception {
	// windowClosing calls System.exit(0), so the child JVM ends with code 0.
	EventQueue.invokeAndWait(() -> { Visionneuse v = new Visionneuse();
		v.fenetre.dispatchEvent(new WindowEvent(v.fenetre, WindowEvent.WINDOW_CLOSING)); }); }
 }
