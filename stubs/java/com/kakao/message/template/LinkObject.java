// Stand-in for the Kakao message template class com.kakao.message.template.LinkObject (no registry serves that SDK).
package com.kakao.message.template;

/**
 * The urls a template or button opens.
 */
public class LinkObject {
    private final String webUrl;
    private final String mobileWebUrl;

    private LinkObject(Builder builder) {
        webUrl = builder.webUrl;
        mobileWebUrl = builder.mobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
