package com.ai.selfdomcall;

/**
 * Closes the help screen.
 */
final class HelpBackClickListener extends BackClickListener {

	/**
	 * It only closes the screen, as BackClickListener does.
	 */
	HelpBackClickListener(MyHelpActivity activity) {
		super(activity);
	}
}
