package com.zenrinor.theme.simple_outline;

import java.util.List;

public class ThemeConfig {
    // the launcher's store page, with its ?id= query
    final String baseUrl;
    private final List<Integer> imageIds;

    ThemeConfig(List<Integer> imageIds, String baseUrl) {
        this.imageIds = imageIds;
        this.baseUrl = baseUrl;
    }

    public List<Integer> getImageIds() {
        return imageIds;
    }
}
