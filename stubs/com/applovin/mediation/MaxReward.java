// Stand-in for AppLovin MAX's MaxReward: a type only.
package com.applovin.mediation;

public class MaxReward {
}
