/*
 * Describes a request by protocol, address name and parameter map, defaulting to HTTP.
 */
package com.vallavan.openaccount.sdk.base.http;

import java.util.HashMap;

public class RequestBean {

    /**
     * Stays HTTP unless setProtocolType is called.
     */
    private ProtocolType protocolType = ProtocolType.HTTP;
    /**
     * 功能描述: 地址字段
     */
    private String urlName;
    /**
     * 功能描述: 请求参数
     */
    private HashMap param;

    public HashMap getParam() {
        return param;
    }

    public void setParam(HashMap param) {
        this.param = param;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

}
