/*
 * Tests of the crop screen: open() starts ImageFixActivity with an output path and a 720x1280
 * target, and the gallery step answers its picture request with a solid-colour picture or a
 * cancel. The tests drag the zoom slider and the picture, toggle the frame, confirm, and read the
 * saved JPEG's size; they also cover the blur result and three ways of leaving without a file.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import org.junit.Test;

import java.io.File;

public class ImageFixTest extends AppTest {
	File out;

	ImageFixActivity open() throws Exception {
		// out is set here, so every test calls open() before checking the file.
		out = new File(phone.app.getCacheDir(), "fixed/out.jpg");
		phone.does("ImageFixActivity:saveFileName=" + out.getPath() + ",cutImageWidth=720,cutImageHeight=1280");
		return top();
	}

	@Test
	public void cropsThePickedPictureIntoTheFileAtTheAskedSize() throws Exception {
		ImageFixActivity crop = open();
		assertEquals(View.GONE, crop.panel.getVisibility());
		phone.does("gallery=3366CC");
		assertEquals(View.VISIBLE, crop.panel.getVisibility());
		assertTrue(phone.texts().containsAll(java.util.List.of("裁剪区域", "裁剪", "红框", "缩放")));

		ImageFixView view = crop.imageView;
		phone.does("touch=image_slide/down/200/0", "touch=image_slide/move/500/0");
		assertTrue(view.zoomScale > 1.5f);
		assertTrue(phone.texts().contains(String.valueOf(Math.round(crop.scale * 100))));
		// A drag far right and down would pull the picture's edge inside the frame, so pan is
		// clamped at 0; the opposite drag clamps panX to minus the width by which the scaled
		// picture overhangs.
		phone.does("touch=image_bg/down/300/600", "touch=image_bg/move/2000/2000");
		assertEquals("the picture's edge stays outside the frame", 0f, view.panX, 0f);
		assertEquals(0f, view.panY, 0f);
		phone.does("touch=image_bg/move/-3000/-3000");
		assertEquals(-(view.scaledWidth - view.displayWidth), view.panX, 0.01f);

		phone.does("click=image_top_btn");
		assertTrue(view.highlight);
		assertTrue(phone.texts().contains("白框"));

		phone.does("click=image_sure", "wait=300");
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds fills in only the size, so no full bitmap is decoded for the check.
		BitmapFactory.decodeFile(out.getPath(), bounds);
		assertEquals(720, bounds.outWidth);
		assertEquals(1280, bounds.outHeight);
	}

	@Test
	public void theBlurredResultIsMadeAndSaved() throws Exception {
		ImageFixActivity crop = open();
		phone.does("gallery=3366CC");
		crop.imageView.showBlurResult();
		assertTrue(crop.imageView.saveTo(out.getPath()));
		assertTrue(out.exists());
	}

	@Test
	public void backCancelledPickAndNoFileNameLeaveWithoutAFile() throws Exception {
		ImageFixActivity crop = open();
		phone.does("gallery=3366CC", "key=back");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
		assertFalse(out.exists());

		crop = open();
		phone.does("gallery=cancel");
		assertTrue(crop.isFinishing());

		// Without saveFileName the activity finishes straight away, leaving no screen on the
		// stack.
		phone.does("ImageFixActivity:cutImageWidth=720,cutImageHeight=1280");
		assertTrue(phone.screens.isEmpty());
		assertFalse(out.exists());
	}
}
