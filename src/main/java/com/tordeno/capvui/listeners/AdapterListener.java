/*
 * Item click callback that passes the clicked view and its position.
 */
package com.tordeno.capvui.listeners;

import android.view.View;

public abstract class AdapterListener {
	public abstract void onClick(View v, int position);
}
