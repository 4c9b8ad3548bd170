/*
 * Draws, in an applet, the voltage u and current i of a shifted-command inverter feeding an R-L
 * load, and redraws them whenever a scrollbar changes the shift to, the inductance L or the
 * half-period To. Scrollbar events store the new values in the shared int fields and call repaint.
 * update then runs fond to paint axes, labels and title into an off-screen image, runs courbes to
 * plot the curves over it, and copies the image to the screen. init must run before any painting,
 * because it creates that image and the Graphics h that both drawing methods use.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/* applet ond_4
   ond_4 Onduleur à commande décalée pour charge inductive ( R fixé ) :
        influence de To, to et L
*/

public class ond_4 extends Applet implements Runnable {

	public void init(){
	width=getSize().width; height=getSize().height;
	fSS = new Font("Arial", Font.PLAIN, 12);
	fSS1 = new Font("Arial", Font.BOLD, 12);
// double buffering
	g=getGraphics();
	// Off-screen image that fond and courbes draw into through h; update copies it to the screen
	// in one step.
	ima=createImage(width,height);
	h=ima.getGraphics();
	this.setLayout(null);
	}

	public void start(){
        int d = 20;
// créations des scrollbars
        lab_to = new Label(" ", Label.CENTER); lab_to.setForeground(bleu);
        add_comp(lab_to,BG, Xo,Yo+90,160,15);
 	// An AWT scrollbar value tops out at maximum minus visible, so this one goes from 0 to 90, a
 	// percentage of To.
 	scrto = new Scrollbar(Scrollbar.HORIZONTAL, 40, d, 0, 110);
 	scrto.addAdjustmentListener(new ScrListener());
        add_comp(scrto,bleu, Xo,Yo+110,160,15);
    
        lab_L = new Label(" ", Label.CENTER); lab_L.setForeground(bleu);
        add_comp(lab_L,BG, Xo+190,Yo+90,160,15);
 	// L runs from 100 to 9000; the initial 4000 matches the field's starting value.
 	scrL = new Scrollbar(Scrollbar.HORIZONTAL, 4000, 2000, 100, 11000);
 	scrL.addAdjustmentListener(new ScrListener());
        add_comp(scrL,bleu, Xo+190,Yo+110,160,15);
    
        lab_To = new Label(" ", Label.CENTER); lab_To.setForeground(bleu);
        add_comp(lab_To,BG, Xo+380,Yo+90,160,15);
 	// To runs from 75 to 150, so 2*To+1 samples always fit in y.
 	scrTo = new Scrollbar(Scrollbar.HORIZONTAL, 100, d, 75, 170);
 	scrTo.addAdjustmentListener(new ScrListener());
        add_comp(scrTo,bleu, Xo+380,Yo+110,160,15);
// MouseListener et repaint du graphique
	addMouseListener(mh=new MHandler(this));
	}

	public void stop(){
        // start() adds the components and the MHandler again, so they are removed here to avoid duplicates.
        removeAll(); removeMouseListener(mh);
	}
	public void run(){}

// gestion des scrollbars
	class ScrListener implements AdjustmentListener{
	public void adjustmentValueChanged(AdjustmentEvent e){
		L=scrL.getValue(); To=scrTo.getValue();
		// to is a percentage of To, using integer arithmetic: a value of 40 gives 40 with To=100
		// and 60 with To=150.
		to=scrto.getValue()*To/100;
		repaint(); } 
	}
            
// gestion de la souris de base
  	static class MHandler extends MouseAdapter 
    			{ final ond_4 owner;  			
    		          MHandler(ond_4 owner){this.owner=owner;}
      			  /**
      			   * Records the press position in the applet and asks for a redraw.
      			   */
      			  public void mousePressed(MouseEvent e){ 
        			owner.sX=e.getX(); owner.sY=e.getY();
        			owner.repaint(); }
  	}


