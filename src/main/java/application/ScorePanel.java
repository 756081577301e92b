/*
 * A fixed-size panel showing the game's score, run, jokers left, bank size and elapsed time. The
 * constructor places captions and value labels once; showData rereads the values from the game
 * each time it is called.
 */
package application;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

/**
 * Score, run, jokers, cards in the bank and time of the game.
 */
public class ScorePanel extends Pane {

  MainPane M;
  Label lbl1, lbl2, lbl3, lbl4, lbl5;
  Label values[] = new Label[5];

  public ScorePanel(MainPane mainPane) {
    M = mainPane;
    getStyleClass().add("score");
    setPrefSize(205, 130);
    lbl1 = label(0, 64);
    lbl2 = label(1, 65);
    lbl3 = label(2, 69);
    lbl4 = label(3, 66);
    lbl5 = label(4, 67);
    showData();
  }

  private Label label(int i, int text) {
    Label l = new Label(M.T.get(text));
    l.relocate(20, 10 + i * 22);
    values[i] = new Label();
    values[i].relocate(130, 10 + i * 22);
    getChildren().addAll(l, values[i]);
    return l;
  }

  public void showData() {
    Game G = M.G;
    values[0].setText("" + G.score);
    values[1].setText("" + G.run);
    values[2].setText("" + G.jokers);
    values[3].setText("" + G.bank.size());
    // Seconds as m:ss: 125 gives 2:05. Minutes are not capped, so 3725 shows 62:05.
    values[4].setText(String.format("%d:%02d", G.time / 60, G.time % 60));
  }
}
