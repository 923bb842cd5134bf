// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: a type only.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
