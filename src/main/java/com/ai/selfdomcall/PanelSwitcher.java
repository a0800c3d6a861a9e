/*
 * Lays out every child except the last as an equal-width page, places the pages side by side, and
 * slides them horizontally by shifting their left margins. scrollOffset is the shared pixel shift
 * from the resting position of currentIndex. Drags in onTouchEvent set it directly, while
 * animateTo or a released drag calls moveTo, which sets targetIndex and targetOffset and posts
 * message 0 to scrollHandler. onInterceptTouchEvent takes over a gesture only once it is clearly
 * horizontal. pageWidth is set in onSizeChanged, so moving and dragging rely on the view having
 * been sized.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class PanelSwitcher extends FrameLayout {

	private View pages[];
	private int pageWidth;
	Handler scrollHandler;
	/**
	 * The pixel shift of every page from its resting place; layoutPages adds it to each left
	 * margin.
	 */
	int scrollOffset;
	int currentIndex;
	int targetIndex;
	int targetOffset;
	int scrollSpeed;
	/**
	 * Set to -1 when a touch ends, which makes onTouchEvent ignore events until the next
	 * ACTION_DOWN in onInterceptTouchEvent stores a real position.
	 */
	float downX;
	float downY;
	boolean dragging;
	boolean horizontalDrag;
	boolean verticalDrag;
	boolean dragForward;
	/**
	 * 1% of pageWidth, recomputed on each ACTION_DOWN. A move must pass three times this value
	 * before it can count as horizontal.
	 */
	float touchSlop;
	PanelListener listener;

	public PanelSwitcher(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		scrollHandler = new PanelScrollHandler(this);
		scrollOffset = 0;
		currentIndex = 0;
	}

	/**
	 * Clamps index into the page range, then sets targetOffset to the shift that brings the target
	 * page to the left edge. With currentIndex 1, index 2 and pageWidth 1080, targetOffset is
	 * -1080. Any pending message 0 is replaced, so only one is queued, and nothing is posted when
	 * scrollOffset already equals targetOffset.
	 */
	private void moveTo(int index) {
		if(index < 0)
			index = 0;
		else if(index > pages.length - 1) {
			index = pages.length - 1;
		}
		targetIndex = index;
		targetOffset = -(targetIndex - currentIndex) * pageWidth;
		if(scrollOffset != targetOffset) {
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 5L);
		}
	}

	/**
	 * Page i sits at (i - currentIndex) * pageWidth + scrollOffset, and pages more than one width
	 * off either side are set to GONE. With width 1080, currentIndex 1 and scrollOffset -200, page
	 * 0 lands at -1280 and is hidden, while pages 1 and 2 land at -200 and 880.
	 */
	final void layoutPages() {
		for (int i = 0; i < pages.length; i++) {
			View view = pages[i];
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.width = pageWidth;
			layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.topMargin = 0;
			layoutParams.leftMargin = (i - currentIndex) * pageWidth
					+ scrollOffset;
			view.setLayoutParams(layoutParams);
			if (layoutParams.leftMargin < -pageWidth
					|| layoutParams.leftMargin > pageWidth)
				view.setVisibility(View.GONE);
			else
				view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A starting offset of -1 or 1 points the motion toward the target and makes scrollOffset
	 * nonzero, so moveTo posts a message. Speed grows with distance: moving 2 pages at width 1080
	 * gives duration 12 + 4 = 16 and scrollSpeed 1080 * 2 / 16 = 135.
	 */
	public final void animateTo(int index) {
		if (index > currentIndex)
			scrollOffset = -1;
		else
			scrollOffset = 1;
		int animationSteps = Math.abs(index - currentIndex);
		int duration = 12 + (animationSteps - 1) * 4;
		scrollSpeed = pageWidth * animationSteps / duration;
		moveTo(index);
	}

	public final void setListener(PanelListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		// The last child is left out of pages, and every page except the first starts GONE until
		// layoutPages runs.
		int count = getChildCount() - 1;
		pages = new View[count];
		for (int i = 0; i < count; i++) {
			pages[i] = getChildAt(i);
			if (i != 0)
				pages[i].setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		// Keep all touches while a scroll animation is running.
		if (scrollOffset != 0)
			return true;
		float x = motionevent.getRawX();
		float y = motionevent.getRawY();
		float distanceX = x - downX;
		float distanceY = y - downY;
		switch (motionevent.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			dragging = false;
			horizontalDrag = false;
			verticalDrag = false;
			touchSlop = 0.01F * pageWidth;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move counts as horizontal after it passes three times touchSlop and exceeds the
			// vertical distance. dragForward is true when the finger moves left, toward the next
			// page. Vertical needs only one touchSlop, and once either flag is set the other can
			// no longer be set.
			if (!verticalDrag && Math.abs(distanceX) > 3F * touchSlop){
				if (Math.abs(distanceX) > Math.abs(distanceY))
					horizontalDrag = true;
				if (distanceX > 0.0F)
					dragForward = false;
				else
					dragForward = true;				
			}
			if (!horizontalDrag
					&& Math.abs(distanceY) > touchSlop
					&& Math.abs(distanceY) > Math.abs(distanceX))
				verticalDrag = true;
			if (horizontalDrag)
				dragging = true;
			break;
		}
		// Returning true once dragging hands the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The pages are repositioned for the new width straight away.
		pageWidth = w;
		layoutPages();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		float offset = motionevent.getRawX() - downX;
		// The 3 * touchSlop distance crossed before interception is taken off the drag so the page
		// does not jump. At width 1000, a 100 px drag to the left gives an offset of -70.
		if (dragForward)
			offset += 3F * touchSlop;
		else
			offset -= 3F * touchSlop;		
		switch (motionevent.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downX < 0.0F) {
				break;
			}
			downX = -1F;
			dragging = false;
			// The speed covers the rest of a page in about 12 steps; at width 1000 and offset
			// -300, it is 700 / 12 = 58.
			scrollSpeed = (int) (pageWidth - Math.abs(offset)) / 12;
			// Slow drags need 30% of the page width to switch pages, quick flings only 3%.
			float pageThreshold = 0.03F * pageWidth;
			float snapThreshold;
			if (motionevent.getEventTime() - motionevent.getDownTime() > 200L)
				snapThreshold = 0.3F * pageWidth;
			else
				snapThreshold = pageThreshold;
			// Worked example at width 1000: a quick fling of -40 passes the 30 px threshold and
			// moves to the next page. The same drag held longer than 200 ms needs 300 px, so it
			// snaps back. At the first or last page, moveTo clamps the index, so the page returns
			// home at the snap-back speed.
			if (Math.abs(offset) > snapThreshold)
				if (offset > 0.0F) {
					if (currentIndex == 0)
						scrollSpeed = (int) Math.abs(offset) / 12;
					moveTo(currentIndex - 1);
					break;
				} else {
					if (currentIndex == pages.length - 1)
						scrollSpeed = (int) Math.abs(offset) / 12;
					moveTo(currentIndex + 1);
				}
			else {
				scrollSpeed = (int) Math.abs(offset) / 12;
				moveTo(currentIndex);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (downX < 0.0F) {
				break;
			}
			scrollOffset = (int) offset;
			layoutPages();
			break;
		}
		// Always returns true, so the switcher keeps the gesture once it has it.
		return true;
	}
}
