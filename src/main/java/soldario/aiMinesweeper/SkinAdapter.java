/*
 * Builds the list shown in the skin picker: position 0 holds a built-in default skin with an empty
 * package, followed by installed packages whose metadata marks them as skins, then skins from a
 * bundled XML asset that are not already present. The constructor fills the list once through
 * initList and uses the stored skin preference to mark the active entry. getView draws each row,
 * and getSelected reports the active position.
 */
package soldario.aiMinesweeper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * skins adapter.
 * 
 */
public class SkinAdapter extends BaseAdapter
{
	// namespace
	public static final String NAMESPACE = ""; //$NON-NLS-1$

	// root entity
	public static final String NAME_SKIN = "skin"; //$NON-NLS-1$

	/** skins list */
	private ArrayList<Skin> m_skins = new ArrayList<Skin>();

	/** application context */
	private Context mContext;

	/** default skin name */
	private final String DEFAULT;

	/**
	 * ctor
	 * 
	 * @param context
	 */
	public SkinAdapter(Context context)
	{
		mContext = context;

		// DEFAULT must be set before initList runs, since initList names the default skin with it
		// and passes it as the fallback when reading the stored skin.
		DEFAULT = context.getString(R.string.skin_name);
		initList(mContext);
	}

	@Override
	public int getCount()
	{
		return (m_skins != null ? m_skins.size() : 0);
	}

	@Override
	public Object getItem(int nPosition)
	{
		return getSkin(nPosition);
	}

	@Override
	public long getItemId(int nPosition)
	{
		// Installed skins carry their index in the installed-applications list as id; the default
		// skin and asset suggestions carry -1.
		return (m_skins != null ? m_skins.get(nPosition).getId() : nPosition);
	}

