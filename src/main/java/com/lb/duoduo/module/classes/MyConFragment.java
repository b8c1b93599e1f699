package com.lb.duoduo.module.classes;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * <p>
 * Title:会话界面的fragment
 * </p>
 */

public class MyConFragment extends ConversationFragment {

}
