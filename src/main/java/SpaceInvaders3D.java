/*
 * Runs the game as a MIDlet. startApp shows two splash images for 1.5 seconds each and then calls
 * startGame, which loads the stored scores and switches the display to the game. pauseApp and
 * destroyApp stop the game thread, and destroyApp also writes the preferences back to the record
 * store.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class SpaceInvaders3D extends MIDlet {
	
	public Display mainDisplay;
	public Alert mainAlert;
	public GameEngine game;
	
	public Preferences mPref;
	/**
	 * The store name comes from the language resource, as read when Data was first initialized.
	 */
	public String NameDB = Data.lang[7][2];
	private boolean started = false;


	public SpaceInvaders3D() {
		game = new GameEngine(this);
		mainDisplay = Display.getDisplay(this);
	}
	
	public final void startApp() { 
			// The path is the language entry for the resource directory with "s47" appended.
			String splashResource1 = Data.lang[7][1] + "s" + 47;
			String splashResource2 = Data.lang[7][1] + "s" + 48;
			SplashScreen logoScreen;
			
			// pokazivaem logo splashScreen
			logoScreen = new SplashScreen(splashResource1);
			game.preInitialization();
			try {
				mainDisplay.setCurrent(logoScreen);
				Thread.sleep(1500);
			} catch (Exception ex) {
				System.out.println(ex);
			}
			// pokazivaem logo splashScreen2
			logoScreen = new SplashScreen(splashResource2);
			try {
				mainDisplay.setCurrent(logoScreen);
				Thread.sleep(1500);
			} catch (Exception ex) {
				System.out.println(ex);
			}
			
			// proverchaem rms
			startGame();
	}
	
	public final void startGame() {
		
		if (!started) { 
			try {			
				if (mPref == null) mPref = new Preferences(NameDB);
				// Defaults of "0" are put before load, so stored values replace them and keys that
				// were never saved keep "0".
				if (mPref.get(Data.lang[1][1])==null)  mPref.put(Data.lang[1][1], "0");
				if (mPref.get(Data.lang[1][2])==null)  mPref.put(Data.lang[1][2], "0");
				mPref.load();
				
			} catch (RecordStoreException rse) {
				// Returning here leaves started false, so the next call tries loading again.
				mainDisplay.setCurrent(getAlert(rse.getMessage()));
				return;
			} finally {
				Runtime.getRuntime().gc();
				System.gc();	
			}

			Displayable cur;
			// Whenever a screen is current, as after the splashes, the game is shown, its thread
			// is stopped and initialization runs, and the return skips setting started.
			if ((cur = mainDisplay.getCurrent()) != null) {
				mainDisplay.setCurrent(game);
				game.stopThread();
				game.initialization();
				return;
			} else if (cur == game) {
				game.startThread();
			}
			mainDisplay.setCurrent(cur);
		}
		started = true;
	}
	
	
	public Alert getAlert(String text) {
		// The alert is built only once. Later calls return it with the new text.
		if (mainAlert == null) {
			mainAlert = new Alert(null, text, null, null);
			mainAlert.setTitle(Data.lang[7][0]);
			mainAlert.setType(AlertType.ERROR);
			mainAlert.setTimeout(Alert.FOREVER);
		}
		mainAlert.setString(text);
		return mainAlert;
	}
	
	/**
	 * Failures from platformRequest are shown in the shared error alert instead of propagating.
	 */
	public void connectionRequest(String url) {
		try { 
			platformRequest(url);
			
		} catch (ConnectionNotFoundException cnfe) { 
			mainDisplay.setCurrent(getAlert(cnfe.getMessage()));
			
		} catch(Exception e) {
			mainDisplay.setCurrent(getAlert(e.getMessage()));
		} finally {
			Runtime.getRuntime().gc();
			System.gc();	
		}
	}
	
	public final void pauseApp() {
		game.stopThread();
		System.gc();
	}
	
	public final void destroyApp(boolean unconditional) {
		game.stopThread();
		System.gc();
		
		try { 		// Saving in the RMS
			if (mPref != null) mPref.save();
		} catch (RecordStoreException e) {
			System.out.println(Data.lang[7][0] + e.toString());
			mainDisplay.setCurrent(getAlert("" + e.getMessage()));
		}
	}
}
