/*
 * Names the difficulty levels by int code and converts between codes and display names.
 */
package soldario.aiMinesweeper;

public class Difficulty
{
	public final static int Beginner = 1, Intermediate = 2, Expert = 3, Custom = 4;

	private int mDifficulty;

	public Difficulty( int difficulty )
	{
		// Only out-of-range values are clamped; 0 is kept and later shows as "Custom".
		if ( difficulty < 0 )
			difficulty = Beginner;
		else if ( difficulty > Custom )
			difficulty = Custom;

		mDifficulty = difficulty;
	}

	public String toString()
	{
		return toString( mDifficulty );
	}

	public static String toString( int value )
	{
		String result;
		switch ( value )
		{
			case Beginner:
				result = "Beginner";
				break;
			case Expert:
				result = "Expert";
				break;
			case Intermediate:
				result = "Intermediate";
				break;

			case Custom:
			default:
				result = "Custom";
				break;
		}

		return result;
	}

	/**
	 * Switches on the case-sensitive first letter, then compares the full name ignoring case.
	 * "beginner" therefore gives Custom. An empty string throws from charAt(0).
	 */
	static public int Parse( String s )
	{
		int result = Custom;

		switch ( s.charAt( 0 ) )
		{
			case 'B':
				if ( s.equalsIgnoreCase( "Beginner" ) )
					result = Beginner;
				break;

			case 'I':
				if ( s.equalsIgnoreCase( "Intermediate" ) )
					result = Intermediate;
				break;

			case 'E':
				if ( s.equalsIgnoreCase( "Expert" ) )
					result = Expert;
				break;

			default:
				break;
		}

		return result;
	}
}
