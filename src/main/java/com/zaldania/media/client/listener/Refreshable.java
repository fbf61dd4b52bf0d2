package com.zaldania.media.client.listener;

/**
 * Single-method callback through which a caller asks an implementer to refresh itself.
 */
public interface Refreshable {
	public void refresh();
}
