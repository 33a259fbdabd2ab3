/*
 * Streams a camera's still-image feed into an applet and sends pan, tilt and zoom commands back to
 * the host the applet was loaded from. The first paint tries a guest login over a raw socket. If
 * that fails, it shows a user ID and password form, and actionPerformed builds a digest-based
 * response instead. Once a user ID exists, InitInterface loads the first frame and builds the
 * control bar, and start launches run. run refetches the image at the server-reported rate, polls
 * rate, user count, timeout and voice flags, and requests the camera position. Mouse presses, keys
 * and bar buttons send their commands through HttpControl POSTs, and each of these inputs resets
 * the idle timeout that OnFrameRateTimer counts.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * The applet is its own listener for mouse, keys, focus and the Submit button, and its own
 * Runnable for the display thread, so all of these share the fields below without locking.
 */
public class DispVideo extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener, ActionListener, FocusListener {
	private Image m_Video;				   // Video
	private URL m_Url;					   // The address of the applet
	private String m_UserID;               // ID for this login session

	/**
	 * Identity token for the display loop: run keeps going only while this still refers to the
	 * running thread, so stop ends the loop by setting it to null.
	 */
	private volatile Thread m_DisplayTimer = null;  // Thread for updating the video
	private boolean m_DisplayTimerStop;

	private int m_cx;                      // Video width 
	private int m_cy;                      // Video height

	private int m_AppletWidth;
	private int m_AppletHeight;

	private boolean m_bFailed;

	private String m_VideoPath;            // The path to the video URL

	private final int OFFSET_Y = 20;       // Tiny gap separating video image and user interface

	/**
	 * Used both as the sleep divisor in run and as the divisor for the polling counters, so it
	 * must stay at least 1; the server value is clamped to 1 when it is parsed.
	 */
	private int m_FrameRate;               // The current frame rate (Frames per second), changed dynamically
	private String m_OnlineUsers;          // The number of online users, changed dynamically
	private int m_TimeOut;                 // The time limit for each viewer, changed dynamically
	
	/**
	 * Set by OnFrameRateTimer and cleared by ResetTimeout; while set, run stops fetching frames
	 * and paint shows the time-out message instead of the video.
	 */
	private boolean m_bIsTimeout = false;
	private int m_TimeoutCount;            // Used to judge whether timeout happens

	private Label m_labelUserID;           // User ID
	private TextField m_TextUserID;        

	private Label m_labelPassword;         // Password
	private TextField m_TextPassword;

	private Button m_buttonSubmit;

	/**
	 * Starts true so that start refuses to launch the display thread until a guest or form login
	 * has succeeded.
	 */
	private boolean m_bIsLogin = true;     // If it is in the login process

	/**
	 * True only between a press inside the video area and the following release, so the release
	 * restores the cursor only when the press changed it.
	 */
	private boolean m_bPressed = false;

	private int m_nPan;
	private int m_nTilt;
	private int m_nZoom;

	/**
	 * Base number of units per pan or tilt step; each repeated press in one direction multiplies
	 * it by that direction's counter.
	 */
	private int m_nStep;
	private int m_nZoomStep;

	/**
	 * Counts consecutive presses in one direction; pressing any other control resets the other
	 * counters, so only repeated presses in the same direction speed up the move.
	 */
	private int m_nStepL;
	private int m_nStepR;
	private int m_nStepU;
	private int m_nStepD;

	/**
	 * Consecutive zoom-in or zoom-out presses, capped at 4, used to grow the zoom change by
	 * m_nZoomStep per press.
	 */
	private int m_nZoomStepIn;
	private int m_nZoomStepOut;

	/**
	 * Becomes true at the end of InitInterface; paint and run both skip their video work until
	 * then.
	 */
	private boolean m_bIsInterfaceReady = false;
	/**
	 * Set after the first handled keyPressed and cleared on keyReleased, so holding a key down
	 * sends one command instead of one per auto-repeat.
	 */
	private boolean m_bFinished = false;

	private boolean m_bIsOFFLINE = false;

	private boolean m_bIsVideoAvailable = true;

	private Image m_Bar;

	private Image m_ZoomBk;

	private ControlButton2 m_Snap;
	private ControlButton2 m_Ctrl;
	private ControlButton2 m_Voic;

	private ControlButton2 m_ZoomIn;
	private ControlButton2 m_ZoomHome;
	private ControlButton2 m_ZoomOut;

	private boolean m_bIsVoiceEnabled = false;

	/**
	 * Public so the voice dialog can clear it when it closes; while true, no second dialog is
	 * opened.
	 */
	public boolean m_bIsVoiceDlgOpend = false;
	
	private DisplayNumber2 m_FPS;
	private DisplayNumber2 m_OLU;

	private DisplayNumber2 m_cPan;
	private DisplayNumber2 m_cTilt;
	private DisplayNumber2 m_cZoom;
	
	private boolean m_bStopStreamming = false;

	/**
	 * Frames fetched since the last OnFrameRateTimer call; that method stores it in the history
	 * and zeroes it.
	 */
	private int m_FrameRateTimerCount;
	/**
	 * Ten-slot history of per-tick frame counts; -1 marks a slot that has not been filled yet.
	 */
	private int m_FrameRateArray[];
	private double m_lfFrameRate;

	private boolean m_bCanSupportVoice = true;

	private boolean m_bFocusGained = true;

	private HyperLink m_TrackerCamLink;
	
	/**
	 * Counts frames actually drawn by DrawVideo; it is appended to each image request and drives
	 * IsLoaded.
	 */
	private long m_FrameCount = 0;

	/**
	 * Reports true once at least two frames have been drawn, not when the first image request
	 * finishes.
	 */
	public boolean IsLoaded(){
		if (m_FrameCount >=2){
			return true;
		}
		return false;
	}
	
	String GetUserId(){
		return m_UserID;
	}

	/**
	 * Sends a bare HTTP/1.0 GET for the guest login page and reads the whole reply, headers
	 * included, until the server closes the socket. It returns the text between the "userID=" and
	 * "&Group=" markers, or "failed" when a marker is missing or the connection fails.
	 */
	private String Login_As_Guest() {
		String strHostNameOnly = m_Url.getHost();
		int nPort = m_Url.getPort();

		// URL.getPort returns -1 when the code base has no explicit port, so the HTTP default is
		// used.
		if (nPort < 0) {
			nPort = 80; // Default port
		}

		try (Socket SocketToGetData = new Socket(strHostNameOnly, nPort)) {

			BufferedInputStream bin = new BufferedInputStream(SocketToGetData.getInputStream());
			BufferedOutputStream bout = new BufferedOutputStream(SocketToGetData.getOutputStream());

			String str_Request = "GET /applet/applet/appletlogin.login.something HTTP/1.0\r\n\r\n";

			bout.write(str_Request.getBytes(), 0, str_Request.length());
			bout.flush();

			int nByte;
			String strWholeInternetText = "";

			// Each byte is widened to a char on its own, so the reply is treated as one byte per
			// character.
			while ((nByte = bin.read()) != -1) {
				strWholeInternetText += (char) nByte;
			}
			int m1, m2;

			m1 = strWholeInternetText.indexOf("userID="); // userID=
			m2 = strWholeInternetText.indexOf("&Group="); // &Group=

			if (m1 < 0 || m2 < 0) {
				return "failed";
			}
			// The 7 skips the length of "userID="; for a reply containing "userID=42&Group=1" the
			// result is "42".
			m_UserID = strWholeInternetText.substring(m1 + 7, m2);

			return m_UserID;

		} catch (UnknownHostException UnHostExce) {

			return "failed";
		}

		catch (IOException e) {
			return "failed";
		}

	}

