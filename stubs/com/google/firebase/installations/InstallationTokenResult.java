// Stand-in for Firebase Installations' token result: the type with its token.
package com.google.firebase.installations;

public abstract class InstallationTokenResult
{
	public abstract String getToken();
}
