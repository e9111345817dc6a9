package com.zenrinor.theme.simple_outline;

public class DownloadStatus {
    // 2: no apk, 3: downloading, 4: downloaded
    public int state;
}
