// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem: the reward a user
// earned by watching a rewarded ad (the app reads nothing from it).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
