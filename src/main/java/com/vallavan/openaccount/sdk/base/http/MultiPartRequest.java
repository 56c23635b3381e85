/*
 * Describes a request that collects file parts as FileBody and string parts, each keyed by
 * parameter name.
 */
package com.vallavan.openaccount.sdk.base.http;

import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;

public interface MultiPartRequest {

    void addFileUpload(String param, FileBody file);

    void addStringUpload(String param, String content);

    Map getFileUploads();

    Map getStringUploads();
}