	void courbes(){ 
// courbes tension u et intensité i
	jmax=(int)Math.floor(Tmax/To);
	h.setColor(vert); // u
	int k1=0;
	do{
	// Even half-periods are drawn at +Uo (upwards), odd ones at -Uo; each starts with a zero slot
	// of width to.
	int k2=k1%2;
	traitEpais(h, Xo+To*k1,Yo,Xo+To*k1+to,Yo);
	if(k2==0){traitEpais(h, Xo+To*k1+to,Yo-Uo,Xo+To*k1+To,Yo-Uo);
	traitEpais(h, Xo+To*k1+to,Yo-Uo,Xo+To*k1+to,Yo);
	traitEpais(h, Xo+To*k1+To,Yo,Xo+To*k1+To,Yo-Uo); }
	else{traitEpais(h, Xo+To*k1+to,Yo+Uo,Xo+To*k1+To,Yo+Uo);
	traitEpais(h, Xo+To*k1+to,Yo,Xo+To*k1+to,Yo+Uo);
	traitEpais(h, Xo+To*k1+To,Yo,Xo+To*k1+To,Yo+Uo); }
	k1=k1+1; }
	while(k1<jmax);
	// The last, partial half-period is cut at Tmax. With To=100, jmax=5 and 500+40>520, so only
	// the zero slot from 500 to 520 is drawn.
	int k3=jmax%2; //cadre au bout de u
	if(To*jmax+to>Tmax){traitEpais(h, Xo+To*jmax,Yo,Xo+Tmax,Yo);}
	else{traitEpais(h, Xo+To*jmax,Yo,Xo+To*jmax+to,Yo);
	if(k3==0){traitEpais(h, Xo+To*jmax+to,Yo,Xo+To*jmax+to,Yo-Uo);
	traitEpais(h, Xo+To*jmax+to,Yo-Uo,Xo+Tmax,Yo-Uo);}
	if(k3==1){traitEpais(h, Xo+To*jmax+to,Yo,Xo+To*jmax+to,Yo+Uo);
	traitEpais(h, Xo+To*jmax+to,Yo+Uo,Xo+Tmax,Yo+Uo);}
	}   //courbe de i
	// tau = L/R, taken as a double. L=4000, R=50 gives tau=80, and L=130 gives 2.6.
	double tau=(double)L/R; double ko=Math.exp(-To/tau);
	double k=Math.exp(-(To-to)/tau); double koo=Math.exp(-to/tau);
	// Io is the current at the start of each half-period, chosen so the first half ends at -Io.
	// With To=100, to=40 and tau=80, Io≈-32.8 and A≈-99.9, and A·exp(-60/80)+80≈32.8.
	double Io=Imax*(k-1)/(1+ko); 
	// A keeps the curve continuous at to: A+Imax equals Io*koo, the end of the free decay.
	double A=Io*koo-Imax;
	h.setColor(rouge);
	// During the zero-voltage slot the current decays freely, then it rises towards Imax with the
	// same time constant.
	for(ind=0; ind<to;ind++) y[ind]=Io*Math.exp(-ind/tau);
	for(int ind=to; ind<To;ind++) y[ind]=A*Math.exp(-(ind-to)/tau)+Imax;
	for(ind=To; ind<To+to;ind++) y[ind]=-Io*Math.exp(-(ind-To)/tau);
	// Filled up to and including 2*To, because the plot reads y[j+1] with j up to 2*To-1.
	for(ind=to+To; ind<=2*To;ind++) y[ind]=-A*Math.exp(-(ind-To-to)/tau)-Imax;
	// courbe passe
	// The current has period 2*To, one positive and one negative half-period, so the index wraps
	// at 2*To.
	i=0; do{ int j=i%(2*To);
	h.drawLine(Xo+i, (int) (Yo-y[j]),Xo+i+1,(int) (Yo-y[j+1]));
	i=i+1; }while (i<Tmax); h.setColor(Color.red);
	}
 

	void add_comp(Component component,Color color,int i,int j,int k,int l)
   	{ component.setBounds(i,j,k,l); component.setFont(fSS); 
    	component.setBackground(color); add(component);     }
	
	void pointill(int xi, int yi, int xf, int yf, int dp, Color col){
// tracé en pointillés du segment d'origine (xi,yi) et terminé en (xf,yf),
// les morceaux de longueur dp, et de couleur col
		double dx=xf-xi; double dy=yf-yi;
		double k=Math.sqrt(dx*dx+dy*dy);
		// n pieces of roughly dp pixels; only even-numbered pieces are drawn, and a segment
		// shorter than dp gives n=0 and draws nothing.
		int n=(int)(k/dp);
		h.setColor(col);
		for(int i=0; i<n;i=i+2){
		h.drawLine((int) (xi+i*dx/n),(int) (yi+i*dy/n),(int) (xi+(i+1)*dx/n),(int) (yi+(i+1)*dy/n)); } 
		}