	/**
	 * Uses absolute positioning (null layout), so each field is placed by pixel offsets from the
	 * insets: labels at x 5, fields at x 65, and rows at y 40 and 65 with the button at y 95.
	 */
	private void AddLoginStuff() {
		setLayout(null);

		Insets insets = getInsets();

		m_labelUserID = new Label("User ID: ");
		add(m_labelUserID);
		m_labelUserID.setBounds(5 + insets.left, 40 + insets.top, 60, 20);
		m_TextUserID = new TextField(10);
		add(m_TextUserID);
		m_TextUserID.setBounds(65 + insets.left, 40 + insets.top, 120, 20);

		m_labelPassword = new Label("Password: ");
		add(m_labelPassword);
		m_labelPassword.setBounds(5 + insets.left, 65 + insets.top, 60, 20);
		m_TextPassword = new TextField(10);
		m_TextPassword.setEchoChar('*');
		add(m_TextPassword);
		m_TextPassword.setBounds(65 + insets.left, 65 + insets.top, 120, 20);

		m_buttonSubmit = new Button("Submit");
		add(m_buttonSubmit);
		m_buttonSubmit.setBounds(70 + insets.left, 95 + insets.top, 60, 20);
		m_buttonSubmit.addActionListener(this);

	}

	/**
	 * Undoes AddLoginStuff after a successful form login; the listener is removed first so that a
	 * late Submit event cannot reach actionPerformed again.
	 */
	private void KillLoginStuff() {

		m_buttonSubmit.removeActionListener(this);
		remove(m_buttonSubmit);

		remove(m_TextUserID);
		remove(m_TextPassword);

		remove(m_labelUserID);
		remove(m_labelPassword);

	}

	/**
	 * Anchors the bar controls to the bottom edge: buttons sit 27 or 58 pixels above it and the
	 * number displays 22 pixels above it, so they follow the applet height read in init.
	 */
	private void AddBar() {
		m_Bar = getImage(m_Url, "bar2.gif");

		m_ZoomBk = getImage(m_Url, "zoombar.gif");

		m_Snap = new ControlButton2(m_Url, 20, "snap.gif", "snapOn.gif", "snapDn.gif", 298, m_AppletHeight - 27, this, true);
		m_Ctrl = new ControlButton2(m_Url, 21, "Ctrl.gif", "CtrlOn.gif", "CtrlDn.gif", 170, m_AppletHeight - 58, this, true);
		m_Voic = new ControlButton2(m_Url, 22, "Voice.gif", "VoiceOn.gif", "VoiceDn.gif", 338, m_AppletHeight - 27, this, true);

		// The voice button starts disabled and is enabled later only if the server reply has
		// "enable=yes".
		m_Voic.SetEnable(m_bIsVoiceEnabled);

		m_FPS = new DisplayNumber2(m_Url, 20, "FPS.gif", 42, m_AppletHeight - 22, this);
		m_OLU = new DisplayNumber2(m_Url, 21, "OLU.gif", 128, m_AppletHeight - 22, this);

		m_cPan = new DisplayNumber2(m_Url, 30, "OLU.gif", 176, m_AppletHeight - 22, this);
		m_cTilt = new DisplayNumber2(m_Url, 31, "OLU.gif", 220, m_AppletHeight - 22, this);
		m_cZoom = new DisplayNumber2(m_Url, 32, "OLU.gif", 270, m_AppletHeight - 22, this);
		
		m_TrackerCamLink = new HyperLink(40, "More Info...", "http://www.vendor.example", 288, 318, 11, this);
	}

	/**
	 * Places the zoom column just right of the video and 50 pixels above its bottom edge. With a
	 * 400x360 applet and a 320x240 frame, the origin is (360, 230); the three buttons then sit at
	 * y 232, 247 and 264.
	 */
	private void AddZoomButtons() {
		int nXorigin, nYorigin;
		nXorigin = (m_AppletWidth + m_cx) / 2;
		nYorigin = (m_AppletHeight + m_cy) / 2 - OFFSET_Y - 50;

		m_ZoomIn = new ControlButton2(m_Url, 30, "Zin.gif", "ZinOn.gif", "ZinDn.gif", nXorigin + 1, nYorigin + 2, this, true);
		m_ZoomHome = new ControlButton2(m_Url, 31, "Zhome.gif", "ZhomeOn.gif", "ZhomeDn.gif", nXorigin + 1, nYorigin + 17, this,
				true);
		m_ZoomOut = new ControlButton2(m_Url, 32, "Zout.gif", "ZoutOn.gif", "ZoutDn.gif", nXorigin + 1, nYorigin + 34, this, true);
	}

	/**
	 * Uses the same origin as AddZoomButtons so the background image lines up under the buttons.
	 */
	private void DrawZoomBar(Graphics g) {
		int nXorigin, nYorigin;
		nXorigin = (m_AppletWidth + m_cx) / 2;
		nYorigin = (m_AppletHeight + m_cy) / 2 - OFFSET_Y - 50;

		g.drawImage(m_ZoomBk, nXorigin, nYorigin, this);

	}

	/**
	 * Recomputes the zoom button positions from the current frame size, since DrawVideo may change
	 * m_cx and m_cy when the server sends a different size.
	 */
	private void SetZoomButtonPos() {
		int nXorigin, nYorigin;
		nXorigin = (m_AppletWidth + m_cx) / 2;
		nYorigin = (m_AppletHeight + m_cy) / 2 - OFFSET_Y - 50;

		m_ZoomIn.SetPos(nXorigin + 1, nYorigin + 2);
		m_ZoomHome.SetPos(nXorigin + 1, nYorigin + 17);
		m_ZoomOut.SetPos(nXorigin + 1, nYorigin + 34);

	}

	/**
	 * Loads the first frame synchronously to learn the video size before any layout that depends
	 * on it. It then hooks up input, builds the bar, marks the interface ready and does one server
	 * poll so the bar shows real values right away.
	 */
	private void InitInterface() {
		m_Video = getImage(m_Url, "/image/video/trackercamvideo/appletvideo.jpg?userID=" + m_UserID);
		System.out.println(m_Url +"/image/video/trackercamvideo/appletvideo.jpg?userID=" + m_UserID);
		
		// MediaTracker blocks until the image finishes or fails; a failed load leaves a negative
		// width or height, which is how the video is detected as missing.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(m_Video, 0);

		try {
			tracker.waitForID(0);

			m_cx = m_Video.getWidth(null);
			m_cy = m_Video.getHeight(null);

			if (m_cx < 0 || m_cy < 0) {
				m_bIsVideoAvailable = false; // Failed to get the video
			}

		} catch (InterruptedException e) {
			m_bFailed = true;
		}

		if (m_bFailed) {
			return;
		}

		// Without a video size, the zoom column has nowhere to sit, so it is only built when the
		// first frame loaded.
		if (m_bIsVideoAvailable) {
			AddZoomButtons();
		}

		m_bPressed = false;

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
		requestFocus();

		// Keeps the first sleep in run finite; get_FrameRate_OnlineUsers overwrites it right
		// after.
		m_FrameRate = 15; // Default value until the server reports the frame rate

		AddBar();

		m_bIsInterfaceReady = true;

		// The boolean result is ignored; on a connection failure the defaults set above stay in
		// force.
		get_FrameRate_OnlineUsers();
	}

