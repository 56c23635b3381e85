/*
 * Lists the transports a RequestBean can name.
 */
package com.vallavan.openaccount.sdk.base.http;

/**
 * @desc: 协议枚举类型
 */
public enum ProtocolType {
    HTTP, SOCKET
}
