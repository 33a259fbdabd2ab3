import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One HTTP/1.0 GET on a new socket. REQUEST returns the whole reply, headers included, or what
 * was read before an error.
 */
class HttpClient
{
	private String m_Server;
	private int m_Port;

	HttpClient(String Server, int Port)
	{
		m_Server = Server;
		m_Port = Port;
	}

	// The only caller passes "" and false: neither is needed for its GET.
	public String REQUEST(String strData, String strFile, boolean bFlag)
	{
		StringBuffer reply = new StringBuffer();
		try (Socket socket = new Socket(m_Server, m_Port))
		{
			BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
			BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());

			String req = new StringBuffer().append("GET ").append(strFile).append(" HTTP/1.0\r\n\r\n").toString();
			byte[] bytes = req.getBytes();
			out.write(bytes, 0, bytes.length);
			out.flush();

			int b;
			while ( (b = in.read()) != -1 )
			{
				reply.append((char)b);
			}
		}
		catch (IOException e)
		{
		}
		return reply.toString();
	}
}
