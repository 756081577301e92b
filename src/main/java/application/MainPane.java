/*
 * Builds the game's main window and routes user actions from it to the game. init works out the
 * resource folders beside the running code and creates Game. It then builds the scene, the header
 * icons, the board, the message line, the score panel and the video view. Last, it asks Game to
 * check for a saved game and lays out the board. Every clickable node carries a string ID and
 * shares pressedHandler, which dispatches on ID and mouse button. At game end the flow is
 * gameOver, then fadeComplete, then showVideo and showStat. The layout fields sceneW, sceneH,
 * scoreX, scoreY and navX are shared state that resizeWindow recomputes whenever the scene size
 * changes.
 */
package application;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * Serves as the scene root; Game, BoardPane, ScorePanel, Navigator and the dialogs all receive
 * this instance and read its fields.
 */
public class MainPane extends Pane {
  Stage stage;
  Scene scene;
  Pane root;
  
  /**
   * cDir ends with a separator; glib is a "file:" URL prefix, while bglib, vlib, slib and hlib are
   * plain paths that callers turn into URLs themselves.
   */
  String cDir, glib, bglib, vlib, slib, hlib;
  Game G;
  BoardPane B;
  Texts T = new Texts();

  DialogSettings settingsDlg = null;
  DialogStat statDlg = null;
  DialogAbout aboutDlg = null;

  /**
   * Stays at 0,0, so init always places the stage at the top-left of the screen.
   */
  Point wPos = new Point (0, 0);      // stage x, y
  double stageW = 1241.0;             // stage width
  double stageH = 874.0;              // stage height
  double minStW = 846.0;              // stage minimum width
  double minStH = 686.0;              // stage minimum height
  double maxStW = 1500.0;             // stage maximun width
  double maxStH = 1000.0;             // stage maximun height
  /**
   * The 16 and 39 allow for the window frame; with the defaults the scene is 1225 × 835.
   */
  double sceneW = stageW - 16.0;      // scene width (stage width less surround)
  double sceneH = stageH - 39.0;      // scene height (stage height less top)
  double minScW = minStW - 16.0;      // minimun scene width
  double minScH = minStH - 39.0;      // minimum scene height
  double maxScW = maxStW - 16.0;      // maximum scene width
  double maxScH = maxStH - 39.0;      // maximum scene height
  double navX = 480.0;                // navigator panel x 480
  double scoreX = 485.0;              // score panel x
  /**
   * With the default scene height this is 835 - 160 = 675.
   */
  double scoreY = sceneH - 160.0;     // score panel y
  int iconsHeight = 74;               // top panel height

  /**
   * With the defaults diffW = 1225 - 830 = 395 and diffH = 835 - 647 = 188.
   */
  double diffW,                       // width minus minimum width
         diffH;                       // height minus minimum height

// widgets
  Pane iconPanel;                     // icon panel
  ScorePanel scorePanel;              // score panel
  Navigator navPanel;                 // navigator panel
  ImageView newBtn;                   // new game button
  /**
   * Indexed by G.lang, so the language number must be 0 or 1.
   */
  Image[] quitImg = new Image[2];     // quit buttons
  ImageView quitBtn;                  // quit game button
  ImageView statBtn;                  // statistics button
  ImageView settingsBtn;              // settings button
  ImageView aboutBtn;                 // about button
  ImageView exitBtn;                  // exit button
  Label message;                      // message label
  ImageView logo;                     // game name
  
// backgrounds and images
  Image bgi;                          // the current background
  ImageView bgImage = new ImageView(); // the current background view
  /**
   * An entry's position in this array is the background number held in G.newbgnr and G.bgnr.
   */
  String[] bgThumbs;                  // list of thumbnails
  /**
   * Filled in the same order as bgThumbs but stops at the first thumbnail that fails to load, so
   * it can be shorter.
   */
  ArrayList<Image> bgList = new ArrayList<Image>(); // the list of thumbnail images
  Cursor hand = Cursor.HAND, nohand = Cursor.DEFAULT;

// colors and fonts
  Color bgColor = new Color (0xC0C0C0);
  Color textColor = new Color (0x505050);
  Color textBgColor = new Color (0xF0F0F0);
  Font textFont = Font.font("Helvetica", FontWeight.NORMAL, 14);
  
// dialogs
  HelpWindow help;

// text references for statistics and progress dialog
  String loss_choice = " ";
  
// videos
  Boolean videoSw = false;
  MediaPlayer mediaPlayer;
  MediaView mediaView;
  Media video;
  String[] winClips, loseClips;
  /**
   * viw and vil are the current indexes into winClips and loseClips; vt alternates the clip kind
   * for clicks on the score panel; verr is only printed by videoError.
   */
  int viw = 0, vil = 0, vt = 1, verr;
  
