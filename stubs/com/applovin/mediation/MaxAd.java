// Stand-in for AppLovin MAX: one loaded full-screen ad, handed to the listener's callbacks.
package com.applovin.mediation;

public class MaxAd
{
}
