// Stand-in for UMeng update SDK UpdateStatus: the download end status that AppUpdateDialog reads (the stand-in never downloads).
package com.umeng.update;

public class UpdateStatus {
    public static final int DOWNLOAD_COMPLETE_SUCCESS = 1;
}
