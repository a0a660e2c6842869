/*
 * A unit of sync work, where run reports success as true and failure as false.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

public abstract class Sync {

    public abstract boolean run();

}
