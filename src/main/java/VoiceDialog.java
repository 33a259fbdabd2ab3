/*
 * Builds a modal dialog that offers to download the voice chatting application, using one of two
 * layouts. One announces the host's invitation; the other warns that the current operating system,
 * read from system properties, is not supported. Either button, or closing the window, clears
 * DispVideo's m_bIsVoiceDlgOpend and hides the dialog, and Continue first calls DownloadVoiceApp.
 * Hiding the dialog releases any thread blocked in setVisible(true).
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VoiceDialog extends Dialog
                            implements ActionListener {
    private Button  Continue;
    private Button  Cancel;
    DispVideo m_AppletRef;

    public VoiceDialog( Frame parent, DispVideo appletref, boolean bInvited ) {
	    // The final true makes the dialog modal, so showing it blocks the showing thread until it
	    // is hidden.
	    super( parent, "Eagletron Trackercam Voice Chatting", true );
		m_AppletRef = appletref;
		
		if( bInvited ) {
			setSize (300, 200);
	
			// Layout
	        setLayout(null);
			// With the null layout, every component is placed by absolute pixel bounds offset from
			// these insets.
			Insets iInsets = getInsets();
	        Label wLabel = new Label("The host is inviting you to talk.");
			add(wLabel);
	        wLabel.setBounds(iInsets.left + 70, iInsets.top + 50, 280, 20);
	        wLabel = new Label("Click Continue to download and run voice chatting");
			add(wLabel);
	        wLabel.setBounds(iInsets.left + 30, iInsets.top + 80, 280, 20);
	        wLabel = new Label("application to talk to the host.");
			add(wLabel);
	        wLabel.setBounds(iInsets.left + 30, iInsets.top + 100, 280, 20);
			Continue = new Button ("Continue");
			add(Continue);
			Continue.addActionListener(this);
			Continue.setBounds (iInsets.left+50, iInsets.top+140, 80, 25);	
	        Cancel = new Button ("Cancel");
			add(Cancel);
	        Cancel.addActionListener(this);
	        Cancel.setBounds (iInsets.left+170, iInsets.top+140, 80, 25);
		}
		else {
			setSize (320, 200);
	
			// Layout
	        setLayout(null);
			Insets iInsets = getInsets();
	        Label wLabel = new Label("The Vocie Chatting Application does not support");
			add(wLabel);
	        wLabel.setBounds(iInsets.left + 20, iInsets.top + 50, 280, 20);
			// A name "X" and version "1.0" give the label text "X v1.0".
			String strOS =new StringBuffer().append(System.getProperty("os.name")).append(" v").append(System.getProperty("os.version")).toString();
			wLabel = new Label(strOS);
			add(wLabel);
			wLabel.setBounds(iInsets.left + 100, iInsets.top + 80, 280, 20);
	        wLabel = new Label("Click Cancel to exit or click Continue to download anyway");
			add(wLabel);
	        wLabel.setBounds(iInsets.left + 20, iInsets.top + 100, 280, 20);
	        Cancel = new Button ("Cancel");
			add(Cancel);
	        Cancel.addActionListener(this);
	        Cancel.setBounds (iInsets.left+170, iInsets.top+140, 80, 25);
			Continue = new Button ("Continue");
			add(Continue);
			Continue.addActionListener(this);
			Continue.setBounds (iInsets.left+50, iInsets.top+140, 80, 25);			
		}            
                                  
        //You have to override the window closing event
        //to allow for the user to close the window manually
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e){
		        // The flag is cleared here as well as in actionPerformed, so it is reset however
		        // the dialog is dismissed.
		        m_AppletRef.m_bIsVoiceDlgOpend =false;
				setVisible( false );
            }
        });
    }

	public void actionPerformed(ActionEvent e)
	{
		// The action command defaults to the button label, so the comparisons below depend on the
		// label text set in the constructor.
		String arg = e.getActionCommand();
		m_AppletRef.m_bIsVoiceDlgOpend =false;

		// Click on Cancel
		if (arg.equals("Cancel"))
		{
			setVisible( false );
			return;
		}
			
		// Click on Continue
		if (arg.equals("Continue"))
		{
			// The download is started before hiding, so the dialog stays on screen until
			// DownloadVoiceApp returns.
			m_AppletRef.DownloadVoiceApp();
			setVisible( false );
			return;
		}
		
	}     

}
