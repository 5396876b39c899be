package soldario.aiMinesweeper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import soldario.aiMinesweeper.activities.BaseActivity;

/**
 * skin manager - this helper class
 * 
 */
public class SkinManager
{
	/** skin representation */
	private static String m_strPackage = null;

	/** skin adapter */
	private static SkinAdapter mAdapter = null;

	/**
	 * get adapter
	 * 
	 * @param context
	 *            allows to create an adapter
	 * @return
	 */
	public static SkinAdapter getAdapter(Context context)
	{
		// Built once with the first context given; later calls ignore their context and share this
		// adapter.
		if (mAdapter == null)
		{
			mAdapter = new SkinAdapter(context);
		}

		return mAdapter;
	}
	
	public static String getCurrent() 
	{
		return m_strPackage;
	}

	/**
	 * check if skin is loaded
	 * 
	 * @return
	 */
	public static boolean isLoaded()
	{
		// A null or empty package means the built-in default skin.
		return (m_strPackage != null && m_strPackage.length() > 0);
	}

	/**
	 * get identifier in skin package
	 * 
	 * @param curRes
	 *            current resources
	 * @param skinRes
	 *            resources in skin
	 * @param resPack
	 *            resource package name
	 * @param idRes
	 *            identifier in current package
	 * @return identifier in skin package
	 */
	public static int getIdentifier(Resources curRes, Resources skinRes, String resPack, int idRes)
	{
		// Translates an id from this app into the skin package by type and entry name, e.g.
		// "pkg:drawable/entry". The result is 0 when the skin lacks that entry. When both
		// Resources are the same object, the id passes through unchanged.
		if (curRes != skinRes)
		{
			String strType = curRes.getResourceTypeName(idRes);
			String strEntry = curRes.getResourceEntryName(idRes);
			String strName = String.format("%s:%s/%s", resPack, strType, strEntry); 
			idRes = skinRes.getIdentifier(strName, strType, resPack);
		}

		return idRes;
	}

	/**
	 * get drawable depending on skin property.
	 * 
	 * @param context
	 *            activity for which we try to load resources
	 * @param idRes
	 *            resource identifier to use for skin or for default
	 * @return
	 */
	public static Drawable getDrawable(Context context, int idRes)
	{
		if (!isLoaded())
		{
			// Reads the package from preferences lazily. If none is stored, this stays unloaded
			// and the app's own resource is used.
			m_strPackage = GetActiveSkin(context);
		}

		Resources curRes = context.getResources();
		Resources res = getResources(context);

		Drawable result = null;
		if (isLoaded() && res != null)
		{
			int id = getIdentifier(curRes, res, m_strPackage, idRes);
			if (id > 0)
			{
				try
				{
					result = res.getDrawable(id);
				} catch (Resources.NotFoundException e)
				{
					// fall back to the default drawable below
				}
			}
		}

		if (result == null)
		{
			result = curRes.getDrawable(idRes);
		}

		return result;
	}

	/**
	 * get dimension
	 * 
	 * @param context
	 *            activity from which we are getting method
	 * @param idRes
	 *            resource identifier in current skin
	 * @return
	 */
	public static float getDimension(Context context, int idRes)
	{
		if (!isLoaded())
		{
			m_strPackage = GetActiveSkin(context);
		}

		Resources curRes = context.getResources();
		Resources res = getResources(context);

		// The app's own value is read first, so it remains the result when the skin has no
		// matching entry.
		float result = curRes.getDimension(idRes);
		try
		{
			if (isLoaded())
			{
				int id = getIdentifier(curRes, res, m_strPackage, idRes);
				if (id > 0)
				{
					result = res.getDimension(id);
				}
			}
		} catch (Resources.NotFoundException e)
		{
			// skin does not have this resource
			result = curRes.getDimension(idRes);
		}

		return result;
	}

