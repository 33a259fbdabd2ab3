import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the bytes given to update, written into a 16-byte array by md5final.
 */
class MD5
{
	private MessageDigest m_Digest;

	MD5()
	{
		try
		{
			m_Digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must have MD5.
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] input, int length)
	{
		m_Digest.update(input, 0, length);
	}

	public void md5final(byte[] digest)
	{
		System.arraycopy(m_Digest.digest(), 0, digest, 0, 16);
	}

	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String dumpBytes(byte[] bytes)
	{
		StringBuffer hex = new StringBuffer();
		for ( int i = 0; i < bytes.length; i++ )
		{
			hex.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
			hex.append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return hex.toString();
	}
}
