package com.caldalor.tap.util.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConvertData {

    /**
     * 将输入流转换为字符串
     *
     * @param inputStream
     *            输入流
     * @return 字符串
     */
    public String convertStreamToString(InputStream inputStream) {
        // Decodes with the platform default charset and reads one line at a time.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line gets a "\n", including the last one, so "a\r\nb" comes back as
                // "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // A read error is passed on, so the caller does not take the lines read so far for
            // the whole text.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                // The caller's stream is always closed here, whether reading succeeded or failed.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
