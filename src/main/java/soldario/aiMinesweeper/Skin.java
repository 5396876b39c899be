package soldario.aiMinesweeper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * skin class entity.
 *
 */
public final class Skin
{
	/** is skin active/installed/set */
	private boolean mActive = false;

	/** suggestion skin id */
	private final int mId;

	/** skin name */
	private final String mName;

	/** name of the skin package */
	private final String mPack;

	/** market query */
	private final String mMarket;

	/**
	 * ctor
	 * 
	 * @param name
	 *            full friendly name for this skin
	 * @param pack
	 *            package name
	 */
	public Skin(String name, String pack)
	{
		// An empty market query means this skin has no store page.
		this(-1, name, pack, ""); //$NON-NLS-1$
	}

	/**
	 * ctor
	 * 
	 * @param name
	 *            full friendly name for this skin
	 * @param pack
	 *            package name
	 * @param market
	 *            android market query
	 */
	public Skin(String name, String pack, String market)
	{
		// The id -1 marks a skin that was not found among the installed packages.
		this(-1, name, pack, market);
	}

	/**
	 * ctor
	 * 
	 * @param id
	 *            id for suggestion skin
	 * @param name
	 *            full friendly name for this skin
	 * @param pack
	 *            package name
	 */
	public Skin(int id, String name, String pack)
	{
		this(id, name, pack, ""); //$NON-NLS-1$
	}
	
	/**
	 * ctor
	 * 
	 * @param id
	 *            id for suggestion skin
	 * @param name
	 *            full friendly name for this skin
	 * @param pack
	 *            package name
	 * @param market
	 *            android market query
	 */
	public Skin(int id, String name, String pack, String market)
	{
		mId = id;
		mName = name;
		mPack = pack;
		mMarket = market;
	}

	/**
	 * get name for the skin
	 * 
	 * @return
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * is this skin active
	 * 
	 * @return
	 */
	public boolean isActive()
	{
		return mActive;
	}

	/**
	 * set active flag
	 * 
	 * @param value
	 */
	public void setActive(boolean value)
	{
		mActive = value;
	}

	/**
	 * get market query
	 * 
	 * @return
	 */
	public String getMarketQuery()
	{
		return mMarket;
	}

	/**
	 * check if skin is installed
	 * 
	 * @param context
	 *            any activity
	 */
	public boolean isInstalled(Context context)
	{
		PackageManager pm = context.getPackageManager();
		boolean isinstalled = true;

		try
		{
			// getPackageInfo throws NameNotFoundException when the package is not installed, so
			// reaching the next line means it is present.
			pm.getPackageInfo(mPack, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e)
		{
			isinstalled = false;
		}

		return isinstalled;
	}

	/**
	 * get skin package name
	 * 
	 * @return
	 */
	public String getPackage()
	{
		return mPack;
	}

	/**
	 * get skin id
	 * 
	 * @return
	 */
	public int getId()
	{
		return mId;
	}

	/**
	 * Skins are equal when their package names match, ignoring case. A non-Skin or null argument
	 * leaves packname null, and equalsIgnoreCase(null) returns false.
	 */
	@Override
	public boolean equals(Object object)
	{
		String packname = null;
		if (object instanceof Skin)
		{
			packname = ((Skin) object).getPackage();
		}
		return mPack.equalsIgnoreCase(packname); 
	}
}
