/**
 * Thread that calls OnFrameRateTimer about once a second, forever; an interrupted sleep skips that
 * tick.
 */
class FrameRateTimer extends Thread
{
	private DispVideo m_AppletRef;

	public FrameRateTimer(DispVideo appletRef)
	{
		m_AppletRef = appletRef;
	}

	public void run()
	{
		while ( true )
		{
		
			try {
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				continue;
			}

			m_AppletRef.OnFrameRateTimer();
		}
	}
}
