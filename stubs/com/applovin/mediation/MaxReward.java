// Stand-in for AppLovin MAX: the reward a rewarded ad grants, handed to onUserRewarded.
package com.applovin.mediation;

public class MaxReward
{
}
