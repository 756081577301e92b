/*
 * Shows the statistics in G.stats as a two-column grid of captions and values, plus a line for the
 * result of the game just ended. The constructor builds the grid once through heading and row,
 * which put each value label in values at its stats index. setup sets the result line and
 * refreshes the numbers. The reset button zeroes the stats array in place and redisplays it.
 */
package application;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Statistics: games played and won, scores, streaks and total time; after a game, its result.
 */
public class DialogStat extends Stage {

  MainPane M;
  Game G;
  Texts T;
  GridPane grid = new GridPane();
  Label lblA, lblS, lblH, lblT;
  Label a1Label, a2Label, s1Label, s2Label, s3Label, h1Label, h2Label, h3Label;
  Label values[] = new Label[9];
  Label result = new Label();
  Button resetBtn;

  public DialogStat(MainPane mainPane) {
    M = mainPane;
    G = M.G;
    T = M.T;
    initOwner(M.stage);
    setTitle(T.get(2));
    grid.setHgap(20);
    grid.setVgap(6);
    grid.setPadding(new Insets(15));
    lblA = heading(0, 44);
    a1Label = row(1, 45, 0);
    a2Label = row(2, 46, 1);
    lblS = heading(3, 47);
    s1Label = row(4, 48, 2);
    s2Label = row(5, 49, 3);
    s3Label = row(6, 50, 4);
    lblH = heading(7, 51);
    h1Label = row(8, 52, 5);
    h2Label = row(9, 53, 6);
    h3Label = row(10, 54, 7);
    lblT = row(11, 55, 8);
    lblT.setStyle("-fx-font-weight: bold");
    grid.add(result, 0, 12, 2, 1);
    resetBtn = new Button(T.get(56));
    resetBtn.setOnAction(e -> {
      Arrays.fill(G.stats, 0);
      showValues(); });
    grid.add(resetBtn, 0, 13);
    setScene(new Scene(grid));
    // a game's statistics closed: the cards go back to the spread
    setOnHidden(e -> {
      if (G.game_state == 9) G.spreadAgain(); });
  }

  private Label heading(int r, int text) {
    Label l = new Label(T.get(text));
    l.setStyle("-fx-font-weight: bold");
    grid.add(l, 0, r);
    return l;
  }

  /**
   * Puts a caption in column 0 and an empty value label in column 1 of row r. v is the slot in
   * values that showValues fills from the stats entry with the same index.
   */
  private Label row(int r, int text, int v) {
    Label l = new Label(T.get(text));
    values[v] = new Label();
    grid.add(l, 0, r);
    grid.add(values[v], 1, r);
    return l;
  }

  public void setup(boolean gameOver, String id) {
    // After a game, id "S" picks the won text and any other id the lost text. Otherwise the line
    // is cleared and id is not read, so it may be anything.
    result.setText(gameOver ? T.get(id.equals("S") ? 27 : 28) : "");
    showValues();
  }

  void showValues() {
    int s[] = G.stats;
    for (int i : new int[] { 0, 1, 2, 3, 6, 7 })
      values[i].setText("" + s[i]);
    // Average score is total over played, using integer division: 18 points over 3 games shows 6.
    // With no games played it shows 0 rather than dividing by zero.
    values[4].setText("" + (s[0] == 0 ? 0 : s[4] / s[0]));
    // The streak's sign picks the word: -2 shows "2 lost", 3 shows "3 won".
    values[5].setText(Math.abs(s[5]) + " " + T.get(s[5] < 0 ? 30 : 29));
    // Total seconds as h:mm:ss: 3725 gives 1:02:05.
    values[8].setText(String.format("%d:%02d:%02d", s[8] / 3600, s[8] / 60 % 60, s[8] % 60));
  }
}
