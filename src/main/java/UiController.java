/*
 * Drives the application's form and list screens: it builds a form or list for each numbered
 * screen state, shows it through setScreen and handles its commands in commandAction. screenState
 * is the shared state: showScreenState, showMessageWithCommand and showStatus set it, and
 * commandAction branches on it to decide what a command does. Message screens keep pendingAction
 * and returnScreen so that their command either builds another state or goes back to a stored
 * screen. buildMenus must run before the status form or shared commands are used, and runs again
 * after a language change so labels come from the reloaded string table.
 */
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class UiController implements CommandListener {

	public Display display;
	
	/**
	 * languageNames[i] matches languageCodes[i], the name of the .loc resource loaded when that
	 * entry is chosen.
	 */
	public static String languageNames[] = { "English", "Espanõl", "Deutsch", "Français", "Italiano", "Português" };
	public static String languageCodes[] = { "en", "es", "de", "fr", "it", "pt" };
		
	public Form statusForm = null;
	public InputItem statusItem = null;
	public Command backCommand;
	public Command infoCommand;
	public Command menuCommand;
	public Command cancelCommand;
	
	/**
	 * Set by showMessageWithCommand and read when the message screen's command arrives.
	 */
	private Displayable returnScreen = null;
	private byte pendingAction;

	public static UiController instance;
	public byte screenState = 0;
	
	public UiController(Display display) {
		this.display = display;
		instance = this;
	}
	
	/**
	 * Change the screen being displayed. This wraps Display.setCurrent() and
	 * updates the engine and status state.
	 * 
	 * @param screen another screen object or a CustomScreen object. A CustomScreen
	 * 				 is shown through the host canvas.
	 */
	public void setScreen(Displayable screen) {
		if (screen instanceof CustomScreen) {
			// paint the custom screen once into an off-screen image before handing it to the host canvas
			Graphics g = Image.createImage(1, 1).getGraphics();
			((CustomScreen)screen).showNotify();
			((CustomScreen)screen).paint(g);
			Main.instance.screenHost.setMode((byte) 7);
			// The host canvas takes the custom screen and is shown in its place.
			Main.instance.screenHost.customScreen = (CustomScreen)screen;
			screen = Main.instance.screenHost;
		}

		// Modal screens keep the engine visible and set status -1 when it is 0; any other screen
		// hides the engine and sets status 0.
		if (screen instanceof ModalScreen) {
			if (Main.instance.engine != null) {
				Main.instance.engine.hidden = false;
				if (Main.status == 0) {
					Main.updateStatus( (byte) -1);
				}
			}
		} else {
			Main.instance.engine.hidden = true;
			// 23: language selection, 22: update screen
			if (screenState != 23 && screenState != 22) {
				Main.updateStatus( (byte) 0);
			}
		}

		display.setCurrent(screen);
	}
	
	public void showMessage(String title, String message, byte nextState, Displayable nextScreen) {
		showMessageWithCommand(title, message, nextState, nextScreen, backCommand);
	}
	
	/**
	 * A null title gives a plain untitled form; any other title gets the screen style. The given
	 * command is the only one added.
	 */
	public void showMessageWithCommand(String title, String message, byte nextState, Displayable nextScreen, Command command) {
		Form form;
		if (title == null) {
			form = new Form("");
		} else {
			form = new Form(title, AppState.screenStyle);
		}
		form.setCommandListener(this);
		form.addCommand(command);
		form.addLine(message, AppState.textStyle);
		pendingAction = nextState;
		returnScreen = nextScreen;
		// 12: message screen
		screenState = 12;
		setScreen(form);
	}

	/**
	 * Shows the status form with the given status text and color.
	 */
	public void showStatus(String label, int color) {
		// buildMenus must have run first, because statusItem and statusForm are null until then.
		// State -1 sends commands to the default branch, where only backCommand acts.
		screenState = -1;
		statusItem.setLabel(label);
		statusItem.setColor(color);
		setScreen(statusForm);
	}
	
	public  void commandAction(Command c, final Displayable d) {
		// The branch is chosen by screenState, not by the displayable d.
		if ( screenState == 23 ) {
			// Only the command labelled with string 82, added in showScreenState, quits; any other
			// command, including a list selection, takes the selected index as the language.
			if ( c.getLabel().equals(StringTable.get(82)) ) {
				Main.instance.shutdown();
				Main.instance.notifyDestroyed();
			} else {
				try {
					// Settings and the string table are reloaded for the new language, then the
					// commands are rebuilt so their labels follow; a failed load is printed and
					// the menus are still rebuilt.
					Main.instance.language = (byte) ((MenuList)d).getSelectedIndex();
					Main.loadSettings(true);
					StringTable.load(new DataInputStream(getClass().getResourceAsStream("/" + languageCodes[Main.instance.language] + ".loc")));
				} catch ( Exception e ) { e.printStackTrace(); }
				buildMenus();
				Main.instance.engine.showMenu(0);
			}
		} else if ( screenState == 25 || screenState == 26 ) {
			// BACK and ITEM both fall through to popScreens(1); other command types return and leave
			// the screen showing.
			switch ( c.getCommandType() ) {
				case Command.BACK:
					break;
				case Command.ITEM:
					// The address comes from an application property chosen by state;
					// platformRequest returns true when the MIDlet must exit before the request is
					// served, so it is destroyed then.
					String site = Main.instance.getAppProperty(screenState == 25 ? "txl-video-url" : "txl-magics-url");
					try {
						if ( Main.instance.platformRequest(site) ) {
							Main.instance.notifyDestroyed();
						}
					} catch ( Exception ex ) { ; }
					break;
				default:
					return;
			}
			Main.instance.engine.popScreens(1);
		} else if ( screenState == 24) {
			switch ( c.getCommandType() ) {
				case Command.BACK:
					Main.instance.engine.popScreens(1);
					break;
				case Command.ITEM:
					// The entered number is cleaned and trimmed; validate returns null when it is
					// acceptable, or an error text shown after the field label.
					String number = "";
					if ( textField.getString() != null ) {
						number = Main.cleanNumber(textField.getString());
					}
					number = number.trim();
					String smsError = null;
					smsError = Main.validate(number, 1);
					if ( smsError == null ) { 
						showStatus(StringTable.get(69), 40);
						final String to = number;
						// Sent on a thread of its own, so the wait screen shows and the event thread
						// stays free for the phone's permission prompt.
						new Thread() {
							public void run() {
								MessageConnection msgconn = null;
								try {
									msgconn = (MessageConnection)Connector.open("sms://" + to);
									TextMessage smsMessage = (TextMessage) msgconn.newMessage(MessageConnection.TEXT_MESSAGE);
									smsMessage.setPayloadText(StringTable.get(2) + " " + Main.instance.getAppProperty("txl-invite-url"));
									msgconn.send(smsMessage);
									// Success and both failure paths end on a message whose
									// command rebuilds the invite form through state 24; the
									// connection is closed in every case.
									showMessage(StringTable.get(141), StringTable.get(8), (byte) 24, d);
								}
								catch(IllegalArgumentException ex) { showMessage(StringTable.get(141), StringTable.get(83), (byte) 24, d); }
								catch(Exception e) { showMessage(StringTable.get(141), StringTable.get(83), (byte) 24, d); }
								finally { try { if ( msgconn != null ) { msgconn.close(); } } catch ( Exception e ) {e.printStackTrace();} }
							}
						}.start();
					} else {
						showMessage(StringTable.get(141), textField.getLabel() + " " + smsError, (byte) 24, d);
					}
					break;
				default:
					break;
			}
		} else if  (screenState == 12) {
			// pendingAction -1 goes back to the stored screen, or does nothing when none was
			// given; any other value builds that state's screen.
			if (pendingAction == -1) {
				if (returnScreen != null) {
					setScreen(returnScreen);
				}
			} else {
				showScreenState(pendingAction);
			}
		} else if ( screenState == 22 ) {
			// Menu and Cancel both leave the update screen for the main menu.
			Main.instance.engine.showMenu(0);
		} else {
			if (c == backCommand) {
				onBack();
			}
		} 
		
	}
	
	/**
	 * Builds the commands and the main status form.
	 */
	public void buildMenus() {
		// Every command and the status form are recreated from the current string table, so a
		// rebuild after a language switch relabels them.
		MenuList.SELECT_COMMAND = new Command(StringTable.get(109), Command.ITEM, 10);
		backCommand = new Command(StringTable.get(37), Command.BACK, 1);
		infoCommand = new Command(StringTable.get(17), Command.BACK, 3);
		menuCommand = new Command(StringTable.get(60), Command.ITEM, 1);
		cancelCommand = new Command(StringTable.get(140), Command.BACK, 1);

		statusItem = new InputItem(StringTable.get(69), false, 10, 5);
		statusForm = new Form(StringTable.get(69), AppState.screenStyle);
		statusForm.setCommandListener(this);
		statusForm.appendItem(statusItem);
		statusForm.addCommand(infoCommand);
	}

	public void onBack() {
	}

	/**
	 * Replaces the first '$' in input with replace. The placeholder argument is not used.
	 */
	public static String replacePlaceholder(String input, char placeholder, String replace) {
		String s;
		int index = input.indexOf('$');
		if ( index >= 0 ) {
			String post = "";
			// The text after the '$' is kept; e.g. "a$b" with "X" gives "aXb".
			if ( index < input.length() - 1 ) {
				post = input.substring(index + 1, input.length());
			}
			s = input.substring(0, index) + replace + post;
		} else {
			s = input;
		}
		return s;
	}
	
	/**
	 * Builds and shows the screen for the given state:
	 * 22 update, 23 language selection, 24 invite, 25 video, 26 magics.
	 */
	public void showScreenState(byte state) {
		switch (state) {
			case 23: {
				MenuList lang;
				// A screenSize of 128 or less gets a titled, styled list; larger sizes get an
				// untitled default list.
				if ( Main.screenSize <= 128 ) {
					lang = new MenuList(StringTable.get(49), Choice.IMPLICIT, AppState.screenStyle);
				} else {
					lang = new MenuList("", Choice.IMPLICIT);
				}
				lang.setCommandListener(this);
				for ( int i = 0; i < languageNames.length; i++ ) {
					lang.append(languageNames[i], null);
				}
				lang.addCommand(new Command(StringTable.get(82), Command.BACK, 3));
				this.screenState = state;
				setScreen(lang);
				break;
			}
			
			case 24: {
				textField = new TextField(StringTable.get(57), "", 20, 2, AppState.textStyle);
				Form form = new Form(StringTable.get(141), AppState.screenStyle);
				// A screenSize above 290 adds a blank line before the field.
				if ( Main.screenSize > 290 ) {
					form.addLine("", AppState.textStyle);
				}
				form.appendItem(textField);
				String frameText = StringTable.get(126) + " " + Main.instance.getAppProperty("MIDlet-Name");
				// When the operator property is set, it replaces the first '$' of string 131,
				// inline rather than through replacePlaceholder, and the result is appended to the
				// footer text.
				String smsNumber = Main.instance.getAppProperty("txl-operator");
				if ( smsNumber != null ) {
					String amount = StringTable.get(131);
					int mark = amount.indexOf('$');
					if ( mark >= 0 ) {
						amount = amount.substring(0, mark) + smsNumber + amount.substring(mark + 1, amount.length());
					}
					frameText +=" " + amount;
				}
				form.addLine("", AppState.smallTextStyle);
				form.addLine("", AppState.smallTextStyle);
				form.addLine(frameText, AppState.smallTextStyle);
				// ITEM sends the invite and BACK pops the screen, as handled for state 24 in
				// commandAction.
				form.addCommand(new Command(StringTable.get(18), Command.ITEM, 1));
				form.addCommand(new Command(StringTable.get(37), Command.BACK, 1));
				form.setCommandListener(this);
				screenState = 24;
				setScreen(form);
				break;
			}

			case 26:
			case 25: {
				
				String title;
				String appName = Main.instance.getAppProperty("MIDlet-Name");
				if( state == 26 ) {
					title = StringTable.get(75);
				} else {
					title = StringTable.get(125);
				}
				Form form = new Form(title, AppState.screenStyle);
				String text;
				// The video text puts the application name in place of '$'; the other state uses
				// string 130 as it is. Both show the site line built the same way.
				if (state == 25) {
					text = replacePlaceholder(StringTable.get(92), '$', appName);
				} else {
					text = StringTable.get(130);
				}
				form.addLine(text);
				form.addLine("");
				String site = replacePlaceholder(StringTable.get(25), '$', appName);
				form.addLine(site);
				// ITEM opens the address property for the state and BACK pops the screen; both
				// then pop one screen in commandAction.
				form.addCommand(new Command(StringTable.get(132), Command.ITEM, 1));
				form.addCommand(new Command(StringTable.get(37), Command.BACK, 1));
				form.setCommandListener(this);
				screenState = state;
				setScreen(form);
				break;
			}
			
			case 22: {
				// Unlike the other forms this one is kept in a field; its commands are the shared
				// menu and cancel commands, so buildMenus must have run.
				updateForm = new Form("", AppState.screenStyle);
				updateForm.setCommandListener(this);
				updateForm.addLine(StringTable.get(61));
				updateForm.addCommand(menuCommand);
				updateForm.addCommand(cancelCommand);
				this.screenState = state;
				setScreen(updateForm);
				break;
			}
			
			// Unknown states show nothing and leave screenState unchanged.
			default:
				break;
		}
	}
	
	public Form updateForm;
	
	/**
	 * Created for state 24 and read when its ITEM command arrives.
	 */
	private TextField textField; 
}