  /**
   * Set by the "TEST" argument and used to print trace lines to the console.
   */
  Boolean test = false;

// constructor
  public MainPane (String arg, Stage ps) {
    // arg must not be null, because equals is called on it.
    if (arg.equals("TEST")) {
      test = true;
      System.out.println ("arg[0]: " + arg );
    }
    // The stage must be stored before init runs, because init attaches the scene to it.
    stage = ps;
    // A failure in init is passed on, so the start fails instead of leaving the pane partly built.
    try { init(); } catch (Exception ex) { throw new RuntimeException(ex); }
  }
  
// init()
  void init() throws Exception {
    root = this;
    root.setStyle("-fx-background-color: #808080;");
  
// get path for resources
    String s = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Only a backslash counts as the separator, and li+1 keeps it in cDir; with no backslash li is
    // -1 and cDir becomes empty, so the paths resolve against the working directory.
    int li = s.lastIndexOf("\\");
    cDir = s.substring(0, li+1);
    glib = "file:" + cDir + "res/images/";
    bglib = cDir + "res/bg/";
    vlib = cDir + "res/video/";
    slib = cDir + "res/sounds/";
    hlib = cDir + "res/help/";
    
// Game here - depends on previous definitions
    G = new Game(this);
    
// scene
    scene = new Scene(this, sceneW, sceneH);
    // The stylesheet is looked up next to this class in the application package.
    scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
    stage.setScene(scene);
    stage.setMinWidth(minStW);
    stage.setMinHeight(minStH);
    stage.setMaxWidth(maxStW);
    stage.setMaxHeight(maxStH);
    stage.setResizable(G.resizeSw);

// relative size and listener
    diffW = sceneW - minScW;
    diffH = sceneH - minScH;
    // The size listeners are added only for a resizable window; otherwise the layout is recomputed
    // only through resetWinSize.
    if (G.resizeSw) {
      scene.widthProperty().addListener(widthListener);
      scene.heightProperty().addListener(heightListener);
    }

// stage position
    stage.setX(wPos.x);
    stage.setY(wPos.y);

// backgrounds
    getBackgrounds();                                // load list of backgroumds
    // Replaces the ImageView made by the field initializer; the background takes part in
    // pressedHandler through its "BG" ID.
    bgImage = new ImageView();                       // background image
    bgImage.relocate(0, 0);
    bgImage.setId("BG");
    bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    // Added as the first child, so it starts at the bottom of the stacking order under every later
    // node.
    root.getChildren().add(bgImage);                 // add to image pane
    // Loads nothing unless G.newbgnr differs from G.bgnr.
    setBgImage();

// header
    iconPanel = new Pane();
    iconPanel.setPrefSize(sceneW, iconsHeight);
    iconPanel.relocate(0, 0);
    root.getChildren().add(iconPanel);

// new button
    newBtn = new ImageView ( new Image (glib + "btnnew.png"));
    newBtn.relocate(25, 12);
    newBtn.setId("NEW");
    Tooltip.install(newBtn, new Tooltip(T.get(0)));
    newBtn.setCursor (hand);
    newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    newBtn.setVisible (true);
    iconPanel.getChildren().add(newBtn);

// quit buttons
    quitImg[0] =  new Image (glib + "btnquitE.png");
    quitImg[1] =  new Image (glib + "btnquitS.png");
  
// quit button
    quitBtn = new ImageView (quitImg[G.lang]);
    quitBtn.relocate(25, 12);
    quitBtn.setId("QUIT");
    Tooltip.install(quitBtn, new Tooltip(T.get(1)));
    quitBtn.setCursor (hand);
    quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    quitBtn.setVisible (false);
    iconPanel.getChildren().add(quitBtn);

// statistics button
    statBtn = new ImageView (new Image (glib + "btnstat.png"));
    // The right-hand icons are offset from sceneW, and resizeWindow repeats these same offsets
    // when the width changes.
    statBtn.relocate(sceneW - 350, 12);
    statBtn.setId("STAT");
    Tooltip.install(statBtn, new Tooltip(T.get(2)));
    statBtn.setCursor (hand);
    statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    iconPanel.getChildren().add(statBtn);

// settings button
      settingsBtn = new ImageView (new Image (glib + "btnsettings.png"));
      settingsBtn.relocate(sceneW - 280, 12);
      settingsBtn.setId("SETTINGS");
      Tooltip.install(settingsBtn, new Tooltip(T.get(3)));
      settingsBtn.setCursor (hand);
      settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
      iconPanel.getChildren().add(settingsBtn);

// about button
    aboutBtn = new ImageView (new Image (glib + "btnhelp.png"));
    aboutBtn.relocate(sceneW - 210, 12);
    aboutBtn.setId("ABOUT");
    Tooltip.install(aboutBtn, new Tooltip(T.get(4)));
    aboutBtn.setCursor (hand);
    aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    iconPanel.getChildren().add(aboutBtn);

// exit button
    exitBtn = new ImageView (new Image (glib + "btnexit.png"));
    exitBtn.relocate(sceneW - 80, 12);
    exitBtn.setId("EXIT");
    Tooltip.install(exitBtn, new Tooltip(T.get(5)));
    exitBtn.setCursor (hand);
    exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    iconPanel.getChildren().add(exitBtn);
    
// navigator
    navPanel = new Navigator(this);                 // navigator panel
    navPanel.relocate(navX, 20);
    // Hidden until newGame shows it.
    navPanel.setVisible(false);
    iconPanel.getChildren().add(navPanel);

// game name
    logo = new ImageView (new Image (glib + "name.png"));
    logo.relocate(sceneW - 195, sceneH - 90);
    root.getChildren().add(logo);

// board --------------------------------------------------------------------------------
    B = new BoardPane (this);
    // The board starts directly under the header, at y = iconsHeight.
    B.relocate(0, iconsHeight);
    root.getChildren().add(B);

// message etc
    message = new Label();
    message.setPrefSize(sceneW - 240, 25);
    message.relocate(10, sceneH - 33);
    message.setStyle("-fx-border-color: black; -fx-background-color: white");
    message.setFont(textFont);
    message.setPadding(new Insets(0, 0, 0, 10));
    root.getChildren().add(message);

// score panel
    scorePanel = new ScorePanel(this);   // score panel
    scorePanel.relocate(scoreX, scoreY);
    Tooltip.install(scorePanel, new Tooltip(T.get(98)));
    scorePanel.setId("SCORE");
    scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    root.getChildren().add(scorePanel);              // add to pane
    
// video
    mediaView = new MediaView();
    // The video is drawn 22,15 inside the score panel; movePanel and resizeWindow keep the same
    // offset.
    mediaView.relocate(scoreX + 22, scoreY + 15);
    mediaView.setVisible(false);
    mediaView.setId("VIDEO");
    mediaView.setCursor (hand);
    mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    root.getChildren().add(mediaView);

// get the WIN and LOSE video clips
    File f = new File(vlib);
    // list returns null when the video folder is missing, and an empty list when it holds no
    // clips; the start index then stays 0 and showVideo returns early.
    winClips = f.list(new WinFilter());
    // Picks a random starting clip; showVideo advances the index before its first use.
    if (winClips != null && winClips.length > 0)
      viw = G.rn.nextInt(winClips.length);
    loseClips = f.list(new LoseFilter());
    if (loseClips != null && loseClips.length > 0)
      vil = G.rn.nextInt(loseClips.length);

// start game   
    G.checkSaved();
    B.spreadCards(true);
    if (! G.restart)
      showMessage (T.get(7));
  }
    
