/*
 * Callback with no arguments that tells a listener its network has changed.
 */
package com.daltevex.molap.network;

public interface NetworkListener {
    void networkChanged();
}
