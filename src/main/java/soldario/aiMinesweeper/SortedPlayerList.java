package soldario.aiMinesweeper;

import android.util.Log;

import java.util.ArrayList;

/**
 * This class is an adaptation of ArrayList object to provide specific Player list behavior. 
 * 
 * Allows adding only Players with highest result (less time spent) to the list and at the same time the players list is represented sorted based on their time result. It will appear always sorted, even we try to add Players to the list in any order. 
 * 
 * This is kind of a Queue with predetermined capacity in sorted order.
 *
 */
public class SortedPlayerList extends ArrayList<Player> {

	private int mMaxCapacity;
	/**
	 * Time of the last, slowest entry. Integer.MAX_VALUE stands until a player is appended at the
	 * end.
	 */
	private long mMaxTime;
	private long mMinTime;
	
	public SortedPlayerList(){
		super();
		mMaxTime = Integer.MAX_VALUE;
		mMinTime = Integer.MAX_VALUE;
	}
	
	/**
	 * Constructs and empty players list with the specified maximum capacity.
	 * 
	 * @param maxCapacity
	 *            the initial capacity of the list.
	 * @throws IllegalArgumentException
	 *             if the specified initial capacity is negative
	 */
	public SortedPlayerList(int maxCapacity){
		super(maxCapacity);
		mMaxCapacity = maxCapacity;
		mMaxTime = Integer.MAX_VALUE;
		mMinTime = Integer.MAX_VALUE;
	}
	
	
	/**
	 * Allows adding only the Player objects with the highest score. The list maintains its sorted order and its max capacity. 
	 */
	@Override
	public boolean add(Player p){
		boolean retval = false;
		Log.d("SortedPlayerList", "Trying to add a player "+p.getDifficulty() + ": " + p.getTime() + " ("+p.getNickname()+")");
		if(canAdd(p)){
			// A capacity of 0, as set by the no-argument constructor, disables trimming here.
			if(mMaxCapacity != 0 && size() >= mMaxCapacity){
				Log.d("SortedPlayerList", "Trim players");
				super.remove(size() - 1);
				mMaxTime = size() > 0 ? get(size() - 1).getTime() : Integer.MAX_VALUE;
			}
			
			int index = 0;
			// Stops at the first strictly slower player, so equal times go after existing ones.
			// For example, adding 20 to [10,20,20,30] gives index 3.
			while(index < size()){
				Player player = get(index);
				if(player.getTime() > p.getTime()){
					break;
				}
				index++;
			}
			
			if(index == 0){
				mMinTime = p.getTime();
			}
			
			if(index == size()){
				mMaxTime = p.getTime();
			}
			
			Log.d("SortedPlayerList", "Add player and index "+index);
			super.add(index, p);
			
			retval = true;
		}else
			Log.d("SortedPlayerList", "Can't add a player.");
		return retval;
	}
	
	/**
	 * Returns whether the new player can be added to the list. To be able to add a new player, he should have less score time then the last player on the list or the list must have some vacant space.
	 */
	public boolean canAdd(Player p){
		long time = p.getTime();
		return canAdd(time);
	}
	
	/**
	 * This is overloaded version of the canAdd(Player p).
	 */
	public boolean canAdd(long compareTime){
		// When the list is full, a time equal to the slowest entry is rejected; it must be
		// strictly lower. A capacity of 0 is never full.
		boolean retval = !(mMaxCapacity != 0 && size() >= mMaxCapacity && mMaxTime <= compareTime); 
		Log.d("SortedPlayerList", "Can add? "+retval);
		return retval;
	}

}
