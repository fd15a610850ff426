/*
 * Replaces EdgeEffect's behaviour query with a constant 0 for every instance, in tests that
 * install this shadow.
 */
package com.elsavel.alreadyknow;

import android.widget.EdgeEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 关掉了边缘效果（拉动即结束）；像 targetSdk 22 的设备那样发光，引导页才认得出拖过了末页。
 */
@Implements(EdgeEffect.class)
public class ShadowGlowEdge {

	@Implementation
	protected int getCurrentEdgeEffectBehavior() {
		return 0;
	}
}