	/**
	 * get color
	 * 
	 * @param context
	 *            activity for which we try to load resources
	 * @param idRes
	 *            resource identifier to use for skin or for default
	 * @return
	 */
	public static int getColor(Context context, int idRes)
	{
		if (!isLoaded())
		{
			m_strPackage = GetActiveSkin(context);
		}

		Resources curRes = context.getResources();
		Resources res = getResources(context);

		// -1 is never returned: either the skin branch or the default branch sets the result.
		int result = -1;
		boolean bSuccess = false;

		if (isLoaded())
		{
			int id = getIdentifier(curRes, res, m_strPackage, idRes);
			if (id > 0)
			{
				result = res.getColor(id);
				bSuccess = true;
			}
		}

		if (!bSuccess)
		{
			result = curRes.getColor(idRes);
		}

		return result;
	}
	
	public static View getLayout(Context context, int idRes)
	{
		if (!isLoaded())
		{
			m_strPackage = GetActiveSkin(context);
		}
		
		Resources curRes = context.getResources();
		Resources res = getResources(context);
		
		View result = null;
		boolean bSuccess = false;  
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if (isLoaded())
		{
			int id = getIdentifier(curRes, res, m_strPackage, idRes);
			if (id > 0)
			{
				XmlResourceParser parser = res.getLayout(id);
				result = inflater.inflate(parser, null);
				parser.close();
				bSuccess = true;
			}
		}
		
		if (!bSuccess)
		{
			result = inflater.inflate(idRes, null);
		}
		
		return result;
	}

	/**
	 * load skin at the given position of the adapter
	 * 
	 * @param context
	 * @param nPosition
	 *            position of the skin in the adapter
	 */
	public static void LoadSkin(Context context, int nPosition)
	{
		SkinAdapter adapter = getAdapter(context);
		// Clears the current selection first so that only one skin stays active.
		adapter.getSkin(adapter.getSelected()).setActive(false);

		// Position 0, or any negative position, selects the default skin.
		if (nPosition < 1)
		{
			// set default skin
			ActivateSkin(context, adapter.getSkin(0));
		}
		else
		{
			Skin skin = adapter.getSkin(nPosition);

			// check if preference is installed
			if (skin.isInstalled(context))
			{
				ActivateSkin(context, skin);
			}
			else
			{
				boolean isAndroidMarketInstalled = ((MinesweeperApplication) context.getApplicationContext())
						.isAndroidMarketInstalled();
				if (isAndroidMarketInstalled)
				{
					// open the skin's market page
					skin.setActive(true);
					String cUrl = skin.getMarketQuery();
					Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(cUrl));
					context.startActivity(browse);
				}
				else
				{
					Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.company_url)));
					context.startActivity(link);
				}
			}
		}
	}

	/**
	 * activated skin
	 * 
	 * @param context
	 * @param skin
	 */
	public static void ActivateSkin(Context context, Skin skin)
	{
		MinesweeperPreferences prefs = new MinesweeperPreferences(context);
		String cPath = skin.getPackage();

		// Persists the package, so GetActiveSkin returns it on later loads.
		skin.setActive(true);
		prefs.setCurrentSkin(skin.getPackage());

		if (m_strPackage != cPath)
		{
			m_strPackage = cPath;
			// Only a BaseActivity context is refreshed, and only when the package differs.
			if (context instanceof BaseActivity)
			{
				((BaseActivity) context).updateSkin();
			}
		}
	}

	/**
	 * get active skin from preferences
	 * 
	 * @param context
	 *            application context for creating preference
	 * @return
	 */
	private static String GetActiveSkin(Context context)
	{
		MinesweeperPreferences prefs = new MinesweeperPreferences(context); 
		return prefs.getCurrentSkin(null); 
	}

	/**
	 * get resources
	 * 
	 * @param context
	 * @return
	 */
	private static Resources getResources(Context context)
	{
		Resources result = null;

		try
		{
			PackageManager mgr = context.getPackageManager();
			if (mgr != null && m_strPackage != null && m_strPackage.length() > 0)
			{
				// If the skin package is not installed, the app's own resources are returned.
				// getIdentifier then passes ids through unchanged.
				result = mgr.getResourcesForApplication(m_strPackage);
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			result = context.getResources();
		}

		return result;
	}
}
