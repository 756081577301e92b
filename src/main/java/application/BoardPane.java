package application;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/**
 * Board pane element including empty places and spread cards 
 */

public class BoardPane extends Pane {

	/**
	 * The constructor sets G.B to this pane before init, so Game can reach the board while the
	 * cards are being built.
	 */
	MainPane M;
	Game G;
	Texts T;
	
	double bWidth = 1225;
	double bHeight; 
	double diffW; // screen width difference from minimum width
	double diffH; //                  height
	
	// following are values for minimum screen width & height
	// most of the coordinates need to be adjusted for different
	// resolutions only (left upper corner = 0,0)

	double rowX = 125;	// left upper card coord in pyramid bottom row
	double rowY = 210;	//   

	double dX = 100;	// interval between bottom row columns  

	double markerY = 329; // marker y coord under bottom row
	
	double bankX = 514;		// bank coord
	double bankY = 410; 	//

	double dumpX = 634; 	// dump coord

	double jokerX = 270; // joker icon x coord

	double spreadX = 165; 	// play always starts with same spread
	double spreadY = 240; //

	double sdX = 16;	// spread x delta (mind the 0,0 - resulting x range 816)
	
	/**
	 * These defaults fit diffW ≈ 395 and diffH ≈ 188. setPyraCoords overwrites them for the
	 * current scene.
	 */
	double pX[] = { 275, 575, 875, 225, 325, 525, 625, 825, 925, 
			175, 275, 375, 475, 575, 675, 775, 875, 975 };	// pyramid x coords (the top row =[0])
	double pY[] = { 60, 60, 60, 110, 110, 110, 110, 110, 110,
			160, 160, 160, 160, 160, 160, 160, 160, 160};	// pyramid y coords

	double pminX[] = { 135, 375, 615, 95, 175, 335, 415, 575, 655, 
			55, 135, 215, 295, 375, 455, 535, 615, 695};	// min pyramid x coords
	double pminY[] = { 10, 10, 10,	45, 45, 45, 45, 45, 45,
			80, 80, 80, 80, 80, 80, 80, 80, 80};		// min pyramid y coords
	
	/**
	 * Divisors for diffW per pyramid slot: pX = diffW/pfX + pminX. For example, with diffW=395,
	 * slot 1 gives 395/1.975 + 375 = 575.
	 */
	double pfX[] = { 2.82, 1.975, 1.52, 3.04, 2.63, 2.08, 1.88, 1.58, 1.46,
			3.29, 2.82, 2.47, 2.19, 1.975, 1.80, 1.65, 1.52, 1.41};
	double pfY[] = { 3.76, 3.76, 3.76, 2.89, 2.89, 2.89, 2.89, 2.89, 2.89,
			2.35, 2.35, 2.35, 2.35, 2.35, 2.35, 2.35, 2.35, 2.35};

	// which card of pyramid is in which row & col of the area
	int pyraR[] = { 0, 0, 0, 1, 1, 1, 1, 1, 1,
					2, 2, 2, 2, 2, 2, 2, 2, 2};
	int pyraC[] = { 0, 3, 6, 0, 1, 3, 4, 6, 7,
					0, 1, 2, 3, 4, 5, 6, 7, 8};

	/**
	 * All four tables are indexed by pyramid index 0..27 and mirror each other. covDL[0]=3 and
	 * covDR[0]=4 match covUR[3]=0 and covUL[4]=0.
	 */
	int covUL[] = { -1, -1, -1, -1, 0, -1, 1,	// these tables show the neighbouring pyramid cards
			 -1, 2, -1, 3, 4, -1, 5, 6,	 	// of each pyramid card, -1 = none
			 -1, 7, 8, -1, 9, 10, 11, 12,
			 13, 14, 15, 16, 17};	

	int covUR[] = { -1, -1, -1, 0, -1, 1, -1,	// UpLeft & UpRight & DownLeft & DownRight
			 2, -1, 3, 4, -1, 5, 6, -1,
			 7, 8, -1, 9, 10, 11, 12, 13,
			 14, 15, 16, 17, -1};	

