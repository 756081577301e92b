/*
 * Shows the rules file for the chosen language in a read-only, wrapping text area owned by the
 * main stage. setup reloads the title and file on each call: language 0 reads the English file and
 * any other value the Spanish one.
 */
package application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * The rules, from res/help/helpE.txt or helpS.txt.
 */
public class HelpWindow extends Stage {

  MainPane M;
  TextArea text = new TextArea();

  public HelpWindow(MainPane mainPane) {
    M = mainPane;
    initOwner(M.stage);
    text.setEditable(false);
    text.setWrapText(true);
    setScene(new Scene(text, 480, 360));
  }

  public void setup(int lang) {
    setTitle(M.T.get(43));
    try {
      text.setText(Files.readString(Path.of(M.hlib + (lang == 0 ? "helpE.txt" : "helpS.txt")))); }
    catch (IOException e) {
      e.printStackTrace(); }
  }
}
