import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stand-in for the browser page that hosts the two applets: Viewpoint (400 x 25) above DispVideo
 * (400 x 350), one stub and context for both, code base and document base the URL given.
 * showDocument prints the address instead of opening it. Each applet's init and start run on a
 * thread of its own, and the applet is shown after them, as a browser does.
 *
 * Start: java -cp target/classes stubs/AppletPage.java http://127.0.0.1:8765/
 */
@SuppressWarnings("removal")
public class AppletPage extends Frame implements AppletStub, AppletContext
{
	private URL m_Url;
	Viewpoint m_Viewpoint = new Viewpoint();
	DispVideo m_DispVideo = new DispVideo();

	public static void main(String[] args) throws MalformedURLException
	{
		final AppletPage page = new AppletPage(new URL(args[0]));
		page.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				try
				{
					page.Close();
				}
				finally
				{
					System.exit(0);
				}
			}
		});
	}

	AppletPage(URL url)
	{
		super("Camera");
		m_Url = url;
		setLayout(null);
		add(m_Viewpoint);
		add(m_DispVideo);
		addNotify();
		Insets insets = getInsets();
		m_Viewpoint.setBounds(insets.left, insets.top, 400, 25);
		m_DispVideo.setBounds(insets.left, insets.top + 25, 400, 350);
		setSize(insets.left + insets.right + 400, insets.top + insets.bottom + 375);
		Start(m_Viewpoint);
		Start(m_DispVideo);
		setVisible(true);
	}

	private void Start(final Applet applet)
	{
		applet.setStub(this);
		applet.setVisible(false);
		new Thread() {
			public void run()
			{
				applet.init();
				applet.start();
				applet.setVisible(true);
			}
		}.start();
	}

	void Close()
	{
		m_Viewpoint.stop();
		m_Viewpoint.destroy();
		m_DispVideo.stop();
		dispose();
		m_DispVideo.destroy();
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return m_Url;
	}

	public URL getCodeBase()
	{
		return m_Url;
	}

	public String getParameter(String name)
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
	}

	public AudioClip getAudioClip(URL url)
	{
		return null;
	}

	// No cache: every video frame has an address of its own.
	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		Vector<Applet> applets = new Vector<Applet>();
		applets.add(m_Viewpoint);
		applets.add(m_DispVideo);
		return applets.elements();
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status)
	{
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return Collections.emptyIterator();
	}
}
