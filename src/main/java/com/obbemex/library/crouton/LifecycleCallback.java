package com.obbemex.library.crouton;

/**
 * Callback interface for controlling the lifecycle of Croutons. 
 * 
 */
public interface LifecycleCallback {
    
    /**
     * Called once the Crouton is shown.
     */
    public void onDisplayed();
    /**
     * Called once it has been removed.
     */
    public void onRemoved();
}
