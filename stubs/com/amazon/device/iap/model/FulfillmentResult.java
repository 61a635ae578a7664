// Stand-in for Amazon In-App Purchasing: what the app did with a purchase.
package com.amazon.device.iap.model;

public enum FulfillmentResult
{
	FULFILLED
}
