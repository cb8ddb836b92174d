/*
 * Drives a five-seat poker game on a MIDP canvas. The constructor loads every image and four WAV
 * players, builds the deck, seats and seat slots, deals the first hand and reads the chip balance
 * from storage. run asks for a repaint about every 50 ms, and each paint both advances the game
 * and draws it: the static GameState.state picks the screen, and on the table states paint
 * animates the deal, lets the computer seats act on a frame timer through GameScene calls, then
 * draws cards, chips, pot, avatars and overlays. dealHand reshuffles and redeals, and when fewer
 * than two seats are left in play it scores the finished game. Pointer events go to handleTouch on
 * the main menu and to the scene everywhere else.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/* ----------------------------------------------------------------
 * PokerCanvas.java — Root canvas / game orchestrator
 *
 * Manages:
 *   - Game state machine (logo, splash, menus, table, pause)
 *   - Image loading and resource management
 *   - Shuffling and dealing hole cards
 *   - Player slot positioning and avatar rendering
 *   - Touch/pointer input routing
 *   - WAV sound effect playback
 *   - Storage persistence for chip balance
 * ---------------------------------------------------------------- */
public final class PokerCanvas extends Canvas implements Runnable {
    /**
     * Vertical table coordinate of the card bundle. dealHand sets it to 0.29 and passes it as the
     * start y of every dealt card, and paint draws the bundle at the same y.
     */
    float cardY;
    float tableOffset;
    /**
     * Created in the constructor before loadImages runs, because loadImages ends in dealHand,
     * which calls scene.bet. While it is still null, paint only clears the screen.
     */
    GameScene scene = null;
    private MIDlet midlet;
    /**
     * One flag per board card. While turn.phase is 1, a set flag makes that card show the
     * flickering highlight. dealHand clears all five flags.
     */
    boolean[] boardHighlighted = new boolean[5];
    Image blindChip;
    /**
     * Indexed [avatar][variant]: eight avatars with two images each, loaded from
     * cap/c<avatar><variant>.png. For the seat holding the turn, variant 1 is drawn over variant
     * 0.
     */
    Image[][] capImages;
    /**
     * Two highlight images that paint alternates by scene.ticks % 2 over winning cards.
     */
    Image[] cardHighlights;
    Image[] callImages;

    Image[] raiseImages;
    Image     tableBg;
    /**
     * Indexed by card id 0-51. id / 13 picks the folder and id % 13 the file, so id 27 loads
     * 2/1.png. The seat logic uses the same id % 13 as the card's rank.
     */
    Image[]   cardImages;
    Image     backButton, menuButton,
              cardButton, continueButton, exitButton,
              skipButton, logoImage, splashImage, gamePausedImage,
              helpImage, aboutImage, scoreImage, accountImage, uiBgImage,
              selectImage;
    Image[]   checkImages, foldSkipImages, foldImages;
    /**
     * Holds each card id 0-51 once, because dealHand only swaps entries. Entries 0-9 are the hole
     * cards, two per seat, and entries 10-14 are the board.
     */
    byte[] deck = new byte[52];
    int[] ps = new int[7];
    int[] sccount = new int[7];
    int[] wc = new int[7];
    int[] roundCounts = new int[5];
    /**
     * Counts dealt hole cards from 0 to 10. Values 0-4 move each seat's first card and 5-9 its
     * second. At 10 the deal is over and the slider and computer seats may run.
     */
    int dealIndex = 0;
    /**
     * scores[0] counts finished games and scores[1..3] count finishes in places one to three. The
     * score screen prints all five entries.
     */
    int[] scores = new int[5];
    /**
     * Only index 0 is used here. It is read from storage at startup and changed by dealHand when a
     * game ends. It is written back as a truncated int when the exit button is pressed on the main
     * menu.
     */
    float[] balance = new float[2];
    /**
     * Raise slider position, kept between 0.0 and 0.5. The raise amount is available chips ×
     * scrollOffset × 2, so 0.5 stands for the whole remaining stack.
     */
    float scrollOffset = 0.0F;

    Image raiseDotImage;
    /**
     * Read once in the constructor, after full-screen mode is set.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Hand state shared with the scene: button, turn seat, opener, current bet, minimum raise,
     * raise count, board count, phase and the restart and skip flags.
     */
    TurnState turn = new TurnState();
    private Storage storage = new Storage();
    /**
     * Screen position and avatar of each seat, matched to seats by index.
     */
    SeatSlot[] seatSlots;
    /**
     * Chips that paint moves toward their targets while turn.phase is 1.
     */
    Particle[] particles;
    /**
     * Index of the pressed or highlighted button. Its meaning depends on the screen: 1-4 and 6 on
     * the main menu, 1-5 for seat 0's action buttons, 6 and 7 for the sound and pause icons at the
     * table, and 8-10 on the pause overlay.
     */
    int selectedButton = 0;
    Image  playerStatusBar;
    long now;

    /**
     * Seat 0 is the player at the device: its hole cards are always drawn face up, and the
     * computer seats act only while turn.turnSeat is not 0. An action of -2 hides a seat's chips,
     * avatar and status, -1 makes the turn pass over it, and 0-9 steer a computer seat's bet.
     */
    Seat[] seats;
    Image arrowImage;
    Image[] chipImages;
    /**
     * Three digit styles, each holding ten glyphs for 0-9 that loadFontImages cuts from one strip.
     */
    Image[][] digitFont;
    Image[] soundImages;
    /**
     * Four WAV players: 0 from fold0.wav, 1 from raise0.wav, 2 from call0.wav and 3 from
     * check.wav. Entries left unset after a failure in the constructor stay null, and playSound
     * and stopSounds swallow the resulting exceptions.
     */
    private Player[] audioPlayers;
    PlayerEngine engine;
    Image cardBack;
    Image cardBundle;
    Image iconImage;
    Image pauseSelectedImage;
    Image raiseBarImage;
    Image[] allInImages;
    Image[] betImages;

    /**
     * Puts a slash in front of the name so it resolves from the root of the application's
     * resources, so "chip/bchip.png" loads /chip/bchip.png. Any failure, such as a missing file,
     * returns null instead of throwing, and the caller stores that null.
     */
    static Image loadImage(final String image) {
        try {
            return Image.createImage(new StringBuffer().append('/').append(image).toString());
        } catch (Exception e) {
            return null;
        }
    }

    public PokerCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        // State 0 is the logo screen. paint moves on to the splash screen after 50 frames.
        GameState.state = 0;

