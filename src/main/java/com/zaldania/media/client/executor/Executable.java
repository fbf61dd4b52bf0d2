/*
 * Declares a single no-argument, no-result execute() operation.
 */
package com.zaldania.media.client.executor;

public interface Executable {

    public void execute();

}
