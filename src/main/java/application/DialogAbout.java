/*
 * Builds a small window, owned by the main stage, that shows a logo image, a wrapped description
 * and a button that opens the help. The constructor lays out the nodes once. setup fills the title
 * and texts from the current language, so the labels stay empty until it runs.
 */
package application;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * About: the logo, what the game is, and the help button.
 */
public class DialogAbout extends Stage {

  MainPane M;
  Label label2 = new Label();
  Button helpBtn = new Button();

  public DialogAbout(MainPane mainPane) {
    M = mainPane;
    initOwner(M.stage);
    label2.setWrapText(true);
    // Caps the width so the description wraps into lines of at most 300 pixels instead of widening
    // the window.
    label2.setMaxWidth(300);
    helpBtn.setOnAction(e -> M.showHelp());
    VBox box = new VBox(12, new ImageView(new Image(M.glib + "name.png")), label2, helpBtn);
    box.setAlignment(Pos.CENTER);
    box.setPadding(new Insets(15));
    setScene(new Scene(box));
  }

  public void setup() {
    setTitle(M.T.get(4));
    label2.setText(M.T.get(41));
    helpBtn.setText(M.T.get(43));
  }
}
