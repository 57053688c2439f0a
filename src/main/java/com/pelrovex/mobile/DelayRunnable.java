package com.pelrovex.mobile;

/**
 * Run a second after the editor opened from edit mode: leaves edit mode, so the list is back in
 * its pick mode when the edited address returns.
 */
public class DelayRunnable implements Runnable {
	AddressManagerActivity activity;

	public DelayRunnable(AddressManagerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.toggleEditMode();
	}
}
