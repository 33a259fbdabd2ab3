import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * Stand-in for the camera's own web server, which commands the camera and serves the page. It
 * drives no device: it keeps one camera's pan, tilt and zoom, moves them on the applets' control
 * posts and draws them into the video frames. It answers only what the applets ask, each reply an
 * HTTP/1.0 exchange on a connection of its own, on 127.0.0.1.
 *
 * Start: java stubs/CameraServer.java stubs/camera.properties
 * Settings: port, folder (served files), guest=yes|no, user.NAME=PASSWORD, framerate, timeout,
 * voice=yes|no, talk=yes|no, viewpoints.USERID=Name,x,y;Name,x,y
 */
public class CameraServer extends Thread
{
	private static final String NOT_FOUND = "HTTP/1.0 404 Not Found\r\n\r\n";
	private Properties m_Settings;
	private ServerSocket m_Server;
	private String m_Challenge = "";
	private Random m_Random = new Random();
	private HashSet<String> m_Users = new HashSet<String>();	// logged in
	HashMap<String, Integer> m_Frames = new HashMap<String, Integer>();	// frames sent, by user
	int m_nPan = 0;
	int m_nTilt = 0;
	int m_nZoom = 100;

	public static void main(String[] args) throws IOException
	{
		Properties settings = new Properties();
		settings.load(new FileInputStream(args[0]));
		CameraServer server = new CameraServer(settings);
		System.out.println("Camera server on http://127.0.0.1:" + server.GetPort() + "/");
		server.start();
	}

	CameraServer(Properties settings) throws IOException
	{
		m_Settings = settings;
		m_Server = new ServerSocket(Integer.parseInt(settings.getProperty("port", "0")), 50, InetAddress.getByName("127.0.0.1"));
	}

	int GetPort()
	{
		return m_Server.getLocalPort();
	}

	void Close() throws IOException
	{
		m_Server.close();
	}

	public void run()
	{
		try
		{
			while ( true )
			{
				final Socket socket = m_Server.accept();
				new Thread() {
					public void run()
					{
						Answer(socket);
					}
				}.start();
			}
		}
		catch (IOException e)
		{
			// Closed.
		}
	}

