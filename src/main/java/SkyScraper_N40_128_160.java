/*
 * Serves as the MIDlet entry point and holds game-wide state in public static fields: sound and
 * pause flags, scores and a five-entry top-score table. Construction first builds the MainCanvas
 * through the field initializer, then runs GameMenuScreen.init and fills the table from
 * GameMenuScreen.settings. startApp then shows that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SkyScraper_N40_128_160 extends MIDlet {
    
    /**
     * Instance initializers run before the constructor body, so this canvas exists before
     * GameMenuScreen.init and loadScores run.
     */
    public MainCanvas canvas = new MainCanvas(this);
    public static boolean soundAvailable;	 
    public static boolean gamePaused;
	public static String gameTitle;
    public static boolean soundEnabled;	// sound on/off setting
    public static String statusText, settingsText;
    public static String []playerNames = {"A","B","C","D","E"};
    public static int []playerScores = {0,0,0,0,0};
	public static int currentScore, pendingScore;
    public static boolean gameOver;

    
    public SkyScraper_N40_128_160() {
        GameMenuScreen.init();
        loadScores(GameMenuScreen.settings);          
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Only an unconditional request ends the app; both exit paths in MainCanvas pass true.
        if (unconditional) {
            notifyDestroyed();    
        }
    }

    public final void resetGameState() {
    	MainCanvas.screenState = 0;
    }
    
    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Each of the ten separators must appear once, in this order, and names must not contain any
     * of them. For example, 'A@10/B*20~C^30(D)40!E#50%' gives names A to E and scores 10 to 50. A
     * missing separator, a null string or a bad number throws and is caught, leaving the entries
     * before the failure already updated.
     */
    static void loadScores(String temp){
	/*
	Record format:
	name@score/name*score~name^score(name)score!name#score%
	Tokenized into the name and score arrays.
	*/
	System.out.println("temp "+ temp);
	try{
		int l;
		int h;
		// point at which name ends
		l=temp.indexOf('@');
		// get the name
		playerNames[0] = temp.substring(0,l);
		
		// get the score
		// point at which score ends
		h=temp.indexOf('/');
		playerScores[0] = Integer.parseInt(temp.substring(l+1,h));
		
		//start lookin for next name
		l=h+1;
		h=temp.indexOf('*');
		playerNames[1] = temp.substring(l,h);
		l=h;
		h=temp.indexOf('~');
		playerScores[1] = Integer.parseInt(temp.substring(l+1,h));
		
		l=h+1;
		h=temp.indexOf('^');
		playerNames[2] = temp.substring(l,h);
		l=h;
		h=temp.indexOf('(');
		playerScores[2] = Integer.parseInt(temp.substring(l+1,h));
		
		l=h+1;
		h=temp.indexOf(')');
		playerNames[3] = temp.substring(l,h);
		l=h;
		h=temp.indexOf('!');
		playerScores[3] = Integer.parseInt(temp.substring(l+1,h));
		
		l=h+1;
		h=temp.indexOf('#');
		playerNames[4] = temp.substring(l,h);
		l=h;
		h=temp.indexOf('%');
		playerScores[4] = Integer.parseInt(temp.substring(l+1,h));

	}catch(Exception ec){
		ec.printStackTrace();
		System.out.println("Here is an exception in reading Game settings"+ec);
	}	
}	
}
