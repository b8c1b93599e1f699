// Stand-in for UMeng update SDK UpdateResponse: what a check found (the stand-in never finds an update).
package com.umeng.update;

public class UpdateResponse {
    public String updateLog;
}