  /**
   * Accepts thumbnail names such as "tbg12.jpg"; the unescaped "." in the pattern matches any
   * character.
   */
  public class BgFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
      return name.matches("tbg[0-9]*.jpg");
    }
  }
  // get the list of backgrounds
  
  public void getBackgrounds() {                  // get backgrounds
    File f = new File(bglib);
    bgThumbs = f.list(new BgFilter());
    if (bgThumbs == null)                         // no background folder: no backgrounds
      bgThumbs = new String[0];
    // Each thumbnail is loaded now as a "file:" URL, so a bad file is found before it is offered.
    for (int i=0; i < bgThumbs.length; i++) {
      String tbName = "file:" + bglib + bgThumbs[i];
      Image ibgt = new Image(tbName);
      // Stops at the first failed load, so the thumbnails after it are not added to bgList.
      if (ibgt.isError())
        break;
      bgList.add (ibgt);
    }
  }

  public void setBgImage() {                      // set background image
    // Also returns when no thumbnails exist, which leaves the background empty.
    if (G.newbgnr == G.bgnr || bgThumbs.length == 0)  // picture not changed or none there
      return;
    // An out-of-range number wraps to 0; with 5 thumbnails, newbgnr 7 becomes 0.
    if (G.newbgnr > bgThumbs.length-1)
      G.newbgnr = 0;

    // the full image name is the thumbnail name without its leading "t"
    String sbg = bgThumbs[G.newbgnr].substring(1);
    bgi = new Image ("file:" + bglib + sbg);       // load the background image
    bgImage.setImage(bgi);                         // new image
    bgImage.setVisible(true);
    // bgnr is updated only after loading, so a later call with the same number returns early.
    G.bgnr = G.newbgnr;
  }

  public void showHelp() {
    // Created once and reused; setup is called again each time so the current language is applied.
    if (help == null)
      help = new HelpWindow(this);
    help.setup(G.lang);
    help.show();
  }
  
  public void showMessage (String s) {
    message.setText (" " + s);
  }

  /**
   * Reports the final score, plays a sound and sets a message by state: state 2 gives id "F",
   * state 3 gives "S", and any other state leaves id empty.
   */
  public void gameOver() {
    String id = "";
    scorePanel.showData();                          // notify score
    
    switch (G.game_state) {
      case 2:
        id = "F";
        // nextInt(100) + 1 lies in 1..100, so sound 7 and text 9 are chosen 80 times in 100, and
        // sound 8 and text 10 otherwise.
        if (G.rn.nextInt(100) + 1 <= 80) {
          G.playSound (7, false);
          showMessage (T.get(9));
        }
        else {
          G.playSound (8, false);
          showMessage (T.get(10));
        }
        break;
      case 3:
        id = "S";
        G.playSound (6, false);
        showMessage (T.get(8));
        break;
    }
    // The result is recorded before the state is set to 9.
    G.recordState();
    G.game_state = 9;
    navPanel.setVisible(false);
    quitBtn.setVisible(false);
    fadeComplete(id);                         // trigger statistics
  }
  
