// Stand-in for RongCloud IM kit's RongIMClientWrapper: the client as the kit hands it out (RongIM.getRongIMClient()).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper extends RongIMClient {

    RongIMClientWrapper() {
    }
}
