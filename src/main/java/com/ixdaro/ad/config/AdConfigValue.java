/*
 * A plain holder of one network's ids and per-format keys, filled by assigning public fields;
 * unset fields stay null and print as null in toString, which prints all seven, keys included.
 */
package com.ixdaro.ad.config;

/**
 * 一个广告平台的配置：应用id、应用key和各广告位的key。
 */
public class AdConfigValue {
    public String appId;
    public String appKey;
    public String bannerKey;
    public String interKey;
    public String videoKey;
    public String nativeKey;
    public String floatKey;

    @Override
    public String toString() {
        return "AdConfigValue{appId=" + appId + ", appKey=" + appKey + ", bannerKey=" + bannerKey
                + ", interKey=" + interKey + ", videoKey=" + videoKey + ", nativeKey=" + nativeKey
                + ", floatKey=" + floatKey + "}";
    }
}
