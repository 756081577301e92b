/*
 * Lets the player change the card deck, card back, background, language and window options. Each
 * control's handler writes straight into the game or board, so a change applies at once rather
 * than when the window closes. The constructor builds the controls and grid once. setup copies the
 * current game values into the controls and relabels everything in the current language; the
 * language handler runs it again.
 */
package application;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * Settings: card deck, card back, background, language, resizable window, window size.
 */
public class DialogSettings extends Stage {

  MainPane M;
  Game G;
  Texts T;
  Label deckLbl = new Label(), backLbl = new Label(), bgLbl = new Label(), langLbl = new Label();
  ComboBox<String> deckBox, backBox, langBox;
  HBox bgBox = new HBox(8);
  CheckBox resizeBox = new CheckBox();
  Button sizeBtn = new Button();

  public DialogSettings(MainPane mainPane) {
    M = mainPane;
    G = M.G;
    T = M.T;
    initOwner(M.stage);
    // The deck and back choices are the sorted names G.names finds in the image folders, so adding
    // a folder or file adds a choice.
    deckBox = new ComboBox<String>(FXCollections.observableArrayList(G.names("decks")));
    deckBox.setOnAction(e -> M.B.changeDeck(deckBox.getValue()));
    backBox = new ComboBox<String>(FXCollections.observableArrayList(G.names("backs")));
    backBox.setOnAction(e -> M.B.changeBack(backBox.getValue()));
    langBox = new ComboBox<String>(FXCollections.observableArrayList("English", "Español"));
    langBox.setOnAction(e -> {
      // The selection index is the language number Texts uses (0 English, 1 Spanish); setup then
      // relabels this dialog right away.
      M.B.changeLang(langBox.getSelectionModel().getSelectedIndex());
      setup(); });
    for (int i = 0; i < M.bgList.size(); i++) {
      // A final copy of the loop index, since the lambda below may only capture an effectively
      // final variable.
      int nr = i;
      ImageView v = new ImageView(M.bgList.get(i));
      v.setCursor(M.hand);
      v.setOnMouseClicked(e -> {
        // Only the chosen number is stored here; M.setBgImage is the step that shows it.
        G.newbgnr = nr;
        M.setBgImage(); });
      bgBox.getChildren().add(v); }
    resizeBox.setOnAction(e -> G.resizeSw = resizeBox.isSelected());
    sizeBtn.setOnAction(e -> M.resetWinSize());

    GridPane grid = new GridPane();
    grid.setHgap(15);
    grid.setVgap(10);
    grid.setPadding(new Insets(15));
    grid.addColumn(0, deckLbl, backLbl, bgLbl, langLbl);
    grid.addColumn(1, deckBox, backBox, bgBox, langBox);
    // The checkbox and button span both columns in rows 4 and 5, below the four label rows.
    grid.add(resizeBox, 0, 4, 2, 1);
    grid.add(sizeBtn, 0, 5, 2, 1);
    setScene(new Scene(grid));
  }

  public void setup() {
    setTitle(T.get(3));
    deckLbl.setText(T.get(21));
    backLbl.setText(T.get(22));
    bgLbl.setText(T.get(23));
    langLbl.setText(T.get(24));
    resizeBox.setText(T.get(25));
    sizeBtn.setText(T.get(26));
    deckBox.setValue(G.deckName);
    backBox.setValue(G.backName);
    langBox.getSelectionModel().select(G.lang);
    resizeBox.setSelected(G.resizeSw);
  }
}
