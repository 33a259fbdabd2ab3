/**
 * @Class Name: ViewpointTimer
 *
 */
class ViewpointTimer extends Thread {
	
    // Variable about Background thread
    private	DispVideo	m_AppletRef;
	
	
    public ViewpointTimer(DispVideo dispvideo) {
		m_AppletRef = dispvideo;
    }
	
	
	
    // Implemented run() method of Runnable.
    //
    public void run()  {
		// Calls OnViewpointSelect every 300 ms for the life of the thread. An interrupt only cuts
		// the current sleep short.
		while (true)  {
			try {
				Thread.sleep(300); 
				m_AppletRef.OnViewpointSelect();
			}
			catch (InterruptedException e) { }
		}
    }
	
	
}
