/*
 * Holds zoom state for the ball view in static fields behind a single enum constant: current,
 * minimum, maximum and partial field of view, plus the last pinch value. The increase and decrease
 * methods move currentFov by a fixed step and flag BallFragment to update the view frustum, while
 * setCurrentFov and resetFov do not raise that flag. setMaxFov derives the other bounds and the
 * background scale factor. The alpha getters map currentFov linearly to fade values.
 */
package com.evrovia.spon_onetouch.homeball;

import com.evrovia.spon_onetouch.fragments.BallFragment;

public enum Camera
{
	INSTANCE;

	private static final String TAG = "Camera";

	private static float distance = 0.0f;

	private static float pinchZoom = 0.0f;
	private static float currentFov = 0.0f;
	private static float fovZoomSpeed = 0.005f;
	private static float minFov = 0.28f;
	private static float maxFov = 0.34f;
	private static float partialFov = 0.32f;
	private static float scaleFactor = 1.0f;

	
	/**
	 * Returns the factor used to scale the background.
	 * @return the background scale factor
	 */
	public float getScaleFactor() {
		return scaleFactor;
	}	

	public float getCameraDistance()
	{
		return distance;
	}

	/**
	 * set FOV values. will be used to calculate background scale factor.
	 * @param maxFovIn
	 */
	public void setMaxFov(final float maxFovIn)
	{
		// Example: maxFovIn 0.34 gives minFov 0.14, partialFov 0.25 and scaleFactor ≈ 2.43.
		maxFov = maxFovIn;
		currentFov = maxFov;
		minFov  = maxFov-.2f;
		partialFov  = maxFov-.09f;
		scaleFactor = maxFov/minFov;
	}

	public void setCameraDistance(float cameraDistance)
	{
		distance = cameraDistance;
	}

	/**
	 * A stored pinch value of 0 means no baseline, so the first call only records m_Zoom. An equal
	 * or smaller value narrows the view by half a step while currentFov is at least minFov, so it
	 * can end up to one half-step below minFov; otherwise it returns true without changing
	 * anything. A larger value widens toward maxFov.
	 */
	public boolean setPinchZoom(final float m_Zoom)
	{
		boolean locked = false;

		if(pinchZoom == 0.0f)
		{
			pinchZoom = m_Zoom;
		}
		else if(pinchZoom >= m_Zoom)
		{
			if(INSTANCE.getCurrentFov() >= INSTANCE.getMinFov())
			{
				INSTANCE.decreaseFovPinch();
				pinchZoom = m_Zoom;
			}
			else
			{
				locked = true;
			}
		}
		else
		{
			if(INSTANCE.getCurrentFov() < INSTANCE.getMaxFov())
			{
				INSTANCE.increaseFovPinch();
			}
			pinchZoom = m_Zoom;
		}

		return locked;
	}

	public float getMaxFov()
	{
		return maxFov;
	}

	public float getCurrentFov()
	{
		return currentFov;
	}

	public float getMinFov()
	{
		return minFov;
	}

	public void decreaseFov()
	{
		currentFov -= fovZoomSpeed;
		BallFragment.setUpdateViewFrustumFlag();
	}

	public void increaseFov()
	{
		currentFov += fovZoomSpeed;
		BallFragment.setUpdateViewFrustumFlag();
	}

	public void decreaseFovPinch()
	{
		currentFov -= fovZoomSpeed * 0.5f;
		BallFragment.setUpdateViewFrustumFlag();
	}

	public void increaseFovPinch()
	{
		currentFov += fovZoomSpeed * 0.5f;
		BallFragment.setUpdateViewFrustumFlag();
	}

	public void resetFov(final boolean zoomPartial)
	{
		if(zoomPartial)
		{
			currentFov = partialFov;
		}
		else
		{
			currentFov = maxFov;
		}
	}

	public void zoomOut()
	{
		if(currentFov < maxFov)
		{
			INSTANCE.increaseFov();
			// One step can pass maxFov, so the value is clamped back to it.
			currentFov = Math.min(currentFov, maxFov);
		}
	}

	public float getFovZoomSpeed()
	{
		return fovZoomSpeed;
	}

	public void setCurrentFov(float currentFov)
	{
		Camera.currentFov = currentFov;
	}

	public void setMinFov(float minFov)
	{
		Camera.minFov = minFov;
	}

	public float getFovPartial()
	{
		return partialFov;
	}

	public float getTriggerAnimDist()
	{
		// 90% of partialFov.
		return partialFov * .9f;
	}

	public float getPreHoneyAlpha()
	{
		final float onePercent = ((maxFov-minFov)/100);

		// Simplifies to 1 - (current - min) / (max - min): 1 at minFov and 0 at maxFov, not
		// clamped; for min 0.14, max 0.34 and current 0.24 the alpha is 0.5.
		final float alpha = 1.0f-(currentFov-minFov)/onePercent*0.01f;

		return alpha;
	}

	public float getPreHoneyBackgroundAlpha()
	{
		// The range ends 0.05 below getTriggerAnimDist; with partialFov 0.25 and minFov 0.14 that
		// is 0.175 - 0.14 = 0.035, so this fade is much steeper.
		final float onePercent = ((getTriggerAnimDist()-0.05f-minFov)/100);

		final float alpha = 1.0f-(currentFov-minFov)/onePercent*0.01f;

		return alpha;
	}
}
