/*
 * Holds the program's user-facing strings in a two-row table, one row per language, filled once by
 * a static block. An instance stores only the chosen language, and get returns the entry at the
 * given index from that row. Callers pass fixed numbers, so the numbers here and at each call must
 * match. Several indices are never filled.
 */
package application;

/**
 * The program's texts in English (language 0) and Spanish (1), indexed as the code uses them.
 */
public class Texts {

  /**
   * Row 0 is English, row 1 Spanish. Each row has 100 slots, so indices 0 to 99 are valid and any
   * other index throws ArrayIndexOutOfBoundsException.
   */
  static String[][] table = new String[2][100];

  int lang = 0;

  /**
   * Writes both languages of an entry together, so the same index means the same text in both
   * rows.
   */
  static void put(int i, String english, String spanish) {
    table[0][i] = english;
    table[1][i] = spanish;
  }

  static {
    put(0, "New game", "Juego nuevo");
    put(1, "Quit game", "Abandonar juego");
    put(2, "Statistics", "Estadísticas");
    put(3, "Settings", "Configuración");
    put(4, "About", "Acerca de");
    put(5, "Exit", "Salir");
    put(7, "Click the icon at top left to start a game", "Pulse el icono de arriba a la izquierda para empezar");
    put(8, "You won! All three peaks are cleared.", "¡Ha ganado! Las tres cimas están despejadas.");
    put(9, "No more moves: the game is lost.", "No quedan jugadas: ha perdido.");
    put(10, "Out of luck this time: the game is lost.", "Sin suerte esta vez: ha perdido.");
    put(11, "Game won: see the statistics.", "Partida ganada: vea las estadísticas.");
    put(12, "Game lost: see the statistics.", "Partida perdida: vea las estadísticas.");
    put(13, "Quit this game? It counts as lost.", "¿Abandonar la partida? Cuenta como perdida.");
    put(14, "The game is still running.", "La partida sigue en curso.");
    put(15, "Exit", "Salir");
    put(16, "Save the game to continue it at the next start?", "¿Guardar la partida para continuarla al volver?");
    put(17, "Yes", "Sí");
    put(18, "No", "No");
    put(19, "Cancel", "Cancelar");
    put(20, "A saved game was found: the new game icon continues it.", "Hay una partida guardada: el icono de juego nuevo la continúa.");
    put(21, "Card deck", "Baraja");
    put(22, "Card back", "Reverso");
    put(23, "Background", "Fondo");
    put(24, "Language", "Idioma");
    put(25, "Resizable window (from the next start)", "Ventana ajustable (desde el próximo inicio)");
    put(26, "Reset window size", "Restablecer tamaño");
    put(27, "You won this game.", "Ha ganado esta partida.");
    put(28, "You lost this game.", "Ha perdido esta partida.");
    put(29, "won", "ganadas");
    put(30, "lost", "perdidas");
    put(41, "Clear the three peaks: play cards one above or below the top card of the dump.",
        "Despeje las tres cimas: juegue cartas una más o una menos que la carta de arriba del montón.");
    put(43, "Help", "Ayuda");
    put(44, "Games", "Partidas");
    put(45, "Played", "Jugadas");
    put(46, "Won", "Ganadas");
    put(47, "Scores", "Puntos");
    put(48, "Last", "Última");
    put(49, "Best", "Mejor");
    put(50, "Average", "Media");
    put(51, "Streaks", "Rachas");
    put(52, "Current", "Actual");
    put(53, "Longest won", "Más larga ganada");
    put(54, "Longest lost", "Más larga perdida");
    put(55, "Total time", "Tiempo total");
    put(56, "Reset", "Reiniciar");
    put(58, "Back to the deal", "Volver al reparto");
    put(59, "One move back", "Una jugada atrás");
    put(60, "Mark this move", "Marcar esta jugada");
    put(61, "Go to the mark", "Ir a la marca");
    put(62, "One move forward", "Una jugada adelante");
    put(63, "Back to the last move", "Volver a la última jugada");
    put(64, "Score", "Puntos");
    put(65, "Run", "Serie");
    put(66, "Bank", "Banca");
    put(67, "Time", "Tiempo");
    put(69, "Joker", "Comodín");
    put(98, "Click: clip; right click: move the panel", "Clic: vídeo; clic derecho: mover el panel");
  }

  /**
   * An unfilled index, such as 6 or 42, returns null. A language other than 0 or 1 throws here.
   */
  public String get(int i) {
    return table[lang][i];
  }

  /**
   * Only the index changes; labels already set keep their old text until their owner sets them
   * again.
   */
  public void setLang(int lang) {
    this.lang = lang;
  }
}
