package com.ai.selfdomcall;

/**
 * Told by ContactLetterView which letter the finger is on; returns whether the letter was taken.
 */
interface LetterChangeListener {
	boolean onTouchingLetterChanged(String letter);
}
