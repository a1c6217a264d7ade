package zj.alading.custom.sider.Animations;

import android.view.View;

/**
 * Hooks around one slide change: two for the incoming view and two for the outgoing one.
 * Implementers receive only the View, not its position or index.
 */
public interface BaseAnimationInterface {
	/**
	 * called when the next item (the item fading IN) become visible yet but NOT
	 * fully visible a handy point to prepare something needed
	 * 
	 * @param view
	 *            - next view, which is appearing
	 */
	void onPrepareNextItemShowInScreen(View view);

	/**
	 * called when the next item (the item fading IN) become fully visible
	 * 
	 * @param view
	 *            - next view, which is appeared
	 */
	void onNextItemAppear(View view);

	/**
	 * called when the current item (the item fading OUT) begins to become
	 * invisible i.e. it's fading OUT and close to become invisible
	 * 
	 * @param view
	 *            - current view, which is disappearing
	 */
	void onPrepareCurrentItemLeaveScreen(View view);

	/**
	 * called when the current item (the item fading OUT) become disappear
	 * completely
	 * 
	 * @param view
	 *            - current view, which is disappeared
	 */
	void onCurrentItemDisappear(View view);
}