	void fond(){ //fond d'écran
        h.setColor(bleu); h.fillRect(0,0,width,height);
        h.setColor(BG); h.fillRect(2,2,width-4,height-4); h.draw3DRect(5,5,width-10,height-10,false);
        h.setColor(bleu); 
        h.drawLine(Xo,Yo,Xo+550,Yo); pointe(h,Xo+550,Yo,0);
        h.drawLine(Xo,Yo+85,Xo,20); pointe(h,Xo,20,1);
// pointillés horizontaux
	pointill(Xo,Yo-Imax,Xo+Tmax,Yo-Imax,5,bleu);
	pointill(Xo,Yo+Imax,Xo+Tmax,Yo+Imax,5,bleu);
        h.drawString("0",Xo-10,Yo+5);
        h.drawString("t",Xo+to,Yo+10); h.drawString("0",Xo+to+5,Yo+15);
	h.drawString("t (ms)",Xo+Tmax,Yo+20);
        h.drawString("T",Xo+2*To,Yo+15);
        h.drawString("+ Imax",Xo+10,Yo-Imax+10);
        h.drawString("- Imax",Xo+10,Yo+Imax-3);
	h.setColor(vert); h.drawString("u",15,33);
        h.drawString("+ E",10,Yo-55);
        h.drawString("- E",10,Yo+65);
        h.setColor(rouge); h.drawString("i",Xo+10,33);
// label scrollbars
	lab_to.setText("Décalage to = " +to/10+" ms");
	lab_L.setText("Inductance L = " +L/10+" mH");  
	lab_To.setText("Période T = " +To/5+" ms");  
// titre
    h.setColor(bleu); h.fillRect(60,5,width-120,20);
    h.setFont(fSS1); fm=getFontMetrics(fSS1);
    h.setColor(Color.white);
    String texte="Onduleur à commande décalée ( charge RL ) : influence de divers paramètres";
    // Centres the title inside the blue band running from x=60 to width-60.
    int xloc=(width-120-fm.stringWidth(texte))/2;
    h.drawString(texte,60+xloc,20);
	}

	public void traitEpais(Graphics h, int i, int j, int k, int l){
		h.drawLine(i,j,k,l);
		// Mostly horizontal lines are thickened one pixel above and below, others one pixel left
		// and right.
		if(Math.abs(k-i)>Math.abs(l-j)) 
		{h.drawLine(i,j-1,k,l-1); h.drawLine(i,j+1,k,l+1);}
		else
		{h.drawLine(i-1,j,k-1,l); h.drawLine(i+1,j,k+1,l);}
		}
		

	public void pointe(Graphics h, int xx, int yy, int k){ 
		// k=0 draws an arrowhead pointing right, k=1 one pointing up; any other k draws nothing.
		if(k==0){h.drawLine(xx,yy,xx-8,yy-3);
		h.drawLine(xx,yy,xx-8,yy+3);}
		if(k==1){h.drawLine(xx,yy,xx-3,yy+8);
		h.drawLine(xx,yy,xx+3,yy+8);}
		}

	public void paint(Graphics g){     update(g);     }

	public void update(Graphics g){
	// fond comes first because it fills the whole image, which erases the previous curves.
	fond(); courbes(); g.drawImage(ima,0,0,this);}

	int width=600, height=260; // taille fenêtre
	int Xo=30,Yo=120;    //coordonnées du point O
	/**
	 * All in pixels; to and To match the initial scrollbar positions, so the first paint agrees
	 * with the controls.
	 */
	int to=40, Uo=60, To=100, Tmax=520;
	/**
	 * Imax is the pixel height of the level the current approaches while the source is applied.
	 */
	int R = 50, L=4000, Imax=80;
	int jmax, i,ind, sX,sY;
	/**
	 * Holds one full current period of 2*To+1 samples, at most 301 of the 402 slots.
	 */
	double[]y= new double[2*200+2];
	Color bleu = new Color(10,73,136), marr=new Color(203,85,14);
	Color rouge=new Color(204,0,0), vert=new Color(0,200,0), BG=new Color(241,237,230);
	Image ima;  Font fSS, fSS1;
	Graphics g,h;
	Scrollbar scrto, scrTo, scrL;
	MHandler mh;
	Label lab_to, lab_To, lab_L;
	FontMetrics fm;
 }
