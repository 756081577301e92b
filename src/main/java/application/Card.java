package application;

import javafx.animation.Animation;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class Card extends ImageView {
	
	Image icon;

	MainPane M;
	Game G;
	BoardPane B;

	/**
	 * Inside the anonymous handlers, `this` means the handler, so this field refers to the card.
	 */
	Card card = this;
	
	int nr; // 0..51
	char suit; // suit character
	int si; // suit index 0..3
	int value; // 1..13
	String cval; // card id combines suit & value
	
	int dnr;
	int row; // pyramid row
	int col; // pyramid column 

	char heap; // area 	B=bank; D=dump; P=pyramid; _=none

	boolean turned;
	boolean moveable = true; // pyramid cards covered are not movable
	
	double cX;
	double cY; // location coordinates
	double sX, sY; // start coordinates for animation
	double oX, oY; // origin coordinates

	double tX, tY; // target coordinates
	
	boolean sneaking = false; // secret turn of a face down card

	public Card (BoardPane board, int nr, char suit, String value) {

		B = board;
		G = B.G;
		M = B.M;
		
		this.nr = nr;
		this.suit = suit;

		int i = 0;
		while (i < 4 && suit != G.cardsuit[i]) i++;
		si = i;
		
		this.value = Integer.parseInt(value);
		// value is a String, so this concatenates text rather than adding the char code.
		cval = suit+value;

		setFront();
		heap = '_';
		addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler); }

	public void setFront() {
		// fronts is suit-major: si=2, value=1 gives index 26.
		icon = G.fronts.get(si * 13 + value -1); }
	
	public void turn(boolean up, boolean always) {

		// always=true redraws even when the face is unchanged, which is needed after the images
		// are swapped.
		if (up == turned && !always) return;

		if (up) {
			setImage(icon); 
			turned = true; }
		else { 
			setImage(G.backside); 
			turned = false; } 

	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		
        @Override
        public void handle(MouseEvent e) {
        	
			// Clicks are ignored outside game_state 1 and while a move or deal animation runs.
			if (G.game_state != 1) return;
			if (G.mTimer.getStatus() == Animation.Status.RUNNING) return; 
			if (G.dealTimer.getStatus() == Animation.Status.RUNNING) return; 
			
			if ( e.getButton() == MouseButton.SECONDARY) {
				// secret turn of a face down card
				if(!turned) {
					card.turn(true, true);
					sneaking = true; }
				return; }

			switch (heap) {

			case 'B': // bank
				if(G.jokerOn) return; // must handle joker ON first 
				G.getOneCard();
				break;

			case 'P': // pyramid cards (changes heap to D)
				if (moveable) { 
					G.cardFromPyra(card);
					// heap becomes D before the move starts, so the card already counts as dump
					// while it animates.
					heap = 'D';
					tX = B.dumpX;
					tY = B.bankY;
					G.mCard = null;
					G.cardsToMove.add(card);
					G.mTimer.play(); }
				break; }
        }
    };
    
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		
        @Override
        public void handle(MouseEvent e) {
			// turn the secretly shown card back
			if (e.getButton() == MouseButton.SECONDARY && sneaking) {
				card.turn(false, true); 
				sneaking = false; }
        }
    };

}
