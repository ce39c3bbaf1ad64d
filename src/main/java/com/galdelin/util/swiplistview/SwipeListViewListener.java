package com.galdelin.util.swiplistview;

/**
 * Callbacks for swipe, dismiss and choice events. Opening and closing each report a start and an
 * end. onDismiss gets its positions in descending order, so removing them one by one never shifts
 * a position still to remove. onChangeSwipeMode is the only method that returns a result, an int
 * for the given position.
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * 
	 * @param position
	 *            Position of the item that has been opened
	 * @param toRight
	 *            If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 * 
	 * @param position
	 *            Position of the item that has been closed
	 * @param fromRight
	 *            If has been opened toward the right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the user clicks on the front view
	 * 
	 * @param position
	 *            Position of the item that has been clicked
	 */
	void onClickFrontView(int position);

	/**
	 * Called when open animation starts
	 * 
	 * @param position
	 *            Position of the item that is going to be opened
	 * @param right
	 *            If is going to be opened toward the right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when close animation starts
	 * 
	 * @param position
	 *            Position of the item that is going to be closed
	 * @param right
	 *            If is going to be closed toward the right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when the user clicks on the back view
	 * 
	 * @param position
	 *            Position of the item that has been clicked
	 */
	void onClickBackView(int position);

	/**
	 * Called when dismiss animation finishes
	 * 
	 * @param reverseSortedPositions
	 *            Array of positions that has been dismissed reverse sorted
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called on starting a choice
	 */
	void onChoiceStarted();

	/**
	 * Called on ending of a choice
	 */
	void onChoiceEnded();

	/**
	 * Called on entering into selection (when choice starts)
	 * 
	 * @param position
	 *            Position of the item that has been checked
	 */
	void onChoiceChanged(int position, boolean selected);
	
	/**
	 * Called when change the swipe mode
	 */
	int onChangeSwipeMode(int position);
	
	/**
	 * Called when scroll to first list item
	 */
	void onFirstListItem();
	
	/**
	 * Called when scroll to last list item
	 */
	void onLastListItem();
	
	/**
	 * Called when list changed
	 */
	void onListChanged();
	
	/**
	 * Called when move
	 */
	void onMove(int position, float x);
}
