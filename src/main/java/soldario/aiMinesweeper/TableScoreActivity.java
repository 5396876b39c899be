package soldario.aiMinesweeper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import soldario.aiMinesweeper.activities.GameActivity;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TableScoreActivity extends BaseActivity implements View.OnClickListener {
	public static final String FILENAME = "/data/data/soldario.aiMinesweeper/table.xml";
	public static final String NAMESPACE = "";
	public static final String NAME_TABLE = "table";
	public static final String NAME_PLAYER = "player";

	public static final int mCount = 10;
	private LinearLayout mList; // List with table values

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tablescore);
		// find control
		this.mList = (LinearLayout) super.findViewById(R.id.table_list);

		// populate list
		final ArrayList<Player> winners = getWinnersCollection(this);
		if (winners != null) {
			for (Player p : winners) {
				View v = this.getView(p);
				this.mList.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		// Button Back
		final ImageButtonView btnBack = (ImageButtonView) super.findViewById(R.id.table_back);
		btnBack.setOnClickListener(this);

		// Button Clear
		final ImageButtonView btnClear = (ImageButtonView) super.findViewById(R.id.table_clear);
		btnClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_clear:
			// delete table
			File f = new File(FILENAME);
			if (f.exists()) {
				f.delete();
			}

			if (this.mList != null) {
				this.mList.removeAllViews(); // Clear the displayed table rows
				this.mList.invalidate();
			}
			break;
		case R.id.table_back:
			finish();// Close current screen, activity and return to the main screen
			return; // Return to back screen
		}
	}

	/**
	 * Returns true while fewer than 3 stored entries on the same difficulty have a strictly lower
	 * time; equal times don't count. For example, stored times 30, 40 and 50 give true for 45 (two
	 * better) and false for 60 (three better). An empty or missing table always gives true.
	 */
	public static boolean CheckBestTime(Context context, int time, String difficulty) {
		int nBestCount = 0;
		ArrayList<Player> players = TableScoreActivity.getWinnersCollection(context);
		for (Player p : players) {
			// Three better entries already decide the result, so the rest of the list can be
			// skipped.
			if (nBestCount >= 3) {
				break;
			}
			// count players with a better time on the same difficulty
			if (Difficulty.toString(p.getDifficulty()).equalsIgnoreCase(difficulty) && p.getTime() < time) {
				++nBestCount;
			}
		}

		return (nBestCount < 3);
	}

	/**
	 * Never returns null: a missing file gives an empty list. Any parse error or bad attribute,
	 * such as a non-numeric "time", ends reading, and the players read so far are kept.
	 */
	public static ArrayList<Player> getWinnersCollection(Context context) {
		ArrayList<Player> result = new ArrayList<Player>();
		File inFile = new File(FILENAME);

		if (inFile.exists()) {
			try {
				// get the parser instance
				XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
				XmlPullParser xpp = xppf.newPullParser();

				// get a reader and set it to the parser
				FileReader reader = new FileReader(inFile);
				xpp.setInput(reader);

				// Skips START_DOCUMENT so the loop starts at the root tag.
				int eventType = xpp.next(); // move to the first tag
				while (true) {
					if (eventType == XmlPullParser.END_DOCUMENT) {
						break;
					}

					// This is null for events that aren't tags, but it is only used under
					// START_TAG.
					String name = xpp.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// new player started
						if (name.equalsIgnoreCase(NAME_PLAYER)) {
							String nickname = xpp.getAttributeValue(NAMESPACE, "name");
							Integer timer = Integer.parseInt(xpp.getAttributeValue(NAMESPACE, "time"));
							String difficulty = xpp.getAttributeValue(NAMESPACE, "diff");
							// The "date" attribute holds epoch milliseconds.
							Date date = new Date(Long.parseLong(xpp.getAttributeValue(NAMESPACE, "date")));

							// initialize Player object
							Player player = new Player(nickname, Difficulty.Parse(difficulty), timer, date);

							// add player to collection
							result.add(player);
						}
						break;
					}// switch(evenType)

					eventType = xpp.next();
				}// while
				reader.close();

			} // try
			catch (Exception e) {
				e.printStackTrace();
			} // catch
		}// if(inFile.exists()

		return result;
	}// getWinnersCollection()

	public View getView(Player player) {
		// Inflate a row view for the player
		View v = LayoutInflater.from(this).inflate(R.layout.tablerow, null);

		TextView txtName = (TextView) v.findViewById(R.id.row_nickname);
		txtName.setText(player.getNickname());

		TextView date = (TextView) v.findViewById(R.id.row_date);
		// Day of month, short month name and two-digit year, all from one argument.
		date.setText(String.format("%1$td %1$tb %1$ty", player.getDate()));

		TextView difficulty = (TextView) v.findViewById(R.id.row_difficulty);
		difficulty.setText(Difficulty.toString(player.getDifficulty()));

		TextView time = (TextView) v.findViewById(R.id.row_time);
		String sTime = GameActivity.FormatTimer((int) player.getTime(), true, false);
		time.setText(sTime);

		return v;
	}
}
