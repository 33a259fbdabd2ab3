/*
 * Sends one HTTP/1.0 POST per call over a fresh socket to the configured server and port. POST
 * opens the socket, writes the request, reads a reply of the kind nReplyType selects, closes the
 * socket and then reports the applet online or offline. A failure in any step sets m_bFailed.
 * Parsed results go to DispVideo through UpdateNumber or Login.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.Socket;
import java.net.UnknownHostException;

class HttpControl
{
	private String m_Server;
	private int m_Port;
	private Socket m_Socket;
	private BufferedInputStream m_Input;
	private BufferedOutputStream m_Output;
	private boolean m_bFailed;
	private DispVideo m_AppletRef;

	HttpControl(String Server, int Port, DispVideo appletRef)
	{
		m_AppletRef = appletRef;

		m_bFailed = false;
		m_Server = Server;
		m_Port = Port;
	}

	private void openServer()
	{
		try 
		{
			m_Socket = new Socket(m_Server, m_Port);
		}
		catch (UnknownHostException e)
		{
			m_bFailed = true;
		}
		catch (IOException e)
		{
			m_bFailed = true;
		}
		if ( m_bFailed == true )
		{
			return;
		}

		try
		{
			m_Input = new BufferedInputStream(m_Socket.getInputStream());
			m_Output = new BufferedOutputStream(m_Socket.getOutputStream());
		}
		catch (IOException e)
		{
			m_bFailed = true;
		}
	}
	private void closeServer()
	{
		try 
		{
			m_Socket.close();
			m_Input.close();
			m_Output.close();
		}
		catch (IOException e)
		{
			m_bFailed = true;
		}
	}
	/**
	 * nReplyType 0 reads a numeric reply and 1 reads a login reply. Any other value reads
	 * nothing.
	 */
	public void POST(String filename, String data, int nReplyType)
	{
		openServer();
		if ( m_bFailed == true )
		{
			m_AppletRef.Show_OFF_LINE_MSG();
			return;
		}
		String req = new String("");
		req += "POST /" + filename + " HTTP/1.0\r\n";
		req += "User-Agent: TrackerCamHttp/1.0\r\n";
		req += "Accept: www/source; text/html; image/gif; */*\r\n";
		req += "Content-type:" 
				+ "application/x-www-form-urlencoded\r\n";
		// Content-length counts the bytes from getBytes in the default charset, the same encoding
		// sendMessage uses to write the body.
		req += "Content-length: " + data.getBytes().length + "\r\n\r\n";
		req += data;
		req += "\r\n";

		sendMessage(req);
		if ( m_bFailed == true )
		{
			closeServer();
			return;
		}
		if ( nReplyType == 0 )
		{
			receiveMessage();
		}

		if ( nReplyType == 1 )
		{
			receiveMessage2();
		}

		if ( m_bFailed == true )
		{
			closeServer();
			return;
		}

		// The online message is shown only after a send and read with no failure.
		closeServer();
		m_AppletRef.Show_ON_LINE_MSG();
	}
	private void sendMessage(String req) 
	{	
		try 
		{
			byte[] bytes = req.getBytes();
			m_Output.write(bytes,0,bytes.length);
			m_Output.flush();
		}
		catch(IOException e)
		{
			m_bFailed = true;
		}
	}

	private void receiveMessage() 
	{
		BufferedReader d = new BufferedReader(new 
			InputStreamReader(m_Input));
		StreamTokenizer st = new StreamTokenizer(d);
		int t1,t2,t3;
		t1 = t2 = t3 = 0;

		// After resetSyntax every character is ordinary. Letters then become word characters and
		// parseNumbers makes digits numeric, so words are skipped and numbers are collected. A
		// body of "a 12 b 34 56 78" gives 12, 34 and 56, and any missing number stays 0.
		st.resetSyntax();
		st.wordChars('a', 'z');
		st.wordChars('A', 'Z');
		st.parseNumbers();
		
		// the first three numbers in the reply's body are passed on
		int ix = 0;
		try 
		{
			// Skips the status line and headers, up to the blank line before the body.
			String line;
			while( (line = d.readLine()) != null && line.length() > 0 )
			{
			}
			// Reading ends at end of stream, which under HTTP/1.0 is when the server closes the
			// connection.
			while(  st.ttype != StreamTokenizer.TT_EOF ) 
			{
				switch (st.nextToken()) 
				{
				case StreamTokenizer.TT_WORD:
					break;
				case StreamTokenizer.TT_NUMBER:
					if ( ix == 0 ) t1 = (int)st.nval;
					if ( ix == 1 ) t2 = (int)st.nval;
					if ( ix == 2 ) t3 = (int)st.nval;
					ix++;
					break;
				case '\n':
					break;
				default:
					break;
				}
			}
			m_AppletRef.UpdateNumber(t1,t2,t3);
		}
		catch(IOException e)
		{
			m_bFailed = true;
		}
	}
	private void receiveMessage2() 
	{
		String data = new String(""), userId;
		int b,posx,posy;

		try 
		{

			// Reads byte by byte until the server closes. Each byte becomes one char, so
			// multi-byte text is not decoded.
			while( (b = m_Input.read() ) != -1)
			{
				data += (char)b;
			}
			posx = data.indexOf("userID=");
			posy = data.indexOf("&Group=");
			int posz = data.indexOf("&ConsoleSize=");
			// If either marker is missing, the reply is reported to Login as "Login_failed".
			if ( posx < 0 || posy < 0 )
			{
				userId = "Login_failed";
				m_AppletRef.Login(userId);
				return;
			}
			// The text between "userID=" (7 characters) and "&Group=" is the id, so
			// "userID=abc&Group=x" yields "abc".
			userId = data.substring(posx+7, posy);

			String ClientSize;
			ClientSize = new String("unknown");
			if ( posz > 0 )
			{
				ClientSize = data.substring(posy+7, posz);
			}
			m_AppletRef.Login(userId);
		}
		catch( IOException e )
		{
			m_bFailed = true;
		}
	}
}
