/**
 * One viewpoint of the list: its name and the camera position it stands for.
 */
class Seq
{
	int x;
	int y;
	String VP_Name;

	// z is passed as 0 by the only caller and read by nobody.
	Seq(int nXpos, int nYpos, int z, String strName)
	{
		x = nXpos;
		y = nYpos;
		VP_Name = strName;
	}
}
