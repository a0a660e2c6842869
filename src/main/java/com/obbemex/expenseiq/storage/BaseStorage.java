/*
 * Contract for a storage back end that supplies a files directory and a cache directory.
 */
package com.obbemex.expenseiq.storage;

import java.io.File;

public abstract class BaseStorage {

    public abstract File getFilesDir();

    public abstract File getCachedDir();

}