	/**
	 * Repaints only the 26-pixel strip that starts 60 pixels above the bottom, where the
	 * focus-dependent help text is drawn.
	 */
	public void focusGained(FocusEvent e) {
		// Display help information
		m_bFocusGained = true;
		repaint(0, m_AppletHeight - 60, m_AppletWidth, 26);
	}

	public void focusLost(FocusEvent e) {
		// Display help information
		m_bFocusGained = false;
		repaint(0, m_AppletHeight - 60, m_AppletWidth, 26);
	}

	/**
	 * Voice support is assumed everywhere except non-Windows systems and Windows NT reporting
	 * version 4.0; OnButton and the talk poll branch on this flag.
	 */
	public void init() {
		m_bCanSupportVoice = true;

		String strOS = System.getProperty("os.name");
		if (strOS.indexOf("Windows") < 0) {
			m_bCanSupportVoice = false;
		}
		else{
			if(strOS.indexOf("Windows NT") >= 0){
				if((System.getProperty("os.version")).equals("4.0")){
					m_bCanSupportVoice = false;
				}
			}
		}

		m_bFailed = false;

		// Every request in this class goes to the host and port of this code base.
		m_Url = getCodeBase();

		m_AppletWidth = getSize().width;
		m_AppletHeight = getSize().height;


	
		m_nPan = 0;
		m_nTilt = 0;
		// 100 is the zoom value the zoom-home action also sends, and the base that zoom steps add
		// to or subtract from.
		m_nZoom = 100;

		m_nStep = 3;

		m_nStepL = 0;
		m_nStepR = 0;
		m_nStepU = 0;
		m_nStepD = 0;

		m_nZoomStepIn = 0;
		m_nZoomStepOut = 0;
		m_nZoomStep = 10;

		m_FrameRateTimerCount = 0;
		// Filled with -1 so that OnFrameRateTimer can tell empty slots from real counts while the
		// history warms up.
		m_FrameRateArray = new int[10];

		for (int i = 0; i < 10; i++) {
			m_FrameRateArray[i] = -1;
		}

		m_lfFrameRate = 0.0;
		
		// Resetting this lets the next paint try the guest login again.
		login_count = 0;
		
		m_FrameCount = 0;
	
	}

	/**
	 * Replaces the session user ID used in every later image and control request.
	 */
	public void Login(String strUserId) {
		m_UserID = new String(strUserId);
	}

	/**
	 * Returns the text after the first occurrence of strTag up to the next '&' or the end of the
	 * text, or the literal "failed" if the tag is absent. For "FrameRate=12&users=3", the tag
	 * "users=" gives "3". A present but empty value gives "", and a real value of "failed" cannot
	 * be told apart from a missing tag.
	 */
	public String parseValue(String strText, String strTag) {

		int nMark = strText.indexOf(strTag);

		if (nMark >= 0) {
			String strTemp = strText.substring(nMark + strTag.length());
			String strReturn = "";

			for (int i = 0; i < strTemp.length(); i++) {
				if (strTemp.charAt(i) == '&') {
					break;
				}
				strReturn += strTemp.charAt(i);
			}

			return strReturn;
		} else {
			return "failed";
		}
	}

