import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Choice;
import java.awt.event.ItemEvent;

import org.junit.Test;

/**
 * What the viewpoint applet does, on the page stand-in against the camera server stand-in.
 */
public class ViewpointTest extends PageFixture
{
	@Test
	public void listFollowsTheLoggedInUserAndAChoiceMovesTheCamera() throws Exception
	{
		m_Settings.setProperty("guest", "no");
		m_Settings.setProperty("viewpoints.alice", "Door,-40,10;Window,60,-15");
		Open();
		Submit("alice", "secret");

		Until(() -> m_Page.m_Viewpoint.isVisible());
		Choice choice = (Choice)Get(m_Page.m_Viewpoint, "m_cViewpointChoice");
		assertEquals(2, choice.getItemCount());
		assertEquals("Door, -40, 10", choice.getItem(0));
		assertEquals("Window, 60, -15", choice.getItem(1));

		choice.select(1);
		Send(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getItem(1), ItemEvent.SELECTED));
		Until(() -> m_Server.m_nPan == 60 && m_Server.m_nTilt == -15);
		Until(() -> (Integer)Get(m_Video, "m_nPan") == 60);
	}

	@Test
	public void userWithNoListGetsOnlyTheButton() throws Exception
	{
		m_Settings.remove("viewpoints.guest");
		OpenLoaded();
		Until(() -> m_Page.m_Viewpoint.isVisible());
		assertNull(Get(m_Page.m_Viewpoint, "m_cViewpointChoice"));
		assertEquals(0, m_Page.m_Viewpoint.getComponentCount());
	}

	@Test
	public void messageBoardButtonBlinksAndOpensTheUsersBoard() throws Exception
	{
		OpenLoaded();
		Until(() -> m_Page.m_Viewpoint.isVisible());
		Click(m_Page.m_Viewpoint, 360, 10);
		assertEquals(Base() + "MessageBoard/Messages.php?userID=guest newwin", m_Shown.get(0));

		// init starts the blinking and the page starts it again, as a browser does; a browser
		// that leaves the page and comes back stops and starts it once more.
		Until(() -> Running("Viewpoint.run") == 1);
		m_Page.m_Viewpoint.stop();
		m_Page.m_Viewpoint.start();
		Thread.sleep(600);
		Until(() -> Running("Viewpoint.run") == 1);
	}
}
