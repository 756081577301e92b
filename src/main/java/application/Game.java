package application;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.image.Image;
import javafx.scene.media.AudioClip;
import javafx.util.Duration;

/**
 * The game: deck, heaps, moves, score, statistics, config, saved game and the timers.
 */
public class Game {

  MainPane M;
  BoardPane B;
  Texts T;

  int lang = 0;                       // 0 English, 1 Spanish
  Random rn = new Random();
  boolean restart = false;            // a saved game waits to be continued
  boolean resizeSw = true;            // resizable window
  int newbgnr = 0;                    // background chosen
  int bgnr = -1;                      // background shown, -1 = none yet
  int game_state = 99;                // 99 spread or deal running, 0 idle, 1 playing, 2 lost, 3 won, 9 over
  int markNr = -1;                    // marked move, -1 = none

  char cardsuit[] = { 'c', 'd', 'h', 's' };
  String cardvalue[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13" };
  ArrayList<Card> origdeck = new ArrayList<Card>();     // the 52 cards in suit order
  ArrayList<Card> deal = new ArrayList<Card>();         // the dealt order
  ArrayList<Card> bank = new ArrayList<Card>();         // face down, top card last
  ArrayList<Card> dump = new ArrayList<Card>();         // face up, top card last
  ArrayList<Integer> moves = new ArrayList<Integer>();  // card nr, + 100 when the joker was used
  ArrayList<Image> fronts = new ArrayList<Image>();     // 52 card faces, suit-major
  Image backside;
  String deckName, backName;

  boolean jokerOn = false;            // the next pyramid card may be any uncovered one
  int jokers, score, run, time;       // time in seconds
  int shown;                          // number of moves on the board

  // statistics, kept in the config; streak > 0 games won in a row, < 0 games lost in a row
  static final String STATS[] = { "played", "won", "last", "best", "total", "streak", "longWon",
      "longLost", "time" };
  int stats[] = new int[STATS.length];

  // the move timers step the cards of cardsToMove together to their targets in mCount steps
  Card mCard;                         // null until the first step has brought them to front
  int mCount;
  ArrayList<Card> cardsToMove = new ArrayList<Card>();
  boolean spreadSw = false;           // spread running
  Timeline mTimer = mover();          // moves in play
  Timeline moveTimer = mover();       // the spread
  Timeline dealTimer = mover();       // the deal
  Timeline eTimer, goTimer;           // clock, pause before game over
  AudioClip sounds[] = new AudioClip[9];

  public Game(MainPane mainPane) {
    M = mainPane;
    T = M.T;
    Properties p = load("config.txt");
    lang = num(p, "lang");
    deckName = p.getProperty("deck", names("decks")[0]);
    backName = p.getProperty("back", names("backs")[0]);
    newbgnr = num(p, "bg");
    resizeSw = Boolean.parseBoolean(p.getProperty("resize", "true"));
    M.wPos.x = num(p, "x");
    M.wPos.y = num(p, "y");
    for (int i = 0; i < stats.length; i++)
      stats[i] = num(p, STATS[i]);
    T.setLang(lang);
    loadCardImages();
    loadBackImage();
    for (int i = 1; i < sounds.length; i++)
      sounds[i] = new AudioClip(new File(M.slib + "sound" + i + ".wav").toURI().toString());
    eTimer = new Timeline(new KeyFrame(Duration.seconds(1), e -> {
      time++;
      M.scorePanel.showData(); }));
    eTimer.setCycleCount(Animation.INDEFINITE);
    goTimer = new Timeline(new KeyFrame(Duration.seconds(1.5), e -> M.gameOver()));
  }

  Properties load(String name) {
    Properties p = new Properties();
    try (FileReader r = new FileReader(name)) {
      p.load(r); }
    catch (IOException e) { }        // no file: the defaults
    return p;
  }

  void store(Properties p, String name) {
    try (FileWriter w = new FileWriter(name)) {
      p.store(w, null); }
    catch (IOException e) {
      e.printStackTrace(); }
  }

  int num(Properties p, String key) {
    return Integer.parseInt(p.getProperty(key, "0"));
  }

  ArrayList<Integer> ints(String s) {
    ArrayList<Integer> l = new ArrayList<Integer>();
    for (String x : s.split("\\D+"))
      if (!x.isEmpty()) l.add(Integer.parseInt(x));
    return l;
  }

  // names of the files or folders in res/images/<folder>, sorted, without ".png"
  String[] names(String folder) {
    String n[] = new File(M.glib.substring(5) + folder).list();
    Arrays.sort(n);
    for (int i = 0; i < n.length; i++)
      n[i] = n[i].replace(".png", "");
    return n;
  }

  public void loadCardImages() {
    fronts.clear();
    for (char s : cardsuit)
      for (String v : cardvalue)
        fronts.add(new Image(M.glib + "decks/" + deckName + "/" + s + v + ".png"));
  }

  public void loadBackImage() {
    backside = new Image(M.glib + "backs/" + backName + ".png");
  }

  public void playSound(int nr, boolean loop) {
    sounds[nr].setCycleCount(loop ? AudioClip.INDEFINITE : 1);
    sounds[nr].play();
  }

  public void writeConfig() {
    Properties p = new Properties();
    p.setProperty("lang", "" + lang);
    p.setProperty("deck", deckName);
    p.setProperty("back", backName);
    p.setProperty("bg", "" + newbgnr);
    p.setProperty("resize", "" + resizeSw);
    p.setProperty("x", "" + (int) M.stage.getX());
    p.setProperty("y", "" + (int) M.stage.getY());
    for (int i = 0; i < stats.length; i++)
      p.setProperty(STATS[i], "" + stats[i]);
    store(p, "config.txt");
  }

  public void saveGame() {
    ArrayList<Integer> order = new ArrayList<Integer>();
    for (Card c : deal)
      order.add(c.nr);
    Properties p = new Properties();
    p.setProperty("deal", order.toString());
    p.setProperty("moves", moves.toString());
    p.setProperty("shown", "" + shown);
    p.setProperty("mark", "" + markNr);
    p.setProperty("time", "" + time);
    store(p, "saved.txt");
  }

  public void checkSaved() {
    File f = new File("saved.txt");
    if (!f.exists()) return;
    Properties p = load("saved.txt");
    f.delete();
    deal.clear();
    for (int nr : ints(p.getProperty("deal")))
      deal.add(origdeck.get(nr));
    moves = ints(p.getProperty("moves"));
    shown = num(p, "shown");
    markNr = num(p, "mark");
    time = num(p, "time");
    restart = true;
    M.showMessage(T.get(20));
  }

  public void initGame() {
    game_state = 99;
    if (!restart) {
      deal = new ArrayList<Card>(origdeck);
      Collections.shuffle(deal, rn);
      moves.clear();
      shown = 0;
      time = 0; }
    B.hideMarkers();
    layDeal(true);
    mCard = null;
    mCount = 15;
    dealTimer.play();
    playSound(2, false);
  }

  // pyramid 0..17 face down, 18..27 face up, 28 face up on the dump, the rest face down on the bank
  void layDeal(boolean animate) {
    bank.clear();
    dump.clear();
    score = run = 0;
    jokers = 1;
    jokerOn = false;
    for (int i = 0; i < 52; i++) {
      Card c = deal.get(i);
      c.dnr = i;
      if (i < 28) {
        B.pyra[i] = c;
        c.heap = 'P';
        c.tX = i < 18 ? B.pX[i] : B.rowX + (i - 18) * B.dX;
        c.tY = i < 18 ? B.pY[i] : B.rowY; }
      else {
        (i == 28 ? dump : bank).add(c);
        c.heap = i == 28 ? 'D' : 'B';
        c.tX = i == 28 ? B.dumpX : B.bankX;
        c.tY = B.bankY; }
      c.turn(i >= 18 && i <= 28, false);
      if (animate) cardsToMove.add(c);
      else place(c); }
  }

  void place(Card c) {
    c.cX = c.tX;
    c.cY = c.tY;
    c.relocate(c.cX, c.cY);
    c.toFront();
  }

  // lays the deal again and replays the first n moves without animation
  public void showMove(int n) {
    layDeal(false);
    for (int i = 0; i < n; i++) {
      int m = moves.get(i);
      Card c = origdeck.get(m % 100);
      jokerOn = m >= 100;
      play(c);
      c.tX = B.dumpX;
      c.tY = B.bankY;
      place(c); }
    shown = n;
    B.hideMarkers();
    B.joker.setVisible(jokers > 0);
    setMoveable();
    M.scorePanel.showData();
    M.navPanel.setButtons();
  }

  // a card from the bank or the pyramid goes onto the dump
  private void play(Card c) {
    if (c.heap == 'B') {
      bank.remove(c);
      run = 0; }
    else {
      if (jokerOn) jokers--;
      jokerOn = false;
      run++;
      score += run; }
    c.heap = 'D';
    c.turn(true, false);
    dump.add(c);
    if (c.dnr < 28)
      for (int u : new int[] { B.covUL[c.dnr], B.covUR[c.dnr] })
        if (u >= 0 && uncovered(u)) B.pyra[u].turn(true, false);
  }

  boolean uncovered(int i) {
    return B.covDL[i] < 0 || B.pyra[B.covDL[i]].heap != 'P' && B.pyra[B.covDR[i]].heap != 'P';
  }

  void setMoveable() {
    int top = dump.get(dump.size() - 1).value;
    for (Card c : B.pyra) {
      int d = Math.abs(c.value - top);
      c.moveable = c.heap == 'P' && uncovered(c.dnr) && (jokerOn || d == 1 || d == 12); }
  }

  public void getOneCard() {
    Card c = bank.get(bank.size() - 1);
    B.hideMarkers();
    move(c, 4);
    c.tX = B.dumpX;
    c.tY = B.bankY;
    mCard = null;
    cardsToMove.add(c);
    mTimer.play();
  }

  public void cardFromPyra(Card c) {
    if (c.dnr >= 18) B.setMarker(c);
    move(c, 3);
  }

  // a move played: the moves after the one shown are dropped
  private void move(Card c, int sound) {
    while (moves.size() > shown)
      moves.remove(shown);
    if (markNr > shown) markNr = -1;
    moves.add(c.nr + (jokerOn ? 100 : 0));
    shown++;
    play(c);
    mCount = 8;
    playSound(sound, false);
    if (M.test) System.out.println("move " + shown + ": " + c.cval + ", score " + score);
    setMoveable();
    M.scorePanel.showData();
    M.navPanel.setButtons();
    checkEnd();
  }

  private void checkEnd() {
    int left = 0;
    boolean fits = false;
    for (Card c : B.pyra)
      if (c.heap == 'P') {
        left++;
        fits |= c.moveable; }
    if (left == 0) game_state = 3;
    else if (bank.isEmpty() && !fits && jokers == 0) game_state = 2;
    else return;
    eTimer.stop();
    goTimer.play();
  }

  public void switchJoker() {
    jokerOn = !jokerOn;
    B.joker.setVisible(!jokerOn);
    setMoveable();
  }

  // after the statistics of a game: the cards go back to the spread
  public void spreadAgain() {
    game_state = 99;
    B.joker.setVisible(false);
    B.hideMarkers();
    M.newBtn.setVisible(true);
    B.spreadCards(true);
  }

  public void recordState() {
    boolean won = game_state == 3;
    stats[0]++;
    if (won) stats[1]++;
    stats[2] = score;
    stats[3] = Math.max(stats[3], score);
    stats[4] += score;
    stats[5] = won ? Math.max(stats[5], 0) + 1 : Math.min(stats[5], 0) - 1;
    stats[6] = Math.max(stats[6], stats[5]);
    stats[7] = Math.max(stats[7], -stats[5]);
    stats[8] += time;
  }

  private Timeline mover() {
    Timeline t = new Timeline();
    t.getKeyFrames().add(new KeyFrame(Duration.millis(20), e -> step(t)));
    t.setCycleCount(Animation.INDEFINITE);
    return t;
  }

  private void step(Timeline t) {
    if (mCard == null)
      for (Card c : cardsToMove)
        (mCard = c).toFront();
    for (Card c : cardsToMove) {
      c.cX += (c.tX - c.cX) / mCount;
      c.cY += (c.tY - c.cY) / mCount;
      c.relocate(c.cX, c.cY); }
    if (--mCount > 0) return;
    t.stop();
    cardsToMove.clear();
    if (t == moveTimer) {
      spreadSw = false;
      game_state = 0; }
    if (t == dealTimer) {
      game_state = 1;
      showMove(shown);
      restart = false;
      eTimer.play(); }
  }
}