	/**
	 * Bottom-row cards (18..27) have nothing below them, so they hold -1.
	 */
	int covDL[] = { 3, 5, 7, 9, 10, 12, 13, 15, 16,
			 18, 19, 20, 21, 22, 23, 24, 25, 26,
			 -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

	int covDR[] = { 4, 6, 8, 10, 11, 13, 14, 16, 17,
		 	19, 20, 21, 22, 23, 24, 25, 26, 27,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

	Card pyra[] = new Card[28]; // pyramid cards, bottom row starts at index 18

	ImageView bPlacer; // bank location icon
	ImageView dPlacer; // dump location icon
	ImageView joker;
	
	ImageView markers[] = new ImageView[10]; // markers for the last moves

	int mOn;
	
	public BoardPane(MainPane mainPane) {
		
		M = mainPane;
		G = M.G;
		G.B = this;
		T = M.T;

		// If init throws, the stack trace is printed and the pane keeps whatever was added up to
		// that point.
		try {
			init();
		} 
		catch (Exception e) {
			e.printStackTrace(); }
	}

	private void init() throws Exception {
		
		// Coordinates must be set before the placers and cards are positioned below.
		setCoords();
		
		for(int i=0; i<28; i++) {
			pyra[i] = null; }
			
		Image bankIcon = new Image(M.glib+"placer1.png");
		Image dumpIcon = new Image(M.glib+"placer2.png");

		bPlacer = new ImageView(bankIcon);
		bPlacer.relocate(bankX-6, bankY-5);
		getChildren().add(bPlacer);
		
		dPlacer = new ImageView(dumpIcon);
		dPlacer.relocate(dumpX-6, bankY-5);
		getChildren().add(dPlacer);
		
		Image marker = new Image(M.glib+"marker2.jpg");
		for(int i=0; i<10; i++) {
			markers[i] = new ImageView(marker);
			markers[i].relocate(34+i*dX, 270);
			markers[i].setVisible(false);
			getChildren().add(markers[i]); }

		mOn = 0;
		int nr = 0;
		
		// Builds 52 cards in suit-major order, so nr runs 0..51. Each starts face down on the bank
		// spot.
		for(int i=0; i<4; i++)
			for(int j=0; j<13; j++) {
			Card card = new Card (this, nr, G.cardsuit[i], G.cardvalue[j]);
			G.origdeck.add(card);
			// always=true forces the back image, because a new card is not yet turned and a plain
			// turn(false) would return early.
			card.turn(false, true);
			card.cX = bankX; 
			card.cY = bankY;
			card.relocate(bankX, bankY); 
			getChildren().add(card);
			nr++; }

		joker = new ImageView(new Image(M.glib+"joker.png"));
		joker.relocate(jokerX, bankY);
		joker.setId("JOKER");
		joker.setCursor(M.hand);
		joker.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
		Tooltip.install(joker, new Tooltip(T.get(69)));
		joker.setVisible(false);
		getChildren().add(joker); 
	}

	private void setCoords() {
		
		bWidth = M.sceneW;
		bHeight = M.sceneH - M.iconsHeight; // the icons are above board
		
		diffW = M.diffW;
		diffH = M.diffH;
		
		setPrefSize(bWidth, bHeight);

		// Each offset is linear in the extra width or height. With diffW=395, rowX = 110 + 15 =
		// 125 and dX = 20 + 80 = 100, matching the field defaults.
		rowX = diffW/3.591 + 15; // left upper card coord in pyramid bottom row
		rowY = diffH/1.98 + 115;	//   

		dX = diffW/19.75 + 80; // interval between bottom row columns  
		
		bankX = diffW/1.975 + 315; // bank coord
		bankY = diffH/1.446 + 280;

		dumpX = diffW/1.975 + 435; // dump coord

		markerY = diffH/1.98 + 234; // marker y coord under bottom row
		
		spreadX = diffW/6.08 + 100; 	// play always starts with same spread
		spreadY = diffH/1.88 + 140; //

		sdX = diffW/65.83 + 10; // spread x delta
		
		setPyraCoords(); }
	
	private void setPyraCoords() {

		for (int i=0; i<18; i++) {
			pX[i] = diffW/pfX[i] + pminX[i];
			pY[i] = diffH/pfY[i] + pminY[i];
			}
	}

	public void resizeBoard() {
		
		setCoords();
		
		bPlacer.relocate(bankX-6, bankY-5);
		dPlacer.relocate(dumpX-6, bankY-5);

		// In game_state 1 every pyra slot must hold a card, since all 28 are dereferenced here.
		// The markers are not moved.
		if (G.game_state == 1) {
			// relocate pyra cards
			for(int i=0; i<28; i++) {
				Card c = pyra[i];
				if (i < 18) {
					c.cX = pX[i];
					c.cY = pY[i]; } 
				else {
					// Bottom-row slots are evenly spaced from rowX instead of using the pX/pY
					// tables.
					c.cX = rowX + (i-18)*dX;
					c.cY = rowY; }
				c.relocate(c.cX, c.cY); }
		
			// relocate bank cards
			for (int i=0; i<G.bank.size(); i++) {
				Card c = G.bank.get(i);				
				c.cX = bankX;
				c.cY = bankY;
				c.relocate(c.cX, c.cY); }
			
			// relocate dump cards
			for (int i=0; i<G.dump.size(); i++) {
				Card c = G.dump.get(i);				
				c.cY = bankY;
				c.cX = dumpX;
				c.relocate(c.cX, c.cY); }

			return; }

		// The spread is redrawn only while no spread animation is running.
		if (!G.spreadSw) spreadCards(false); 
	}	

	public void spreadCards(boolean animate) {

		double x = spreadX;
		double y = spreadY;
		// Cards 0..26 step up by 2 and the rest step down, forming an arch whose peak is card 26
		// at spreadY-52. The total x range is 51*sdX, which is 816 for sdX=16.
		double dy = -2;

		if(animate) {
			for(int i=0; i<52; i++) {
				Card card = G.origdeck.get(i);
				card.turn(false, false);
				card.tX = x; 
				card.tY = y;
				// Cards are brought to front in deck order, so each card overlaps the one before
				// it.
				card.toFront();
				G.cardsToMove.add(card);

				if (i==26) dy = 2;
				x += sdX;
				y += dy; }

			G.mCard = null;
			G.mCount = 20;
			// Only targets are set here. moveTimer moves the cards, and spreadSw marks the spread
			// as in progress.
			G.spreadSw = true;
			G.moveTimer.setDelay(Duration.millis(70));
			G.moveTimer.play();

			G.playSound(1, false);
			
			return; }
		
		for(int i=0; i<52; i++) {
			Card card = G.origdeck.get(i);
			card.cX = x; 
			card.cY = y;
			card.relocate(x, y);
			
			if (i==26) dy = 2;
			x += sdX;
			y += dy; }
	}
	
	public void changeDeck (String newDeck) {
		
		G.deckName = new String(newDeck);
		G.loadCardImages();
		
		for(int i=0; i<52; i++) {
			Card card = G.origdeck.get(i);
			// setFront only replaces the stored icon, so face-up cards need a forced turn to show
			// the new front. Face-down cards keep the back.
			card.setFront();
			if(card.turned) card.turn(true, true); }
	}
	
	public void changeBack (String newBack) {		

		G.backName = new String(newBack);
		G.loadBackImage();
		
		for(int i=0; i<52; i++) {
			Card card = G.origdeck.get(i);
			// Only face-down cards display the back image, so only they are redrawn.
			if(!card.turned) 
				card.turn(false, true); }
	}
	
	public void setMarker(Card c) {
		
		// mOn is not bounded here. At most 10 markers can be set before hideMarkers resets the
		// count.
		markers[mOn].relocate(c.cX+34, c.cY+119);
		markers[mOn].setVisible(true);
		mOn++;
	}

	public void hideMarkers() {
		
		for(int i=0; i<mOn; i++) 
			if(markers[i].isVisible()) 
				markers[i].setVisible(false);
		mOn = 0;
	}

	public void changeLang(int lang) {
		
		T.setLang(lang);
		G.lang = lang;
		M.quitBtn.setImage(M.quitImg[lang]);
		
		Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
		Tooltip.install(M.statBtn, new Tooltip(T.get(2)));

		Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));
		
		Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
		Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
		Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
		Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
		Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
		Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));

		Tooltip.install(M.scorePanel, new Tooltip(T.get(98)));
		
		M.scorePanel.lbl1.setText(M.T.get(64));
		M.scorePanel.lbl2.setText(M.T.get(65));
		// This label and the joker tooltip share text 69.
		M.scorePanel.lbl3.setText(M.T.get(69));
		M.scorePanel.lbl4.setText(M.T.get(66));
		M.scorePanel.lbl5.setText(M.T.get(67));

		Tooltip.install(joker, new Tooltip(T.get(69)));

		// Dialogs are updated only if they have already been created. Otherwise they pick up the
		// language when built.
		if(M.statDlg != null) {
			M.statDlg.setTitle(T.get(2));
			M.statDlg.lblA.setText(T.get(44));
			M.statDlg.lblS.setText(T.get(47));
			M.statDlg.lblH.setText(T.get(51));
			M.statDlg.lblT.setText(T.get(55));
			M.statDlg.a1Label.setText(T.get(45));
			M.statDlg.a2Label.setText(T.get(46));
			M.statDlg.s1Label.setText(T.get(48));
			M.statDlg.s2Label.setText(T.get(49));
			M.statDlg.s3Label.setText(T.get(50));
			M.statDlg.h1Label.setText(T.get(52));
			M.statDlg.h2Label.setText(T.get(53));
			M.statDlg.h3Label.setText(T.get(54));
			M.statDlg.resetBtn.setText(T.get(56)); }
		
		if (M.aboutDlg != null) {
			M.aboutDlg.label2.setText(T.get(41));
			M.aboutDlg.helpBtn.setText(T.get(43)); }
		
		if (M.help != null) 
			M.help.setTitle("TriPeaksFX " + T.get(43));
	}
}
