import java.awt.Frame;

/**
 * @Class Name: VoiceInvite
 *
 */
class VoiceInvite extends Thread {

	private	DispVideo 	m_AppletRef;
	private boolean 	m_bInvited;


	public VoiceInvite( DispVideo appletref, boolean bInvited ) {
		m_AppletRef = appletref;
		m_bInvited = bInvited;
	}

    // Implemented run() method of Runnable.
    //
    public void run()  {
		// Unshown frame that only serves as the dialog's parent.
		Frame	frame	=	new Frame();
		VoiceDialog	dlg = new VoiceDialog( frame , m_AppletRef, m_bInvited );
		// Blocks this thread, not the caller, until the modal dialog is hidden. Then dispose
		// releases it and its parent frame.
		dlg.setVisible(true);
		dlg.dispose();
		frame.dispose();
    }

}
