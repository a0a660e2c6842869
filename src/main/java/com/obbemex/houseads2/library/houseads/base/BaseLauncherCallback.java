package com.obbemex.houseads2.library.houseads.base;

/** Base of the callbacks a launchable of type T reports to. */
public interface BaseLauncherCallback<T extends ILaunchable> {
}
