import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * What the camera view does, with DispVideo on the page stand-in against the camera server
 * stand-in. Coordinates are the applet's: the 320 x 240 video spans x 40 to 360, y 35 to 275.
 */
public class DispVideoTest extends PageFixture
{
	private void Key(int code) throws Exception
	{
		Send(new KeyEvent(m_Video, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		Send(new KeyEvent(m_Video, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private void Type(char c) throws Exception
	{
		Send(new KeyEvent(m_Video, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	private void AssertCamera(int pan, int tilt, int zoom) throws InterruptedException
	{
		// The server is checked without waiting, so the move must have reached it by the time the
		// dispatched event returns.
		String camera = pan + " " + tilt + " " + zoom;
		assertEquals(camera, m_Server.m_nPan + " " + m_Server.m_nTilt + " " + m_Server.m_nZoom);
		// The readouts show what the server sent back, the next position poll too.
		Until(() -> camera.equals(Get(m_Video, "m_nPan") + " " + Get(m_Video, "m_nTilt") + " " + m_Video.getZoom()));
	}

	// The showDocument line of the voice application's download from this server.
	private String Download()
	{
		return "http://www.vendor.example/onlineaudio/download.php?newfile=127_0_0_1_" + m_Server.GetPort() + "_.exe name";
	}

	private VoiceDialog ShownVoiceDialog() throws InterruptedException
	{
		Until(() -> ShowingVoiceDialog() != null);
		return ShowingVoiceDialog();
	}

	@Test
	public void guestLoginHandsTheUserOnAndStartsTheVideo() throws Exception
	{
		OpenLoaded();
		assertEquals("guest", Middleman.getUserId());
		// The server counts frames by the userID of each request, so two or more show the video
		// kept fetching as guest.
		assertTrue(m_Server.m_Frames.get("guest") >= 2);
	}

	@Test
	public void loginFormRefusesAWrongPasswordAndTakesTheRightOne() throws Exception
	{
		m_Settings.setProperty("guest", "no");
		Open();
		Submit("alice", "wrong");
		assertEquals("Login failed!", ((TextField)Get(m_Video, "m_TextUserID")).getText());
		assertEquals("failed", Middleman.getUserId());
		assertFalse(m_Video.IsLoaded());

		Submit("alice", "secret");
		assertEquals("alice", Middleman.getUserId());
		Until(() -> m_Video.IsLoaded());
		assertTrue(m_Server.m_Frames.get("alice") >= 2);
	}

	@Test
	public void videoShowsTheAveragedFrameRate() throws Exception
	{
		OpenLoaded();
		Until(() -> (Double)Get(m_Video, "m_lfFrameRate") > 2.0);
		assertTrue((Double)Get(m_Video, "m_lfFrameRate") <= 5.0);

		// A browser that leaves the page and comes back stops and starts the applet.
		m_Video.stop();
		// No thread left in DispVideo.run shows that stop ended the video loop before start runs
		// again.
		Until(() -> Running("DispVideo.run") == 0);
		m_Video.start();
		long frames = (Long)Get(m_Video, "m_FrameCount");
		Until(() -> (Long)Get(m_Video, "m_FrameCount") > frames + 2);
	}

	@Test
	public void statusPollSetsRateUsersTimeoutAndVoice() throws Exception
	{
		m_Settings.setProperty("framerate", "3");
		m_Settings.setProperty("voice", "no");
		OpenLoaded();
		assertEquals(3, Get(m_Video, "m_FrameRate"));
		assertEquals("1", Get(m_Video, "m_OnlineUsers"));
		assertEquals(300, Get(m_Video, "m_TimeOut"));
		assertFalse((Boolean)Get(m_Video, "m_bIsVoiceEnabled"));

		m_Settings.setProperty("voice", "yes");
		// The setting changes after loading, so this passes only if the status is polled again.
		Until(() -> (Boolean)Get(Get(m_Video, "m_Voic"), "m_bEnable"));
	}

	@Test
	public void windowsClientIsInvitedToTalkAndDownloadsAtOnce() throws Exception
	{
		m_Settings.setProperty("talk", "yes");
		// The voice application runs on Windows only, which init reads from os.name. Fonts are
		// loaded before it changes, as they pick their files by it.
		Frame warm = new Frame();
		// With a peer, measuring a string loads the font while os.name still holds the real
		// system.
		warm.addNotify();
		warm.getFontMetrics(new Font("Dialog", Font.PLAIN, 12)).stringWidth("x");
		warm.dispose();
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows XP");
		try
		{
			Open();
			Until(() -> Get(m_Video, "m_Url") != null);
		}
		finally
		{
			System.setProperty("os.name", os);
		}
		// With talk=yes the server invites the user to talk; the dialog is only hidden here, as
		// Close leaves its disposal to the invitation's thread.
		ShownVoiceDialog().setVisible(false);

		Click(m_Video, 356, 334);
		Until(() -> m_Shown.contains(Download()));
		assertEquals(null, ShowingVoiceDialog());
	}

	@Test
	public void clickCentresThePointInsideTheVideoOnly() throws Exception
	{
		OpenLoaded();
		Click(m_Video, 100, 100);
		// The video's centre is (200, 155) and the point lies 100 left of and 55 above it; the
		// server adds each relative move, ending at pan 100 and tilt -55.
		AssertCamera(100, -55, 100);
		// x 20 is left of the video's edge at 40, so nothing moves.
		Click(m_Video, 20, 100);
		AssertCamera(100, -55, 100);
	}

	@Test
	public void keysPanTiltZoomAndGoHome() throws Exception
	{
		OpenLoaded();
		Key(KeyEvent.VK_LEFT);
		Key(KeyEvent.VK_NUMPAD4);
		AssertCamera(8, 0, 100);
		Key(KeyEvent.VK_DOWN);
		AssertCamera(8, 2, 100);
		Type('+');
		AssertCamera(8, 2, 110);
		Key(KeyEvent.VK_HOME);
		AssertCamera(0, 0, 110);
		Type('-');
		AssertCamera(0, 0, 100);
		// The first '-' took 110 to 100 and this second '-' takes 100 to 80, so the zoom-out step
		// grows on a repeated key.
		Type('-');
		AssertCamera(0, 0, 80);
		Key(KeyEvent.VK_END);
		AssertCamera(0, 0, 100);
	}

	@Test
	public void zoomButtonsZoomInHomeAndOut() throws Exception
	{
		OpenLoaded();
		// x 370 is right of the video, which ends at 360, where three buttons stack from top to
		// bottom.
		Click(m_Video, 370, 234);
		AssertCamera(0, 0, 110);
		Click(m_Video, 370, 249);
		AssertCamera(0, 0, 100);
		Click(m_Video, 370, 266);
		AssertCamera(0, 0, 90);
	}

	@Test
	public void positionPollFollowsTheCameraAndItsSpecialZooms() throws Exception
	{
		OpenLoaded();
		// The server's state is set directly, with no post, so the view can learn it only from its
		// position poll.
		m_Server.m_nPan = -30;
		m_Server.m_nZoom = 150;
		Until(() -> m_Video.getZoom() == 150);
		assertEquals(-30, Get(m_Video, "m_nPan"));
		// -1 shows "Opt" and stands for zoom 100; -2 shows "N/A".
		m_Server.m_nZoom = -1;
		Until(() -> m_Video.getZoom() == 100);
		m_Server.m_nZoom = -2;
		Until(() -> m_Video.getZoom() == -2);
	}

	@Test
	public void snapshotOpensTheCurrentFrame() throws Exception
	{
		OpenLoaded();
		Click(m_Video, 310, 335);
		assertEquals(1, m_Shown.size());
		String frame = m_Shown.get(0);
		assertTrue(frame, frame.startsWith(Base() + "image/video/"));
		assertTrue(frame, frame.matches(".*/appletvideo\\.jpg\\?userID=guest&FrameCount=\\d+ name"));
	}

	@Test
	public void focusSwapsTheLinkAndTheCtrlButton() throws Exception
	{
		OpenLoaded();
		Object link = Get(m_Video, "m_TrackerCamLink");
		Object ctrl = Get(m_Video, "m_Ctrl");

		m_Video.focusLost(null);
		Until(() -> !(Boolean)Get(link, "m_bShow"));
		assertTrue((Boolean)Get(ctrl, "m_bShow"));
		// The link and the Ctrl button share this spot; while the link is hidden a click there
		// opens nothing.
		Click(m_Video, 290, 322);
		assertEquals(0, m_Shown.size());

		m_Video.focusGained(null);
		Until(() -> (Boolean)Get(link, "m_bShow"));
		assertFalse((Boolean)Get(ctrl, "m_bShow"));
		Click(m_Video, 290, 322);
		assertEquals(1, m_Shown.size());
		assertEquals("http://www.vendor.example name", m_Shown.get(0));
	}

	@Test
	public void voiceButtonOffersTheDownloadToOtherSystems() throws Exception
	{
		OpenLoaded();
		Click(m_Video, 356, 334);
		VoiceDialog dialog = ShownVoiceDialog();
		Send(new ActionEvent(Get(dialog, "Cancel"), ActionEvent.ACTION_PERFORMED, "Cancel"));
		Until(() -> ShowingVoiceDialog() == null);
		assertEquals(0, m_Shown.size());

		Click(m_Video, 356, 334);
		dialog = ShownVoiceDialog();
		Send(new ActionEvent(Get(dialog, "Continue"), ActionEvent.ACTION_PERFORMED, "Continue"));
		assertEquals(Download(), m_Shown.get(0));
	}

	@Test
	public void idleTimeoutStopsTheVideoUntilAClick() throws Exception
	{
		m_Settings.setProperty("timeout", "1");
		OpenLoaded();
		Until(() -> (Boolean)Get(m_Video, "m_bIsTimeout"));
		// The pause lets a frame already in flight land before the count is taken.
		Thread.sleep(300);
		long frames = (Long)Get(m_Video, "m_FrameCount");
		Thread.sleep(500);
		assertEquals(frames, Get(m_Video, "m_FrameCount"));

		Click(m_Video, 200, 155);
		Until(() -> (Long)Get(m_Video, "m_FrameCount") > frames);
	}

	@Test
	public void unreachableServerShowsOffline() throws Exception
	{
		OpenLoaded();
		m_Server.Close();
		Until(() -> (Boolean)Get(m_Video, "m_bIsOFFLINE"));
		assertFalse((Boolean)Get(m_Video, "m_bIsVideoAvailable"));
	}

	@Test
	public void viewpointIsRelayedAsAnAbsoluteMove() throws Exception
	{
		OpenLoaded();
		Click(m_Video, 100, 100);
		Middleman.putXY(30, -20);
		Until(() -> m_Server.m_nPan == 30);
		AssertCamera(30, -20, 100);
		assertEquals(-1000, Middleman.getX());
	}

	@Test
	public void panStepsGrowUpToTheirCapAndRestartOnATurn() throws Exception
	{
		OpenLoaded();
		// Pan steps of successive presses of button 1; together they move the pan to 131.
		int[] steps = { 2, 6, 9, 12, 15, 18, 21, 24, 24 };
		for ( int i = 0; i < steps.length; i++ )
		{
			int pan = m_Server.m_nPan;
			m_Video.OnButton(1);
			assertEquals("press " + (i + 1), steps[i], m_Server.m_nPan - pan);
		}
		m_Video.OnButton(2);
		// Button 2 turns the other way and restarts at the first step of 2: 131 - 2 = 129.
		assertEquals(129, m_Server.m_nPan);
		m_Video.OnButton(3);
		m_Video.OnButton(3);
		// Tilt starts over too: steps 2 and 6 give -8.
		assertEquals(-8, m_Server.m_nTilt);
	}

	@Test
	public void zoomStepsGrowToFourAndStopAtTen() throws Exception
	{
		OpenLoaded();
		int[] zooms = { 110, 130, 160, 200, 240 };
		for ( int i = 0; i < zooms.length; i++ )
		{
			m_Video.OnButton(6);
			assertEquals(zooms[i], m_Server.m_nZoom);
		}
		// The zoom-out values start at 90, so button 9 has put the zoom back to 100.
		m_Video.OnButton(9);
		// Steps 10, 20 and 30 reach 40; the next press stops at 10 and a further one stays there.
		zooms = new int[] { 90, 70, 40, 10, 10 };
		for ( int i = 0; i < zooms.length; i++ )
		{
			m_Video.OnButton(7);
			assertEquals(zooms[i], m_Server.m_nZoom);
		}
	}
}
