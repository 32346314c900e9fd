/*
 * Base of the mediation ad interfaces. It adds only the InteractionType enum, which maps the SDK's
 * integer interaction codes to named cases.
 */
package com.ss.union.sdk.ad_mediation.type;

/**
 * ClassName：LGMediationAdBaseAd
 * Package：com.ss.union.sdk.ad_mediation.type
 */
public interface LGMediationAdBaseAd {
    enum InteractionType {
        BROWSER(2), // 打开网页
        LANDING_PAGE(3), // 应用落地页
        DOWNLOAD(4), // 下载
        DIAL(5), // 拨打电话
        UNKNOWN(-1); // 未知类型

        int index;

        InteractionType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Maps 2 to 5 onto their own cases and every other value to UNKNOWN. For example,
         * getType(7) and getType(-1) both give UNKNOWN, whose getIndex is -1.
         */
        public static InteractionType getType(int interactionType) {
            // 2：打开网页 3：应用落地页 4：下载 5：拨打电话，其它为未知类型
            switch (interactionType) {
                case 2: return BROWSER;
                case 3: return LANDING_PAGE;
                case 4: return DOWNLOAD;
                case 5: return DIAL;
                default: return UNKNOWN;
            }
        }
    }
}
