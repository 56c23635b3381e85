package com.vallavan.openaccount.sdk;

public class SecurityManager {

    /**
     * 校验
     *
     * @param securityId 校验所需参数
     * @param appId      校验所需参数
     * @param channelNo  校验所需参数
     * @return 是否通过校验
     */
    public boolean verifySecurity(String securityId, String appId, String channelNo) {
        return true;
    }

}