	/**
	 * Polls the server's status reply and applies it. The frame rate is clamped to at least 1, and
	 * the user count and timeout update only when present. The voice button follows "enable=", and
	 * "talk=yes" opens one invite dialog. It returns false only on connection errors; a
	 * non-numeric number field makes Integer.parseInt throw NumberFormatException out of this
	 * method.
	 */
	private boolean get_FrameRate_OnlineUsers() {
		String strHostNameOnly = m_Url.getHost();
		int nPort = m_Url.getPort();

		if (nPort < 0) {
			nPort = 80; // Default port
		}

		try (Socket SocketToGetData = new Socket(strHostNameOnly, nPort)) {

			BufferedInputStream bin = new BufferedInputStream(SocketToGetData.getInputStream());
			BufferedOutputStream bout = new BufferedOutputStream(SocketToGetData.getOutputStream());

			String str_Request = "GET /image/video/trackercamvideo/appletvideo.fru?userID=" + m_UserID + " HTTP/1.0\r\n\r\n";

			bout.write(str_Request.getBytes(), 0, str_Request.length());
			bout.flush();

			int nByte;
			String strWholeInternetText = "";

			while ((nByte = bin.read()) != -1) {
				strWholeInternetText += (char) nByte;
			}
			
			// If the reply lacks "FrameRate=", the rate drops to 1 frame per second rather than
			// keeping its old value.
			m_FrameRate = 1;
			String strValue = parseValue(strWholeInternetText, "FrameRate=");
			if (strValue.equals("failed") == false) {
				m_FrameRate = Integer.parseInt(strValue);
				if (m_FrameRate < 1) {
					m_FrameRate = 1; //Minimum frame rate	
				}
			}

			strValue = parseValue(strWholeInternetText, "users=");
			if (strValue.equals("failed") == false) {
				m_OnlineUsers = new String(strValue);
			}

			strValue = parseValue(strWholeInternetText, "timeout=");
			if (strValue.equals("failed") == false) {
				m_TimeOut = Integer.parseInt(strValue);
			}

			
			// The repaint is only issued when the flag actually flips, so a steady state does not
			// redraw the whole applet every poll.
			strValue = parseValue(strWholeInternetText, "enable=");
			if (strValue.equals("failed") == false) {
				if(strValue.equals("yes")){
					if (m_bIsVoiceEnabled == false) {
						m_bIsVoiceEnabled = true;
						m_Voic.SetEnable(true);
						repaint();
					}
				}
				else{
					if (m_bIsVoiceEnabled == true) {
						m_bIsVoiceEnabled = false;
						m_Voic.SetEnable(false);
						repaint();
					}
				}
			}

			
			// Invitations are only acted on where voice is supported; elsewhere the "talk=" field
			// is not read at all.
			if (m_bCanSupportVoice) {
				strValue = parseValue(strWholeInternetText, "talk=");
				if (strValue.equals("failed") == false) {
					if(strValue.equals("yes")){
						if (m_bIsVoiceDlgOpend == false){
							VoiceInvite ivt = new VoiceInvite(this,true);
							
							ivt.start();
						
							m_bIsVoiceDlgOpend = true;	
						}
					}
					else{
						// Don't close this dialog, even if you don't receive the invitation any more
						// m_bIsVoiceDlgOpend must be set as false in this dialog
					}
				}
			} 

			

			// Shows the locally measured average from OnFrameRateTimer, not the server's target
			// rate.
			m_FPS.UpdateNumber(m_lfFrameRate); // Use the average frame rate
			if (m_OnlineUsers != null) {
				m_OLU.UpdateNumber(Integer.parseInt(m_OnlineUsers));
			}

		} catch (UnknownHostException UnHostExce) {
			return false;
		}

		catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Draws the focused-state hint. The control button is hidden and the link shown, the first
	 * line is centred, and the second starts at x 10 one font height plus 2 above y+10.
	 */
	private void OnFocusGained(Graphics g) {

		m_Ctrl.ShowButton(false);

		m_TrackerCamLink.ShowHyperLink(true);

		String strHint = "Keyboard arrows are active for Pan/Tilt, +/- for Zoom, Home";
		String strHint2 = "key for Home Position, End key for Default Zoom.";

		g.setColor(Color.gray);

		// Display help information
		Font HelpFont = new Font("Arial", Font.BOLD, 11);
		FontMetrics HelpFontMetrics = g.getFontMetrics(HelpFont);
		g.setFont(HelpFont);
		int x, y;

		x = (m_AppletWidth - HelpFontMetrics.stringWidth(strHint)) / 2;
		// Places the baseline so the text box ends 30 pixels above the bottom; each drawString
		// then lifts it one more line plus 2 pixels.
		y = m_AppletHeight - 30 - HelpFontMetrics.getHeight() + HelpFontMetrics.getAscent();
		g.drawString(strHint, x, y - HelpFontMetrics.getHeight() - 2);

		y += 10;
		g.drawString(strHint2, 10, y - HelpFontMetrics.getHeight() - 2);

	}

	/**
	 * Draws the unfocused-state hint in two fixed halves at x 10 and x 214. It also shows and
	 * redraws the control button, which OnFocusGained hides.
	 */
	private void OnFocusLost(Graphics g) {
		m_Ctrl.ShowButton(true);

		m_TrackerCamLink.ShowHyperLink(false);

		// The cursor is reset here because a release outside the applet after focus loss would
		// leave the hand cursor set by mousePressed.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		m_Ctrl.DrawButton(g, -1);

		g.setColor(Color.black);

		// Display help information
		Font HelpFont = new Font("Arial", Font.BOLD, 12);
		FontMetrics HelpFontMetrics = g.getFontMetrics(HelpFont);
		g.setFont(HelpFont);
		int x, y;
		String strHint = "Click image point to center,";

		x = 10;
		y = m_AppletHeight - 25 - HelpFontMetrics.getHeight() + HelpFontMetrics.getAscent();
		g.drawString(strHint, x, y - HelpFontMetrics.getHeight() - 2);

		strHint = "to Pan/Tilt, +/- to Zoom.";
		x = 214;
		y = m_AppletHeight - 25 - HelpFontMetrics.getHeight() + HelpFontMetrics.getAscent();
		g.drawString(strHint, x, y - HelpFontMetrics.getHeight() - 2);
	}

	/**
	 * Fetches one frame synchronously and draws it straight onto the applet's Graphics, bypassing
	 * repaint, so the whole applet is not redrawn each frame. A size change triggers a full
	 * repaint so the zoom column and borders are laid out again.
	 */
	public void DrawVideo(String strVideoSource) {
		// The frame counter makes each request URL differ from the previous one.
		strVideoSource = strVideoSource + "&FrameCount=" + m_FrameCount;
		if (m_bFailed) {
			return;
		}

		m_VideoPath = strVideoSource;

		// Frees the old image's resources before it is replaced.
		m_Video.flush();
		m_Video = getImage(m_Url, strVideoSource);
		
		System.out.println(m_Url+ strVideoSource);

		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(m_Video, 0);
		boolean bIsSizeChanged = false;

		try {
			tracker.waitForID(0);

			int newX = m_Video.getWidth(null);
			int newY = m_Video.getHeight(null);

			// Compares against the previous size, which starts as the size from InitInterface's
			// first frame.
			if (newX != m_cx || newY != m_cy) {
				bIsSizeChanged = true; // New image size is different from the old one.
			}

			m_cx = newX;
			m_cy = newY;

			// A negative size means the load failed; the full repaint is issued only on the first
			// failure so the unavailable message appears once, and the run loop stops fetching
			// after this.
			if (m_cx < 0 || m_cy < 0) {
				if (bIsSizeChanged && m_bIsVideoAvailable) {
					repaint();
				}
				m_bIsVideoAvailable = false;
				return;
			}

		} catch (InterruptedException e) {
			m_bFailed = true;
		}

		if (m_bFailed) {
			return;
		}

		Graphics g = getGraphics();

		if (g != null) {
			int x, y;
			// Centres the frame horizontally and lifts it by OFFSET_Y; paint uses the same formula
			// so both draw at the same spot.
			x = (m_AppletWidth - m_cx) / 2;
			y = (m_AppletHeight - m_cy) / 2 - OFFSET_Y;

			g.drawImage(m_Video, x, y, this);
			g.dispose();
		}

		// Counted only after a successful draw, so IsLoaded reflects frames shown, not requests
		// sent.
		m_FrameCount ++;
		if (bIsSizeChanged) {
			repaint();
		}

	}

	/**
	 * 0 means the guest login has not been tried yet; paint sets it to 1 before trying so the
	 * attempt happens once per init.
	 */
	private int login_count = 0;
	/**
	 * Drawing runs in layers: the unavailable notice, the one-time guest login splash, the login
	 * heading, then the video or a status message, then the bar. The first paint with login_count
	 * 0 also does the blocking guest login and, on success, initialises the interface and starts
	 * streaming from inside paint.
	 */
	public void paint(Graphics g) {
		int x, y = 0;

		if (!m_bIsVideoAvailable) {

			g.setColor(Color.black);
			Font font = new Font("Verdana", Font.BOLD, 14);
			FontMetrics fontMetrics = g.getFontMetrics(font);
			g.setFont(font);

			String strHint = "The video is currently unavailable!";
			x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
			y = (m_AppletHeight - 50 - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();
			g.drawString(strHint, x, y);

			strHint = "Please try again later.";
			x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
			y = (m_AppletHeight - 15 - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();
			g.drawString(strHint, x, y);
		}

		// The branding and progress text is drawn only on the first pass, before the login attempt
		// below blocks the paint thread.
		if (!m_bIsInterfaceReady) {

			String strHint = "TM";
			Font TMFont = new Font("Verdana", Font.BOLD, 10);
			FontMetrics fontMetrics = g.getFontMetrics(TMFont);

			if (login_count==0)
			{
		
				g.setColor(Color.blue);
				g.setFont(TMFont);
				
				g.drawString(strHint, 240, 75);

				Font font = new Font("Verdana", Font.BOLD, 14);
				fontMetrics = g.getFontMetrics(font);
				g.setFont(font);

				strHint = "TrackerCam";
				x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
				y = (m_AppletHeight - OFFSET_Y - 50 - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent() - 80;
				g.drawString(strHint, x, y);

				g.setColor(Color.black);
				strHint = "Trying to login as guest...";
				x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
				y = y + 40;
			
				g.drawString(strHint, x, y);
			}

			if (login_count==0) {
				login_count=1;
				// Runs the network login on the painting thread, so the applet stays frozen until
				// the socket reply completes.
				m_UserID = Login_As_Guest();
				if (m_UserID.equals("failed") == false) {
					
					Middleman.putUserId(m_UserID);
					m_bIsLogin = false;

					strHint = "To Pan/Tilt camera, click on video image.";
					x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;

					y = y + 20;
					g.drawString(strHint, x, y);
	
					strHint = "To Zoom, use +/- buttons.";
					x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
					y = y + 20;
					g.drawString(strHint, x, y);
					
					strHint = "Loading video...";
					x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
					y = y + 20;
					g.drawString(strHint, x, y);

					// InitInterface sets m_bIsInterfaceReady, so later paints skip this whole
					// block.
					InitInterface();
					repaint();

					start();
					return;
				} else {
					// On failure, the form fields are added and m_bIsLogin set, so this and later
					// paints fall through to the login heading.
					repaint();
					AddLoginStuff();
					m_bIsLogin = true;
				}
			}
		}

		

		if (m_bIsLogin) {
			g.setFont(new Font("Verdana", Font.BOLD, 14));
			g.drawString("Remote Access Login", 30, 25);
			return;
		}

		// The status messages centre on a fixed height of 288 instead of the applet height.
		if (!m_bIsOFFLINE) {
			if (!m_bIsTimeout) {
				x = (m_AppletWidth - m_cx) / 2;
				y = (m_AppletHeight - m_cy) / 2 - OFFSET_Y;
				if (m_Video != null && g != null) {
					g.drawImage(m_Video, x, y, this);
				}
			} else {
				if (m_bIsVideoAvailable) {
					g.setColor(Color.black);
					Font font = new Font("Verdana", Font.BOLD, 10);
					FontMetrics fontMetrics = g.getFontMetrics(font);
					g.setFont(font);

					String strHint = "Time out!";
					x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
					y = (288 - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();
					g.drawString(strHint, x, y - fontMetrics.getHeight() - 2);

					strHint = "Please click here to try";
					x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
					g.drawString(strHint, x, y);

					strHint = "to resume the video";
					x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
					g.drawString(strHint, x, y + fontMetrics.getHeight() + 2);
				}
			}
		} else {

			g.setColor(Color.black);
			Font font = new Font("Verdana", Font.BOLD, 10);
			FontMetrics fontMetrics = g.getFontMetrics(font);
			g.setFont(font);

			String strHint = "TrackerCam is currently offline!";
			x = (m_AppletWidth - fontMetrics.stringWidth(strHint)) / 2;
			y = (288 - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();
			g.drawString(strHint, x, y - fontMetrics.getHeight() - 2);

		}

		// Bar and hint drawing waits for InitInterface, since m_TrackerCamLink, m_Bar and the
		// number displays are created there.
		if (m_bIsInterfaceReady) {
			if (!m_bFocusGained) { // Focus lost
				OnFocusLost(g);
			} else {
				OnFocusGained(g);
			}

			m_TrackerCamLink.DrawHyperLink(g);

			// The bar image is drawn 32 pixels above the bottom edge, under the controls that
			// AddBar anchors there.
			g.drawImage(m_Bar, 0, m_AppletHeight - 32, this);

			if (m_bIsVideoAvailable) {
				DrawZoomBar(g);
				SetZoomButtonPos();
			}

			// Marks the disabled voice button with a red circle and slash centred at (356,
			// height-16). The slash half-length is 0.3536 times the 16-pixel diameter, truncated
			// to 5, so it runs from (351, height-21) to (361, height-11).
			if (!m_bIsVoiceEnabled) {
				g.setColor(Color.red);

				int nD = 16;
				int xc = 356;
				int yc = m_AppletHeight - 16;
				g.drawOval(xc - nD / 2, yc - nD / 2, nD, nD);
				nD = (int) (0.3536 * nD);
				g.drawLine(xc - nD, yc - nD, xc + nD, yc + nD);
			}

			if (m_OnlineUsers != null) {
				m_OLU.UpdateNumber(Integer.parseInt(m_OnlineUsers));
			}

		}
	}

	/**
	 * Only the offline flag is changed here; video fetching in run continues.
	 */
	public void Show_OFF_LINE_MSG() {
		m_bIsOFFLINE = true;
		repaint();
	}

	/**
	 * No repaint is requested, so the offline message stays until the next repaint from another
	 * source.
	 */
	public void Show_ON_LINE_MSG() {
		m_bIsOFFLINE = false;
	}

	/**
	 * Flushes the current frame then runs the same shutdown as stop.
	 */
	public void destroy() {
		m_Video.flush();
		stop();
	}

	/**
	 * Clearing the thread reference and setting both flags makes run exit at its next loop check,
	 * and makes DrawVideo return early if it is mid-call.
	 */
	public void stop() {
		m_DisplayTimer = null;
		m_DisplayTimerStop = true;
		m_bFailed = true;
	}

	/**
	 * Refuses to stream while the login form is up; otherwise it starts a fresh display thread,
	 * and the old one, if any, exits because it no longer matches m_DisplayTimer.
	 */
	public void start() {
		if(m_bIsLogin){
			return;
		}
		m_bFailed = false;
		m_DisplayTimerStop = false;
		m_DisplayTimer = new Thread(this);
		m_DisplayTimer.start();
	}

	/**
	 * Rolls the ten-slot history left, appends the latest count and averages the positive older
	 * slots plus the newest. It is also the idle-timeout clock. Example: with an empty history and
	 * 12 frames this tick, the average is 12/1 = 12; next tick with 14 it is 26/2 = 13. Older zero
	 * counts are skipped, but the newest is always included.
	 */
	public void OnFrameRateTimer() {
		// Counting the frame rate of the viewer
		int sum;
		int num;

		sum = 0;
		num = 0;

		for (int i = 0; i < 9; i++) {
			m_FrameRateArray[i] = m_FrameRateArray[i + 1];
			if (m_FrameRateArray[i] > 0) {
				sum += m_FrameRateArray[i];
				num++;
			}
		}

		// The newest count is stored even if it is zero, but it will be skipped once it shifts
		// into the older slots.
		m_FrameRateArray[9] = m_FrameRateTimerCount;

		sum += m_FrameRateTimerCount;
		num++;

		m_lfFrameRate = (double) sum / num;

		if (m_bIsVideoAvailable == false) {
			m_lfFrameRate = 0.0;
		}

		m_FPS.UpdateNumber(m_lfFrameRate);

		m_FrameRateTimerCount = 0;

		// The post-increment compares the old count, so with m_TimeOut 3 the timeout fires on the
		// fifth call after a reset (counts 0 through 4).
		if (m_TimeoutCount++ > m_TimeOut) {
			m_TimeoutCount = 0;
			m_bIsTimeout = true;
			repaint();
		}

	}

	/**
	 * The display loop. It starts the rate and viewpoint timers, then until stopped sleeps
	 * 1000/m_FrameRate ms, fetches a frame, and periodically re-polls the server and camera
	 * position. At 15 fps it sleeps 66 ms, re-polls status every 32 drawn frames and asks for the
	 * camera position every 17 iterations.
	 */
	public void run() {

		m_FrameRateTimerCount = 0;
		new FrameRateTimer(this).start();

		new ViewpointTimer(this).start();

		m_TimeoutCount = 0;

		int nCount_Draw = 0;
		int nCount_Info = 0;

		// Both checks are needed: the flag stops it on stop, and the identity test retires an
		// older thread when start creates a new one.
		while (!m_DisplayTimerStop && m_DisplayTimer == Thread.currentThread()) {
			try {
				if (m_bFailed) {
					break;
				}

				// Before the interface is ready, this loops without sleeping.
				if (!m_bIsInterfaceReady) {
					continue;
				}

				Thread.sleep(1000/m_FrameRate);

				m_FrameRateTimerCount++;

				if (!m_bIsTimeout && m_bIsVideoAvailable) {
					DrawVideo("/image/video/trackercamvideo/appletvideo.jpg?userID=" + m_UserID);

					// The status poll is counted in drawn frames only, so it pauses while timed
					// out or while the video is unavailable.
					if((float)nCount_Draw++ / m_FrameRate > 2.0){
						nCount_Draw = 0;
						get_FrameRate_OnlineUsers();
					}
				}

		
				// The position poll keeps running during a timeout, since this counter is outside
				// the video branch.
				if ((float)nCount_Info++ / m_FrameRate > 1.0){
					nCount_Info = 0;
					getPodPos();
				}

			} catch (InterruptedException e) {
				m_bFailed = true;
			}
		}

	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * A press inside the video rectangle asks the camera to re-centre on that point. The offset is
	 * sent in pixels from the frame centre, positive x to the left and positive y downward. With a
	 * 400x360 applet, the centre is (200, 160); a press at (250, 100) sends XPos=-50 and YPos=-60.
	 */
	public void mousePressed(MouseEvent e) {
		ResetTimeout();

		int nCentreX, nCentreY;
		nCentreX = m_AppletWidth / 2;
		nCentreY = m_AppletHeight / 2 - OFFSET_Y;

		int x1, y1; // The pointer position
		x1 = e.getX();
		y1 = e.getY();

		m_bPressed = false;
		// The bounds are strict, so a press exactly on the frame edge is ignored.
		if (x1 > nCentreX - m_cx / 2 && x1 < nCentreX + m_cx / 2) {
			if (y1 > nCentreY - m_cy / 2 && y1 < nCentreY + m_cy / 2) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
				m_bPressed = true;

				int vx, vy;

				vx = nCentreX - x1; // Difference between the image center and the pointing point
				vy = y1 - nCentreY;

				String strHostNameOnly = m_Url.getHost();
				int nPort = m_Url.getPort();

				if (nPort < 0) {
					nPort = 80; // Default port
				}

				// The null check below can never fail right after a constructor call.
				HttpControl PanTiltControl = new HttpControl(strHostNameOnly, nPort, this);

				if (PanTiltControl != null) {

					int zoom = getZoom();

					String request = "XPos=" + vx + "&YPos=" + vy + "&ZPos=" + zoom + "&UserID=" + m_UserID
					+ "&RequestType=move&StepSize=5&WhereIsTheFunctions=unknown&PixelMove=true";

					PanTiltControl.POST("RemoteProcessN.trackercamcontrol", request, 0);

				}

			}
		}
	}

	/**
	 * Consumes a pending absolute viewpoint from Middleman, where -1000 in either coordinate means
	 * nothing is pending. The values are reset to -1000 before the POST so each selection is sent
	 * once.
	 */
	public void OnViewpointSelect() {
		int x = Middleman.getX();
		int y = Middleman.getY();
		
		if(x > -1000 && y > -1000) {
		
			Middleman.putXY(-1000,-1000);

			String strHostNameOnly = m_Url.getHost();
			int nPort = m_Url.getPort();

			if (nPort < 0) {
				nPort = 80; // Default port
			}

			HttpControl PanTiltControl = new HttpControl(strHostNameOnly, nPort, this);

			if (PanTiltControl != null) {

				int zoom = getZoom();

				String request = "XPos=" + x + "&YPos=" + y + "&ZPos=" + zoom + "&UserID=" + m_UserID
				+ "&RequestType=move&StepSize=5&WhereIsTheFunctions=unknown&PixelMove=Absolute";

				PanTiltControl.POST("RemoteProcessN.trackercamcontrol", request, 0);

			}
			
		} 

	}
	
	/**
	 * Restores the cursor that mousePressed switched to a hand.
	 */
	public void mouseReleased(MouseEvent e) {
		if(m_bPressed){
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			m_bPressed = false;
		}
	}
	
	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Opens the last requested frame URL, including its userID and FrameCount query, in a browser
	 * window named "name".
	 */
	private synchronized void SnapShot() {
		try {
			int nPort = m_Url.getPort();

			if (nPort < 0) {
				nPort = 80; // Default port
			}

			getAppletContext().showDocument(new URL("http://" + m_Url.getHost() + ":" + nPort + m_VideoPath), "name");
		} catch (MalformedURLException m) {

		}
	}

	/**
	 * Handles the Submit button. It fetches a server challenge value and computes the digest of
	 * user:password, then the digest of password=challenge, then the digest of those two joined by
	 * ':'. It posts the result with the user name and decides on success by reading m_UserID after
	 * the POST returns.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Submit")) {

			String strUserName = m_TextUserID.getText();
			String strPassword = m_TextPassword.getText();

			String strHostNameOnly = m_Url.getHost();
			int nPort = m_Url.getPort();

			if (nPort < 0) {
				nPort = 80; // Default port
			}

			HttpClient CamClient = new HttpClient(strHostNameOnly, nPort);

			// The reply text is searched for one of two key spellings; if neither is present, the
			// attempt ends with m_UserID set to the failure marker and no form update.
			String strContent = CamClient.REQUEST("", "/applet/applet/appletlogin.md5var.tml", false);

			System.out.println(strContent);
			
			int m1;
			String strKey = "trackercam_md5var=";
			m1 = strContent.indexOf(strKey);
			if (m1 < 0) {
				// try standard format
				strKey = "multicam_md5var=";
				m1 = strContent.indexOf(strKey);
				if (m1 < 0) {
					m_UserID = "Login_failed";
					return;
				}
			}

			// Takes everything after the key to the end of the reply as the challenge, including
			// any trailing text.
			String md5var = strContent.substring(m1 + strKey.length());
System.out.println(md5var);
System.out.println(strContent);

			MD5 inner = new MD5();
			MD5 outer = new MD5();
			MD5 challenge = new MD5();

			byte b[] = new byte[16];

			// Note that the same 16-byte buffer receives each digest in turn, so each result is
			// dumped to a string before the next step overwrites it.
			String str = strUserName + ":" + strPassword;

			// Step 1: NewMD5_A = MD5(username:password)

			inner.update(str.getBytes(), str.getBytes().length);
			inner.md5final(b);
			String NewMD5_A = MD5.dumpBytes(b);

			// Step 2: NewMD5_B = MD5(password=randomNumber)

			str = strPassword + "=" + md5var;

			outer.update(str.getBytes(), str.getBytes().length);
			outer.md5final(b);
			String NewMD5_B = MD5.dumpBytes(b);

			// Step 3: response = MD5(NewMD5_A:NewMD5_B)

			str = NewMD5_A + ":" + NewMD5_B;

			challenge.update(str.getBytes(), str.length());
			challenge.md5final(b);
			str = MD5.dumpBytes(b);

			// Use HttpControl to post the response
			HttpControl CamControl = new HttpControl(strHostNameOnly, nPort, this);
			String strCmd = "login.php3";
			String strRequest = "whichbutton=RemoteControl&userID=" + strUserName + "&password=";
			strRequest += str;
			CamControl.POST(strCmd, strRequest, 1);

			// A success here swaps the form for the video view, and publishes the ID to Middleman
			// after streaming has started.
			if (m_UserID.equals("Login_failed")) {
				m_TextUserID.setText("Login failed!");
				m_TextPassword.setText("");

				Middleman.putUserId("failed");
			} else {
				m_bIsLogin = false;
				KillLoginStuff();

				InitInterface();
				repaint();
				start();	
				
				Middleman.putUserId(m_UserID);
			}

		}
	}

	/**
	 * Called on every mouse press, key press and button action, so any user input restarts the
	 * idle count and lets run resume fetching frames.
	 */
	public void ResetTimeout(){
		m_bIsTimeout = false;
		m_TimeoutCount = 0;
	}
	
	/**
	 * Stores and displays the camera position. Zoom -1 is shown as "Opt" and stored as 100, so
	 * later zoom steps start from the default. Zoom -2 is shown as "N/A" and kept as -2, and other
	 * values of 0 or below leave the zoom display unchanged.
	 */
	public void UpdateNumber(int nPan, int nTilt, int nZoom) {
		m_nPan = nPan;
		m_nTilt = nTilt;
		m_nZoom = nZoom;

		m_cPan.UpdateNumber(m_nPan);
		m_cTilt.UpdateNumber(m_nTilt); 
		if(m_nZoom>0){
			m_cZoom.UpdateNumber(m_nZoom);
		}
		
		if(m_nZoom == -1){
			m_cZoom.UpdateNumber("Opt");
			m_nZoom = 100;
		}

		if(m_nZoom == -2){
			m_cZoom.UpdateNumber("N/A");
		}
	}

	/**
	 * Mouse-press and viewpoint requests send this as ZPos, so a move keeps the current zoom.
	 */
	public int getZoom() {
		return m_nZoom;
	}

	public void RestartStreamming() {
		m_bStopStreamming = false;
	}

	/**
	 * Builds a per-host file name by replacing each '.' in the host with '_' and appending the
	 * port. A host of cam.local on port 8080 gives "cam_local_8080_.exe", which is opened in the
	 * window named "name".
	 */
	public void DownloadVoiceApp(){
		try {
			String strHostToUse;
			String strHostToUseFinal;

			int nPort = 0;

			strHostToUse = m_Url.getHost();
			strHostToUseFinal = "";

			for (int i = 0; i < strHostToUse.length(); i++) {
				char cTest = strHostToUse.charAt(i);
				if (cTest == '.') {
					cTest = '_';
				}
				strHostToUseFinal = strHostToUseFinal + cTest;
			}

			nPort = m_Url.getPort();

			if (nPort < 0) {
				nPort = 80; // Default port
			}
			
			strHostToUseFinal = strHostToUseFinal + "_" + nPort + "_";
			
			strHostToUse = "http://www.vendor.example/onlineaudio/download.php?newfile=" + strHostToUseFinal + ".exe";

			getAppletContext().showDocument(new URL(strHostToUse), "name");

		} catch (MalformedURLException m) {

		}
	}
	
	/**
	 * Maps a numeric control code to an action. 8 opens a web page, 20 snapshots, 21 takes focus
	 * and 22 handles voice. 5 is home, 1 to 4 are left, right, up and down, 6 or 30 zooms in, 7 or
	 * 32 zooms out, and 9 or 31 resets zoom. Every code not handled by an early return ends in a
	 * POST, and a code matching no branch posts an empty request.
	 */
	public void OnButton(int nButton) {
		// Captured before any branch so the zoom value can be put back before the zoom branches,
		// which compute from it.
		int lastZoom = m_nZoom;
		ResetTimeout();

		if (nButton == 8) {
			try {
				getAppletContext().showDocument(new URL("http://www.vendor.example"), "name");
			} catch (MalformedURLException m) {

			}
			return;
		}

		if (nButton == 20) {
			if (m_bIsVideoAvailable) {
				SnapShot();
			}
			return;
		}

		if (nButton == 21) {
			requestFocus();
			return;
		}


		// Where voice is not supported, the in-applet invite dialog opens once; where it is
		// supported, the download page is opened instead.
		if (nButton == 22) {
			if (m_bCanSupportVoice == false) {
				if (m_bIsVoiceDlgOpend == false){
					VoiceInvite ivt = new VoiceInvite(this,false);
					
					ivt.start();
	
					m_bIsVoiceDlgOpend = true;
				}
			} else {
				DownloadVoiceApp();
			}
			return;
		}

		String strHostNameOnly = m_Url.getHost();
		int nPort = m_Url.getPort();

		if (nPort < 0) {
			nPort = 80; // Default port
		}

		HttpControl PanTiltControl = new HttpControl(strHostNameOnly, nPort, this);

		String request = "";

		// 1. HOME:     XPos=H&YPos=H&&ZPos=%ZPos%&UserID=%UserID%&RequestType=move&StepSize=%Step%&WhereIsTheFunctions=unknown
		// 2. MOVE:     XPos=%X%&YPos=%Y%&ZPos=%ZPos%&UserID=%UserID%&RequestType=move&StepSize=%Step%&WhereIsTheFunctions=unknown
		// 3. ZOOM-IN:  XPos=0&YPos=0&ZPos=%ZPos%&UserID=%UserID%&RequestType=move&StepSize=%Step%&WhereIsTheFunctions=unknown
		// 4. ZOOM-OUT: XPos=0&YPos=0&ZPos=%ZPos%&UserID=%UserID%&RequestType=move&StepSize=%Step%&WhereIsTheFunctions=unknown

		// Process HOME button
		if (nButton == 5) {
			// Home clears every step counter, so the next direction or zoom press starts again at
			// its first, smallest step.
			m_nStepL = 0;
			m_nStepR = 0;
			m_nStepU = 0;
			m_nStepD = 0;

			m_nZoomStepIn = 0;
			m_nZoomStepOut = 0;

			request = "XPos=H&YPos=H&&ZPos=" + m_nZoom + "&UserID=" + m_UserID + "&RequestType=move&StepSize="
			+ m_nStep + "&WhereIsTheFunctions=unknown";
		}

		int ix = 0;
		int iy = 0;

		// Process LEFT, RIGHT, UP and DOWN buttons
		if (nButton >= 1 && nButton <= 4) {
			// The first press moves 2 units, and later presses move counter times m_nStep. With
			// the step of 3, presses two to seven move 6, 9, 12, 15, 18 and 21. The counter goes
			// to 8 before being clamped back to 7, so every press from the eighth on moves 24.
			if (nButton == 1) {
				m_nStepL++;
				m_nStepR = 0;
				m_nStepU = 0;
				m_nStepD = 0;

				m_nZoomStepIn = 0;
				m_nZoomStepOut = 0;

				ix = m_nStepL * m_nStep;

				if (m_nStepL == 1) {
					ix = 2;
				}

				if (m_nStepL >= 7) {
					m_nStepL = 7;
				}

				iy = 0;
			}

			if (nButton == 2) {
				m_nStepL = 0;
				m_nStepR++;
				m_nStepU = 0;
				m_nStepD = 0;

				m_nZoomStepIn = 0;
				m_nZoomStepOut = 0;

				// Right and up use negative offsets, left and down positive, the same sign
				// convention as a mouse press left of or below the frame centre.
				ix = -m_nStepR * m_nStep;

				if (m_nStepR == 1) {
					ix = -2;
				}

				if (m_nStepR >= 7) {
					m_nStepR = 7;
				}

				iy = 0;
			}

			if (nButton == 3) {
				m_nStepL = 0;
				m_nStepR = 0;
				m_nStepU++;
				m_nStepD = 0;

				m_nZoomStepIn = 0;
				m_nZoomStepOut = 0;

				ix = 0;
				iy = -m_nStepU * m_nStep;

				if (m_nStepU == 1) {
					iy = -2;
				}

				if (m_nStepU >= 7) {
					m_nStepU = 7;
				}
			}

			if (nButton == 4) {
				m_nStepL = 0;
				m_nStepR = 0;
				m_nStepU = 0;
				m_nStepD++;

				m_nZoomStepIn = 0;
				m_nZoomStepOut = 0;

				ix = 0;
				iy = m_nStepD * m_nStep;

				if (m_nStepD == 1) {
					iy = 2;
				}

				if (m_nStepD >= 7) {
					m_nStepD = 7;
				}
			}

			request = "XPos=" + ix + "&YPos=" + iy + "&ZPos=" + m_nZoom + "&UserID=" + m_UserID
			+ "&RequestType=move&StepSize=" + m_nStep + "&WhereIsTheFunctions=unknown";
		}


		m_nZoom = lastZoom;

		// Process ZOOM-IN and ZOOM-OUT buttons
		if (nButton == 6 || nButton == 7 || nButton == 30 || nButton == 32) {

			// Zoom-in clamps the counter before using it, so the growth tops out at 4 × 10 = 40
			// per press. From 100, repeated presses give 110, 130, 160, 200, then 240, 280 and so
			// on.
			if (nButton == 6 || nButton == 30) { // ZOOM-IN
				m_nStepL = 0;
				m_nStepR = 0;
				m_nStepU = 0;
				m_nStepD = 0;

				m_nZoomStepIn++;
				m_nZoomStepOut = 0;

				if (m_nZoomStepIn >= 4) {
					m_nZoomStepIn = 4;
				}

				m_nZoom = m_nZoom + m_nZoomStep * m_nZoomStepIn;

			}

			if (nButton == 7 || nButton == 32) { // ZOOM-OUT
				m_nStepL = 0;
				m_nStepR = 0;
				m_nStepU = 0;
				m_nStepD = 0;

				m_nZoomStepIn = 0;
				m_nZoomStepOut++;

				if (m_nZoomStepOut >= 4) {
					m_nZoomStepOut = 4;
				}

				// Zoom-out shrinks the same way but stops at 10. From 100, presses give 90, 70, 40
				// and then 10.
				m_nZoom = m_nZoom - m_nZoomStep * m_nZoomStepOut;

				if (m_nZoom < 10) {
					m_nZoom = 10;
				}

			}

			request = "XPos=0&YPos=0&ZPos=" + m_nZoom + "&UserID=" + m_UserID + "&RequestType=move&StepSize="
			+ m_nStep + "&WhereIsTheFunctions=unknown";

		}

		// Zoom home restores 100 and clears all counters without moving pan or tilt, since XPos
		// and YPos are sent as 0.
		if (nButton == 9 || nButton == 31) { //ZOOM-HOME
			m_nStepL = 0;
			m_nStepR = 0;
			m_nStepU = 0;
			m_nStepD = 0;

			m_nZoomStepIn = 0;
			m_nZoomStepOut = 0;

			m_nZoom = 100;

			request = "XPos=0&YPos=0&ZPos=" + m_nZoom + "&UserID=" + m_UserID + "&RequestType=move&StepSize="
			+ m_nStep + "&WhereIsTheFunctions=unknown";

		}

		// Each press opens its own HttpControl for this single POST.
		PanTiltControl.POST("RemoteProcessN.trackercamcontrol", request, 0);
	}
	
	/**
	 * Asks the server for the camera's position with a "zoompos" request; the fixed ZPos of 100
	 * here does not change m_nZoom.
	 */
	private void getPodPos() {
		String strHostNameOnly = m_Url.getHost();
		int nPort = m_Url.getPort();

		if (nPort < 0) {
			nPort = 80; // Default port
		}

		HttpControl PanTiltControl = new HttpControl(strHostNameOnly, nPort, this);

		String request = "XPos=0&YPos=0&ZPos=100&UserID=" + m_UserID + "&RequestType=zoompos&StepSize=1&WhereIsTheFunctions=unknown";
		PanTiltControl.POST("RemoteProcessN.trackercamcontrol", request, 0);
	}

	/**
	 * Handles typed characters, so '+' and '=' zoom in and '-' and '_' zoom out. This path is
	 * separate from keyPressed and does not check m_bFinished.
	 */
	public void keyTyped(KeyEvent e) {
		if ((e.getKeyChar()=='-')  || (e.getKeyChar()=='_')) {
			OnButton(7);
		}
		else if ((e.getKeyChar()=='+')  || (e.getKeyChar()=='=')) {
			OnButton(6);
		}
	}

	/**
	 * Turns key codes into OnButton calls: arrows and numpad 4, 6, 8 and 2 pan or tilt, and Home
	 * with numpad 5 or 7 goes home. Numpad + and - zoom, and End or numpad 1 resets the zoom. Only
	 * the first keyPressed before a keyReleased is acted on.
	 */
	public void keyPressed(KeyEvent e) {
		if (m_bFinished) {
			return;
		}

		ResetTimeout();

		int iKey = e.getKeyCode();

		if (iKey == KeyEvent.VK_ADD) {
			OnButton(6);
		}

		if (iKey == KeyEvent.VK_SUBTRACT) {
			OnButton(7);
		}

		if (iKey == KeyEvent.VK_END || iKey == KeyEvent.VK_NUMPAD1) {
			OnButton(9);
		}

		if (iKey == KeyEvent.VK_LEFT || iKey == KeyEvent.VK_NUMPAD4) {
			OnButton(1);
		}

		if (iKey == KeyEvent.VK_RIGHT || iKey == KeyEvent.VK_NUMPAD6) {
			OnButton(2);
		}

		if (iKey == KeyEvent.VK_UP || iKey == KeyEvent.VK_NUMPAD8) {
			OnButton(3);
		}

		if (iKey == KeyEvent.VK_DOWN || iKey == KeyEvent.VK_NUMPAD2) {
			OnButton(4);
		}

		if (iKey == KeyEvent.VK_HOME || iKey == KeyEvent.VK_NUMPAD5 || iKey == KeyEvent.VK_NUMPAD7) {
			OnButton(5);
		}


		if (iKey == KeyEvent.VK_ADD) {
			OnButton(6);
		}

		if (iKey == KeyEvent.VK_SUBTRACT) {
			OnButton(7);
		}

		if (iKey == KeyEvent.VK_END || iKey == KeyEvent.VK_NUMPAD1) {
			OnButton(9);
		}

		// Blocks auto-repeated key presses until keyReleased clears the flag.
		m_bFinished = true;

	}

	/**
	 * Re-arms keyPressed for the next key.
	 */
	public void keyReleased(KeyEvent e) {
		m_bFinished = false;
	}

}
