/*
 * Shows a text value centred over a background image at a fixed spot on the DispVideo component.
 * The constructor loads the image, sizes the display from it and creates an offscreen image of
 * that size. UpdateNumber paints the background and text offscreen and then copies the result to
 * the screen in one drawImage. Without the offscreen image, the text goes straight onto the
 * component with no background. The int and double overloads format their value and forward it to
 * the String version.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

class DisplayNumber2 
{
	private int	m_Posx;
	private int	m_Posy;
	private int	m_cx;
	private int	m_cy;
	private int	m_ID;
	private Image m_BgImage;
	private DispVideo m_AppletRef;

	private Image m_SwapImage;
	private Graphics m_SwapScreen;

	private MediaTracker m_Tracker;

	DisplayNumber2(URL url, int ID, String BgImage, int Posx, int Posy, DispVideo appletRef)
	{
		m_AppletRef = appletRef;

		m_Posx = Posx;
		m_Posy = Posy;
		m_ID = ID;

		m_BgImage = m_AppletRef.getImage(url, BgImage);
		m_Tracker = new MediaTracker(m_AppletRef);
		m_Tracker.addImage(m_BgImage, 0);
		try {
			m_Tracker.waitForID(0);
			m_cx = m_BgImage.getWidth(null);
			m_cy = m_BgImage.getHeight(null);
		}
		catch (InterruptedException e)
		{
			m_cx = 36;
			m_cy = 14;
		}

		try
		{
			m_SwapImage = m_AppletRef.createImage(m_cx, m_cy);
			m_SwapScreen = m_SwapImage.getGraphics();
		}
		catch (Exception e)
		{
			// Any failure here leaves m_SwapScreen null, which switches UpdateNumber to drawing
			// directly on the component.
			m_SwapScreen = null;
		}
	}
	
	public void UpdateNumber(String str)
	{
		Graphics g;
		if ( m_SwapScreen == null )
		{
			g = m_AppletRef.getGraphics();
		}
		else
		{
			g = m_SwapScreen;
			g.drawImage(m_BgImage, 0,0, m_AppletRef);
		}
		Font font = new Font("Helvetica",Font.BOLD, 11);
		FontMetrics fontMetrics = g.getFontMetrics(font);
		g.setFont(font);
	
		g.setColor(Color.green);
		String Msg = new String("");
		Msg+=str;
		// A display with ID 2 appends " %" to the value.
		if ( m_ID == 2 )
		{
			Msg += " %";
		}
		int nStringWidth = fontMetrics.stringWidth(Msg);
		// With m_cx 36 and a text width of 20, posx is 8. Vertically, a height of 13 and an ascent
		// of 10 in m_cy 14 give a baseline at 0 + 10 = 10.
		int posx = (m_cx - nStringWidth)/2;
		int posy = (m_cy - fontMetrics.getHeight())/2 
				+ fontMetrics.getAscent();
		if ( m_SwapScreen == null )
		{
			// Offscreen coordinates are relative to the image, so drawing directly must add the
			// display's own position.
			posx += m_Posx;
			posy += m_Posy;
		}
		g.drawString(Msg, posx, posy);

		if ( m_SwapScreen != null && m_SwapImage != null )
		{
			g = m_AppletRef.getGraphics();
			if ( g != null )
			{
				g.drawImage(m_SwapImage, m_Posx, m_Posy,m_AppletRef);
				g.dispose();
			}
		}
	}
	public void UpdateNumber(int n)
	{
		String s = new String("");
		s += n;
		UpdateNumber(s);
	}
	public void UpdateNumber(double db)
	{
		String s = new String("");
		s += db;
		// Padding with "000" ensures two digits follow the point before the cut. For example, 3.5
		// becomes "3.5000", which is cut to "3.50".
		s += "000";
		String s2 = s;
		int point = s.indexOf(".");
		if ( point > 0 )
		{
			s2 = s.substring(0, point+3);
		}
		UpdateNumber(s2);
	}
}
