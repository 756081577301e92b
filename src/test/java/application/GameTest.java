/*
 * Drives the whole program on the JavaFX thread through JUnit. Each test builds a fresh main pane
 * on a new stage, as the launcher does, waits for the opening spread, then presses real nodes and
 * checks the game, board and dialogs. Code that touches the scene goes through fx, which queues it
 * with Platform.runLater and blocks the test thread for its result. waitFor polls until the game
 * state and move timer settle. Setup and teardown delete config.txt and saved.txt, so no settings,
 * statistics or saved game carry over between tests.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameTest {

  MainPane M;
  Game G;
  BoardPane B;

  @BeforeAll
  static void startFx() {
    // Starts the toolkit once for all tests. Turning implicit exit off keeps it alive when a test
    // hides its last window, so the next test can still open a stage.
    Platform.startup(() -> {});
    Platform.setImplicitExit(false);
  }

  /**
   * Runs c on the FX thread and waits up to ten seconds for its value. An exception in c comes
   * back wrapped in an ExecutionException, and a hang ends in a TimeoutException.
   */
  static <T> T fx(Callable<T> c) throws Exception {
    FutureTask<T> f = new FutureTask<T>(c);
    Platform.runLater(f);
    return f.get(10, TimeUnit.SECONDS);
  }

  static void fx(Runnable r) throws Exception {
    // Wraps a Runnable as a Callable that returns null, so both forms share the same wait.
    fx(() -> { r.run(); return null; });
  }

  // waits until no timer moves cards and the state is s
  void waitFor(int s) throws Exception {
    // Up to 200 polls 50 ms apart, about ten seconds. Both values are read in one FX call, so they
    // belong to the same moment.
    for (int i = 0; i < 200; i++) {
      if (fx(() -> G.game_state == s && G.mTimer.getStatus() != Animation.Status.RUNNING))
        return;
      Thread.sleep(50); }
    fail("state " + G.game_state + " instead of " + s);
  }

  static void press(Node n, MouseButton b, EventType<MouseEvent> type) {
    // A synthetic event at 0,0 with one click and no modifier keys. fireEvent hands it to this
    // node's filters and handlers directly, so no real pointer position is needed.
    n.fireEvent(new MouseEvent(type,
        0, 0, 0, 0, b, 1, false, false, false, false, false, false, false, false, false, false, null));
  }

  void click(Node n) throws Exception {
    fx(() -> press(n, MouseButton.PRIMARY, MouseEvent.MOUSE_PRESSED));
    // The state is read after the press was handled, so this only waits for the move animation the
    // press started.
    waitFor(G.game_state);
  }

  // MainPane as Main builds it, after the spread
  void start() throws Exception {
    fx(() -> {
      Stage stage = new Stage();
      // An empty argument, as Main passes with no parameters, keeps the console tracing off.
      M = new MainPane("", stage);
      stage.show(); });
    G = M.G;
    B = M.B;
    // State 0 is set when the spread timer finishes, so every test starts with all cards resting
    // in the arch.
    waitFor(0);
  }

  // a new game through NEW; then the deal in suit order with cards swapped into the given slots
  void deal(int... slotAndNr) throws Exception {
    // The real deal animation runs first so the board and timers reach the playing state; its
    // shuffled order is then replaced.
    click(M.newBtn);
    waitFor(1);
    fx(() -> {
      G.deal = new ArrayList<Card>(G.origdeck);
      for (int i = 0; i < slotAndNr.length; i += 2)
        Collections.swap(G.deal, slotAndNr[i], G.deal.indexOf(G.origdeck.get(slotAndNr[i + 1])));
      // Replaying zero moves lays the new order out at once, without animation, and resets score,
      // run and joker.
      G.showMove(0); });
  }

  @BeforeEach
  void clean() throws Exception {
    new File("config.txt").delete();
    new File("saved.txt").delete();
    start();
  }

  @AfterEach
  void stop() throws Exception {
    fx(() -> {
      // The old game's clock and game-over timers would keep firing after the window hides, so
      // both are stopped here.
      G.eTimer.stop();
      G.goTimer.stop();
      M.stage.hide(); });
    new File("config.txt").delete();
  }

  @Test
  void startSpreadsAllCardsInTheArch() throws Exception {
    for (int i = 0; i < 52; i++) {
      Card c = G.origdeck.get(i);
      // All 52 cards start face down in suit order, each sdX further right than the one before.
      assertEquals(B.spreadX + i * B.sdX, c.cX, 0.01);
      assertFalse(c.turned); }
    assertEquals(M.T.get(7), M.message.getText().trim());
    // a video folder with no clips still starts, and a click on the score panel plays none
    stop();
    File v = new File("res/video"), aside = new File("target/video");
    // The real video folder is moved aside and replaced by an empty one; the finally block
    // restores it even if the start fails.
    assertTrue(v.renameTo(aside) && v.mkdir());
    try { start(); } finally { v.delete(); aside.renameTo(v); }
    assertEquals(M.T.get(7), M.message.getText().trim());
    fx(() -> M.showVideo(" "));
    assertNull(M.mediaPlayer);
  }

  @Test
  void newGameDealsPyramidDumpAndBank() throws Exception {
    click(M.newBtn);
    waitFor(1);
    for (int i = 0; i < 28; i++) {
      Card c = B.pyra[i];
      assertEquals('P', c.heap);
      assertEquals(i >= 18, c.turned);
      // The face-down slots 0 to 17 sit at the board's pyramid points. The face-up bottom row 18
      // to 27 sits at rowX plus dX for each slot.
      assertEquals(i < 18 ? B.pX[i] : B.rowX + (i - 18) * B.dX, c.cX, 0.01);
      assertEquals(i < 18 ? B.pY[i] : B.rowY, c.cY, 0.01); }
    assertEquals(1, G.dump.size());
    assertTrue(G.dump.get(0).turned);
    // 52 cards minus 28 in the pyramid and 1 on the dump leaves 23 in the bank, with the top card
    // at index 22.
    assertEquals(23, G.bank.size());
    Card top = G.bank.get(22);
    assertFalse(top.turned);
    // The top bank card must also be last of the bank cards in the board's child order, so it is
    // drawn above them and receives the clicks.
    assertEquals(B.getChildren().indexOf(top), fx(() -> {
      int max = 0;
      for (Card c : G.bank) max = Math.max(max, B.getChildren().indexOf(c));
      return max; }));
    assertTrue(B.joker.isVisible());
    assertTrue(M.quitBtn.isVisible() && M.navPanel.isVisible());
    assertEquals(Animation.Status.RUNNING, G.eTimer.getStatus());
  }

  @Test
  void onlyFittingUncoveredCardsMoveAndUncoverTheirNeighbours() throws Exception {
    // dump c6; bottom row: slot 18 c5, 19 c4, 20 c10; slot 9 lies on 18 and 19
    deal(28, 5, 18, 4, 19, 3, 20, 9);
    click(B.pyra[9]);                     // covered
    click(B.pyra[20]);                    // does not fit 6
    click(B.pyra[19]);                    // 4 does not fit 6
    // None of the three clicks played a card: one card is covered, and 10 and 4 are not one away
    // from 6.
    assertEquals(0, G.shown);
    click(B.pyra[18]);                    // 5 on 6
    click(B.pyra[19]);                    // 4 on 5
    assertEquals(2, G.shown);
    assertEquals(B.pyra[19], G.dump.get(2));
    assertEquals(B.dumpX, B.pyra[19].cX, 0.01);
    assertEquals('D', B.pyra[19].heap);
    // Slot 9 rests on slots 18 and 19, so removing both uncovers it and turns it face up.
    assertTrue(B.pyra[9].turned);
    assertEquals(3, G.score);             // 1 + 2
    assertEquals("3", M.scorePanel.values[0].getText());
    assertEquals(2, B.mOn);               // two bottom-row markers
  }

  @Test
  void bankDrawEndsTheRun() throws Exception {
    deal(28, 5, 18, 4);
    click(B.pyra[18]);
    Card top = G.bank.get(22);
    click(top);
    assertEquals(top, G.dump.get(G.dump.size() - 1));
    assertTrue(top.turned);
    assertEquals(B.dumpX, top.cX, 0.01);
    // A bank card resets the run, so the next pyramid card would score 1 again.
    assertEquals(0, G.run);
    assertEquals(22, G.bank.size());
    // getOneCard hides the marker set by the bottom-row play before it.
    assertEquals(0, B.mOn);
  }

  @Test
  void jokerLetsOneUnfittingCardGoAndBlocksTheBank() throws Exception {
    // Dump c6, with c10 in slot 18 and c12 in slot 19; neither fits without the joker.
    deal(28, 5, 18, 9, 19, 11);
    click(B.joker);
    assertTrue(G.jokerOn);
    assertFalse(B.joker.isVisible());
    click(G.bank.get(22));                // the bank does not answer
    assertEquals(23, G.bank.size());
    click(B.pyra[18]);                    // c10 on c6
    click(B.pyra[19]);                    // c12 does not fit c10: the joker is used up
    // Only the joker play counted: c12 is two away from c10 and no joker is left.
    assertEquals(1, G.shown);
    assertEquals(0, G.jokers);
    assertFalse(G.jokerOn);
  }

  @Test
  void peekShowsAFaceDownCardWhilePressed() throws Exception {
    deal();
    Card c = B.pyra[0];
    // Pressing the right button shows the face and releasing it shows the back again. Slot 0 lies
    // face down in every deal.
    fx(() -> press(c, MouseButton.SECONDARY, MouseEvent.MOUSE_PRESSED));
    assertEquals(c.icon, c.getImage());
    fx(() -> press(c, MouseButton.SECONDARY, MouseEvent.MOUSE_RELEASED));
    assertEquals(G.backside, c.getImage());
  }

  @Test
  void kingAndAceAreNeighbours() throws Exception {
    deal(28, 12, 18, 0, 19, 12 + 13);     // dump c13; c1, then d13 on c1
    click(B.pyra[18]);
    click(B.pyra[19]);
    // Both moves count, because setMoveable treats a difference of 12, King to Ace, like a
    // difference of 1.
    assertEquals(2, G.shown);
  }

  @Test
  void lastPyramidCardWinsAndTheGameEndsInTheSpread() throws Exception {
    deal(28, 5, 27, 4);
    fx(() -> {
      // Marks every other pyramid card as gone, so playing the last one leaves none and checkEnd
      // sets the won state 3.
      for (Card c : B.pyra)
        if (c != B.pyra[27]) c.heap = 'D'; });
    click(B.pyra[27]);
    assertEquals(3, G.game_state);
    assertNotEquals(Animation.Status.RUNNING, G.eTimer.getStatus());
    // Polls up to about five seconds for the statistics window, which appears only after the
    // game-over timer has fired.
    for (int i = 0; i < 100 && fx(() -> M.statDlg == null || !M.statDlg.isShowing()); i++)
      Thread.sleep(50);
    assertEquals(1, G.stats[1]);
    assertTrue(M.video.getSource().contains("win"));
    assertEquals(M.T.get(27), M.statDlg.result.getText());
    fx(() -> M.statDlg.hide());
    // Closing the statistics sends the cards back to the spread; waiting for state 0 covers the
    // whole animation.
    waitFor(0);
    assertTrue(M.newBtn.isVisible());
  }

  @Test
  void emptyBankWithNothingFittingLosesUnlessAJokerIsLeft() throws Exception {
    // bottom row 6..13, 1, 2; the only bank card s4 fits none of them
    deal(51, 42);
    // Keeps only the top bank card, slot 51.
    fx(() -> G.bank.subList(0, 22).clear());
    click(G.bank.get(0));
    // Nothing fits and the bank is empty, but a joker is left, so play goes on.
    assertEquals(1, G.game_state);        // the joker is left
    fx(() -> {
      // Replaying from the deal rebuilds the full bank and gives the joker back, so both are taken
      // away again.
      G.showMove(0);
      G.bank.subList(0, 22).clear();
      G.jokers = 0; });
    click(G.bank.get(0));
    assertEquals(2, G.game_state);
  }

  @Test
  void navigatorStepsThroughTheMoves() throws Exception {
    // Dump c6 with c5, c4 and c3 in slots 18 to 20, so three plays score 1 + 2 + 3 = 6.
    deal(28, 5, 18, 4, 19, 3, 20, 2);
    Navigator N = M.navPanel;
    assertTrue(N.backBtn.isDisable() && N.forwardBtn.isDisable() && N.gomarkBtn.isDisable());
    click(B.pyra[18]);
    // The mark is set while one move is shown.
    click(N.markBtn);
    click(B.pyra[19]);
    click(B.pyra[20]);
    assertEquals(6, G.score);
    click(N.backBtn);
    assertEquals(2, G.shown);
    assertEquals('P', B.pyra[20].heap);
    // Stepping back puts the card back in its bottom-row slot, third from the left.
    assertEquals(B.rowX + 2 * B.dX, B.pyra[20].cX, 0.01);
    assertEquals(3, G.score);
    click(N.forwardBtn);
    assertEquals('D', B.pyra[20].heap);
    assertEquals(6, G.score);
    assertTrue(N.forwardBtn.isDisable());
    click(N.gomarkBtn);
    assertEquals(1, G.shown);
    // At the mark only slot 18 has been played, so slot 9, which also rests on 19, is still face
    // down.
    assertFalse(B.pyra[9].turned);
    click(N.resumeBtn);
    assertEquals(3, G.shown);
    assertTrue(B.pyra[9].turned);
    click(N.resetBtn);
    assertEquals(0, G.shown);
    assertEquals(23, G.bank.size());
    click(N.forwardBtn);
    click(G.bank.get(22));                // played after stepping back: later moves dropped
    // Forward from the reset shows one move. The draw then drops the two later moves and is
    // appended as the second.
    assertEquals(2, G.moves.size());
    assertTrue(N.forwardBtn.isDisable());
  }

  @Test
  void statisticsCountWinsAndLossesAndReset() throws Exception {
    fx(() -> {
      G.score = 10;
      G.game_state = 3;
      G.recordState();
      G.score = 4;
      G.game_state = 2;
      G.recordState();
      G.recordState();
      M.showStat(false, " "); });
    // Traced: played 3, won 1, last 4, best 10, total 10 + 4 + 4 = 18. The streak goes 1, -1, -2,
    // so longest won is 1 and longest lost 2. Time is 0 because no clock ran.
    assertArrayEquals(new int[] { 3, 1, 4, 10, 18, -2, 1, 2, 0 }, G.stats);
    DialogStat d = M.statDlg;
    // The average is 18 / 3 = 6, and the streak -2 shows as two lost.
    assertEquals("6", d.values[4].getText());
    assertEquals("2 " + M.T.get(30), d.values[5].getText());
    // fire runs the reset handler at once; it zeroes G.stats in place, so the same array reads all
    // zeros.
    fx(() -> d.resetBtn.fire());
    assertArrayEquals(new int[9], G.stats);
    assertEquals("0", d.values[0].getText());
  }

  @Test
  void settingsChangeTheBoardAndAreKeptInTheConfig() throws Exception {
    fx(() -> M.showSettings());
    DialogSettings d = M.settingsDlg;
    Card c = G.origdeck.get(0);
    fx(() -> {
      // Setting the values fires each box's action, so the board changes with no confirm step. The
      // names must exist among the image folders.
      d.deckBox.setValue("modern");
      d.backBox.setValue("red");
      d.langBox.getSelectionModel().select(1);
      d.resizeBox.fire();
      press(d.bgBox.getChildren().get(1), MouseButton.PRIMARY, MouseEvent.MOUSE_CLICKED); });
    assertTrue(c.icon.getUrl().contains("/modern/"));
    assertTrue(c.getImage().getUrl().endsWith("red.png"));
    assertEquals(1, G.bgnr);
    assertEquals("Juego nuevo", M.T.get(0));
    assertEquals("Baraja", d.deckLbl.getText());
    fx(() -> G.writeConfig());
    // A second Game reads config.txt back, which checks that each setting survives a restart.
    Game g = fx(() -> new Game(M));
    assertEquals("modern", g.deckName);
    assertEquals("red", g.backName);
    assertEquals(1, g.lang);
    assertEquals(1, g.newbgnr);
    // With no config file, resizeSw starts true, so one fire stores false.
    assertFalse(g.resizeSw);
  }

  @Test
  void resizeLaysOutForTheNewSize() throws Exception {
    fx(() -> M.stage.setWidth(1000));
    // Waits until the background is fitted to the new width, which shows the layout ran.
    for (int i = 0; i < 50 && M.bgImage.getFitWidth() != 1000; i++)
      Thread.sleep(50);
    // The statistics button sits 350 pixels left of the width: 1000 gives 650, and the reset width
    // of 1225 gives 875.
    assertEquals(1000 - 350, M.statBtn.getLayoutX(), 0.01);
    assertNotEquals(B.pX[0], fx(() -> { M.resetWinSize(); return B.pX[0]; }), 0.01);
    assertEquals(1225 - 350, M.statBtn.getLayoutX(), 0.01);
  }

  @Test
  void helpShowsTheRulesInSpanish() throws Exception {
    fx(() -> {
      M.B.changeLang(1);
      M.showHelp(); });
    // changeLang(1) selects Spanish, so the help must match helpS.txt exactly.
    assertEquals(Files.readString(Path.of("res/help/helpS.txt")), M.help.text.getText());
    assertEquals("Ayuda", M.help.getTitle());
  }

  @Test
  void savedGameContinuesAtTheNextStart() throws Exception {
    deal(28, 5, 18, 4, 19, 3);
    click(B.pyra[18]);
    click(M.navPanel.markBtn);
    click(B.pyra[19]);
    // This leaves two moves recorded, one shown and the mark at 1, which is what gets saved.
    click(M.navPanel.backBtn);
    fx(() -> G.saveGame());
    // Keeps the old deal so its order can be compared by card number, since the restarted game has
    // its own cards.
    ArrayList<Card> order = G.deal;
    stop();
    start();
    assertTrue(G.restart);
    // checkSaved deletes the file once it is read, so a saved game is offered at one start only.
    assertFalse(new File("saved.txt").exists());
    click(M.newBtn);
    waitFor(1);
    // The continued game keeps both moves but shows only the first, so the score is 1 until resume
    // replays the second.
    assertEquals(2, G.moves.size());
    assertEquals(1, G.shown);
    assertEquals(1, G.markNr);
    assertEquals(1, G.score);
    for (int i = 0; i < 52; i++)
      assertEquals(order.get(i).nr, G.deal.get(i).nr);
    assertEquals('D', B.pyra[18].heap);
    click(M.navPanel.resumeBtn);
    assertEquals('D', B.pyra[19].heap);
  }
}
