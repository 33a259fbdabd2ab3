/**
 * Static user id and x/y pair, starting at "wait" and -1000, shared across threads through
 * synchronized accessors.
 */
class Middleman
{
	static String m_UserId = "wait";
	static int m_x = -1000;
	static int m_y = -1000;

	static synchronized void putUserId(String s)
	{
		m_UserId = s;
	}
	static synchronized String getUserId()
	{
		return m_UserId;
	}

	static synchronized void putXY(int x, int y)
	{
		m_x = x;
		m_y = y;
	}
	static synchronized int getX()
	{
		return m_x;
	}
	static synchronized int getY()
	{
		return m_y;
	}
}