// fade statistics
  public void fadeComplete(String id) {
    // The video starts first and the statistics dialog opens over it; the message set here
    // replaces the one gameOver set.
    showVideo(id);
    showStat(true, id);
    // An empty id leaves the message unchanged.
    switch (id) {
      case "S":
        showMessage (T.get(11));
        break;
      case "F":
        showMessage (T.get(12));
        break;
    }
  }

// Start game icon
  public void newGame() {
    if (test)
      System.out.println("in newGame");
    newBtn.setVisible(false);
    quitBtn.setVisible(true);
    navPanel.setVisible (true);
    // markNr is cleared unless a saved game is being restarted; if it is still -1 after initGame,
    // the navigator buttons are reset.
    if (! G.restart)
      G.markNr = -1;
    G.initGame();
    if (G.markNr == -1) {
      navPanel.setButtons();
      navPanel.setVisible (true);
    }
  }

// Quit game icon
  public void quitGame() {
    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
    alert.setContentText(T.get(13));
    // The alert is placed at a fixed offset of 475,335 from the stage's top-left corner.
    alert.setX(stage.getX() + 475);
    alert.setY(stage.getY() + 335);
    Optional<ButtonType> result = alert.showAndWait();
    // Only OK acts: the eTimer is stopped, the state is set to 2 (the value gameOver maps to "F"),
    // and goTimer is played.
    if (result.isPresent() && result.get() == ButtonType.OK) {
      G.eTimer.stop();
      G.game_state = 2;
      G.goTimer.play();
    }
  }
  
  /**
   * Created once; gameOver tells the dialog whether it follows a finished game and which result id
   * applies.
   */
  public void showStat(boolean gameOver, String id) {
    if (statDlg == null)
      statDlg = new DialogStat(this);
    statDlg.setup(gameOver, id);
    statDlg.show();
  }
  
  public void showSettings() {
    if (settingsDlg == null)
      settingsDlg = new DialogSettings(this);
    settingsDlg.setup();
    settingsDlg.show();
  }

  private void showAbout() {
    if (aboutDlg == null)
      aboutDlg = new DialogAbout(this);
    aboutDlg.setup();
    aboutDlg.show();
  }
  
  public void gameExit() {
    // Outside state 1 the program saves the config and exits without asking.
    if (G.game_state != 1) {
      G.writeConfig();
      System.exit(0);
    }
    
    // The score panel is refreshed before the modal dialog opens.
    scorePanel.showData();
    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
    alert.setHeaderText(T.get(14));
    alert.setTitle(T.get(15));
    alert.setContentText(T.get(16));
    alert.setX(stage.getX() + 475);
    alert.setY(stage.getY() + 335);
  
    ButtonType yesButton = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
    ButtonType noButton = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
    ButtonType cancelButton = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);
    // Yes saves the game and then the config before exiting; No saves only the config; Cancel or
    // closing the dialog returns to the game.
    alert.getButtonTypes().setAll(yesButton, noButton, cancelButton);

    Optional<ButtonType> result = alert.showAndWait();
    if (result.isPresent()) {
      if (result.get() == yesButton) {
        G.eTimer.stop();
        G.saveGame();
        G.writeConfig();
        System.exit(0);
      } else {
        if (result.get() == noButton) {
          G.writeConfig();
          System.exit(0);
        }
      }
    }
  }
  
  public void movePanel() {
    // Toggles the panel between the left edge and a position scaled by the width; at the default
    // size the latter is 395 / 2.29 + 315 ≈ 487.5.
    if (scoreX == 20)
      scoreX = (sceneW - minScW) / 2.29 + 315;
    else
      scoreX = 20;
    scorePanel.relocate(scoreX, scoreY);
    mediaView.relocate(scoreX + 22, scoreY + 15);
  }

  public void showVideo(String id) {
    String name = new String(vlib);
    // Both clip lists must be non-empty, even though only one of them is used.
    if (winClips == null || loseClips == null || winClips.length == 0 || loseClips.length == 0) {
      System.out.println("No videos");
      return;
    }
    // A click during playback stops the clip instead of starting another one.
    if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
      mediaPlayer.stop();
      return;
    }
    // The id " " comes from clicks on the score panel and alternates the kind; vt starts at 1, so
    // the first click plays a win clip.
    if (id.equals(" ")) {
      if (vt == 0) {
        vt = 1;
        id = "L";
      }
      else {
        vt = 0;
        id = "W";
      }
    }
    
    // "S" counts as a win and every other id as a loss; with 3 clips and viw at 2, the index wraps
    // to 0.
    if (id.equals("W") || id.equals("S")) {
      viw++;
      if (viw >= winClips.length)
        viw = 0;
      name += winClips[viw];
    }
    else {
      vil++;
      if (vil >= loseClips.length)
        vil = 0;
      name += loseClips[vil];
    }
    // The file path is turned into a URL through File.toURI; if that fails, the error is printed
    // and no player is created.
    try {
      File vfile = new File(name);
      String url = vfile.toURI().toURL().toString();
      video = new Media(url);
    }
    catch (Exception e ) {
      System.err.println( e.toString());
      return;
    }
    // The clip plays up to five times; stopping it or reaching the end of a cycle calls
    // videoHandler.
    mediaPlayer = new MediaPlayer( video );
    mediaPlayer.setAutoPlay(true);
    mediaPlayer.setCycleCount(5);
    mediaPlayer.setOnError(videoError);
    mediaPlayer.setOnStopped(videoHandler);
    mediaPlayer.setOnEndOfMedia(videoHandler);
    mediaView.setVisible(true);
    mediaView.setMediaPlayer( mediaPlayer );
    mediaView.toFront();
  }
  
  Runnable videoError = new Runnable() {
     public void run()
     {
       // Prints the player's error type; verr is printed with it.
       MediaException mex = mediaPlayer.getError();
       System.out.println(String.format("%d Video error: %s ", verr, mex.getType().toString()));
     }
  };
    
  Runnable videoHandler = new Runnable() {
    public void run()
    {
      // Hides the view after a stop or after the fifth cycle; clearing mediaPlayer lets the next
      // click start a new clip.
      if (mediaPlayer != null && (mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED ||
          mediaPlayer.getCurrentCount() == 5)) {
        mediaView.setVisible(false);
        mediaPlayer = null;
      }
    }
  };
  
  public class WinFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
      return name.matches("win[0-9]{2}.mp4");
    }
  }

  public class LoseFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
      return name.matches("lose[0-9]{2}.mp4");
    }
  }

  public void resetWinSize() {                    // reset window size
    stage.setWidth(stageW);                         // width
    stage.setHeight(stageH);                        // height
    // The scene size is set directly because resizeWindow reads these fields and not the stage.
    sceneW = stageW - 16;                           // scene width
    sceneH = stageH - 39;                           // scene height
    resizeWindow();
  }
  
  private void resizeWindow() {                   // when resizing done
    // Every size-dependent position is recomputed here from sceneW and sceneH.
    diffW = sceneW - minScW;
    diffH = sceneH - minScH;
    bgImage.setFitWidth (sceneW);                   // set new background width
    bgImage.setFitHeight(sceneH);                   // set new background height
    statBtn.relocate(sceneW - 350, 12);             // move statistics button
    settingsBtn.relocate(sceneW - 280, 12);         // move settings button
    aboutBtn.relocate(sceneW - 210, 12);            // move about button
    exitBtn.relocate(sceneW - 80, 12);              // move exit button
    logo.relocate(sceneW - 195, sceneH - 90);       // move logo
    message.setPrefSize(sceneW - 240, 25);          // new message field
    message.relocate(10, sceneH - 35);              // move message field
    scoreY = sceneH - 160.0;                        // reset
    // 20 marks the left position chosen by movePanel; otherwise the panel scales with the width,
    // and at the default width 395 / 1.975 + 285 = 485.
    if (scoreX != 20.0)
      scoreX = (sceneW - minScW) / 1.975 + 285.0;           // Score panel
    scorePanel.relocate(scoreX, scoreY);            // new relocated score panel
    mediaView.relocate(scoreX + 22, scoreY + 15);
    // At the default width this gives 395 / 1.22 + 160 ≈ 483.8.
    navX = (diffW / 1.22) + 160.0;                 // navigator x position
    navPanel.relocate(navX, 20);                   // new position
    // The board is resized last, after the shared fields have been updated.
    B.resizeBoard();                                // call board pane
  }
    
  /**
   * Shared by every clickable node and dispatches on its ID, so each node needs a non-null ID.
   */
  EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
      Node source = (Node) e.getSource();
      String id = source.getId();
      // Right clicks are handled here and return at once: "BG" sends the background back, "SCORE"
      // moves the panel, and "EXIT" brings the background to the front.
      if(e.getButton() == MouseButton.SECONDARY) {
        switch(id) {
          case "BG":                     // right on background
            bgImage.toBack();
            break;
          case "SCORE":                  // position panel
            movePanel();
            break;
          case "ABOUT":
            break;
          case "EXIT":                   // move background to front
            bgImage.toFront();
            break;
          case "STAT":
            break;
        }
        return;
      }
      // In state 99 left clicks are ignored.
      if(G.game_state == 99)
        return;
      switch(id) {
        case "NEW":                      // start new game
          newGame();
          break;
        case "QUIT":
          quitGame();
          break;
        case "STAT":
          showStat(false, " ");
          break;
        case "SETTINGS":                 // show configuration dialog
          showSettings();
          break;
        case "EXIT":                     // save, go to system
          gameExit();
          break;
        case "ABOUT":
          showAbout();
          break;
        case "SCORE":
          showVideo(" ");
          break;
        case "VIDEO":
          mediaPlayer.stop();
          break;
        // No node in this class sets the "JOKER" ID.
        case "JOKER":
          G.switchJoker();
          break;
      }
    }
  };
  
  EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
    public void handle(MouseEvent e) {
      Node source = (Node) e.getSource();
      String id = source.getId();
      // On a right-button release the background is sent to the back.
      if(e.getButton() == MouseButton.SECONDARY) {
        switch(id) {
          case "BG":                     // move background to back
            bgImage.toBack();
            break;
        }
      }
    }
  };
  
  ChangeListener<Number> widthListener = new ChangeListener<Number>() {
    public void changed(ObservableValue<? extends Number> observableValue, Number oldSceneWidth, Number newSceneWidth) {
      // The width is read from the scene rather than from the listener argument, then the whole
      // layout is recomputed.
      sceneW = scene.getWidth();
      resizeWindow();
    }
  };
  
  ChangeListener<Number> heightListener = new ChangeListener<Number>() {
    public void changed(ObservableValue<? extends Number> observableValue, Number oldSceneHeight, Number newSceneHeight) {
      // The height is read from the scene in the same way, so a change in either dimension
      // triggers a full resizeWindow.
      sceneH = scene.getHeight();
      resizeWindow();
    }
  };
  
}
