/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalsatec.mezmuroffline.AdmobAds;

public class AdaptiveBannerAds {
}
