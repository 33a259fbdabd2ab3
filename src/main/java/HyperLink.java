/*
 * Draws a blue, underlined text link on the DispVideo component and opens its URL when the link is
 * pressed. The constructor measures the text in bold Arial at the given size to set the hit box,
 * then registers as a mouse and motion listener. mouseMoved switches to a hand cursor on entering
 * that box and back on leaving it. mousePressed asks the applet context to show the URL. A hidden
 * link skips drawing and ignores the mouse.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;

class HyperLink implements MouseListener,MouseMotionListener
{
	private int m_Posx;
	private int m_Posy;
	private int m_cx;
	private int m_cy;
	private int m_HyperLinkID;
	private String m_LinkText;
	private String m_LinkUrl;
	private DispVideo m_AppletRef;
	private boolean m_bShow = true;
	private int m_FontSize;
	private boolean m_bDefaultCursor=true;

	HyperLink(int ID, String LinkText, String LinkUrl,
		int Posx, int Posy, int FontSize, DispVideo appletRef)
	{
		m_AppletRef = appletRef;
		m_HyperLinkID = ID;
		m_LinkText = LinkText;
		m_LinkUrl = LinkUrl;
		m_FontSize = FontSize;

		// Measuring relies on the component's getGraphics returning a context when the link is
		// built.
		Font font = new Font("Arial",Font.BOLD, m_FontSize);
		FontMetrics fontMetrics = 
			m_AppletRef.getGraphics().getFontMetrics(font);
		m_cx = fontMetrics.stringWidth(m_LinkText);
		m_cy = fontMetrics.getHeight();

		m_Posx = Posx;
		m_Posy = Posy;

		m_AppletRef.addMouseListener(this);
		m_AppletRef.addMouseMotionListener(this);
	}

	public void SetPos(int Posx, int Posy)
	{
		m_Posx = Posx;
		m_Posy = Posy;
	}
	public boolean IsVisable()
	{
		return m_bShow;
	}
	public void ShowHyperLink(boolean bShow)
	{
		m_bShow = bShow;
		// Showing the link draws it at once; hiding it erases nothing.
		if ( m_bShow == true )
		{
			DrawHyperLink(m_AppletRef.getGraphics());
		}
	}

 	public void DrawHyperLink(Graphics g)
	{
		if ( m_bShow == false )
		{
			return;
		}

		g.setColor(Color.blue);
		Font font = new Font("Arial",Font.BOLD, m_FontSize);
		g.setFont(font);
		FontMetrics fontMetrics = g.getFontMetrics(font);
		// m_Posy is the top of the text, so the baseline sits one ascent below it. With m_cy 16 at
		// m_Posy 50, the underline lands at y 64.
		g.drawString(m_LinkText,
			m_Posx, m_Posy+fontMetrics.getAscent());
		g.drawLine(m_Posx, m_Posy+m_cy-2,
			m_Posx+m_cx, m_Posy+m_cy-2);
	}
	public void mouseClicked(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
		if ( m_bShow == false )
		{
			return;
		}

		int x = e.getX();
		int y = e.getY();

		if ( x > m_Posx && x < m_Posx+m_cx && y > m_Posy && y < m_Posy+m_cy )
		{
			URL url = null;
			try
			{
				// Opens m_LinkUrl in the browser window named "name".
				url = new URL(m_LinkUrl);
				m_AppletRef.getAppletContext().showDocument(url, "name");
			}
			catch(MalformedURLException ee)
			{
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

		int x = e.getX();
		int y = e.getY();
		if ( x > m_Posx && x < m_Posx+m_cx && y > m_Posy && y < m_Posy+m_cy )
		{
			// m_bDefaultCursor records which cursor this link last set, so setCursor runs only
			// when the pointer crosses the box edge.
			if ( m_bDefaultCursor == true )
			{
				Cursor HyperCursor = new Cursor(Cursor.HAND_CURSOR);
				m_AppletRef.setCursor(HyperCursor);
				m_bDefaultCursor = false;
			}
		}
		else
		{
			if ( m_bDefaultCursor == false )
			{
				Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				m_AppletRef.setCursor(DefaultCursor);
				m_bDefaultCursor = true;
			}
		}
	}
}