        try {
            // The scene has to exist before loadImages, because dealHand inside it calls
            // scene.bet(0).
            scene = new GameScene(this);
            loadImages();

            // If loadImages throws, these lines are skipped and audioPlayers stays null. If one
            // player fails to be created, it and every player after it in code order stay null;
            // the slots are filled in the order 2, 3, 0, 1.
            audioPlayers = new Player[4];
            audioPlayers[2] = Manager.createPlayer(
                    this.getClass().getResourceAsStream("/call0.wav"), "audio/x-wav");
            audioPlayers[3] = Manager.createPlayer(
                    this.getClass().getResourceAsStream("/check.wav"), "audio/x-wav");
            audioPlayers[0] = Manager.createPlayer(
                    this.getClass().getResourceAsStream("/fold0.wav"), "audio/x-wav");
            audioPlayers[1] = Manager.createPlayer(
                    this.getClass().getResourceAsStream("/raise0.wav"), "audio/x-wav");
        } catch (Exception e) {
            // Loading failures are ignored
        }
    }

    /**
     * Runs when the canvas is hidden. Only an active table (state 4) is moved to the pause overlay
     * (state 9), with sounds stopped. Every other screen, including the raise slider in state 10,
     * is left as it is.
     */
    protected final void hideNotify() {
        try {
            if (GameState.state == 4) {
                GameState.state = 9;
                stopSounds();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Besides images, this also fills the deck, builds the seat slots, seats, hand engine and
     * particles, deals the first hand and loads the chip balance. Anything that reads seats or the
     * deck must run after it.
     */
    private void loadImages() {
        logoImage = loadImage("gameneeti.jpg");
        splashImage = loadImage("splash.jpg");
        skipButton = loadImage("skip.png");
        uiBgImage = loadImage("uibg.jpg");
        backButton = loadImage("backbutton.png");
        continueButton = loadImage("continue.png");
        exitButton = loadImage("exitbutton.png");
        menuButton = loadImage("menubutton.png");
        pauseSelectedImage = loadImage("pausese.png");
        cardButton = loadImage("cardbutton.png");
        helpImage = loadImage("Help.png");

        aboutImage = loadImage("about.png");
        scoreImage = loadImage("score.png");
        accountImage = loadImage("account.png");
        gamePausedImage = loadImage("gamepaused.png");
        selectImage = loadImage("select.png");
        arrowImage = loadImage("playerarrw.png");
        soundImages = new Image[2];
        soundImages[0] = loadImage("soundse.png");
        soundImages[1] = loadImage("soundoff.png");

        tableBg = loadImage("bg.jpg");
        cardBack = loadImage("cardback.png");
        cardBundle = loadImage("cardbundle.png");
        playerStatusBar = loadImage("playerinfo.png");
        raiseDotImage = loadImage("raisedot.png");
        raiseBarImage = loadImage("raisebar.png");
        callImages = new Image[2];
        callImages[0] = loadImage("callde.png");
        callImages[1] = loadImage("callse.png");
        checkImages = new Image[2];
        checkImages[0] = loadImage("checkde.png");
        checkImages[1] = loadImage("checkse.png");
        foldImages = new Image[2];
        foldImages[0] = loadImage("foldde.png");
        foldImages[1] = loadImage("foldse.png");
        foldSkipImages = new Image[2];
        foldSkipImages[0] = loadImage("foldskipde.png");
        foldSkipImages[1] = loadImage("foldskipse.png");
        raiseImages = new Image[2];
        raiseImages[0] = loadImage("raisede.png");
        raiseImages[1] = loadImage("raisese.png");
        allInImages = new Image[2];
        allInImages[0] = loadImage("allinde.png");
        allInImages[1] = loadImage("allinse.png");
        betImages = new Image[2];
        betImages[0] = loadImage("Betde.png");
        betImages[1] = loadImage("betse.png");
        cardHighlights = new Image[2];
        cardHighlights[0] = loadImage("card0.png");
        cardHighlights[1] = loadImage("card1.png");
        chipImages = new Image[4];
        chipImages[0] = loadImage("chip/betgreen.png");
        chipImages[1] = loadImage("chip/betwhite.png");
        chipImages[2] = loadImage("chip/betpink.png");
        chipImages[3] = loadImage("chip/betyellow.png");
        blindChip = loadImage("chip/bchip.png");

        iconImage = loadImage("icon.png");

        // Card ids start in order 0-51, and dealHand shuffles them in place.
        for (int i = 0; i < deck.length; ++i) {
            deck[i] = (byte) i;
        }

        // Eight avatars. dealHand assigns each seat slot an avatar index from a shuffled pool of
        // 0-7.
        capImages = new Image[8][];

        int l;
        for (int i = 0; i < capImages.length; ++i) {
            capImages[i] = new Image[2];

            // The file name is built from the avatar and variant indices, so capImages[3][1] is
            // loaded from cap/c31.png.
            for (l = 0; l < capImages[i].length; ++l) {
                capImages[i][l] = loadImage("cap/c".concat(String.valueOf(i)).concat(
                        String.valueOf(l)).concat(".png"));
            }
        }

        cardImages = new Image[52];

        for (int i = 0; i < cardImages.length; ++i) {
            cardImages[i] = loadImage(String.valueOf(i / 13).concat("/")
                    .concat(String.valueOf(i % 13)).concat(".png"));
        }

        // Positions are in the table coordinates taken by scene.drawImage and screenX. Seats 0 and
        // 1 share y = 0.67 and seats 2-4 share y = -0.65, which is why so much drawing branches on
        // index < 2.
        seatSlots = new SeatSlot[5];
        seatSlots[0] = new SeatSlot(-0.48F, 0.67F);
        seatSlots[1] = new SeatSlot(0.45F, 0.67F);
        seatSlots[2] = new SeatSlot(0.48F, -0.65F);
        seatSlots[3] = new SeatSlot(-0.0F, -0.65F);
        seatSlots[4] = new SeatSlot(-0.48F, -0.65F);

        // The engine and the seats have to exist before dealHand runs below.
        engine = new PlayerEngine(this);

        seats = new Seat[5];

        for (l = 0; l < seats.length; ++l) {
            seats[l] = new Seat();
        }

        // The digit glyphs are cut here. A strip that failed to load throws out of loadImages into
        // the constructor's catch, which skips the rest of loading and all audio setup.
        loadFontImages();
        dealHand();

        // An empty store gets two records on first run. After that, balance[0] always comes from
        // readChips(0).
        if (this.storage.count() == 0) {
            this.storage.add("1");
            this.storage.add(1);
        }

        this.balance[0] = this.storage.readChips(0);
        particles = new Particle[5];

        for (int i = 0; i < particles.length; ++i) {
            particles[i] = new Particle();
        }
    }

    /**
     * Shuffles the avatars and the deck, deals two hole cards to each seat, moves the button to
     * the next seat still in play, then sets turn.currentBet to turn.minRaise and calls
     * scene.bet(0). If fewer than two seats are in play, it ends and scores the game instead. A
     * pending turn.restart flag is cleared and makes this call do nothing else.
     */
    final void dealHand() {
        if (turn.restart) {
            turn.restart = false;
            return;
        }

        // Restarts the deal animation in paint from the first card.
        dealIndex = 0;

        /* Randomize the avatars shown at the seats */
        int[] avatarPool = new int[8];

        for (int i = 0; i < avatarPool.length; ++i) {
            avatarPool[i] = i;
        }

        /* Shuffle avatars 0-3 */
        for (int i = 0; i < 4; ++i) {
            // k is 0-2, so each of positions 0-3 swaps with one of the first three and values stay
            // within avatars 0-3. Seats 0 and 1 take pool entries 0 and 1, so they always get two
            // different avatars from 0-3.
            int k = GameState.random.nextInt(3);
            int t = avatarPool[i];
            avatarPool[i] = avatarPool[k];
            avatarPool[k] = t;
        }

        /* Shuffle avatars 4-7 */
        for (int i = 4; i < avatarPool.length; ++i) {
            // k is 4-6, so positions 4-7 only swap among avatars 4-7. Seats 2-4 take entries 4-6,
            // so they get three different avatars from that group.
            int k = GameState.random.nextInt(3) + 4;
            int t = avatarPool[i];
            avatarPool[i] = avatarPool[k];
            avatarPool[k] = t;
        }

        seatSlots[0].setAvatar(avatarPool[0]);
        seatSlots[1].setAvatar(avatarPool[1]);
        seatSlots[2].setAvatar(avatarPool[4]);
        seatSlots[3].setAvatar(avatarPool[5]);
        seatSlots[4].setAvatar(avatarPool[6]);

        int i;
        byte a;
        byte b;

        // Makes 52 × 52 = 2704 swaps, each of two positions a and b reduced with % 52. The source
        // of randomness changes with j % 5. When a equals b, the swap leaves the deck unchanged.
        for (i = 0; i < deck.length; ++i) {
            for (int j = 0; j < deck.length; ++j) {
                if (j % 5 == 0) {
                    a = (byte) (Math.abs(GameState.random.nextDouble() * 1.0E7) % 52.0);
                    b = (byte) (Math.abs(GameState.random.nextFloat() * 1.0E7F) % 52.0F);
                } else if (j % 5 == 1) {
                    a = (byte) (Math.abs(GameState.random.nextFloat() * 1.0E7F) % 52.0F);
                    b = (byte) (Math.abs(GameState.random.nextLong() * 10000000L) % 52L);
                } else if (j % 5 == 2) {
                    a = (byte) (Math.abs(GameState.random.nextLong() * 10000000L) % 52L);
                    b = (byte) (Math.abs(GameState.random.nextInt() * 10000000) % 52);
                } else if (j % 5 == 3) {
                    a = (byte) (Math.abs(GameState.random.nextDouble() * 1.0E7) % 52.0);
                    b = (byte) (Math.abs(GameState.random.nextInt() * 10000000) % 52);
                } else {
                    a = (byte) (Math.abs(GameState.random.nextFloat() * 1.0E7F) % 52.0F);
                    b = (byte) (Math.abs(GameState.random.nextInt(52) * 10000000) % 52);
                }

                byte t = deck[a];
                deck[a] = deck[b];
                deck[b] = t;
            }
        }

        tableOffset = 0.0F;
        cardY = 0.29F;
        // Seat i gets deck[2i] and deck[2i + 1], so seat 3 holds deck[6] and deck[7], and keeps
        // its current stack. The remaining numbers set where each card starts and how it moves
        // each frame in paint's deal animation.
        seats[0].deal(deck[0], deck[1], seats[0].stack,
                0.0F, cardY, -0.09F, 0.012F,
                0.0F, cardY, -0.094F, 0.014F);
        seats[1].deal(deck[2], deck[3], seats[1].stack,
                0.0F, cardY, 0.086F, 0.012F,
                0.0F, cardY, 0.092F, 0.014F);
        seats[2].deal(deck[4], deck[5], seats[2].stack,
                0.0F, cardY, 0.04F, -0.06F,
                0.0F, cardY, 0.034F, -0.06F);
        seats[3].deal(deck[6], deck[7], seats[3].stack,
                0.0F, cardY, 0.004F, -0.096F,
                0.0F, cardY, -0.0054F, -0.096F);
        seats[4].deal(deck[8], deck[9], seats[4].stack,
                0.0F, cardY, -0.04F, -0.06F,
                0.0F, cardY, -0.034F, -0.06F);

        // Seats with action >= 0 count as in play. turnSeat takes the button's value before the
        // button moves.
        int inPlay = 0;
        turn.turnSeat = turn.button;

        for (i = 0; i < seats.length; ++i) {
            if (seats[i].action >= 0) {
                ++inPlay;
            }
        }

        if (inPlay > 1) {
            int m = turn.button;

            // Walks forward from the old button, wrapping from 4 to 0, to the first seat in play,
            // which becomes the new button. From button 4 the first candidate is seat 0. If no
            // other seat is in play, the walk lands back on the old button.
            for (i = 0; i < seats.length; ++i) {
                if (m == seats.length - 1) {
                    m = 0;
                } else {
                    ++m;
                }

                if (seats[m].action >= 0) {
                    turn.button = m;
                    break;
                }
            }

            m = turn.button;

            // Then walks backward from the new button, wrapping from 0 to 4, to the nearest seat
            // in play. The first one found sets the current bet and calls scene.bet(0). With two
            // or more seats in play, the walk always finds one.
            for (i = 0; i < seats.length; ++i) {
                if (m <= 0) {
                    m = seats.length - 1;
                } else {
                    --m;
                }

                if (seats[m].action >= 0) {
                    turn.currentBet = turn.minRaise;
                    scene.bet(0);
                    break;
                }
            }
        } else {
            // place is 1 plus the number of opponents holding more chips than seat 0. For example,
            // two richer opponents give place = 3.
            int place = 1;

            for (i = 1; i < seats.length; ++i) {
                if (seats[0].stack < seats[i].stack) {
                    ++place;
                }
            }

            // Switches to the score screen. scores[0] counts finished games, and scores[1..3] count
            // finishes in places 1-3; places 4 and 5 are not tallied.
            GameState.state = 7;
            scores[0] = scores[0] + 1;

            if (place < 4) {
                scores[place] = scores[place] + 1;
            }

            // Winning the game adds 400 to the balance, and any other place subtracts 100.
            if (place == 1) {
                balance[0] += 400.0F;
            } else {
                balance[0] -= 100.0F;
            }
        }

        // Passes the new button and minRaise + 2 twice, so with minRaise 2 both values are 4.
        turn.reset(turn.button, turn.minRaise + 2, turn.minRaise + 2);

        // Board highlights and the board count are cleared, so the new hand shows no community
        // cards until turn.board grows.
        for (i = 0; i < boardHighlighted.length; ++i) {
            boardHighlighted[i] = false;
        }

        turn.board = 0;
        dealIndex = 0;
    }

    /**
     * Cuts each strip into ten cells with integer math: a 95-pixel strip gives cells 9 pixels wide
     * starting at j × 95 / 10, so digit 3 starts at x = 28 and a few single columns between cells
     * are skipped. Transform 0 means no rotation or mirroring.
     */
    private void loadFontImages() {
        digitFont = new Image[3][10];

        for (int i = 0; i < digitFont.length; ++i) {
            Image strip = loadImage("fontstrip/".concat(String.valueOf(i)).concat(".png"));

            for (int j = 0; j < digitFont[i].length; ++j) {
                digitFont[i][j] = Image.createImage(strip,
                        j * strip.getWidth() / digitFont[i].length, 0,
                        strip.getWidth() / digitFont[i].length,
                        strip.getHeight(), 0);
            }
        }
    }

    /**
     * Action codes passed on are 0 for press, 1 for drag and 2 for release. Only the main menu
     * (state 3) is handled by this class; every other state goes to the scene.
     */
    public final void pointerPressed(int x, int y) {
        if (GameState.state == 3) {
            handleTouch(0, x, y);
        } else {
            scene.onTouch(0, x, y);
        }
    }

    /**
     * Drags always go to the scene, on the main menu as well.
     */
    protected final void pointerDragged(int x, int y) {
        scene.onTouch(1, x, y);
    }

    public final void pointerReleased(int x, int y) {
        if (GameState.state == 3) {
            handleTouch(2, x, y);
        } else {
            scene.onTouch(2, x, y);
        }
    }

    /**
     * Key presses and releases do nothing on this canvas.
     */
    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {
    }

    /**
     * Each call advances the game as well as drawing it. Frame counters, the logo timeout, the
     * deal animation, computer turns, folds and chip animations all step once per paint, so their
     * speed follows the repaint rate set by run.
     */
    public final void paint(Graphics g) {
        if (GameState.state == 0) {
            // The logo screen is drawn on white and every other screen on black, after the whole
            // canvas is cleared.
            g.setColor(255, 255, 255);
        } else {
            g.setColor(0, 0, 0);
        }

        g.fillRect(0, 0, getWidth(), getHeight());

        if (scene == null) {
            return;
        }

        scene.frame++;

        // With the 50 ms repaint loop, one tick is five frames, about 250 ms. It also drives
        // the two-image flicker of the winning cards.
        if (scene.frame % 5 == 0) {
            scene.ticks++;
        }

        switch (GameState.state) {
            case 0:
            /* Logo screen */
                System.out.println("Logo Draw");
                scene.drawImage(g, scene.canvas.logoImage, 0.0F, 0.0F);

                // 50 frames at the 50 ms repaint interval means at least 2.5 seconds before the
                // splash screen.
                if (scene.frame > 50) {
                    GameState.state = 2;
                }

                return;

            // Draws the logo with the sound-off icon in the corner. paint does not change the
            // state from here.
            case 1:
                scene.drawImage(g, scene.canvas.logoImage, 0.0F, 0.0F);
                scene.drawImage(g, scene.canvas.soundImages[1], 0.9F, 0.9F);
                return;

            case 2:
            /* Splash screen */
                scene.drawImage(g, scene.canvas.splashImage, 0.0F, 0.0F);
                scene.drawButtons();
                return;

            case 3:
            /* Main menu */
                scene.drawImage(g, scene.canvas.uiBgImage, 0.0F, 0.0F);
                scene.drawImage(g, scene.canvas.menuButton, 0.43F, -0.05F);
                scene.drawImage(g, scene.canvas.continueButton, 0.65F, -0.39F);
                scene.drawImage(g, scene.canvas.cardButton, 0.85F, -0.9F);
                scene.drawImage(g, scene.canvas.exitButton, 0.86F, -0.9F);

                // These highlight positions are constants kept apart from the hit zones in
                // handleTouch, so moving a menu button means changing both places. Value 5 and
                // unlisted values draw no highlight.
                switch (scene.canvas.selectedButton) {
                    case 1:
                        scene.drawImage(g, scene.canvas.selectImage, 0.65F, -0.38F);
                        break;

                    case 2:
                        scene.drawImage(g, scene.canvas.selectImage, 0.63F, 0.43F);
                        break;

                    case 3:
                        scene.drawImage(g, scene.canvas.selectImage, 0.23F, 0.22F);
                        break;

                    case 4:
                        scene.drawImage(g, scene.canvas.selectImage, 0.13F, -0.47F);
                        break;

                    case 5:
                    default:
                        break;

                    case 6:
                        scene.drawImage(g, scene.canvas.selectImage, 0.85F, -0.9F);
                }

                scene.drawButtons();
                return;

            // States 4 (play), 9 (paused) and 10 (raise slider) share the table drawing. Only 4
            // and 10 advance the deal and the computer seats, so pausing freezes the hand while it
            // stays on screen.
            case 4:
            case 9:
            case 10:
            /* Table: active turn, pause overlay, raise slider */
                PokerCanvas canvas = scene.canvas;

                if (GameState.state != 9) {
                    // One card moves at a time: for the seat at dealIndex % 5, its first card
                    // while dealIndex < 5 and its second card after that. For example, dealIndex 7
                    // moves seat 2's second card. Seats are visited in index order, so a seat out
                    // of play moves dealIndex on and a later seat can start moving in the same
                    // frame.
                    for (int i = 0; i < canvas.seats.length && canvas.dealIndex < 10; ++i) {
                        Seat seat = canvas.seats[i];

                        if (seat.action >= 0) {
                            if (canvas.dealIndex % canvas.seats.length == i
                                    && canvas.dealIndex < 10) {
                                if (canvas.dealIndex < canvas.seats.length) {
                                    seat.cardA.x += seat.cardA.dx;
                                    seat.cardA.y += seat.cardA.dy;

                                    // A card is in place once it passes y 0.34 or -0.32, and only
                                    // then does the next card start.
                                    if (seat.cardA.y > 0.34F || seat.cardA.y < -0.32F) {
                                        canvas.dealIndex++;
                                    }
                                } else {
                                    seat.cardB.x += seat.cardB.dx;
                                    seat.cardB.y += seat.cardB.dy;

                                    if (seat.cardB.y > 0.34F || seat.cardB.y < -0.32F) {
                                        canvas.dealIndex++;
                                    }
                                }
                            }
                        } else if (canvas.dealIndex % canvas.seats.length == i
                                && canvas.dealIndex < 10) {
                            // A seat out of play uses up its two deal slots without any animation.
                            canvas.dealIndex++;
                        }
                    }

                    // The slider and the computer seats run only after all ten deal slots are
                    // used.
                    if (canvas.dealIndex >= 10) {
                        if (GameState.state == 10) {
                            // available is what the seat still holds beyond its bet. Each frame a
                            // side is held moves the slider by 0.5 / available, which is one chip
                            // of amount. With available 200 the step is 0.0025, and scrollOffset
                            // 0.25 stands for 200 × 0.25 × 2 = 100 chips.
                            float available = canvas.seats[canvas.turn.turnSeat].stack
                                    - canvas.seats[canvas.turn.turnSeat].bet;

                            if (scene.leftHeld && canvas.scrollOffset > 0.0F) {
                                canvas.scrollOffset -= 0.5F / available;
                            }

                            if (scene.rightHeld && canvas.scrollOffset < 0.5F) {
                                canvas.scrollOffset += 0.5F / available;
                            }

                            // Keeps the slider from going below the amount due: turn.currentBet
                            // when seat 0 still has to call, otherwise turn.minRaise. With
                            // available 200 and currentBet 40, the floor is 0.5 / 200 × 40 = 0.1.
                            if (canvas.turn.currentBet != canvas.seats[0].bet) {
                                if (canvas.turn.currentBet
                                        > available * canvas.scrollOffset * 2.0F) {
                                    canvas.scrollOffset = 0.5F / available
                                            * canvas.turn.currentBet;
                                }
                            } else if (canvas.turn.minRaise
                                    > available * canvas.scrollOffset * 2.0F) {
                                canvas.scrollOffset = 0.5F / available
                                        * canvas.turn.minRaise;
                            }
                        }

                        // Computer seats act only for a seat other than 0 and only while phase is
                        // 0. scene.timer counts frames, so a seat moves every 30 paints, about 1.5
                        // seconds, or on every frame while turn.skipTurn is set.
                        if (canvas.turn.turnSeat != 0 && canvas.turn.phase == 0) {
                            scene.timer++;

                            if (scene.timer % 30 == 0 || canvas.turn.skipTurn) {
                                scene.timer = 0;

                                // The hand goes to showdown when the turn comes back to the opener
                                // with all five board cards out.
                                if (canvas.turn.turnSeat == canvas.turn.opener
                                        && canvas.turn.board == 5) {
                                    scene.showdown();
                                } else {
                                    int p = canvas.turn.turnSeat;

                                    // A seat with action -1 is passed over by moving turnSeat to
                                    // the next index, wrapping from 4 to 0.
                                    if (canvas.seats[p].action == -1) {
                                        if (canvas.turn.turnSeat < canvas.seats.length - 1) {
                                            canvas.turn.turnSeat++;
                                        } else {
                                            canvas.turn.turnSeat = 0;
                                        }
                                    } else if (canvas.turn.board < 3) {
                                        /* Before the flop a pocket pair plays, anything else is weak */
                                        if (canvas.seats[p].cardA.id % 13 == canvas.seats[p].cardB.id % 13) {
                                            canvas.seats[p].action = 1;
                                        } else {
                                            canvas.seats[p].action = 0;
                                        }
                                    } else {
                                        // From three board cards on, the seat's action is whatever
                                        // it holds after engine.decide is called with the seat and
                                        // the board count; the switch below reads it.
                                        canvas.engine.decide(p, canvas.turn.board);
                                    }

                                    // stake is this seat's bet plus the current bet; it caps how
                                    // far a seat in action 1 will raise.
                                    int stake = canvas.seats[canvas.turn.turnSeat].bet + canvas.turn.currentBet;
                                    // rankSum adds the two ranks (id % 13, each 0-12), so it
                                    // ranges from 0 to 24. For example, ids 3 and 18 give 3 + 5 =
                                    // 8.
                                    int rankSum = canvas.seats[canvas.turn.turnSeat].cardA.id % 13
                                            + canvas.seats[canvas.turn.turnSeat].cardB.id % 13;

                                    // A seat passed over above still reads its own -1 here,
                                    // so the seat now holding the turn is not played for it.
                                    switch (canvas.seats[p].action) {
                                        // Action 0 folds when rankSum is under 10, or when
                                        // currentBet has reached three times minRaise; with
                                        // minRaise 2 and currentBet 6 it folds. Otherwise it calls
                                        // scene.bet(0).
                                        case 0:
                                            if (rankSum < 10) {
                                                scene.fold(canvas.turn.turnSeat);
                                            } else if (canvas.turn.minRaise * 3 <= canvas.turn.currentBet) {
                                                scene.fold(canvas.turn.turnSeat);
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 1:
                                            // Action 1 calls with bet(0) once two raises have been
                                            // made or the stake is over 50. In every other branch
                                            // GameScene.chance() chooses between a raise of 0-14
                                            // from nextInt(15) and bet(0), so all three rankSum
                                            // tests lead to the same choice.
                                            if (canvas.turn.raises >= 2 || stake > 50) {
                                                scene.bet(0);
                                            } else if (rankSum < 6) {
                                                if (GameScene.chance()) {
                                                    scene.bet(GameState.random.nextInt(15));
                                                } else {
                                                    scene.bet(0);
                                                }
                                            } else if (rankSum < 16 && stake < 30) {
                                                if (GameScene.chance()) {
                                                    scene.bet(GameState.random.nextInt(15));
                                                } else {
                                                    scene.bet(0);
                                                }
                                            } else if (GameScene.chance()) {
                                                scene.bet(GameState.random.nextInt(15));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        // Actions 2-9 raise only while fewer than two raises have
                                        // been made, and call otherwise. nextInt(n) gives 0 to n -
                                        // 1, so action 2 raises 0-24 and action 3 raises 0-34.
                                        case 2:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(GameState.random.nextInt(25));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 3:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(GameState.random.nextInt(35));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        // From action 4 up, raises start at 15: action 4 gives
                                        // 15-36, actions 5 and 6 give 15-29, action 7 gives 15-34,
                                        // action 8 gives 15-39 and action 9 gives 15-44.
                                        case 4:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(15 + GameState.random.nextInt(22));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 5:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(15 + GameState.random.nextInt(15));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 6:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(15 + GameState.random.nextInt(15));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 7:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(15 + GameState.random.nextInt(20));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 8:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(15 + GameState.random.nextInt(25));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        case 9:
                                            if (canvas.turn.raises < 2) {
                                                scene.bet(15 + GameState.random.nextInt(30));
                                            } else {
                                                scene.bet(0);
                                            }
                                            break;

                                        // Any other action value, such as -1, places no bet here.
                                        default:
                                            break;
                                    }

                                    // A passed-over seat has already moved the turn on.
                                    if (p == canvas.turn.turnSeat) {
                                        scene.advanceTurn();
                                    }

                                    // Seats are refreshed after every computer step, whether or
                                    // not the turn moved.
                                    scene.refreshSeats();
                                }
                            }
                        }
                    }
                }

                /* --- Full table rendering --- */
                scene.drawImage(g, canvas.tableBg, 0.0F, 0.0F);

                // pot is summed from the seat bets drawn below. It counts only seats whose action
                // is not -2, and only after the deal is over; during the deal it shows 0.
                int pot = 0;

                int bcard;
                for (bcard = 0; bcard < canvas.seats.length; ++bcard) {
                    if (canvas.seats[bcard].action >= 0) {
                        // Opponents' cards stay face down until phase 1, and seat 0's cards are
                        // always face up. Seats out of play draw no hole cards here.
                        if (canvas.turn.phase != 1 && bcard != 0) {
                            scene.drawImage(g, canvas.cardBack,
                                    canvas.seats[bcard].cardA.x,
                                    canvas.seats[bcard].cardA.y);
                            scene.drawImage(g, canvas.cardBack,
                                    canvas.seats[bcard].cardB.x,
                                    canvas.seats[bcard].cardB.y);
                        } else {
                            scene.drawImage(g,
                                    canvas.cardImages[canvas.seats[bcard].cardA.id],
                                    canvas.seats[bcard].cardA.x,
                                    canvas.seats[bcard].cardA.y);
                            scene.drawImage(g,
                                    canvas.cardImages[canvas.seats[bcard].cardB.id],
                                    canvas.seats[bcard].cardB.x,
                                    canvas.seats[bcard].cardB.y);
                        }
                    }

                    // folding runs the card motion in reverse, back toward the bundle. It stops
                    // once cardA crosses x = 0 against its step direction.
                    if (canvas.seats[bcard].folding) {
                        scene.drawImage(g, canvas.cardBack,
                                canvas.seats[bcard].cardA.x, canvas.seats[bcard].cardA.y);
                        scene.drawImage(g, canvas.cardBack,
                                canvas.seats[bcard].cardB.x, canvas.seats[bcard].cardB.y);
                        canvas.seats[bcard].cardA.x -= canvas.seats[bcard].cardA.dx;
                        canvas.seats[bcard].cardA.y -= canvas.seats[bcard].cardA.dy;
                        canvas.seats[bcard].cardB.x -= canvas.seats[bcard].cardB.dx;
                        canvas.seats[bcard].cardB.y -= canvas.seats[bcard].cardB.dy;

                        // dx tells which way the card went out, so crossing x = 0 going back ends
                        // the fold animation.
                        if (0.0F > canvas.seats[bcard].cardA.x
                                && canvas.seats[bcard].cardA.dx > 0.0F) {
                            canvas.seats[bcard].folding = false;
                        } else if (0.0F < canvas.seats[bcard].cardA.x
                                && canvas.seats[bcard].cardA.dx < 0.0F) {
                            canvas.seats[bcard].folding = false;
                        }
                    }

                    // Bet marker colour: pink (chipImages[2]) when the seat's whole stack is bet,
                    // yellow (3) when its bet matches the current bet, and white (1) otherwise.
                    // Seats 0 and 1 draw it at slot y - 0.5 and seats 2-4 at y + 0.45.
                    if (canvas.seats[bcard].action != -2 && canvas.dealIndex > 9) {
                        if (canvas.seats[bcard].stack == canvas.seats[bcard].bet) {
                            if (bcard < 2) {
                                scene.drawImage(g, canvas.chipImages[2],
                                        canvas.seatSlots[bcard].baseX,
                                        canvas.seatSlots[bcard].y - 0.5F);
                            } else {
                                scene.drawImage(g, canvas.chipImages[2],
                                        canvas.seatSlots[bcard].baseX,
                                        canvas.seatSlots[bcard].y + 0.45F);
                            }
                        } else if (canvas.turn.currentBet == canvas.seats[bcard].bet) {
                            if (bcard < 2) {
                                scene.drawImage(g, canvas.chipImages[3],
                                        canvas.seatSlots[bcard].baseX,
                                        canvas.seatSlots[bcard].y - 0.5F);
                            } else {
                                scene.drawImage(g, canvas.chipImages[3],
                                        canvas.seatSlots[bcard].baseX,
                                        canvas.seatSlots[bcard].y + 0.45F);
                            }
                        } else if (bcard < 2) {
                            scene.drawImage(g, canvas.chipImages[1],
                                    canvas.seatSlots[bcard].baseX,
                                    canvas.seatSlots[bcard].y - 0.5F);
                        } else {
                            scene.drawImage(g, canvas.chipImages[1],
                                    canvas.seatSlots[bcard].baseX,
                                    canvas.seatSlots[bcard].y + 0.45F);
                        }

                        // A seat with a bet also gets the blind chip 0.08 to the left of its
                        // marker, and its bet is printed 0.03 to the left.
                        if (canvas.seats[bcard].bet > 0) {
                            if (bcard < 2) {
                                scene.drawImage(g, canvas.blindChip,
                                        canvas.seatSlots[bcard].baseX - 0.08F,
                                        canvas.seatSlots[bcard].y - 0.5F);
                            } else {
                                scene.drawImage(g, canvas.blindChip,
                                        canvas.seatSlots[bcard].baseX - 0.08F,
                                        canvas.seatSlots[bcard].y + 0.45F);
                            }
                        }

                        if (bcard < 2) {
                            scene.drawNumber(g, canvas.seats[bcard].bet,
                                    scene.screenX(canvas.seatSlots[bcard].baseX - 0.03F),
                                    scene.screenY(canvas.seatSlots[bcard].y - 0.5F), 0);
                        } else {
                            scene.drawNumber(g, canvas.seats[bcard].bet,
                                    scene.screenX(canvas.seatSlots[bcard].baseX - 0.03F),
                                    scene.screenY(canvas.seatSlots[bcard].y + 0.45F), 0);
                        }

                        pot += canvas.seats[bcard].bet;
                    }
                }

                // The bundle sits at cardY, where every dealt card starts.
                scene.drawImage(g, canvas.cardBundle, 0.0F, canvas.cardY);
                scene.drawNumber(g, pot, scene.screenX(0.83F),
                        scene.screenY(0.0F), 2);

                // Board card k is deck[10 + k], right after the ten hole cards, and is drawn at x
                // = -0.2 + 0.1k. The third board card is deck[12] at x 0.0.
                for (bcard = 0; bcard < canvas.turn.board; ++bcard) {
                    scene.drawImage(g,
                            canvas.cardImages[canvas.deck[(canvas.seats.length << 1) + bcard]],
                            -0.2F + bcard * 0.1F, 0.0F);
                }

                int k;
                // Phase 1 moves the chips and flickers the highlighted cards. After 100 frames
                // counted by winTimer, it calls scene.endHand.
                if (canvas.turn.phase == 1) {
                    for (k = 0; k < canvas.particles.length; ++k) {
                        scene.drawImage(g, canvas.blindChip,
                                canvas.particles[k].x, canvas.particles[k].y);
                        Particle particle = canvas.particles[k];
                        particle.x += particle.vx;
                        particle.y += particle.vy;

                        // A particle stops once it has passed its target on either axis. It then
                        // snaps to the target y and to the target x plus up to 0.08 of random
                        // spread.
                        if (particle.targetX > particle.x && particle.vx < 0.0F
                                || particle.targetX < particle.x && particle.vx > 0.0F
                                || particle.targetY > particle.y && particle.vy < 0.0F
                                || particle.targetY < particle.y && particle.vy > 0.0F) {
                            particle.vy = 0.0F;
                            particle.vx = 0.0F;
                            particle.x = particle.targetX
                                    + GameState.random.nextFloat() * 0.08F;
                            particle.y = particle.targetY;
                        }
                    }

                    for (k = 0; k < canvas.seats.length; ++k) {
                        if (canvas.seats[k].action >= 0) {
                            if (canvas.seats[k].cardA.highlighted) {
                                // ticks % 2 switches between the two highlight images on each
                                // tick, about every quarter second.
                                scene.drawImage(g,
                                        canvas.cardHighlights[scene.ticks % 2],
                                        canvas.seats[k].cardA.x, canvas.seats[k].cardA.y);
                            }

                            if (canvas.seats[k].cardB.highlighted) {
                                scene.drawImage(g,
                                        canvas.cardHighlights[scene.ticks % 2],
                                        canvas.seats[k].cardB.x, canvas.seats[k].cardB.y);
                            }
                        }
                    }

                    for (k = 0; k < canvas.turn.board; ++k) {
                        if (canvas.boardHighlighted[k]) {
                            scene.drawImage(g,
                                    canvas.cardHighlights[scene.ticks % 2],
                                    -0.2F + k * 0.1F, 0.0F);
                        }
                    }

                    ++scene.winTimer;

                    if (scene.winTimer > 100) {
                        scene.endHand();
                    }
                }

                // Table buttons 6 and 7 highlight the sound and pause icons. The sound-off icon is
                // drawn over the sound slot whenever sound is off.
                switch (canvas.selectedButton) {
                    case 6:
                        scene.drawImage(g, canvas.soundImages[0],
                                0.905F, 0.843F);
                        break;
                    case 7:
                        scene.drawImage(g, canvas.pauseSelectedImage,
                                0.905F, 0.556F);
                }

                if (!GameState.soundOn) {
                    scene.drawImage(g, canvas.soundImages[1],
                            0.905F, 0.843F);
                }

                // Action buttons are drawn only while it is seat 0's turn. Call replaces check
                // when seat 0's bet differs from currentBet, and all-in replaces raise or bet when
                // stack minus bet is below currentBet. For example, stack 100, bet 80 and
                // currentBet 30 show all-in.
                if (canvas.turn.turnSeat == 0) {
                    if (canvas.turn.currentBet != canvas.seats[0].bet) {
                        scene.drawImage(g, canvas.callImages[0],
                                -0.86F, 0.79F);

                        if (canvas.seats[canvas.turn.turnSeat].stack
                                - canvas.seats[canvas.turn.turnSeat].bet < canvas.turn.currentBet) {
                            scene.drawImage(g, canvas.allInImages[0],
                                    0.85F, -0.49F);
                        } else {
                            scene.drawImage(g, canvas.raiseImages[0],
                                    0.85F, -0.49F);
                        }
                    } else {
                        scene.drawImage(g, canvas.checkImages[0],
                                -0.86F, 0.365F);

                        if (canvas.seats[canvas.turn.turnSeat].stack
                                - canvas.seats[canvas.turn.turnSeat].bet < canvas.turn.currentBet) {
                            scene.drawImage(g, canvas.allInImages[0],
                                    0.85F, -0.49F);
                        } else {
                            scene.drawImage(g, canvas.betImages[0],
                                    0.85F, -0.49F);
                        }
                    }

                    scene.drawImage(g, canvas.foldSkipImages[0],
                            -0.86F, -0.06F);
                    scene.drawImage(g, canvas.foldImages[0],
                            -0.86F, -0.485F);

                    // The pressed image is drawn only while the stack is larger than currentBet.
                    // Button 5 picks all-in, raise or bet by the same tests as above.
                    if (canvas.seats[canvas.turn.turnSeat].stack > canvas.turn.currentBet) {
                        switch (canvas.selectedButton) {
                            case 1:
                                scene.drawImage(g, canvas.callImages[1],
                                        -0.86F, 0.79F);
                                break;
                            case 2:
                                scene.drawImage(g, canvas.checkImages[1],
                                        -0.86F, 0.365F);
                                break;
                            case 3:
                                scene.drawImage(g, canvas.foldSkipImages[1],
                                        -0.86F, -0.06F);
                                break;
                            case 4:
                                scene.drawImage(g, canvas.foldImages[1],
                                        -0.86F, -0.485F);
                                break;
                            case 5:
                                if (canvas.seats[canvas.turn.turnSeat].stack
                                        - canvas.seats[canvas.turn.turnSeat].bet < canvas.turn.currentBet) {
                                    scene.drawImage(g, canvas.allInImages[1],
                                            0.85F, -0.49F);
                                } else if (canvas.turn.currentBet != canvas.seats[0].bet) {
                                    scene.drawImage(g, canvas.raiseImages[1],
                                            0.85F, -0.49F);
                                } else {
                                    scene.drawImage(g, canvas.betImages[1],
                                            0.85F, -0.49F);
                                }
                        }
                    }
                }

                // Only the slot named by SeatSlot.highlight gets update() each frame. Seats with
                // action -2 draw no avatar and no status bar.
                for (int z = 0; z < canvas.seatSlots.length; ++z) {
                    if (SeatSlot.highlight == z) {
                        canvas.seatSlots[z].update();
                    }

                    if (z < canvas.seats.length) {
                        if (canvas.seats[z].action == -2) {
                            continue;
                        }

                        // A seat that does not hold the turn draws its plain avatar, and so does
                        // every seat during phase 1 or while skipTurn is set.
                        if (canvas.turn.turnSeat != z || canvas.turn.phase == 1
                                || canvas.turn.skipTurn) {
                            scene.drawImage(g, canvas.capImages[canvas.seatSlots[z].avatar][0],
                                    canvas.seatSlots[z].x, canvas.seatSlots[z].y);
                        } else {
                            // wobble swings between about -0.02 and 0.02 in steps of 0.01 and bobs
                            // the turn arrow up and down. A value above 0.11 is first pulled back
                            // to 0.01.
                            if (scene.wobble > 0.11F) {
                                scene.wobble = 0.01F;
                            }

                            if (scene.wobble > 0.02) {
                                scene.wobbleSpeed = -0.01F;
                            }

                            if (scene.wobble < -0.02) {
                                scene.wobbleSpeed = 0.01F;
                            }

                            scene.wobble += scene.wobbleSpeed;

                            // Seats 0 and 1 draw the avatar and its turn overlay at y - 0.01 with
                            // the arrow as loaded. Seats 2-4 draw them at y + 0.1 with the arrow
                            // turned.
                            if (z < 2) {
                                scene.drawImage(g, canvas.capImages[canvas.seatSlots[z].avatar][0],
                                        canvas.seatSlots[z].x, canvas.seatSlots[z].y - 0.01F);
                                scene.drawImage(g,
                                        canvas.capImages[canvas.seatSlots[canvas.turn.turnSeat].avatar][1],
                                        canvas.seatSlots[canvas.turn.turnSeat].x,
                                        canvas.seatSlots[canvas.turn.turnSeat].y - 0.01F);
                                scene.drawImage(g, canvas.arrowImage,
                                        canvas.seatSlots[z].x,
                                        canvas.seatSlots[z].y + scene.wobble);
                            } else {
                                scene.drawImage(g, canvas.capImages[canvas.seatSlots[z].avatar][0],
                                        canvas.seatSlots[z].x, canvas.seatSlots[z].y + 0.1F);
                                scene.drawImage(g,
                                        canvas.capImages[canvas.seatSlots[canvas.turn.turnSeat].avatar][1],
                                        canvas.seatSlots[canvas.turn.turnSeat].x,
                                        canvas.seatSlots[canvas.turn.turnSeat].y + 0.1F);

                                /* Rotate the arrow by 180 degrees using 8.8 fixed-point sin/cos */
                                Image arrow = canvas.arrowImage;
                                int width = arrow.getWidth();
                                int height = arrow.getHeight();
                                int[] pixels = new int[width * height];
                                arrow.getRGB(pixels, 0, width, 0, 0, width, height);
                                int[] rotated = new int[width * height];
                                // sin(PI) is about 1e-16, which becomes 0 in fixed point, and
                                // cos(PI) becomes -256, so rx = -dx and ry = -dy. Each output
                                // pixel therefore reads the pixel mirrored through the centre. For
                                // a 20 × 20 arrow, output (0, 0) has dx = dy = -10 and reads
                                // source (20, 20), which the clamps pull back to (19, 19).
                                float sin = (float) Math.sin(Math.PI);
                                float cos = (float) Math.cos(Math.PI);
                                int sinFixed = (int) (256.0F * sin);
                                int cosFixed = (int) (256.0F * cos);
                                int dy = -(height >> 1);

                                for (int row = 0; row < height; row++) {
                                    int dx = -(width >> 1);

                                    for (int col = 0; col < width; col++) {
                                        // The shift binds after the addition, so the two products
                                        // are summed first and then divided by 256.
                                        int rx = dx * cosFixed + dy * sinFixed >> 8;
                                        int ry = -dx * sinFixed + dy * cosFixed >> 8;
                                        int srcX = rx + (width >> 1);
                                        int srcY = ry + (height >> 1);

                                        // The clamps keep source reads inside the image when the
                                        // mirrored offset lands one pixel outside, as happens with
                                        // even sizes.
                                        if (srcX < 0) {
                                            srcX = 0;
                                        }

                                        if (srcY < 0) {
                                            srcY = 0;
                                        }

                                        if (srcX > width - 1) {
                                            srcX = width - 1;
                                        }

                                        if (srcY > height - 1) {
                                            srcY = height - 1;
                                        }

                                        rotated[col + row * width] = pixels[srcX + srcY * width];
                                        dx++;
                                    }

                                    dy++;
                                }

                                // createRGBImage with alpha true keeps the arrow's transparent
                                // pixels.
                                scene.drawImage(g,
                                        Image.createRGBImage(rotated, width, height, true),
                                        canvas.seatSlots[z].x,
                                        canvas.seatSlots[z].y + scene.wobble);
                            }
                        }

                        // The status bar shows the chips left beyond the bet, and the bet itself.
                        // It is drawn while seats[z].timer is under 100 or the seat holds the
                        // turn, and each frame it is drawn counts the timer up. Once the timer
                        // reaches 100, the bar shows only on that seat's turn.
                        if (canvas.seats[z].timer < 100 || canvas.turn.turnSeat == z) {
                            scene.drawImage(g, canvas.playerStatusBar,
                                    canvas.seatSlots[z].x, canvas.seatSlots[z].y);
                            scene.drawNumber(g, canvas.seats[z].stack - canvas.seats[z].bet,
                                    scene.screenX(canvas.seatSlots[z].x),
                                    scene.screenY(canvas.seatSlots[z].y + 0.065F), 0);
                            scene.drawNumber(g, canvas.seats[z].bet,
                                    scene.screenX(canvas.seatSlots[z].x),
                                    scene.screenY(canvas.seatSlots[z].y - 0.005F), 0);
                            canvas.seats[z].timer++;
                        }
                    } else {
                        // Slots without a matching seat draw only the plain avatar.
                        scene.drawImage(g, canvas.capImages[canvas.seatSlots[z].avatar][0],
                                canvas.seatSlots[z].x, canvas.seatSlots[z].y);
                    }
                }

                // Overlays are drawn last, on top of the full table.
                switch (GameState.state) {
                    case 9:
                        /* Paused overlay */
                        scene.drawImage(g, canvas.gamePausedImage, 0.0F, 0.0F);

                        // Pause buttons 8-10 are highlighted at y 0.39, 0.01 and -0.35.
                        switch (canvas.selectedButton) {
                            case 8:
                                scene.drawImage(g, canvas.selectImage, 0.0F, 0.39F);
                                break;

                            case 9:
                                scene.drawImage(g, canvas.selectImage, 0.0F, 0.01F);
                                break;

                            case 10:
                                scene.drawImage(g, canvas.selectImage, 0.0F, -0.35F);
                                break;

                            default:
                                break;
                        }

                        return;

                    case 10:
                        /* Raise slider */
                        scene.drawImage(g, canvas.raiseBarImage, 0.0F, 0.0F);
                        // The dot and chip follow scrollOffset along a 0.5-wide track that starts
                        // at -0.25. The number shows the amount that offset stands for, truncated
                        // to an int.
                        scene.drawImage(g, canvas.raiseDotImage,
                                -0.25F + canvas.scrollOffset, 0.0F);

                        float available = canvas.seats[canvas.turn.turnSeat].stack
                                - canvas.seats[canvas.turn.turnSeat].bet;
                        scene.drawImage(g, canvas.chipImages[1],
                                -0.23F + canvas.scrollOffset, -0.2F);
                        scene.drawNumber(g,
                                (int) (available * canvas.scrollOffset * 2.0F),
                                scene.screenX(-0.25F + canvas.scrollOffset),
                                scene.screenY(-0.2F), 0);
                        return;

                    default:
                        return;
                }

            case 5:
            /* Help screen */
                scene.drawImage(g, scene.canvas.uiBgImage, 0.0F, 0.0F);
                scene.drawImage(g, scene.canvas.helpImage, 0.0F, 0.0F);
                scene.drawImage(g, scene.canvas.cardButton, 0.87F, -0.9F);
                scene.drawImage(g, scene.canvas.backButton, 0.85F, -0.9F);

                if (scene.canvas.selectedButton == 2) {
                    scene.drawImage(g, scene.canvas.selectImage, 0.85F, -0.9F);
                }

                scene.drawButtons();
                return;

            case 6:
            /* About screen */
                scene.drawImage(g, scene.canvas.uiBgImage, 0.0F, 0.0F);
                scene.drawImage(g, scene.canvas.cardButton, 0.87F, -0.9F);
                scene.drawImage(g, scene.canvas.backButton, 0.85F, -0.9F);

                if (scene.canvas.selectedButton == 2) {
                    scene.drawImage(g, scene.canvas.selectImage, 0.85F, -0.9F);
                }

                scene.drawButtons();
                // Clips the about image to everything below the top 50 pixels of the screen.
                g.setClip(0, 50, scene.canvas.screenWidth,
                        scene.canvas.screenHeight - 50);
                scene.drawImage(g, scene.canvas.aboutImage, 0.0F, 0.0F);
                return;

            case 7:
            /* Score screen */
                scene.drawImage(g, scene.canvas.uiBgImage, 0.0F, 0.0F);
                scene.drawImage(g, scene.canvas.scoreImage, 0.0F, 0.1F);
                scene.drawImage(g, scene.canvas.cardButton, 0.87F, -0.9F);
                scene.drawImage(g, scene.canvas.backButton, 0.85F, -0.9F);

                // Each score is shifted left by its digit count times the glyph width, so the
                // numbers end near the same x; rows are 60 pixels apart. A score of 12 starts two
                // glyph widths left of screenX(0.3).
                for (int i = 0; i < scene.canvas.scores.length; ++i) {
                    String text = String.valueOf(scene.canvas.scores[i]);
                    scene.drawNumber(g, scene.canvas.scores[i],
                            scene.screenX(0.3F)
                                    - text.length()
                                    * scene.canvas.digitFont[0][0].getWidth(),
                            scene.screenY(0.42F) + i * 60, 2);
                }

                if (scene.canvas.selectedButton == 2) {
                    scene.drawImage(g, scene.canvas.selectImage, 0.85F, -0.9F);
                }

                scene.drawButtons();
                return;

            // State 8, reached from the menu's first button, and state 11 are both drawn by
            // scene.drawAccount.
            case 8:
            case 11:
                scene.drawAccount(g);
                return;

            default:
        }
    }

    /**
     * Asks for a repaint about every 50 ms and never returns; an interrupt only restarts the sleep
     * loop. Delays in paint count paints, not elapsed time.
     */
    public final void run() {
        while (true) {
            try {
                while (true) {
                    Thread.sleep(50L);
                    repaint();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Starts the player at index (0 fold, 1 raise, 2 call, 3 check, by their files) only when
     * sound is on. Any failure, including a null player or an index out of range, is swallowed.
     */
    public final void playSound(int index) {
        try {
            if (GameState.soundOn) {
                audioPlayers[index].start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops all four players in the order 2, 3, 1, 0. An exception from one, such as a null entry,
     * skips the players after it.
     */
    public final void stopSounds() {
        try {
            audioPlayers[2].stop();
            audioPlayers[3].stop();
            audioPlayers[1].stop();
            audioPlayers[0].stop();
        } catch (Exception e) {
        }
    }

    /**
     * Menu input works on press and release: a press selects the button under the finger, and the
     * action happens only if the release falls in that same button's zone. Each zone is a hit test
     * around a screen point using half the exit button's width. Always returns true.
     */
    private boolean handleTouch(int action, int x, int y) {
        if (action == 0) {
            selectedButton = 0;

            // Zones are tested in order and a later hit overwrites an earlier one, so where zones
            // overlap the higher number wins. A press outside every zone leaves 0.
            if (GameScene.hit(scene.screenX(0.6F), scene.screenY(-0.38F),
                    exitButton.getWidth() / 2, x, y, 5.0)) {
                selectedButton = 1;
            }

            if (GameScene.hit(scene.screenX(0.57F), scene.screenY(0.53F),
                    exitButton.getWidth() / 2, x, y, 5.0)) {
                selectedButton = 2;
            }

            if (GameScene.hit(scene.screenX(0.15F), scene.screenY(0.3F),
                    exitButton.getWidth() / 2, x, y, 5.0)) {
                selectedButton = 3;
            }

            if (GameScene.hit(scene.screenX(0.05F), scene.screenY(-0.47F),
                    exitButton.getWidth() / 2, x, y, 5.0)) {
                selectedButton = 4;
            }

            if (GameScene.hit(scene.screenX(0.85F), scene.screenY(-0.9F),
                    exitButton.getWidth() / 2, x, y, 5.0)) {
                selectedButton = 6;
                // The balance is saved, as a truncated int, as soon as the exit zone is pressed,
                // before the release decides whether the game exits.
                this.storage.writeChips((int) this.balance[0], 0);
            }
        }

        if (action == 2) {
            // Button 1 opens state 8, button 2 the help screen (5), button 3 the about screen (6),
            // button 4 the score screen (7), and button 6 ends the MIDlet.
            switch (selectedButton) {
                case 1:
                    if (GameScene.hit(scene.screenX(0.6F), scene.screenY(-0.38F),
                            exitButton.getWidth() / 2, x, y, 5.0)) {
                        GameState.state = 8;
                    }
                    break;

                case 2:
                    if (GameScene.hit(scene.screenX(0.57F), scene.screenY(0.53F),
                            exitButton.getWidth() / 2, x, y, 5.0)) {
                        GameState.state = 5;
                    }
                    break;

                case 3:
                    if (GameScene.hit(scene.screenX(0.15F), scene.screenY(0.3F),
                            exitButton.getWidth() / 2, x, y, 5.0)) {
                        GameState.state = 6;
                    }
                    break;

                case 4:
                    if (GameScene.hit(scene.screenX(0.05F), scene.screenY(-0.47F),
                            exitButton.getWidth() / 2, x, y, 5.0)) {
                        GameState.state = 7;
                    }
                    break;

                case 5:
                default:
                    break;

                case 6:
                    if (GameScene.hit(scene.screenX(0.85F), scene.screenY(-0.9F),
                            exitButton.getWidth() / 2, x, y, 5.0)) {
                        midlet.notifyDestroyed();
                    }
            }

            // Clears the selection after every release, whether or not the release hit its zone.
            selectedButton = 0;
        }

        return true;
    }
}
