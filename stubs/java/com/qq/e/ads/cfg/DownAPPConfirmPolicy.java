// Stand-in for GDT (Tencent Youlianghui) DownAPPConfirmPolicy: the download-confirm choice the app names.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    /**
     * This stub has only NOConfirm, while the GDT enum also has Default.
     */
    NOConfirm
}
