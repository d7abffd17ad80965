/*
 * Reads an input stream as text line by line and returns all lines joined into one string, closing
 * the stream in every case.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * stream読み込みユーティリティ
 */
public class StreamUtils {

    /**
     * streamを読み込む
     */
    public static String readStream(InputStream inputStream) {

        StringBuilder resultBuilder = new StringBuilder();
        try {
            // 結果を読み込む
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String readSt;
            while ((readSt = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so "a\nb" comes back as "ab".
                resultBuilder.append(readSt);
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.toString();
            }
        }

        // If reading throws, the lines collected so far are returned.
        return resultBuilder.toString();
    }
}
