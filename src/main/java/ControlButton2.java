/*
 * A three-image push button painted straight onto the DispVideo component. The constructor loads
 * the normal, hover and pressed images, waits until the tracker has loaded them, and takes the hit
 * box size from the normal image. It then registers the button as a mouse and motion listener on
 * the component. mouseMoved, mousePressed and mouseReleased each hit-test the event, update
 * m_nState and redraw. OnButton is called on press or on release, as m_bOnRelease selects. While
 * the button is hidden or disabled, it ignores the mouse.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

class ControlButton2 implements MouseListener,MouseMotionListener
{
	/**
	 * Picks the image: -1 is normal, 0 is hover and any positive value is pressed. It starts at
	 * -1.
	 */
	private int m_nState;
	private int m_Posx;
	private int m_Posy;
	private int m_cx;
	private int m_cy;
	private int m_ButtonID;
	private MediaTracker m_Tracker;

	private Image m_ImgNormal;
	private Image m_ImgMouseOver;
	private Image m_ImgMouseDown;
	private boolean m_bEnable = true;


	private DispVideo m_AppletRef;
	private boolean m_bShow = true;
	/**
	 * When true, OnButton fires from mouseReleased; when false, it fires from mousePressed.
	 */
	private boolean m_bOnRelease = false;

	ControlButton2(URL url, int ButtonID, 
		String Normal, 
		String MouseOver, 
		String MouseDown, 
		int Posx, int Posy, DispVideo appletRef, boolean bOnRelease)
	{
		m_bOnRelease = bOnRelease;
		m_AppletRef = appletRef;
		m_ButtonID = ButtonID;

		m_ImgNormal = m_AppletRef.getImage(url, Normal);
		m_ImgMouseOver = m_AppletRef.getImage(url, MouseOver);
		m_ImgMouseDown = m_AppletRef.getImage(url, MouseDown);

		m_Tracker = new MediaTracker(m_AppletRef);
		m_Tracker.addImage(m_ImgNormal, 0);
		m_Tracker.addImage(m_ImgMouseOver, 1);
		m_Tracker.addImage(m_ImgMouseDown, 2);
		
		try
		{
			// The waits block the constructor until each image finishes. The size comes from the
			// normal image, and an interruption falls back to 60x30.
			m_Tracker.waitForID(0);
			m_Tracker.waitForID(1);
			m_Tracker.waitForID(2);
			m_cx = m_ImgNormal.getWidth(null);
			m_cy = m_ImgNormal.getHeight(null);
		}
		catch(InterruptedException e)
		{
			m_cx = 60;
			m_cy = 30;
		}

		m_Posx = Posx;
		m_Posy = Posy;

		m_nState = -1;

		// Each button listens for itself, so every button hit-tests every mouse event on the
		// component.
		m_AppletRef.addMouseListener(this);
		m_AppletRef.addMouseMotionListener(this);
	}

	public void SetPos(int Posx, int Posy)
	{
		m_Posx = Posx;
		m_Posy = Posy;
	}
	public void SetEnable(boolean bEnable)
	{
		m_bEnable = bEnable;
	}
	public boolean IsVisable()
	{
		return m_bShow;
	}
	public void ShowButton(boolean bShow)
	{
		// Showing the button resets it to normal and repaints it at once. Hiding it only stops
		// later drawing and erases nothing.
		m_bShow = bShow;
		if ( m_bShow == true )
		{
			m_nState = -1;
			DrawButton(m_AppletRef.getGraphics());
		}
	}

	/**
	 * Draws the image for m_nState on g, a context from getGraphics, and then disposes g. A hidden
	 * or disabled button draws nothing.
	 */
	private void DrawButton(Graphics g)
	{
		if ( m_bShow == false )
		{
			g.dispose();
			return;
		}

		if ( m_bEnable == false )
		{
			g.dispose();
			return;
		}

		// The three ranges don't overlap, so exactly one image is drawn.
		if ( m_nState < 0 )
		{
			g.drawImage(m_ImgNormal, m_Posx, m_Posy, m_AppletRef);
		}
		if ( m_nState == 0 )
		{
			g.drawImage(m_ImgMouseOver, m_Posx, m_Posy, m_AppletRef);
		}
		if ( m_nState > 0 )
		{
			g.drawImage(m_ImgMouseDown, m_Posx, m_Posy, m_AppletRef);
		}
		g.dispose();
	}

	/**
	 * Draws the image for the given nState rather than m_nState, skips the m_bEnable check and
	 * leaves g for the caller to dispose.
	 */
	public void DrawButton(Graphics g, int nState)
	{
		if ( m_bShow == false )
		{
			return;
		}

		if ( nState < 0 )
		{
			g.drawImage(m_ImgNormal, m_Posx, m_Posy, m_AppletRef);
		}
		if ( nState == 0 )
		{
			g.drawImage(m_ImgMouseOver, m_Posx, m_Posy, m_AppletRef);
		}
		if ( nState > 0 )
		{
			g.drawImage(m_ImgMouseDown, m_Posx, m_Posy, m_AppletRef);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
		if ( m_bShow == false )
		{
			return;
		}

		if ( m_bEnable == false )
		{
			return;
		}

		int x = e.getX();
		int y = e.getY();

		int cx = m_cx;
		int cy = m_cy;
		int posx = m_Posx;
		int posy = m_Posy;
		// Buttons 6 and 7 use a hit box 6 pixels shorter. With posy 100 and cy 30, ID 6 accepts y
		// 101..123 and ID 7 accepts y 107..129, because the comparisons are strict.
		if ( m_ButtonID == 6 )
		{
			cy -= 6;
		}
		if ( m_ButtonID == 7 )
		{
			posy += 6;
			cy -= 6;
		}

		if ( x > posx && x < posx+cx && y > posy && y < posy+cy )
		{
			// A release over a button still in the normal state does nothing. A release in state 0
			// or 1 redraws hover and, with m_bOnRelease, fires OnButton.
			if ( m_nState == -1 )
				return;

			if ( m_nState == 1 )
				m_nState = 0;
			DrawButton( m_AppletRef.getGraphics() );

			if ( m_bOnRelease == true )
			{
				m_AppletRef.OnButton(m_ButtonID);
			}
		}
		else
		{
			// Releasing outside after a press restores the normal image without firing.
			if ( m_nState == 1 )
			{
				m_nState = -1;
				DrawButton( m_AppletRef.getGraphics() );
			}
		}
		
	}

	public void mousePressed(MouseEvent e)
	{
		if ( m_bShow == false )
		{
			return;
		}

		if ( m_bEnable == false )
		{
			return;
		}

		int x = e.getX();
		int y = e.getY();

		int cx = m_cx;
		int cy = m_cy;
		int posx = m_Posx;
		int posy = m_Posy;
		if ( m_ButtonID == 6 )
		{
			cy -= 6;
		}
		if ( m_ButtonID == 7 )
		{
			posy += 6;
			cy -= 6;
		}

		if ( x > posx && x < posx+cx && y > posy && y < posy+cy ) 
		{
			// A repeated press while the button is already pressed is ignored, so a press fires
			// OnButton at most once.
			if ( m_nState == 1 )
				return;

			m_nState = 1;
			DrawButton( m_AppletRef.getGraphics() );

			if ( m_bOnRelease == false )
			{
				m_AppletRef.OnButton(m_ButtonID);
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
		if ( m_bShow == false )
		{
			return;
		}

		if ( m_bEnable == false )
		{
			return;
		}

		int x = e.getX();
		int y = e.getY();

		int cx = m_cx;
		int cy = m_cy;
		int posx = m_Posx;
		int posy = m_Posy;
		if ( m_ButtonID == 6 )
		{
			cy -= 6;
		}
		if ( m_ButtonID == 7 )
		{
			posy += 6;
			cy -= 6;
		}

		if ( x > posx && x < posx+cx && y > posy && y < posy+cy ) 
		{
			// The button redraws only when the state changes. While the mouse button is held,
			// motion arrives as drag events, which are ignored, so a pressed state persists.
			if ( m_nState == 0 )
				return;

			m_nState = 0;
			DrawButton( m_AppletRef.getGraphics() );
		}
		else
		{
			if ( m_nState == -1 )
				return;

			m_nState = -1;
			DrawButton( m_AppletRef.getGraphics() );
		}
	}
}
