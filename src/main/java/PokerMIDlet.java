import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* Starts the game: one canvas and its repaint thread, shown on every start. */
public final class PokerMIDlet extends MIDlet {
    PokerCanvas canvas;

    protected final void startApp() {
        // startApp runs again after every pause, but the canvas and its thread are made only the
        // first time.
        if (canvas == null) {
            canvas = new PokerCanvas(this);
            new Thread(canvas).start();
        }

        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
