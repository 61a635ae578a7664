// Stand-in for the AppLovin SDK: the configuration an initialization ends with.
package com.applovin.sdk;

public class AppLovinSdkConfiguration
{
}
