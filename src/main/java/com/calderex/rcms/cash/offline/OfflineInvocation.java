/*
 * Base for serializable offline requests: subclasses implement process, and a processed flag
 * records completion.
 */
package com.calderex.rcms.cash.offline;

import java.io.Serializable;

public abstract class OfflineInvocation implements Serializable {
    protected boolean processed;

    public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public boolean isProcessed() {
		return processed;
	}

    /**
     * Subclasses may override this.
     */
    public boolean isDeleteProcessed() {
        return true;
    }

	public abstract void process() throws Exception;
}