	private void Answer(Socket socket)
	{
		try
		{
			socket.setSoTimeout(3000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] request = ReadLine(in).split(" ");
			int length = 0;
			String line;
			while ( (line = ReadLine(in)).length() > 0 )
			{
				if ( line.toLowerCase().startsWith("content-length:") )
				{
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			byte[] body = in.readNBytes(length);

			OutputStream out = socket.getOutputStream();
			out.write(Reply(request.length > 1 ? request[1] : "/", new String(body, "ISO-8859-1")));
			out.flush();
			socket.shutdownOutput();
			// Read what the client still sends until it closes, so that closing here with unread
			// bytes does not reset the connection before the client has read the reply.
			while ( in.read() != -1 )
			{
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private static String ReadLine(InputStream in) throws IOException
	{
		StringBuffer line = new StringBuffer();
		int b;
		while ( (b = in.read()) != -1 && b != '\n' )
		{
			if ( b != '\r' )
			{
				line.append((char)b);
			}
		}
		return line.toString();
	}

	private synchronized byte[] Reply(String path, String body) throws IOException
	{
		int mark = path.indexOf('?');
		HashMap<String, String> query = Fields(mark < 0 ? "" : path.substring(mark + 1));
		HashMap<String, String> form = Fields(body);
		String user = query.get("userID");

		if ( path.indexOf("appletlogin.login") >= 0 )
		{
			if ( m_Settings.getProperty("guest", "no").equals("yes") )
			{
				m_Users.add("guest");
				return Ok("text/plain", "userID=guest&Group=guest".getBytes());
			}
			return Ok("text/plain", "Guest login is off".getBytes());
		}

		if ( path.indexOf("appletlogin.md5var") >= 0 )
		{
			m_Challenge = Integer.toString(100000000 + m_Random.nextInt(900000000));
			return Ok("text/plain", ("multicam_md5var=" + m_Challenge).getBytes());
		}

		if ( path.indexOf("login.php3") >= 0 )
		{
			user = form.get("userID");
			String password = m_Settings.getProperty("user." + user);
			if ( password != null && Md5(Md5(user + ":" + password) + ":" + Md5(password + "=" + m_Challenge)).equals(form.get("password")) )
			{
				m_Users.add(user);
				return Ok("text/plain", ("userID=" + user + "&Group=users&ConsoleSize=400x350").getBytes());
			}
			return Ok("text/plain", "Login refused".getBytes());
		}

		if ( path.indexOf("appletvideo.jpg") >= 0 )
		{
			Integer frames = m_Frames.get(user);
			m_Frames.put(user, frames == null ? 1 : frames + 1);
			return Ok("image/jpeg", DrawFrame(query.get("FrameCount")));
		}

		if ( path.indexOf("appletvideo.fru") >= 0 )
		{
			StringBuffer status = new StringBuffer();
			status.append("FrameRate=").append(m_Settings.getProperty("framerate"));
			status.append("&users=").append(m_Users.size());
			status.append("&timeout=").append(m_Settings.getProperty("timeout"));
			status.append("&enable=").append(m_Settings.getProperty("voice"));
			status.append("&talk=").append(m_Settings.getProperty("talk"));
			return Ok("text/plain", status.toString().getBytes());
		}

		if ( path.indexOf("RemoteProcessN") >= 0 )
		{
			if ( "move".equals(form.get("RequestType")) )
			{
				if ( "H".equals(form.get("XPos")) )
				{
					m_nPan = 0;
					m_nTilt = 0;
				}
				else if ( "Absolute".equals(form.get("PixelMove")) )
				{
					m_nPan = Integer.parseInt(form.get("XPos"));
					m_nTilt = Integer.parseInt(form.get("YPos"));
				}
				else
				{
					m_nPan += Integer.parseInt(form.get("XPos"));
					m_nTilt += Integer.parseInt(form.get("YPos"));
				}
				m_nZoom = Integer.parseInt(form.get("ZPos"));
			}
			return Ok("text/plain", (m_nPan + " " + m_nTilt + " " + m_nZoom).getBytes());
		}

		if ( path.indexOf("viewpoints.lst") >= 0 )
		{
			String list = m_Settings.getProperty("viewpoints." + user);
			if ( list == null )
			{
				return NOT_FOUND.getBytes();
			}
			// Each field starts with byte 1: Name, x, y for every viewpoint.
			return Ok("text/plain", ("\001" + list.replace(';', ',').replace(',', '\001')).getBytes());
		}

		File file = new File(m_Settings.getProperty("folder", "target/classes"), path.substring(1, mark < 0 ? path.length() : mark));
		if ( file.isFile() )
		{
			return Ok(file.getName().endsWith(".gif") ? "image/gif" : "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
		return NOT_FOUND.getBytes();
	}

	private static HashMap<String, String> Fields(String text)
	{
		HashMap<String, String> fields = new HashMap<String, String>();
		String[] pairs = text.split("&");
		for ( int i = 0; i < pairs.length; i++ )
		{
			int eq = pairs[i].indexOf('=');
			if ( eq > 0 )
			{
				fields.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1).trim());
			}
		}
		return fields;
	}

	private static byte[] Ok(String type, byte[] body) throws IOException
	{
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
		reply.write(body);
		return reply.toByteArray();
	}

	// A 320 x 240 frame that shows where the camera points.
	private byte[] DrawFrame(String frameCount) throws IOException
	{
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(40, 60, 90));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.white);
		g.drawLine(150, 120, 170, 120);
		g.drawLine(160, 110, 160, 130);
		g.drawString("Pan " + m_nPan + "  Tilt " + m_nTilt + "  Zoom " + m_nZoom, 10, 20);
		g.drawString("Frame " + frameCount, 10, 230);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	private static String Md5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuffer hex = new StringBuffer();
			for ( int i = 0; i < digest.length; i++ )
			{
				hex.append(Integer.toHexString(0x100 | (digest[i] & 0xff)).substring(1));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
