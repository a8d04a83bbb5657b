/*
 * Drives the screens around the game itself from one full-screen canvas. Its paint and keyPressed
 * methods both switch on the static screenState, so changing that one value moves the player
 * between splash, intro, menus, help pages, score screens and the running game. The constructor
 * starts a repeating timer task, loads the intro music and images, builds the game engine and two
 * helper screens, and begins at the splash screen, which counts itself down and hands over to the
 * intro. Key presses change menu indices, the help page or the state, and paint then draws
 * whatever the state selects. The game, the menus and the game-over screen are drawn by the
 * GameCanvas, and two static helpers draw numbers from digit images.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MainCanvas extends FullCanvas {
    /**
     * Frames left on the splash screen. It is set to 20 in the constructor and lowered once per
     * paint in state 8; when it reaches 0 the screen moves on to the intro.
     */
    static int splashTimer;
    /**
     * Values used in this class: 0 main menu, 3 credits, 7 intro, 8 splash, 9 submit score, 11
     * game, 12 pause menu, 20 game over, 101 instructions, 103 top scores, 104 global scorecard,
     * 105 about. Nothing in this class switches to 12 or 20; the field is public and static, so
     * other classes can set it, and the midlet's resetGameState sets it to 0.
     */
    public static int screenState; //acts as a screen identifier so only the corresponding screen is shown
    private Timer repaintTimer;
    private SkyScraper_N40_128_160 midlet;
    private String[] pauseMenuItems = {"Save Game And Exit", "Continue", "Sound OFF", "New Game", "Exit Game"};
    private String[] mainMenuItems = {"Start Game", "Instructions", "Sound OFF", "Top Score", "Global Scorecard", "About Orbitplay", "Exit"};
    private Image loadingImage, introImage;
    private Player music;
    private GameCanvas gameEngine;
    private GameMenuScreen menuScreen;
	private GlobalScoreScreen scoreScreen;
    /**
     * helpPage is shared by the instructions screen (pages 0 to 3) and the about screen (pages 0
     * to 1). creditsScroll is the vertical offset of the scrolling credits text.
     */
    private int mainMenuIndex, pauseMenuIndex, helpPage, creditsScroll;

    public MainCanvas(SkyScraper_N40_128_160 midlet) {  	
        this.midlet = midlet;
        GradientPainter.setSize(128, 160);
        repaintTimer = new Timer();
        // Delay and period are both 80 ms. The splash countdown and the credits scroll advance
        // once per paint, so their speed follows the paint rate rather than elapsed time.
        repaintTimer.schedule(new RepaintTask(this), 80, 80);        
        splashTimer = 20;
        // loadPlayer leaves the player realized and prefetched, which is the state the intro case
        // in paint checks for before starting it.
        music = MainCanvas.loadPlayer("/sound/intro.mid");
        menuScreen = new GameMenuScreen(midlet);
        scoreScreen = new GlobalScoreScreen(midlet);
        gameEngine = new GameCanvas(midlet);       
        SkyScraper_N40_128_160.soundEnabled = true;
        try {
            loadingImage = Image.createImage("/graphics/loading.png");
            introImage   = Image.createImage("/graphics/intro.png");
        } catch(IOException e) {
            e.printStackTrace();
        }       
        // Start on the splash screen, which counts down to the intro (7); FIRE on the intro leads
        // to the main menu.
        screenState = 8;
    }

    public final void keyReleased(int keyCode){
        // Releases are forwarded as game actions in every state, not only during play. A key with
        // no game action arrives as 0.
        gameEngine.handleKeyRelease(getGameAction(keyCode));
    }

    public final void keyPressed(int keyCode) {
        int key = getGameAction(keyCode);       
        if(screenState == 11/*game*/){
            // In game, the five game actions reach handleKey as game-action codes. Any other key is
            // passed as its raw key code.
            if (key == UP || key == FIRE || key == DOWN || key == LEFT || key == RIGHT) {
                gameEngine.handleKey(key);
            } else {
                gameEngine.handleKey(keyCode);
            }//end of if-else            
        } else if(key == FIRE || key == UP || key == DOWN || key == RIGHT || key == LEFT) {
            switch (screenState) {
                case 0:  //Main menu
                    // The selection wraps at both ends, e.g. DOWN on the last of 7 items returns
                    // to 0.
                    if (key == DOWN) {
                        mainMenuIndex = ++mainMenuIndex % mainMenuItems.length;
                    } else if (key == UP) {
                        if (mainMenuIndex > 0) {
                            mainMenuIndex--;
                        } else {
                            mainMenuIndex = mainMenuItems.length - 1;
                        }
                    } else if (key == FIRE) {
                        handleMainSelection();
                    }//end of if-else
                    break;
                case 3:  //Credits                    
                    if (key == FIRE) {
                    	// New Game in the pause menu also comes through this screen, so FIRE here
                    	// begins a fresh game on both paths.
                    	gameEngine.unloadMenuImages();
                        gameEngine.startGame();
                        screenState = 11;
                    }//end of if
                    break;
                case 7: //intro music
                    if (key == FIRE) {
                        // close releases the player. Clearing the field makes paint's null check
                        // skip the music from then on, and dropping introImage lets it be
                        // collected, since no path in this class returns to state 7.
                        if (music != null) {
							music.close();
                            music = null;
                        }//end of if-else

                        screenState = 0;

                        introImage = null;
                    }//end of if
                    break;
                case 12: //pause menu
                    if (key == DOWN) {
                        pauseMenuIndex = ++pauseMenuIndex % pauseMenuItems.length;
                    } else if (key == UP) {
                        if (pauseMenuIndex > 0) {
                            pauseMenuIndex--;
                        } else {
                            pauseMenuIndex = pauseMenuItems.length - 1;
                        }
                    } else if (key == FIRE) {
                        handlePauseSelection();
                    }//end of if-else
                    break;
                case 20 :// game over
                	// Only FIRE leaves the game-over screen.
                	if(key == FIRE) {
                		gameEngine.unloadGameOverImages();
                		screenState = 9; // submit score
                	}
                	break;
                case 101: //instructions
                	// FIRE returns to the main menu and resets the page, so the next visit starts
                	// at page 0. UP and DOWN stop at the first and last page instead of wrapping.
                	if(key == FIRE){
                		screenState = 0;
                		helpPage = 0;
                	}else if(key == UP && helpPage > 0){
                		helpPage--;
                	}else if(key == DOWN && helpPage < 3){
                		helpPage++;
                	}
                	break;
                case 105: //about
                	// Same paging as the instructions, limited to pages 0 and 1.
                	if(key == FIRE){
                		screenState = 0;
                		helpPage = 0;
                	}else if(key == UP && helpPage > 0){
                		helpPage--;
                	}else if(key == DOWN && helpPage < 1){
                		helpPage++;
                	}
                	break;
                case 103 : //score back button
                	if(key == FIRE)
                           screenState = 0;
                	break;
            }//end of switch screen State
        } else {    // keys 0-9 and *#
            switch (screenState) {
            	case 9 :	//submit score
            		// Keys -6 and -7 pair with the 'Yes' label drawn on the left and the 'No'
            		// label drawn on the right in drawSubmitScore. Both hand the display to the
            		// menu screen with the current score and differ only in the flag passed to
            		// show.
            		if(keyCode == -7) {
                        menuScreen.show(false, SkyScraper_N40_128_160.currentScore);
                        Display.getDisplay(midlet).setCurrent(menuScreen);
                    }else if(keyCode == -6) {
                    	menuScreen.show(true, SkyScraper_N40_128_160.currentScore);
                        Display.getDisplay(midlet).setCurrent(menuScreen);
                    }
            		break;
            	case 104 :	//Global scorecard
            		// Here -7 matches the right-hand 'Back' label and returns to the main menu. -6
            		// matches 'Continue' and makes the score screen current, then refreshes it.
            		if(keyCode == -7) {
            			screenState = 0;
                    } else if(keyCode == -6) {
                        Display.getDisplay(midlet).setCurrent(scoreScreen);
                        scoreScreen.refresh();
                    }
                    break;
            }//end of innerswitch
        }//end of if-else keypressed
    }//end of method

    public final void paint(Graphics g) {
    	// Resets the clip to the full 128 by 160 screen each frame, so a clip left by earlier
    	// drawing cannot hide parts of this frame.
    	g.setClip(0, 0, 128, 160);
        switch (screenState) {
            case 0: //main menu
            case 12://pause menu
            	gameEngine.drawMenuBackground(g);
                drawMenu(g, screenState);
                break;
            case 3: //Credits
                drawCredits(g);
                break;
            case 7: //intro music
                if (SkyScraper_N40_128_160.soundEnabled && music != null) {
                	// A prefetched player is started on each paint; once started it is no longer
                	// PREFETCHED, so start is not repeated. At the end of the clip the Mobile
                	// Media API returns the player to PREFETCHED, so it starts again from the
                	// beginning while the intro stays up. Turning sound off only stops it from
                	// being started; it does not stop a player already running.
                	if(music.getState() == Player.PREFETCHED) {
                		try {
							music.start();
						} catch (MediaException e){
							e.printStackTrace();
						}
            		}//end of states
                }//end of if
                drawIntro(g);
                break;                
            case 8: //splash screen
                // Decrementing before drawing means the first splash frame already shows a 5-pixel
                // bar.
                splashTimer--;
                drawSplash(g);
                break;
            case 9: //submit score
            	drawSubmitScore(g);
            	break;
            case 20: //game over
            	gameEngine.drawGameOver(g);
            	break;
            case 11:
                gameEngine.paint(g);
                break;
            case 104:
            	drawGlobalScorecard(g);
            	break;
            case 103:
                drawHighScores(g);
                break;
            case 101:
            	drawInstructions(g);
            	break;
            case 105:
            	drawAbout(g);
            	break;
        }//end of switch
    }//end of method    
    private void drawGlobalScorecard(Graphics g) {
    	gameEngine.drawMenu(g);
        if (gameEngine.active) {
            BitmapFont.drawHeading(g, "Global Scorecard", 64, 50, gameEngine.selectedMenu);
        }//end of if
        gameEngine.screen.setText("", "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility", 25/*maxChar*/);
        gameEngine.screen.drawText(g, 50, 10, 10, gameEngine.selectedMenu, gameEngine.unselectedText);
        BitmapFont.drawString(g, "Continue", 34, 140, gameEngine.unselectedText);
        BitmapFont.drawString(g, "Back", 105, 140, gameEngine.unselectedText);
    }
    
    private void drawSubmitScore(Graphics g) {
    	gameEngine.drawMenu(g);
        if (gameEngine.active) {
            BitmapFont.drawHeading(g, "submit score", 64, 50, gameEngine.selectedMenu);
        }//end of if
        gameEngine.screen.setText("", "Submit your score to compete with gamers all round the globe. (This feature will depend on carrier networks and handset compatibility.)", 25/*maxChar*/);
        gameEngine.screen.drawText(g, 40, 10, 10, gameEngine.selectedMenu, gameEngine.unselectedText);
        BitmapFont.drawString(g, "Yes", 25, 140, gameEngine.unselectedText);
        BitmapFont.drawString(g, "No", 107, 140, gameEngine.unselectedText);
    }
    
    private void drawCredits(Graphics g) {
    	gameEngine.drawMenu(g);
        gameEngine.screen.setText("", "The ambition of humans to build towers that reach for the sky has fuelled a new race amongst nations to claim the spot for the " +
        		"'world's tallest building'. Mark your place in this race to the top by participating in this crazy Skyscraper Caper.", 20);
        g.drawImage(gameEngine.joystick, 64, 145, Graphics.BOTTOM | Graphics.HCENTER);
        // The current clip is saved so it can be put back after the text box is drawn.
        int x  = g.getClipX(),
            y  = g.getClipY(),
            w  = g.getClipWidth(),
            h  = g.getClipHeight();
        // The clip is replaced by ClipUtil.region of the saved clip and the text box at 10,65,
        // sized 108 by 70. It is restored at the end so later drawing is not confined to it.
        ClipUtil.setClip(g, ClipUtil.region(x, y, w, h, 10, 65, 108,70));
        /* Drawing the text */
        gameEngine.screen.drawText(g, (-110+creditsScroll), 15, 10, gameEngine.selectedText, gameEngine.unselectedText);
        /* Resetting the values in the creditsScroll so that it returns to starting position after moving up */
        if(creditsScroll>0){
        	// creditsScroll runs from 220 down to 0, moving the text y from 110 to -110 one pixel per
        	// frame, then jumps back to 220.
        	creditsScroll--;
        }else{
        	creditsScroll = 220;
        }
        /* Reset the clip to finish the drawing */
        g.setClip(x, y, w, h);
    }

    private void handlePauseSelection() {
        switch (pauseMenuIndex) {
            // Save And Exit stops the game and goes to the submit-score screen, whose soft keys
            // hand the display to the menu screen.
            case 0:
                gameEngine.stopGame();
                screenState = 9; // Submit the score
                break;
            case 1: //Continue
                gameEngine.unloadMenuImages();
                // The shared pause flag is flipped rather than set, so it ends up cleared only if
                // it was set when the pause menu opened.
                SkyScraper_N40_128_160.gamePaused = !SkyScraper_N40_128_160.gamePaused;
                screenState = 11;
                break;
            case 2: //Sound Off
                toggleSound();
                break;
            case 3: //Restart
                // New Game stops the current game and goes through the credits screen, whose FIRE
                // starts a new one. creditsScroll keeps its last value on this path, because only
                // Start in the main menu resets it.
                gameEngine.stopGame();
                screenState = 3;
                break;
            case 4: //Exit Game
                try {
                    // In the midlet, destroyApp(true) calls notifyDestroyed. The exception is
                    // declared by the signature, but that implementation does not throw it.
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    e.printStackTrace();
                }//end of try-catch
                break;
        }//end of switch
    }

    private void handleMainSelection() {
        switch (mainMenuIndex) {   //handle main menu           
            case 0: //start
                screenState = 3;
                // Start the credits text at the bottom of its box.
                creditsScroll = 220;
                break;
            case 1: //Instructions
                screenState = 101;
                break;
            case 2: //Sound Off
                toggleSound();
                break;
            case 3: //Top Score
                screenState = 103;
				break;
            case 4: //Global Scorecard
            	screenState = 104;
            	break;
            case 5:
                screenState = 105;
                break;
            case 6: //Exit
                try {
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException e) {
                	e.printStackTrace();
                }//end of try-catch
                break;
        }//end of switch
    }

    private void toggleSound() {
        // Each label names what the option will do next, so while sound is on it reads 'sound
        // OFF'. Both arrays are updated together so the two menus agree.
        SkyScraper_N40_128_160.soundEnabled = !SkyScraper_N40_128_160.soundEnabled;
        if (SkyScraper_N40_128_160.soundEnabled) {
            mainMenuItems[2] = "sound OFF";
            pauseMenuItems[2] = "sound OFF";
        } else {
            mainMenuItems[2] = "sound ON";
            pauseMenuItems[2] = "sound ON";
        }//end of if-else
    }
    
    private void drawAbout(Graphics g) {    	
        gameEngine.drawMenu(g);
        g.drawImage(gameEngine.joystick, 64, 145, Graphics.BOTTOM | Graphics.HCENTER);
        if(gameEngine.active)
        	BitmapFont.drawHeading(g, "about orbitplay", 64, 50, gameEngine.selectedMenu);
        // '}' is drawn on page 0 and '{' on page 1, matching the two pages keyPressed allows. The
        // text breaks mid-sentence and continues on the next page.
        if(helpPage == 0) {
        	BitmapFont.drawString(g, "}", 64, 132, gameEngine.unselectedText);
        	gameEngine.screen.setText("", "Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet " +
                "deliciously", 20);
        }else if(helpPage == 1) {
        	BitmapFont.drawString(g, "{", 64, 126, gameEngine.unselectedText);
        	gameEngine.screen.setText("", " prepared menu of games @ www.orbitplay.example. What r u waiting for? Get Hooked!", 20);
        }
        gameEngine.screen.drawText(g, 50, 10, 10, gameEngine.selectedMenu, gameEngine.unselectedText);
    }

    
    private void drawInstructions(Graphics g) {      
        gameEngine.drawMenu(g);
        g.drawImage(gameEngine.joystick, 64, 145, Graphics.BOTTOM | Graphics.HCENTER);
        /* Instructions heading to be displayed */
        if(gameEngine.active)
        	BitmapFont.drawHeading(g, "instructions", 64, 50, gameEngine.selectedMenu);
        // '}' appears on pages 0 to 2 and '{' on pages 1 to 3, marking that DOWN or UP has another
        // page within keyPressed's limit of 0 to 3.
        if(helpPage == 0) {
        	BitmapFont.drawString(g, "}", 64, 132, gameEngine.unselectedText);
            gameEngine.screen.setText("", "Fit falling tower blocks to form complete floors. Press 4 and 6 to move blocks ", 20);
        } else if(helpPage == 1) {
        	BitmapFont.drawString(g, "}", 64, 132, gameEngine.unselectedText);
        	BitmapFont.drawString(g, "{", 64, 126, gameEngine.unselectedText);
        	gameEngine.screen.setText("", "horizontally and press 5 to rotate the blocks. Press 8 to make the blocks fall down faster.", 20);	
        } else if(helpPage == 2) {
        	BitmapFont.drawString(g, "}", 64, 132, gameEngine.unselectedText);
        	BitmapFont.drawString(g, "{", 64, 126, gameEngine.unselectedText);
        	gameEngine.screen.setText("", "Also watch out for the demolition ball that destroys what you built up. Complete as many", 20);	
        } else if(helpPage == 3) {
        	BitmapFont.drawString(g, "{", 64, 126, gameEngine.unselectedText);
        	gameEngine.screen.setText("", "floors as possible and make your skyscraper reach for the skies.", 20);	
        }
        gameEngine.screen.drawText(g, 50, 10, 10, gameEngine.selectedMenu, gameEngine.unselectedText);
    }

    /**
     * Loads a player giving the path to the multimedia resource
     * @param resName
     *  Path + the media name
     * @return
     *  Player reference
     */
    private static Player loadPlayer(String resName) {   	
    	Player aPlayer = null;
    	// The content type is chosen from the last four characters: '.mid' gives audio/midi and
    	// '.wav' gives audio/x-wav. Only these two endings create a player.
    	String stream = resName.substring(resName.length() - 4, resName.length());
        // The leading '/' in the paths passed here makes getResourceAsStream treat them as
        // absolute names within the JAR.
        InputStream is = new Object().getClass().getResourceAsStream(resName);
        try {
            if(stream.equals(".mid")) {
            	aPlayer = Manager.createPlayer(is, "audio/midi");
            }else {
            	if(stream.equals(".wav")) {
            		aPlayer = Manager.createPlayer(is, "audio/x-wav");
            	}            	
            }
            // Realizing and then prefetching brings the player to PREFETCHED, the state paint
            // checks before calling start. If either call throws, the player is returned in
            // whatever state it reached.
            aPlayer.realize();
            aPlayer.prefetch();            
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        return aPlayer;
    }
    
    /**
     * Draws the top five scores.
     * @param g
     *  graphics
     */
    private void drawHighScores(Graphics g) {
    	
    	gameEngine.drawMenu(g);    	
        g.drawImage(gameEngine.joystick, 64, 150, Graphics.BOTTOM | Graphics.HCENTER);
        
        g.setColor(0xffffff);
        // The box is 80 by 69 from (24,71). The line at y=81 separates the header row, and the
        // line at x=64 splits the name and score columns.
        g.drawRect(24,71,80,69);
        g.fillRect(24,81,80,1);
        g.fillRect(64, 71, 1,69);
       
        for(int i = 0; i < 5; i++){
        	// Row i sits at y = 85 + 12*i, so the five rows land at 85, 97, 109, 121 and 133,
        	// inside the box that ends at y=140. Exactly five entries are read, so both arrays
        	// must hold at least five.
        	BitmapFont.drawString(g, "" + SkyScraper_N40_128_160.playerScores[i],84, 85 +12*i,gameEngine.unselectedText);
        }
        for(int i = 0; i < 5; i++){
        	BitmapFont.drawString(g, SkyScraper_N40_128_160.playerNames[i],44, 85 +12*i,gameEngine.unselectedText);
        }
        /* For heading*/
        BitmapFont.drawString(g, "Name", 44,72 ,gameEngine.unselectedText) ;
        BitmapFont.drawString(g, "Score", 84,72,gameEngine.unselectedText) ;
        /* Drawing the top five heading to be displayed */
        BitmapFont.drawHeading(g, "TOP 5", 64, 50, gameEngine.selectedMenu);
    }
    

    private void drawMenu(Graphics g, int screen) {
        String[] options;
        int index = 0;
        gameEngine.drawMenuBackground(g);
        // Any screen value other than 0 draws the pause menu.
        if(screen == 0) {   //0 - draw main menu
            options = mainMenuItems;
            index = mainMenuIndex;           
        } else { //12 - draw pause menu
            options = pauseMenuItems;
            index = pauseMenuIndex;
        }
        gameEngine.drawOptions(g,options,index);
    }

    private void drawSplash(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 160);
        if(loadingImage != null) {
            g.drawImage(loadingImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        }//end of if
        g.setColor(0,0,0);
        // The outline is 101 wide from x=13, so its inside runs from x=14 for 100 pixels.
        g.drawRect(13, 149, 101, 9);
        g.setColor(255,0,0);
        // The bar grows 5 pixels per frame. paint lowers splashTimer before this runs, so the
        // first frame has 19 left and a width of 5, and the last frame has 0 left and a width of
        // 100, filling the outline exactly.
        g.fillRect(14, 150, 5*(20-splashTimer), 8);
        // The loading image is dropped because this class never returns to state 8.
        if (splashTimer==0) {
            screenState = 7;    //change screen to intro screen
            loadingImage = null;
        }//end of if
    }

    private void drawIntro(Graphics g) {
        if(introImage != null) {
            g.drawImage(introImage,0, 0,Graphics.TOP |Graphics.LEFT);
        }//end of if
    }
    
    public static void drawDigitsLeft(Graphics g, Image[] digits, int x, int y, int spacing, int number) {
		int i;
		// For zero the loop below returns at once, because 0 < 10^0, so digit 0 is drawn here
		// instead. Negative numbers draw nothing.
		if(number == 0)
			g.drawImage(digits[0], x, y, Graphics.RIGHT | Graphics.TOP);			
		for(i=0;i<10;i++){
			// Digits are drawn from the ones place leftward. Each is right-anchored i steps left
			// of x, where a step is the spacing plus the width of the digit being drawn. The loop
			// stops at the first power of ten above the number, and ten iterations cover every
			// positive int.
			if(number < power(10,i))
			return;
			if(i != 0)
				g.drawImage(digits[(int)((number%(power(10,i)*10))/(power(10,i)))], x - i*(spacing + (digits[(int)((number%(power(10,i)*10))/
						(power(10,i)))].getWidth())), y, Graphics.RIGHT | Graphics.TOP);				
			else
				g.drawImage(digits[(int)(number%(power(10,i)*10))], x - i*(spacing + (digits[(int)((number%(power(10,i)*10))/
						(power(10,i)))].getWidth())), y, Graphics.RIGHT | Graphics.TOP);			
		}
	}
	
	public static long power(int x, int y) {
		// The product is built in an int and widened on return, so it is exact only while x^y fits
		// in an int. The largest value the digit helpers use, 10^9, fits, and their later *10 is
		// done in long.
		int res = 1;
		for(int i = 0; i < y; i++)
			res *= x;
		return res;
	}
	
	public static void drawDigitsCentered(Graphics g, Image[] digits, int y, int spacing, int number) {		
		int i;
		if(number == 0)			
			g.drawImage(digits[0], 64, y, Graphics.HCENTER | Graphics.TOP);
		
		int s = 0;
		// s counts the digits as the number of leading powers of ten the number reaches, e.g. 3
		// for 407. For zero or a negative number s is 0, and the loop below draws nothing.
		for(i=0;i<10;i++){
			if(number >= power(10,i))
				s++;
			else
				break;
		}		
		for(i = 0; i < s; i++){			
			if(i != 0)
				g.drawImage(digits[(int)((number%(power(10,i)*10))/(power(10,i)))], 
						64 + ((s*(spacing + (digits[(int)((number%(power(10,i)*10))/
						(power(10,i)))].getWidth())))>>1) - i*((spacing + (digits[(int)((number%(power(10,i)*10))/
						(power(10,i)))].getWidth()))), y, Graphics.HCENTER | Graphics.TOP);
			else
				g.drawImage(digits[(int)(number%(power(10,i)*10))], 64 + ((s*(spacing + (digits[(int)((number%(power(10,i)*10))/
						(power(10,i)))].getWidth())))>>1) - i*((spacing + (digits[(int)((number%(power(10,i)*10))/
						(power(10,i)))].getWidth()))), y, Graphics.HCENTER | Graphics.TOP);
		}		
    }    
}//end of class