	@Override
	public View getView(int nPosition, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.skin_item, null);
		}

		Skin skin = getSkin(nPosition);
		TextView txt = (TextView) view.findViewById(R.id.title);
		TextView txtSource = (TextView) view.findViewById(R.id.skin_source);
		RadioButton radio = (RadioButton) view.findViewById(R.id.skin_radiobutton);
		String name = skin.getName();

		// Position 0 is the default skin and is never checked; other rows show the source label
		// only when their package is missing, switching its text to the vendor message when no
		// market app is installed.
		if (nPosition > 0 && !skin.isInstalled(mContext))
		{
			if (!((MinesweeperApplication) mContext.getApplicationContext()).isAndroidMarketInstalled())
			{
				txtSource.setText(R.string.dlg_skin_get_from_vendor);
			}
			txtSource.setVisibility(View.VISIBLE);
		}
		else
		{
			txtSource.setVisibility(View.INVISIBLE);
		}

		view.setSelected(skin.isActive());
		txt.setText(name);
		radio.setChecked(skin.isActive());

		return view;
	}

	/**
	 * get selected skin
	 * 
	 * @return
	 */
	public int getSelected()
	{
		int nSelected = 0;
		if (m_skins != null)
		{
			int length = m_skins.size();
			for (int i = 0; i < length; ++i)
			{
				if (m_skins.get(i).isActive())
				{
					nSelected = i;
					break;
				}
			}
		}

		// This also covers the case where no entry is active, so the first entry is marked active
		// as a side effect.
		if (nSelected == 0)
		{
			getSkin(0).setActive(true);
		}

		return nSelected;
	}

	/**
	 * init skins list
	 * 
	 * @param context
	 *            application context
	 * 
	 */
	public void initList(Context context)
	{
		MinesweeperPreferences prefs = new MinesweeperPreferences(context);
		PackageManager mgr = context.getPackageManager();
		String cSelectedSkin = prefs.getCurrentSkin(DEFAULT); 
		
		// default skin
		Skin skin = null;
		Skin defaultSkin = new Skin(DEFAULT, "");  
		m_skins.add(skin = defaultSkin);

		// current app version
		int nVersion = 0;
		try
		{
			nVersion = mgr.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e1)
		{
			// this package does exist - I know: I am sitting in it
			e1.printStackTrace();
		}

		List<ApplicationInfo> list = mgr.getInstalledApplications(PackageManager.GET_META_DATA);
		ApplicationInfo pack;
		int length = list.size();
		Bundle mdata;

		// get the string for the skin identifier
		String meta_data_skin = context.getString(R.string.meta_data_skin);
		String meta_data_minVersion = context.getString(R.string.meta_data_minversioncode);

		if (length > 0)
		{
			// installed packs
			for (int i = 0; i < length; ++i)
			{
				pack = list.get(i);
				// check to avoid non-skins
				if (pack == null || pack.metaData == null)
				{
					continue;
				}

				// check if it is skin
				mdata = pack.metaData;
				int vMinCode = mdata.getInt(meta_data_minVersion, 0);
				// A package counts as a skin if its boolean skin flag is set or its minimum
				// version code is at least this app's version; with nVersion 5, a min code of 7
				// qualifies, while a missing key reads as 0 and does not.
				boolean bSkin = (mdata.getBoolean(meta_data_skin, false) || vMinCode >= nVersion);
				if (!bSkin)
				{
					continue;
				}

				// try to load resources
				Resources res = null;
				try
				{
					res = mgr.getResourcesForApplication(pack.packageName);
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				if (res == null)
				{
					continue;
				}

				// application is skin - load description and package
				int skin_name = SkinManager.getIdentifier(context.getResources(), res, pack.packageName,
						R.string.skin_name);
				// getIdentifier finds the string with the same type and entry name as
				// R.string.skin_name inside the skin package; 0 means the package has none, so it
				// is not listed.
				if (skin_name > 0)
				{
					int skin_url = SkinManager.getIdentifier(context.getResources(), res, pack.packageName,
							R.string.skin_url);
					String strUrl = (skin_url > 0 ? res.getString(skin_url) : "");  
					String name = res.getString(skin_name);
					// The loop index i becomes the id, so it is a position in the
					// installed-applications list, not in m_skins.
					skin = new Skin(i, name, pack.packageName, strUrl);
					if (cSelectedSkin.equalsIgnoreCase(pack.packageName))
					{
						skin.setActive(true);
					}

					m_skins.add(skin);
				}
			}
		}

		// get skins from file list
		final ArrayList<Skin> suggestions = getSuggestedSkins(context);
		for (Skin suggestion : suggestions)
		{
			// contains uses Skin.equals, which compares package names ignoring case, so a
			// suggestion that is already installed is not listed twice.
			if (!m_skins.contains(suggestion))
			{
				m_skins.add(suggestion);
			}
		}

		// no skin selected - set first one (default one)
		if (getSelected() == 0)
		{
			defaultSkin.setActive(true);
		}
	}

	/**
	 * get suggested skins
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Skin> getSuggestedSkins(Context context)
	{
		final ArrayList<Skin> skins = new ArrayList<Skin>();
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			AssetManager assets = context.getAssets();
			// Any failure while opening or parsing is caught below, and the skins read up to that
			// point are returned.
			xpp.setInput(assets.open(context.getString(R.string.available_skins)), "UTF-8");

			int eventType = xpp.next();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tag = xpp.getName();

				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase(NAME_SKIN))
						{
							final String name = xpp.getAttributeValue(NAMESPACE, "name");
							final String pack = xpp.getAttributeValue(NAMESPACE, "package");
							final String url = xpp.getAttributeValue(NAMESPACE, "url"); 

							final Skin skin = new Skin(name, pack, url);
							skins.add(skin);
						}
						break;
				}

				eventType = xpp.next();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return skins;
	}

	/**
	 * get skin by position
	 * 
	 * @param nPosition
	 * @return
	 */
	public Skin getSkin(int nPosition)
	{
		// An out-of-range position makes ArrayList.get throw IndexOutOfBoundsException.
		return (m_skins != null ? m_skins.get(nPosition) : null);
	}
}
