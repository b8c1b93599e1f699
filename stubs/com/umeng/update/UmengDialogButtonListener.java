// Stand-in for UMeng update SDK UmengDialogButtonListener.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
