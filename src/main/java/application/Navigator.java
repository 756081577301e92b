/*
 * A row of six image buttons, 40 pixels apart, moves through the recorded moves of the current
 * game by replaying them with G.showMove, or marks the move shown. All buttons share one pressed
 * filter that picks the action from the node id. setButtons enables the buttons from G.shown,
 * G.moves and G.markNr; the mark action calls it again.
 */
package application;

import javafx.animation.Animation;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**
 * Steps through the moves of the game: reset, back, mark, go to mark, forward, resume.
 */
public class Navigator extends Pane {

  MainPane M;
  Game G;
  ImageView resetBtn, backBtn, markBtn, gomarkBtn, forwardBtn, resumeBtn;

  public Navigator(MainPane mainPane) {
    M = mainPane;
    G = M.G;
    resetBtn = button(0, "RESET");
    backBtn = button(1, "BACK");
    markBtn = button(2, "MARK");
    gomarkBtn = button(3, "GOMARK");
    forwardBtn = button(4, "FORWARD");
    resumeBtn = button(5, "RESUME");
  }

  private ImageView button(int i, String id) {
    ImageView b = new ImageView(new Image(M.glib + "nav" + id.toLowerCase() + ".png"));
    b.relocate(i * 40, 0);
    b.setId(id);
    b.getStyleClass().add("nav");
    Tooltip.install(b, new Tooltip(M.T.get(58 + i)));
    b.setCursor(M.hand);
    b.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    getChildren().add(b);
    return b;
  }

  // a button that cannot act is disabled
  public void setButtons() {
    boolean first = G.shown == 0, last = G.shown == G.moves.size();
    resetBtn.setDisable(first);
    backBtn.setDisable(first);
    // The mark starts at -1, so go-to-mark stays disabled until a move is marked.
    gomarkBtn.setDisable(G.markNr < 0);
    forwardBtn.setDisable(last);
    resumeBtn.setDisable(last);
  }

  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
      // Presses only count while a game is played and no move animation runs, so a replay never
      // overlaps a card still travelling to the dump.
      if (G.game_state != 1 || G.mTimer.getStatus() == Animation.Status.RUNNING) return;
      switch (((Node) e.getSource()).getId()) {
        case "RESET":
          G.showMove(0);
          break;
        case "BACK":
          // Disabled nodes get no presses, so BACK and RESET never act at move 0 and FORWARD never
          // acts past the last move. This keeps these counts within 0 to moves.size().
          G.showMove(G.shown - 1);
          break;
        case "MARK":
          G.markNr = G.shown;
          setButtons();
          break;
        case "GOMARK":
          G.showMove(G.markNr);
          break;
        case "FORWARD":
          G.showMove(G.shown + 1);
          break;
        case "RESUME":
          G.showMove(G.moves.size());
          break;
      }
    }
  };
}
