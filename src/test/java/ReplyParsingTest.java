/*
 * Checks the applet's reply parsing against a one-shot socket server that answers a fixed reply.
 * An anonymous DispVideo records whichever callback HttpControl.POST makes into m_Got, and each
 * test compares that text. parseValue is called directly on a status string.
 */
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * How the applet reads the server's replies: HttpControl's control and login replies, and
 * DispVideo.parseValue for the status reply.
 */
public class ReplyParsingTest
{
	/**
	 * JUnit makes a new instance for each test, so this starts empty every time.
	 */
	private String m_Got = "";

	private DispVideo m_Recorder = new DispVideo() {
		public void UpdateNumber(int nPan, int nTilt, int nZoom)
		{
			m_Got = nPan + " " + nTilt + " " + nZoom;
		}
		public void Login(String strUserId)
		{
			m_Got = strUserId;
		}
		public void Show_OFF_LINE_MSG()
		{
			m_Got = "offline";
		}
	};

	// Posts to a server that answers the given reply once, and returns what the applet was told.
	private String Post(final String reply, int flag) throws Exception
	{
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread answer = new Thread() {
			public void run()
			{
				try
				{
					Socket socket = server.accept();
					InputStream in = socket.getInputStream();
					// One read takes whatever of the request has arrived; the reply does not
					// depend on it.
					in.read(new byte[4096]);
					socket.getOutputStream().write(reply.getBytes());
					socket.shutdownOutput();
					// Draining until the client closes keeps the reply from being lost to a reset
					// when the socket is closed with unread bytes.
					while ( in.read() != -1 )
					{
					}
					socket.close();
					server.close();
				}
				catch (Exception e)
				{
				}
			}
		};
		answer.start();
		// Flag 0 treats the reply as a control reply, flag 1 as a login reply.
		new HttpControl("127.0.0.1", server.getLocalPort(), m_Recorder).POST("control", "XPos=0", flag);
		answer.join();
		return m_Got;
	}

	@Test
	public void controlReplyGivesItsFirstThreeNumbers() throws Exception
	{
		// The numbers of the status line and headers are not the body's.
		String head = "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n";
		assertEquals("12 -7 250", Post(head + "12 -7 250", 0));
		assertEquals("-3 4 -1", Post(head + "pan -3 tilt 4\nzoom -1 speed 9 8", 0));
		// Missing numbers come out as 0.
		assertEquals("5 0 0", Post(head + "5", 0));
	}

	@Test
	public void loginReplyGivesTheUserBetweenItsMarkers() throws Exception
	{
		assertEquals("bob", Post("HTTP/1.0 200 OK\r\n\r\nuserID=bob&Group=users&ConsoleSize=400x350", 1));
		assertEquals("bob", Post("userID=bob&Group=users", 1));
		// Without the & after the user, the reply counts as failed.
		assertEquals("Login_failed", Post("userID=bob", 1));
		assertEquals("Login_failed", Post("Login refused", 1));
	}

	@Test
	public void postToAnUnreachableServerShowsOffline() throws Exception
	{
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		new HttpControl("127.0.0.1", closed.getLocalPort(), m_Recorder).POST("control", "XPos=0", 0);
		assertEquals("offline", m_Got);
	}

	@Test
	public void statusValuesRunToTheNextAmpersandOrTheEnd()
	{
		String status = "HTTP/1.0 200 OK\r\n\r\nFrameRate=5&users=2&timeout=60&enable=no&talk=yes";
		assertEquals("5", m_Recorder.parseValue(status, "FrameRate="));
		assertEquals("2", m_Recorder.parseValue(status, "users="));
		assertEquals("yes", m_Recorder.parseValue(status, "talk="));
		// A key that is absent gives "failed".
		assertEquals("failed", m_Recorder.parseValue(status, "voice="));
	}
}
