// Stand-in for the client's link to the Play Store OBB download service: only a connected client
// hears from the service.
package com.google.android.vending.expansion.downloader;

public interface IStub
{
	void connect();

	void disconnect();
}
