import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Choice;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import java.util.Vector;

// @Class: Viewpoint
//
// This class draw choice box, a message board button.
//

public class Viewpoint extends Applet 
							implements	Runnable,
										ItemListener,
										MouseListener,
										MouseMotionListener {
	// Variable about Message Board Button
    private	Label	m_cViewpointLabel;
	/**
	 * Item i of this Choice shows element i of m_SeqVector, so a selected index can be used
	 * directly on the vector.
	 */
	private Choice 	m_cViewpointChoice;
	private Vector	m_SeqVector;
	private URL 	m_Url;
	private String	m_UserID;
	private int 	m_MsgBrdBut_Posx;
	private int 	m_MsgBrdBut_Posy;
	private int 	m_MsgBrdBut_cx;
	private int 	m_MsgBrdBut_cy;
    private MediaTracker m_MsgBrdBut_Tracker;
    private Image m_MsgBrdBut_Img;
    private Image m_MsgBrdBut2_Img;
    private Image m_MsgBrdButd_Img;
	boolean			m_bPressed = false;
	private volatile Thread	m_MsgBrdButTimer = null;	// Timer for the background thread
	private volatile boolean	m_MsgBrdButTimerStop = false;
  
	public void init() {				
		// Blocks until getUserId returns something other than "wait" or "failed"; the result goes
		// into the viewpoint query and the message board URL.
		m_UserID = "unknown";
		do {
			m_UserID	= Middleman.getUserId();
		} while ( m_UserID.equals("wait") || m_UserID.equals("failed") );
		
		// Get Message Board Button images.
        m_Url = this.getCodeBase();
        m_MsgBrdBut_Img = getImage(m_Url,"MsgBrdBut.gif");
        m_MsgBrdBut2_Img = getImage(m_Url,"MsgBrdBut2.gif");
        m_MsgBrdButd_Img = getImage(m_Url,"MsgBrdButd.gif");
        m_MsgBrdBut_Tracker = new MediaTracker(this);
        m_MsgBrdBut_Tracker.addImage(m_MsgBrdBut_Img, 0);
        m_MsgBrdBut_Tracker.addImage(m_MsgBrdBut2_Img, 1);
        m_MsgBrdBut_Tracker.addImage(m_MsgBrdButd_Img, 2);
        try {
            // Waits for all three button images, so the first paint draws loaded images. The hit
            // box size is taken from the normal image only.
            m_MsgBrdBut_Tracker.waitForID(0);
            m_MsgBrdBut_Tracker.waitForID(1);
            m_MsgBrdBut_Tracker.waitForID(2);
            m_MsgBrdBut_cx = m_MsgBrdBut_Img.getWidth(null);
            m_MsgBrdBut_cy = m_MsgBrdBut_Img.getHeight(null);
        } catch (InterruptedException e) {
			// Fallback hit box size, used only if the wait is interrupted.
			m_MsgBrdBut_cx = 60;
			m_MsgBrdBut_cy = 30;
      	}
		// The button sits right of the choice box, which ends at x 310.
		m_MsgBrdBut_Posx = 330;
		m_MsgBrdBut_Posy = 2;
		addMouseListener(this);
		addMouseMotionListener(this);
		GetViewpoints();
        start();
	}

	// Overriding 'itemStateChanged' method in the ItemListener iterface.
	//
	public void itemStateChanged( ItemEvent e )
	{
    if( e.getSource() == m_cViewpointChoice ) {
			int nIndex = m_cViewpointChoice.getSelectedIndex();
			// Safe to index because the Choice was filled from m_SeqVector in the same order.
			Seq	vps = (Seq) m_SeqVector.elementAt(nIndex);

			// When the user select another viewpoint, we send the
		    // viewpoint (x,y) coordinate to Trackercam.			
			OnViewpointSelect( vps.x, vps.y );
		}
    }
    
	/**
	 * Fetches the viewpoint list for m_UserID and builds the label and choice box. Returns true
	 * both when the list is shown and when the server answers 404, in which case no choice box is
	 * added. Returns false on socket errors.
	 */
	private boolean GetViewpoints()	{
		
		m_SeqVector		= new Vector();

		// Socket Communication for getting viewpoints list from server.
        //
        String host = m_Url.getHost();
        int port = m_Url.getPort();
        // getPort gives -1 when the URL names no port, so fall back to the HTTP default.
        if( port < 0 ) port = 80;
        try (Socket socket = new Socket(host, port)) {
            BufferedInputStream in  = new BufferedInputStream (socket.getInputStream ());
            BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String strFile = new StringBuffer().append("image/video/trackercamvideo/viewpoints.lst?userID=").append(m_UserID).toString();
            String strHttpQuery = new StringBuffer().append("GET /").append(strFile).append(" HTTP/1.0\r\n\r\n").toString();

            byte buf[] = strHttpQuery.getBytes();
            out.write(buf, 0, strHttpQuery.length());
            out.flush();

            String strLines = "";
            int c;
            // An HTTP/1.0 server closes the connection after the response, so reading to end of
            // stream collects headers and body.
            while( (c = in.read()) != -1 ) {
                strLines = new StringBuffer().append(strLines).append((char)c).toString();              
            }
 
			// The case that the user specified viewpoint list does not exist in the system.
			if( strLines.indexOf("HTTP/1.0 404 Not Found") >= 0 )
				return true;
				
		    // The viewpoint list consists of fields that each start with a
		    // 0x01 byte, in the order Name, x, y for every viewpoint.
		    //
        	strLines = strLines.substring( strLines.indexOf( (char) 1 ) );
			// Parse the viewpoint file.
			for( int i=0; i < 1024 ; i++ ) 
			{
				// Strip the 1st byte from strLines. This is the start of new triple.
				strLines = strLines.substring(1);
	
				// Get the start of next Name string.
				int nIdxNewStr = strLines.indexOf( (char) 1 );
				String strLine = strLines.substring(0,nIdxNewStr);

				// Extract viewpoint Name of some kind.
				strLines	= strLines.substring(nIdxNewStr);
			
				// Strip the 1st byte from strLines.
				strLines	= strLines.substring(1);

				// Get the start of next xx string.
				nIdxNewStr  = strLines.indexOf( (char) 1 );
				String strXPos		= strLines.substring( 0, nIdxNewStr);
				boolean bEndOfList = false;
				strLines	= strLines.substring( nIdxNewStr );

				// Strip the 1st byte from strLines.
				String strRest	= strLines.substring(1);

				// Get the start of next yy string.
				nIdxNewStr  = strRest.indexOf( (char) 1 );
				String strYPos;
				// When another field follows, strLines keeps its leading 0x01, which the next pass
				// strips. With no further 0x01, y runs to the end of the response and this is the
				// last entry.
				if ( nIdxNewStr >= 0 ) {
					strYPos		= strRest.substring( 0, nIdxNewStr);
					strLines	= strRest.substring( nIdxNewStr );
				}
				else {
					strYPos		= strRest.substring( 0);
					bEndOfList  = true;
				}
					
				int nXpos = Integer.parseInt(strXPos);
				int nYpos = Integer.parseInt(strYPos);
				m_SeqVector.addElement(new Seq(nXpos, nYpos, 0, strLine));

				if(bEndOfList)	break;
			}

			// Draw choice box.
			setLayout( null );
			Insets  iInsets = getInsets();
    	    m_cViewpointLabel = new Label ("Viewpoint");
			add(m_cViewpointLabel);
        	m_cViewpointLabel.setBounds(iInsets.left+10,iInsets.top+2,60,20);
			m_cViewpointChoice = new Choice();
	        for( int i = 0; i < m_SeqVector.size(); i++ ){
				Seq	vps = (Seq) m_SeqVector.elementAt(i);
				// Shown as "Name, x, y", e.g. "Lobby, 120, -40".
				String strVP = new StringBuffer().append(vps.VP_Name).append(", ").append(vps.x).append(", ").append(vps.y).toString();
				m_cViewpointChoice.add(strVP);
            }
			add(m_cViewpointChoice);
			m_cViewpointChoice.setBounds(iInsets.left+80,iInsets.top+2,230,20);
			m_cViewpointChoice.addItemListener(this);
						
			return true;
        } catch (UnknownHostException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    // Sends the viewpoint the user selected to JS.
	//
	public void OnViewpointSelect( int x, int y )
	{
		// Send viewpoint(x,y) info to JS through Middleman.
	    Middleman.putXY( x, y );
	}

	// The user should be able to send a message about video
	// by clicking on Message Board button.
	//
	public void mouseClicked(MouseEvent event){}
    public void mouseEntered(MouseEvent event){}
    public void mouseExited(MouseEvent event){}
    public void mousePressed(MouseEvent event)
    {
		int x = event.getX();
        int y = event.getY();
        // Strict bounds exclude the edge pixels. With x 330 and width 60, only x 331 to 389 hits.
        if ( x > m_MsgBrdBut_Posx && x < (m_MsgBrdBut_Posx + m_MsgBrdBut_cx) &&
			y > m_MsgBrdBut_Posy && y < (m_MsgBrdBut_Posy + m_MsgBrdBut_cy)) 
			{
            // Drawn before the user check, so anonymous users still see the button press.
            DrawMsgBoardButton(getGraphics(), true);
				
			// If anonymous user, no need to show message board.
			if(m_UserID.equals("unknown"))
				return;
			
			try {
				// Open the message board page of this user in a new window.
				String strFile = new StringBuffer().append("/MessageBoard/Messages.php?userID=").append(m_UserID).toString();
				int port = m_Url.getPort();
				if( port < 0 ) port = 80;
				URL MsgBdURL = new URL(new StringBuffer().append("http://").append(m_Url.getHost()).append(":").append(port).append(strFile).toString());
				AppletContext context = getAppletContext();
				// The named target lets the browser reuse one window for later clicks.
				context.showDocument(MsgBdURL, "newwin");
            } catch (MalformedURLException e) {}
        }
    }
    public void mouseReleased(MouseEvent event){
        // Redrawn on any release, even one outside the button.
        DrawMsgBoardButton(getGraphics(), false);		
    }
    public void mouseDragged(MouseEvent event){
	}
    public void mouseMoved(MouseEvent event){
    }
    
    
    private void DrawMsgBoardButton( Graphics g, boolean bPressed )
    {
		if(bPressed) 
			g.drawImage(m_MsgBrdButd_Img, m_MsgBrdBut_Posx, m_MsgBrdBut_Posy, this);
		else 
			g.drawImage(m_MsgBrdBut_Img, m_MsgBrdBut_Posx, m_MsgBrdBut_Posy, this);    	
    }   

	// Overriding 'paint' method.
	//
	public void paint(Graphics g)
	{
		DrawMsgBoardButton(g, false);
	}

	// Overriding 'destroy' method.
	//
	public void destroy() 
	{
        stop();
    }

	// Start and stop the thread that makes the Message Board button blink.
	//
	public void start()
	{
		// The blink loop in run keeps going until stop sets m_MsgBrdButTimerStop, or a later start
		// replaces this thread.
		m_MsgBrdButTimerStop = false;
		m_MsgBrdButTimer  = new Thread(this);
		m_MsgBrdButTimer.start();
	}
	
	public void stop()
	{
		m_MsgBrdButTimer = null;
		// run checks this flag only after each 500 ms sleep, so the thread can draw once more
		// before it exits.
		m_MsgBrdButTimerStop = true;
	}
	
	// Implemented run() method of Runnable.
	//
	public void run() 
	{
		Graphics g = getGraphics();
		boolean bChanged = false;
		
		while (!m_MsgBrdButTimerStop && m_MsgBrdButTimer == Thread.currentThread())  {
			try { Thread.sleep(500); } 
			catch (InterruptedException e) { }
			
			// Switches between the normal and second image every 500 ms.
			if(bChanged)
	            g.drawImage(m_MsgBrdBut_Img, m_MsgBrdBut_Posx, m_MsgBrdBut_Posy, this);              
			else
	            g.drawImage(m_MsgBrdBut2_Img, m_MsgBrdBut_Posx, m_MsgBrdBut_Posy, this);              
			        
        	bChanged = !bChanged;            
		}		  
	}
  
}
