package com.daltevex.treemap;

/**
 * A generic worker abstraction.
 */
public interface TreeMapWorker {

    /**
     * Layout algorithms receive a worker and can check isCancelled to stop early.
     */
    void cancel();

    boolean isCancelled();

    void setProgress(int value);

}
