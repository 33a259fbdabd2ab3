import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Runs the page stand-in against the camera server stand-in, as the README starts them, with the
 * settings of stubs/camera.properties on a free port; a test changes them before Open.
 */
public abstract class PageFixture
{
	protected Properties m_Settings = new Properties();
	protected CameraServer m_Server;
	protected AppletPage m_Page;
	protected DispVideo m_Video;
	protected Vector<String> m_Shown = new Vector<String>();	// showDocument calls

	@Before
	public void LoadSettings() throws Exception
	{
		m_Settings.load(new FileInputStream("stubs/camera.properties"));
		m_Settings.setProperty("port", "0");
	}

	protected void Open() throws Exception
	{
		m_Server = new CameraServer(m_Settings);
		m_Server.start();
		m_Page = new AppletPage(new URL(Base())) {
			public void showDocument(URL url, String target)
			{
				m_Shown.add(url + " " + target);
			}
		};
		m_Video = m_Page.m_DispVideo;
	}

	// Tests of Viewpoint open this way too, so that they close after the camera view has started:
	// timers that it started after Close would run on into the next test.
	protected void OpenLoaded() throws Exception
	{
		Open();
		Until(() -> m_Video.IsLoaded());
	}

	// Fills the login form that shows when guest login is refused, and submits it.
	protected void Submit(String user, String password) throws Exception
	{
		Until(() -> Get(m_Video, "m_buttonSubmit") != null);
		((TextField)Get(m_Video, "m_TextUserID")).setText(user);
		((TextField)Get(m_Video, "m_TextPassword")).setText(password);
		Send(new ActionEvent(Get(m_Video, "m_buttonSubmit"), ActionEvent.ACTION_PERFORMED, "Submit"));
	}

	protected String Base()
	{
		return "http://127.0.0.1:" + m_Server.GetPort() + "/";
	}

	@After
	@SuppressWarnings("removal")
	public void Close() throws Exception
	{
		if ( m_Page != null )
		{
			m_Page.Close();
		}
		m_Server.Close();
		// A browser ends the threads an applet leaves behind; left running, an old applet's
		// ViewpointTimer would take the next test's viewpoint.
		for ( Thread t : Thread.getAllStackTraces().keySet() )
		{
			if ( t instanceof ViewpointTimer || t instanceof FrameRateTimer )
			{
				t.stop();
			}
		}
		// A voice invitation's thread disposes its dialog and the dialog's frame once the dialog
		// is hidden; disposing them from here at the same time can hang both.
		VoiceDialog shown;
		while ( (shown = ShowingVoiceDialog()) != null )
		{
			shown.setVisible(false);
		}
		for ( Thread t : Thread.getAllStackTraces().keySet() )
		{
			if ( t instanceof VoiceInvite )
			{
				t.join(10000);
			}
		}
		for ( Window w : Window.getWindows() )
		{
			w.dispose();
		}
		Middleman.m_UserId = "wait";
		Middleman.putXY(-1000, -1000);
	}

	protected static VoiceDialog ShowingVoiceDialog()
	{
		for ( Window w : Window.getWindows() )
		{
			if ( w instanceof VoiceDialog && w.isShowing() )
			{
				return (VoiceDialog)w;
			}
		}
		return null;
	}

	protected static void Until(BooleanSupplier condition) throws InterruptedException
	{
		for ( int i = 0; i < 200; i++ )
		{
			if ( condition.getAsBoolean() )
			{
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met in 10 s");
	}

	// How many live threads are inside the given method, such as "Viewpoint.run".
	protected static int Running(String method)
	{
		int n = 0;
		for ( StackTraceElement[] stack : Thread.getAllStackTraces().values() )
		{
			for ( int i = 0; i < stack.length; i++ )
			{
				if ( method.equals(stack[i].getClassName() + "." + stack[i].getMethodName()) )
				{
					n++;
				}
			}
		}
		return n;
	}

	protected static Object Get(Object object, String name)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	protected static void Send(final AWTEvent event) throws Exception
	{
		EventQueue.invokeAndWait(() -> ((Component)event.getSource()).dispatchEvent(event));
	}

	protected static void Click(Component c, int x, int y) throws Exception
	{
		Send(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		Send(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
