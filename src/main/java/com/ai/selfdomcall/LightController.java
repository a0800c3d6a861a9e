package com.ai.selfdomcall;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Turns the torch of the first camera with a flash on and off.
 */
final class LightController {
	CameraManager cameraManager;
	String cameraId;

	/** The four numbers are passed as 0 by LightActivity and not used by the torch. */
	void turnOn(int left, int top, int right, int bottom, LightCallback callback) {
		boolean on = false;
		try {
			cameraManager = (CameraManager) callback.activity.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
			// The first camera reporting a flash is used; the value may be null, which counts as
			// no flash.
			for (String id : cameraManager.getCameraIdList()) {
				Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				if (flash != null && flash) {
					cameraManager.setTorchMode(id, true);
					cameraId = id;
					on = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		callback.onResult(on);
	}

	void turnOff() {
		try {
			// The manager is set before cameraId, so a non-null id always has a manager.
			if (cameraId != null)
				cameraManager.setTorchMode(cameraId, false);
		} catch (Exception e) {
		}
		// Cleared even when switching off fails, so the next turnOn searches again.
		cameraId = null;
	}
}
