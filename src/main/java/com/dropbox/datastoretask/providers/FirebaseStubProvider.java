/*
 * Adds nothing to StubProvider and only gives it a separate Firebase-named type.
 */
package com.dropbox.datastoretask.providers;

public class FirebaseStubProvider extends StubProvider{
	
}
