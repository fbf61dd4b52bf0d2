/*
 * Template for user actions: execute runs prefetch, fetch and postfetch in that order. Subclasses
 * supply fetch, and the default hooks only log start and end in debug builds under the concrete
 * class name.
 */
package com.zaldania.media.client.executor;

import com.vallemex.core.Constants;
import com.vallemex.core.util.ZLog;

public abstract class AbstractExecutor implements Executable {
	final String CNAME = this.getClass().getSimpleName();


	@Override
	public void execute() {
		prefetch();
		fetch();
		postfetch();
	}

	protected void prefetch() {
		if (Constants.DEBUG) {
			ZLog.d(CNAME, CNAME + " started");
		}
	}

	protected abstract void fetch();

	protected void postfetch() {
		if (Constants.DEBUG) {
			ZLog.d(CNAME, CNAME + " ended");
		}
	}
}
